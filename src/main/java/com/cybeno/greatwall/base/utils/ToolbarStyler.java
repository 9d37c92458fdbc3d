/*
 * Styles a toolbar once, in the constructor: popup theme, black_60 title and subtitle colors,
 * colorPrimary background, and a navigation click handler that forwards to an optional
 * NavigationListener.
 */
package com.cybeno.greatwall.base.utils;

import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.auth.R;

public class ToolbarStyler {
	/**
	 * Public and reassignable; the constructor styles only the toolbar it was given.
	 */
	public Toolbar toolbar = null;

	private boolean fitStatusBar; //是否要让状态栏支持沉浸式效果
	

	public ToolbarStyler(Toolbar toolbar) {
		this.toolbar = toolbar;
		
		if (fitStatusBar) {
			ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
			if (null != lp && Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
				lp.height = StatusBarUtils.getStatusBarHeight() + StatusBarUtils.getActionBarHeight();
			
				toolbar.setMinimumHeight(StatusBarUtils.getActionBarHeight());
				toolbar.setLayoutParams(lp);
				toolbar.setPadding(toolbar.getPaddingLeft(), StatusBarUtils.getStatusBarHeight(), toolbar.getPaddingRight(),
						toolbar.getPaddingBottom());
			}
		}
		toolbar.setPopupTheme(R.style.Base_ThemeOverlay_AppCompat_Light);
		toolbar.setTitleTextColor(toolbar.getResources().getColor(com.synb.topspeed.R.color.black_60));
		toolbar.setSubtitleTextColor(toolbar.getResources().getColor(com.synb.topspeed.R.color.black_60));
		toolbar.setBackgroundColor(toolbar.getResources().getColor(R.color.colorPrimary));
		
		// The listener field is read at click time, so setNavigationListener may be called after
		// construction; with no listener set, navigation clicks do nothing.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != navigationListener) {
					navigationListener.onNavigationClick();
				}
			}
		});
	}

	public interface NavigationListener {
		void onNavigationClick();
	}
	
	private NavigationListener navigationListener;

	public void setNavigationListener(NavigationListener navigationListener) {
		this.navigationListener = navigationListener;
	}

	/**
	 * Takes a string resource id; does nothing if the public toolbar field has been set to null.
	 */
	public void setTitleRes(int resId) {
		if (null != toolbar) {
			toolbar.setTitle(resId);
		}
	}
}
