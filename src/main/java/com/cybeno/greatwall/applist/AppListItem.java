/*
 * Row view for one AppInfoModel in the app list: after inflation ButterKnife binds its logo, name
 * and go views, and bindData fills them and makes the go view raise action 13000, the code
 * AppListFragment.handleMessage acts on.
 */
package com.cybeno.greatwall.applist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybeno.greatwall.base.ui.rvadapter.RvItemView;
import com.cybeno.greatwall.model.applist.AppInfoModel;
import com.synb.topspeed.R;

@SuppressLint("SetTextI18n")
public class AppListItem extends RvItemView<AppInfoModel> 
{
	@BindView(R.id.iv_game_logo)
	ImageView ivGameLogo;
	@BindView(R.id.tv_game_name)
	TextView tvGameName;
	@BindView(R.id.tv_go_fast)
	TextView tvGoFast;

	
	public AppListItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@SuppressLint("DefaultLocale")
	@Override
    protected void bindData(AppInfoModel data) 
	{
        // A null model leaves the row's previous logo, name and listener in place.
        if (data == null) 
        {
            return;
        }
		ivGameLogo.setImageDrawable(data.getAppLogo());
		tvGameName.setText(data.getAppName());
		
		tvGoFast.setOnClickListener(v -> {

			notifyAction(13000);
		});


	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// Binding waits for onFinishInflate, because the child views do not exist before inflation
		// completes.
		ButterKnife.bind(this);
	}
}
