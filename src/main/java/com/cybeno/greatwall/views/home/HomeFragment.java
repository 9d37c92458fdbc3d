/*
 * Binds its views in onContentReady, registers on EventBus and wires the clicks. It then paints
 * the game, status, account and prompt image from AppConfig and LoginedUserHolder. The connection
 * state lives in status and changes only through ACTION_STATUS broadcasts. Status 3 shows the
 * disconnect label, and 2 shows the progress bar. The connect button uses status to choose between
 * asking for VPN consent and starting the service with type 2. Consent success arrives as
 * VpnPrepareSuccessEvent and starts the service with type 1. Login, payment and config events
 * repaint only the parts they affect.
 */
package com.cybeno.greatwall.views.home;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.common.event.BottomPromptImgEvent;
import app.core.common.event.HomeGameUpdateEvent;
import app.core.common.event.LoginSuccessEvent;
import app.core.common.event.PaySuccessEvent;
import app.core.common.event.VpnPrepareFailEvent;
import app.core.common.event.VpnPrepareSuccessEvent;
import app.core.common.event.WxLoginEvent;
import app.ui.base.TitleBarFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cybeno.greatwall.applist.AppListActivity;
import com.cybeno.greatwall.base.rpcservice.RpcCallback;
import com.cybeno.greatwall.base.utils.ImageLoaderUtil;
import com.cybeno.greatwall.base.utils.LoginSelectDialog;
import com.cybeno.greatwall.base.utils.ToastUtils;
import com.cybeno.greatwall.service.GreatWallSpeedBizService;
import com.cybeno.greatwall.service.vpn.GreatWallSpeedVpnService;
import com.cybeno.greatwall.shared.LoginedUserHolder;
import com.cybeno.greatwall.shared.LoginedUserModel;
import com.cybeno.greatwall.views.setting.MineDialog;
import com.cybeno.greatwall.views.webview.GeneralWebViewActivity;
import com.shared.base.app.core.AppConfig;
import com.synb.topspeed.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home screen: the chosen game, the accelerator button and its status, the account line and the
 * entries to the personal and VIP centres.
 */
public class HomeFragment extends TitleBarFragment {
    RelativeLayout rlSelectGame;
    Button btnConnectVpn;
    ImageView ivMainPresentFromServer;
    TextView tvMainModelLeft;
    TextView tvMainModelRight;
    ImageView ivSelectGameLogo;
    TextView tvSelectGameName;
    TextView tvConnectedStatus;
    RelativeLayout rlGoPersonalCenter;
    RelativeLayout rlGoVipCenter;
    ImageView ivConnectCenterBg;
    ProgressBar pbHomeBar;
    TextView tvHuaweiFree;

    private Unbinder unbinder;
    /**
     * Starts at 1, so the first paint shows the status-1 text and the connect label.
     */
    private int status = 1;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void onContentReady(View rootView) {
        super.onContentReady(rootView);
        // Binding must come before anything touches a view field, because every step below reads
        // them.
        unbinder = ButterKnife.bind(this, rootView);
        // Registered here and unregistered in onDestroyView, so the subscribers run only while the
        // views are bound.
        EventBus.getDefault().register(this);
        rlSelectGame.setOnClickListener(v -> startActivity(AppListActivity.createIntent(getActivity())));
        btnConnectVpn.setOnClickListener(v -> onConnectClick());
        rlGoPersonalCenter.setOnClickListener(v -> {
            if (needLogin()) {
                new LoginSelectDialog(getActivity()).show();
            } else {
                new MineDialog(getActivity()).show();
            }
        });
        // The URL is read at click time, so a config change applies without reopening; an empty
        // kAndroidPayUrl is passed through as it is.
        rlGoVipCenter.setOnClickListener(v -> startActivity(GeneralWebViewActivity.createIntent(getActivity(),
                getString(R.string.speed_vip_center), AppConfig.getInstance().getString("kAndroidPayUrl", ""))));
        showGame();
        showStatus(status);
        showUser();
        // Called directly with null to paint the prompt once, because the handler ignores its
        // event argument.
        onBottomPromptImg(null);
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the views are unbound stops a queued main-thread event from
        // arriving in between.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Login is needed when no user is held or the held user is flagged isNeedLogin.
     */
    private boolean needLogin() {
        LoginedUserModel user = LoginedUserHolder.getInstance().getLoginedUser();
        return user == null || user.isNeedLogin();
    }

    /**
     * Order matters here. Login is checked first, so a logged-out user only gets the login dialog.
     * Status 3 sends type 2 to the service. Any other status asks for VPN consent.
     */
    private void onConnectClick() {
        if (needLogin()) {
            new LoginSelectDialog(getActivity()).show();
        } else if (status == 3) {
            startVpnService(2);
        } else {
            Intent intent = VpnService.prepare(getActivity());
            if (intent != null) {
                // Started on the activity, so the consent result goes to the activity's
                // onActivityResult with request code 1.
                getActivity().startActivityForResult(intent, 1);
            } else {
                // prepare returned null, meaning consent is already granted, so success is posted
                // at once without a dialog.
                EventBus.getDefault().post(new VpnPrepareSuccessEvent());
            }
        }
    }

    private void startVpnService(int type) {
        Intent intent = new Intent(getActivity(), GreatWallSpeedVpnService.class);
        // The service reads KEY_TYPE; this class sends 1 after consent and 2 when status is 3.
        intent.putExtra("KEY_TYPE", type);
        getActivity().startService(intent);
    }

    private void showGame() {
        PackageManager pm = getActivity().getPackageManager();
        try {
            // The game is the package stored under AllowedPackageName. An empty or uninstalled
            // package throws NameNotFoundException and falls through to the defaults below.
            ApplicationInfo info = pm.getApplicationInfo(AppConfig.getInstance().getString("AllowedPackageName", ""), 0);
            ivSelectGameLogo.setImageDrawable(info.loadIcon(pm));
            tvSelectGameName.setText(info.loadLabel(pm));
        } catch (PackageManager.NameNotFoundException e) {
            ivSelectGameLogo.setImageResource(R.mipmap.ic_game_default);
            tvSelectGameName.setText(R.string.speed_choose_game);
        }
    }

    private void showStatus(int newStatus) {
        status = newStatus;
        // Any value other than 2 or 3 shows the status-1 text; for example, a broadcast without
        // KEY_STATUS gives 1.
        tvConnectedStatus.setText(newStatus == 3 ? R.string.speed_status_3 : newStatus == 2 ? R.string.speed_status_2 : R.string.speed_status_1);
        btnConnectVpn.setText(newStatus == 3 ? R.string.speed_disconnect : R.string.speed_connect);
        pbHomeBar.setVisibility(newStatus == 2 ? View.VISIBLE : View.GONE);
    }

    private void showUser() {
        LoginedUserModel user = LoginedUserHolder.getInstance().getLoginedUser();
        tvMainModelLeft.setText(MineDialog.accountText(getActivity(), user));
        // The expiry date shows only when a user is held and getVipExpire is positive; 0 or less
        // shows the no-VIP text. getExpireTime formats the date.
        tvMainModelRight.setText(user != null && user.getVipExpire() > 0
                ? getString(R.string.speed_vip_expire, user.getExpireTime(user.getVipExpire())) : getString(R.string.speed_vip_none));
    }

    @Override
    protected void registerActions(IntentFilter filter) {
        // These two actions are the only ones onBroadcast handles.
        filter.addAction("ACTION_STATUS");
        filter.addAction("ACTION_LOGIN");
    }

    @Override
    protected void onBroadcast(Intent intent) {
        if ("ACTION_STATUS".equals(intent.getAction())) {
            showStatus(intent.getIntExtra("KEY_STATUS", 1));
        } else if ("ACTION_LOGIN".equals(intent.getAction()) && intent.getIntExtra("ret_code", 0) == 202) {
            new LoginSelectDialog(getActivity()).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVpnPrepareSuccess(VpnPrepareSuccessEvent event) {
        startVpnService(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVpnPrepareFail(VpnPrepareFailEvent event) {
        ToastUtils.show(getActivity(), getString(R.string.speed_vpn_prepare_fail));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeGameUpdate(HomeGameUpdateEvent event) {
        showGame();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBottomPromptImg(BottomPromptImgEvent event) {
        ImageLoaderUtil.loadImage(getActivity(), AppConfig.getInstance().getString("kMainBottomPrompImgUrl", ""),
                ivMainPresentFromServer, R.mipmap.home_prompt_default);
        // Only kVPNHuaWeiFree equal to 1 shows the label; a missing setting reads as 0 and hides
        // it.
        tvHuaweiFree.setVisibility(AppConfig.getInstance().getInt("kVPNHuaWeiFree", 0) == 1 ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxLogin(WxLoginEvent event) {
        // A null or empty code has nothing to exchange, so no login request is sent.
        if (TextUtils.isEmpty(event.getCode())) {
            return;
        }
        // Taken now: the answer may arrive after this fragment has been detached.
        final Activity activity = getActivity();
        // Both outcomes are moved onto the captured activity's UI thread before they touch the
        // config or post anything.
        GreatWallSpeedBizService.getInstance().loginByWeChat(event.getCode(), new RpcCallback() {
            @Override
            public void onSuccess() {
                activity.runOnUiThread(() -> {
                    // kIsLogout is set before the event is posted, so subscribers that read it see
                    // the new value.
                    AppConfig.getInstance().putInt("kIsLogout", 1);
                    EventBus.getDefault().post(new LoginSuccessEvent());
                });
            }

            @Override
            public void onFail() {
                activity.runOnUiThread(() -> ToastUtils.show(activity, "登录失败"));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        // Repaints only the account and VIP lines, so LoginedUserHolder must already hold the new
        // user.
        showUser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PaySuccessEvent event) {
        // Same repaint as after a login, so a changed VIP expiry shows at once.
        showUser();
    }
}
