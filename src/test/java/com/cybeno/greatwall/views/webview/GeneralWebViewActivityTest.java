/*
 * Tests the VIP pay page opened from home. Its WebView loads the pay URL, and the "android"
 * JavaScript bridge starts Alipay or WeChat orders. The test subscribes itself to EventBus and
 * counts each PaySuccessEvent. Only a success result, from the Alipay handler message or from the
 * WeChat answer, may toast success, finish the page and post the event. Cancel, failure and
 * pending results leave the page open. WeChat requests are captured by the proxy from
 * WXEntryActivityTest.
 */
package com.cybeno.greatwall.views.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.core.common.event.PaySuccessEvent;

import com.cybeno.greatwall.views.home.HomeActivity;
import com.cybeno.greatwall.wxapi.WXEntryActivityTest;
import com.cybeno.greatwall.wxapi.WXPayEntryActivity;
import com.synb.topspeed.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import host.AppStart;

@RunWith(RobolectricTestRunner.class)
public class GeneralWebViewActivityTest {
    /**
     * Counts PaySuccessEvent posts; it is atomic because the event may arrive on another thread
     * than the test's.
     */
    private final AtomicInteger paid = new AtomicInteger();

    @Subscribe
    public void onPaySuccess(PaySuccessEvent event) {
        paid.incrementAndGet();
    }

    /**
     * The click only records the intent. The page is then built from that recorded intent, so it
     * gets the same extras the app set.
     */
    private static ActivityController<GeneralWebViewActivity> openVipPage(HomeActivity home) {
        home.findViewById(R.id.rl_go_vip_center).performClick();
        return Robolectric.buildActivity(GeneralWebViewActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    /**
     * Feeds a WeChat pay result through a freshly built WXPayEntryActivity. Going by the toasts
     * checked below, 0 is success, -1 failure and -2 cancel.
     */
    private static void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
    }

    @Test
    public void thePayPageSignsAndPaysOrdersAndOnlySuccessRefreshesAndCloses() throws Exception {
        AppStart.startApiServer(AppStart.config());
        HomeActivity home = AppStart.loggedInHome();
        List<Object> sent = WXEntryActivityTest.recordWxRequests();
        EventBus.getDefault().register(this);

        ActivityController<GeneralWebViewActivity> controller = openVipPage(home);
        GeneralWebViewActivity page = controller.get();
        WebView web = page.findViewById(R.id.greatwall_webview);
        assertEquals("https://pay.example/vip.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(home.getString(R.string.speed_vip_center), ((TextView) page.findViewById(R.id.tv_title_center)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_title_back_left).getVisibility());
        GeneralWebViewFragment.PayJsBridge bridge = (GeneralWebViewFragment.PayJsBridge) shadowOf(web).getJavascriptInterface("android");
        GeneralWebViewFragment fragment = (GeneralWebViewFragment) page.getFragmentManager().findFragmentById(R.id.fragment_container);

        // The Alipay order first leads to a 支付失败 toast. Later Alipay results are handed straight
        // to the fragment's handleMessage with what 12000 and a resultStatus string. Status 8000
        // must only show the pending toast and keep the page open.
        bridge.alipayJS("vip-month");
        assertTrue(AppStart.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        fragment.handleMessage(Message.obtain(null, 12000, "resultStatus={8000};memo={};result={}"));
        assertEquals("支付结果确认中", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        bridge.wechatJS("vip-year");
        assertTrue(AppStart.await(() -> sent.size() == 1));
        // The server builds prepay ids as prepay-productId-uid, so vip-year and uid 10001 give
        // prepay-vip-year-10001. This shows the bridge passes both values on.
        PayReq req = (PayReq) sent.get(0);
        assertEquals("prepay-vip-year-10001", req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        weChatAnswers(-2);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        weChatAnswers(-1);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Neither cancel nor failure may post PaySuccessEvent.
        assertEquals(0, paid.get());

        // resultStatus 9000 is the success case: it toasts, finishes the page and posts exactly
        // one event.
        fragment.handleMessage(Message.obtain(null, 12000, "resultStatus={9000};memo={};result={}"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertTrue(AppStart.await(() -> paid.get() == 1));
        controller.pause().stop().destroy();

        // A fresh page is needed because the first one was destroyed. Its WeChat success answer
        // must finish it and post a second event.
        GeneralWebViewActivity again = openVipPage(home).get();
        weChatAnswers(0);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
        assertTrue(AppStart.await(() -> paid.get() == 2));
    }
}
