/*
 * Base for screens that nest a subclass layout inside a shared container with an optional title
 * bar. It also turns lifecycle callbacks and pager visibility hints into two hooks,
 * onVisibilityGained and onVisibilityLost. onCreateView runs the setup in order: onPrepareView,
 * inflate the container, bind, nest the content, then onContentReady. onPause, onResume and
 * setUserVisibleHint share the flags hintReceived, visibleNotified and paused to decide when each
 * hook fires. Messages posted through getHandler reach handleMessage only while the instance is
 * still reachable.
 */
package app.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.synb.topspeed.R;

import java.lang.ref.WeakReference;

/**
 * Fragment基类
 */
public class BaseFragment extends LogoutReceiverActivity implements View.OnClickListener {
	/**
	 * Set to the concrete class's simple name in onCreate and empty before that.
	 */
	protected String tag = "";
	/**
	 * Becomes true on the first setUserVisibleHint call. From then on onPause and onResume defer
	 * to visibleNotified and paused instead of firing every time.
	 */
	private boolean hintReceived;
	private LinearLayout contentContainer;
	private View rootView;
	private Unbinder unbinder;
	private RelativeLayout titleBar;
	/**
	 * Set when onPause reports a loss after a hint has arrived. onResume reports a gain only if
	 * this is set, so a page that was hidden by the hint stays silent on resume.
	 */
	protected boolean paused;
	private boolean visibleNotified;

	/**
	 * Holds the fragment only weakly, so queued messages don't keep it reachable.
	 */
	private Handler handler = new WeakHandler(this);

	protected boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = this.getClass().getSimpleName();
	}

	protected void onPrepareView() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		onPrepareView();
		// A positive layout id opts into the shared container. Otherwise the superclass builds the
		// view, no binding happens and unbinder stays null.
		if (getContentLayoutId() > 0) {
			rootView = inflater.inflate(R.layout.base_content_container, null);
			unbinder = ButterKnife.bind(rootView);
			initViews(rootView);
			// Runs after initViews has nested the content, so subclasses can find their own views
			// inside rootView.
			onContentReady(rootView);
			return rootView;
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initViews(View view) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		contentContainer = view.findViewById(R.id.ll_content_container);
		titleBar = view.findViewById(R.id.rl_title_bar);

		if(!hasTitleBar()) {
			// GONE rather than INVISIBLE, so the bar takes no space.
			titleBar.setVisibility(View.GONE);
		}

		if (getContentLayoutId() > 0) {
			View contentView = inflater.inflate(getContentLayoutId(), null);
			// Explicit MATCH_PARENT sizes are needed because the content was inflated with no
			// parent, which drops its root layout params.
			contentContainer.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	private String getDisplayName() {
		return TextUtils.isEmpty(tag) ? this.getClass().getSimpleName() : tag;
	}

	protected void onContentReady(View contentView) {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// unbinder is set only when onCreateView took the container path.
		if (unbinder != null) {
			unbinder.unbind();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public void onPause() {
		super.onPause();
		if (TextUtils.isEmpty(getTitleText())) {
			getDisplayName();
		}
		// Example with hints: setUserVisibleHint(true) reports a gain and sets visibleNotified.
		// onPause then reports a loss and sets paused. onResume sees paused and reports the gain
		// again. A page never hinted visible returns early here.
		if (hintReceived) {
			// 收到过可见性提示时，只有当前可见才处理
			if(!visibleNotified) {
				return;
			}
			visibleNotified = false;
			paused = true;
		}
		// Without any hint, every pause reports a loss, and likewise every resume reports a gain.
		onVisibilityLost();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (TextUtils.isEmpty(getTitleText())) {
			getDisplayName();
		}
		if (hintReceived) {
			if(!paused) {
				// 未中断，则忽略
				return;
			}
			// 当前处于不可见(中断)状态时，才需要触发可见性事件
			paused = false;
			visibleNotified = true;
		}
		onVisibilityGained();
	}

	// 当前页面是用户正在浏览的
	protected void onVisibilityGained() {
	}

	// 可见性丢失
	protected void onVisibilityLost() {
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		hintReceived = true;
		if (TextUtils.isEmpty(getTitleText())) {
			getDisplayName();
		}
		// A true hint reports a gain only if none is outstanding, so it doesn't fire twice after
		// onResume.
		if (isVisibleToUser) {
			// 如果当前可见，且尚未发送过可见性通知，则通知
			if(!visibleNotified) {
				visibleNotified = true;
				onVisibilityGained();
			}
		} else {
			// 如果当前不可见
			if(isVisible()) {
				if(!isVisibleToUser) {
					visibleNotified = false;
					onVisibilityLost();
				}
			}
		}
	}

	// 返回内容布局的id
	protected int getContentLayoutId() {
		// Zero keeps the superclass view. Subclasses return a positive layout id to use the
		// container.
		return 0;
	}

	protected String getTitleText() {
		return null;
	}

	public boolean hasTitleBar() {
		return false;
	}

	protected Handler getHandler() {
		return handler;
	}

	private static class WeakHandler extends Handler {
		private WeakReference<BaseFragment> ref;

		WeakHandler(BaseFragment fragment) {
			ref = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// Once the referent has been collected, arriving messages are dropped.
			if (ref.get() == null) {
				return;
			}
			ref.get().handleMessage(msg);
		}
	}
}
