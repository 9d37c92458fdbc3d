// The start command's host program: starts the app under Robolectric as a phone would, with the
// API server stand-in on 127.0.0.1, prints what each screen shows and saves a PNG of each to target/.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybeno.greatwall.applist.AppListActivity;
import com.cybeno.greatwall.base.utils.HandlerManager;
import com.cybeno.greatwall.base.utils.Packet;
import com.cybeno.greatwall.service.GreatWallSpeedBizService;
import com.cybeno.greatwall.service.vpn.GreatWallSpeedVpnService;
import com.cybeno.greatwall.shared.LoginedUserHolder;
import com.cybeno.greatwall.views.home.HomeActivity;
import com.cybeno.greatwall.views.home.MainPrivacyActivity;
import com.cybeno.greatwall.views.login.LoginMobileActivity;
import com.cybeno.greatwall.views.webview.GeneralWebViewActivity;
import com.cybeno.greatwall.wxapi.WXEntryActivity;
import com.shared.base.app.core.AppConfig;
import com.synb.topspeed.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    public static final String API = "127.0.0.1:18443";
    public static final String ACCESS = "127.0.0.1:17443";

    /** The config text the API stand-in serves; tests may serve another. */
    public static String config() {
        return "kGameList=com.example.racer\nkApiProxyServers2=" + API + "\nkAndroidPayUrl=https://pay.example/vip.html\n"
                + "kMainBottomPrompImgUrl=" + new File("stubs/host/host/prompt.png").getAbsoluteFile().toURI()
                + "\nkVPNHuaWeiFree=1\n";
    }

    /** Registers the API stand-in and points the app's setting at it, before the launcher starts. */
    public static ApiServerStandIn startApiServer(String config) {
        ApiServerStandIn api = new ApiServerStandIn(config, Collections.singletonList(ACCESS));
        ShadowGreatWallSpeedUdpSession.register("127.0.0.1", 18443, api);
        AppConfig.getInstance().putString("kApiProxyServers2", API);
        return api;
    }

    /** The access stand-in at the address that the API stand-in's best line names. */
    public static AccessServerStandIn startAccessServer(ApiServerStandIn api) {
        AccessServerStandIn access = new AccessServerStandIn(api);
        ShadowGreatWallSpeedUdpSession.register("127.0.0.1", 17443, access);
        return access;
    }

    /** Plays WeChat's part: its sign-in answer reaches WXEntryActivity, and the home logs in with it. */
    public static boolean logInByWeChat() throws InterruptedException {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        // The code is a fixed string, where WeChat hands each real sign-in a fresh one-time code
        // for the app to exchange.
        resp.code = "run-code";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        return await(() -> AppConfig.getInstance().getInt("kIsLogout", 0) == 1);
    }

    /** A later start once its refresh holds the profile and the line, signed in as WeChat answers. */
    public static HomeActivity loggedInHome() throws InterruptedException {
        HomeActivity home = startConsented();
        if (!await(AppStart::refreshed) || !logInByWeChat()) {
            throw new AssertionError("the home did not refresh and sign in");
        }
        return home;
    }

    /** The home's refresh has answered: a held user and a saved line. */
    public static boolean refreshed() {
        return LoginedUserHolder.getInstance().getLoginedUser() != null
                && AppConfig.getInstance().getString("kVMServerLineCurrentSelectedNow", "").contains(ACCESS);
    }

    /** Presses connect, grants the VPN consent the app asks for and starts the service it starts. */
    public static ServiceController<GreatWallSpeedVpnService> connect(Activity home) {
        home.findViewById(R.id.btn_connect_vpn).performClick();
        // This answers the VPN consent request with RESULT_OK at once. On a device, the system
        // shows its own dialog and the user must confirm it first.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return Robolectric.buildService(GreatWallSpeedVpnService.class, start).create().startCommand(0, 1);
    }

    /** An IPv4 packet (protocol 1, 6 or 17) from a game on this device to its server. */
    public static byte[] ipPacket(int protocol, String payload) {
        byte[] body = payload.getBytes(StandardCharsets.UTF_8);
        ByteBuffer packet = ByteBuffer.allocate(20 + (protocol == 6 ? 20 : 8) + body.length);
        // The IPv4 header checksum is left zero, where a real stack fills it in. The UDP and TCP
        // checksums below are left zero too.
        packet.put((byte) 0x45).put((byte) 0).putShort((short) packet.capacity()).putInt(0)
                .put((byte) 64).put((byte) protocol).putShort((short) 0)
                .put(new byte[] {(byte) 192, 0, 2, 10}).put(new byte[] {(byte) 198, 51, 100, 20});
        if (protocol == 1) {
            packet.put((byte) 8).put(new byte[7]);
        } else if (protocol == 6) {
            packet.putShort((short) 40000).putShort((short) 443).put(new byte[8]).put((byte) 0x50).put(new byte[7]);
        } else {
            packet.putShort((short) 40000).putShort((short) 443).putShort((short) (8 + body.length)).putShort((short) 0);
        }
        return packet.put(body).array();
    }

    /** Runs the main looper until the condition holds, for at most twenty seconds. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /**
     * True once the agent's thread has run what it had queued. After status 3 that is the whole
     * hand-over of the login: tun, data channel and the flag that lets answers through.
     */
    public static boolean handedOver() {
        CountDownLatch done = new CountDownLatch(1);
        HandlerManager.getInstance().getHandler("VpnProxy").post(done::countDown);
        try {
            return done.await(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return false;
        }
    }

    /** A later start: consent was given before, so the launcher goes straight on to home. */
    public static HomeActivity startConsented() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putInt("AgreePrivacy", 1).commit();
        MainPrivacyActivity launcher = Robolectric.buildActivity(MainPrivacyActivity.class).setup().get();
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    @Test
    public void start() throws Exception {
        installGame();
        startAccessServer(startApiServer(config()));

        MainPrivacyActivity launcher = Robolectric.buildActivity(MainPrivacyActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        show("consent dialog", consent.getWindow().getDecorView());
        consent.findViewById(R.id.submit).performClick();

        Activity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        ImageView prompt = home.findViewById(R.id.iv_main_present_from_server);
        int placeholderWidth = prompt.getDrawable().getIntrinsicWidth();
        await(() -> refreshed() && prompt.getDrawable().getIntrinsicWidth() != placeholderWidth);
        show("home screen", home.getWindow().getDecorView());
        System.out.println("   saved line " + GreatWallSpeedBizService.getInstance().getSelectedServerLine().getHostArray());

        home.findViewById(R.id.rl_select_game).performClick();
        Activity list = Robolectric.buildActivity(AppListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        await(() -> true);
        show("app list", list.getWindow().getDecorView());
        list.findViewById(R.id.tv_go_fast).performClick();

        Activity login = Robolectric.buildActivity(LoginMobileActivity.class).setup().get();
        show("mobile login", login.getWindow().getDecorView());

        logInByWeChat();
        home.findViewById(R.id.rl_go_personal_center).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        show("personal centre", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ShadowDialog.getLatestDialog().dismiss();
        home.findViewById(R.id.rl_go_vip_center).performClick();
        Activity vip = Robolectric.buildActivity(GeneralWebViewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        show("vip page", vip.getWindow().getDecorView());
        System.out.println("   loads " + shadowOf((WebView) vip.findViewById(R.id.greatwall_webview)).getLastLoadedUrl());

        ServiceController<GreatWallSpeedVpnService> service = connect(home);
        TextView status = home.findViewById(R.id.tv_connected_status);
        await(() -> home.getString(R.string.speed_status_3).contentEquals(status.getText())
                && ShadowVpnServiceBuilder.established() && handedOver());
        show("home connected", home.getWindow().getDecorView());
        byte[] ping = ipPacket(17, "ping");
        ShadowVpnServiceBuilder.sendOutgoing(ping);
        await(() -> ShadowVpnServiceBuilder.tunBytes().length == 2 * ping.length);
        byte[] tun = ShadowVpnServiceBuilder.tunBytes();
        Packet answer = new Packet(ByteBuffer.wrap(tun, ping.length, ping.length).slice());
        System.out.println("   relayed UDP " + ping.length + " bytes to 198.51.100.20:443, answered from "
                + answer.ip4Header.sourceAddress.getHostAddress() + ":" + answer.udpHeader.sourcePort + " \""
                + new String(tun, tun.length - 4, 4, StandardCharsets.UTF_8) + "\"");
        home.findViewById(R.id.btn_connect_vpn).performClick();
        service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
        await(() -> home.getString(R.string.speed_status_1).contentEquals(status.getText()));
        show("home stopped", home.getWindow().getDecorView());
    }

    /** A game installed on the device, as the start config's kGameList names it. */
    public static void installGame() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.racer";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "Racer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
    }

    static void show(String screen, View root) throws IOException {
        System.out.println("== " + screen);
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/" + screen.replace(' ', '-') + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println("   " + view.getResources().getResourceEntryName(view.getId()) + " ("
                    + view.getClass().getSimpleName() + ")" + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
