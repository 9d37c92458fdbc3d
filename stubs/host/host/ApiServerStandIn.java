// Stand-in for the accelerator's API server (the jisuspeedapi/* and jisuspeedhttpapi/* methods),
// which can't be had here; reached through ShadowGreatWallSpeedUdpSession.
package host;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves the config text and server list a run gives it, keeps one account per device id, sends
 * SMS codes a run can read and checks them, signs in plainly for WeChat and one-tap tokens,
 * answers unsigned orders and records logged pages and uploaded OAIDs.
 */
public class ApiServerStandIn implements ShadowGreatWallSpeedUdpSession.Server {

    /** Account fields under the names the app's models read. */
    static class Account {
        long uid;
        String token = UUID.randomUUID().toString();
        String devKey;
        long mobile;
        String wxopenid;
        String nickname;
        int vipType;
        long vipExpire;
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final String configText;
    private final List<String> accessServers;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Long> oneTapTokens = new ConcurrentHashMap<>();
    private final Set<String> issuedTokens = ConcurrentHashMap.newKeySet();
    public final List<String> pages = new CopyOnWriteArrayList<>();
    public final Map<String, String> oaids = new ConcurrentHashMap<>();
    private long nextUid = 10001;

    public ApiServerStandIn(String configText, List<String> accessServers) {
        this.configText = configText;
        this.accessServers = accessServers;
    }

    /** The last SMS code sent to this mobile, or null. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** A one-tap login token that signs in as this mobile. */
    public void addOneTapToken(String token, long mobile) {
        oneTapTokens.put(token, mobile);
    }

    public boolean isIssuedToken(String token) {
        return token != null && issuedTokens.contains(token);
    }

    private synchronized Account account(String deviceId) {
        Account account = accounts.get(deviceId);
        if (account == null) {
            account = new Account();
            account.uid = nextUid++;
            account.devKey = deviceId;
            issuedTokens.add(account.token);
            accounts.put(deviceId, account);
        }
        return account;
    }

    @Override
    public byte[] call(ShadowGreatWallSpeedUdpSession.Connection connection, String method, byte[] data)
            throws ShadowGreatWallSpeedUdpSession.Refusal {
        Map<String, String> params = data == null ? Collections.emptyMap()
                : gson.fromJson(new String(data, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() {
                }.getType());
        Account account = account(connection.password);
        Map<String, Object> answer = new HashMap<>();
        switch (method) {
            case "jisuspeedapi/getsrvcfg":
                answer.put("appConfig", configText);
                answer.put("country", "CN");
                break;
            case "jisuspeedapi/loginSendSmsCode":
                smsCodes.put(params.get("mobile"), String.format("%04d", random.nextInt(10000)));
                answer.put("user", account);
                break;
            case "jisuspeedapi/getselfprofile":
                answer.put("user", account);
                break;
            case "jisuspeedapi/getbestaccess":
                answer.put("code", 0);
                answer.put("srvlist", accessServers);
                break;
            case "jisuspeedapi/loginSmsCode":
                String code = smsCodes.get(params.get("mobile"));
                if (code == null || !code.equals(params.get("smscode"))) {
                    throw new ShadowGreatWallSpeedUdpSession.Refusal(1, "wrong sms code");
                }
                smsCodes.remove(params.get("mobile"));
                account.mobile = Long.parseLong(params.get("mobile"));
                answer.put("user", account);
                break;
            case "jisuspeedapi/loginByAliyun":
                Long mobile = oneTapTokens.get(String.valueOf(params.get("aytoken")));
                if (mobile == null) {
                    throw new ShadowGreatWallSpeedUdpSession.Refusal(2, "unknown one-tap token");
                }
                account.mobile = mobile;
                answer.put("user", account);
                break;
            case "jisuspeedhttpapi/wxlogin":
                account.wxopenid = "wx-" + params.get("wxcode");
                account.nickname = "WeChat " + account.uid;
                answer.put("result", account);
                break;
            case "jisuspeedhttpapi/signAlipay":
                answer.put("code", 0);
                answer.put("orderInfo", "app_id=stand-in&product_id=" + params.get("productId") + "&uid=" + params.get("uid"));
                break;
            case "jisuspeedhttpapi/createorder":
                Map<String, Object> prepay = new HashMap<>();
                prepay.put("appid", "stand-in");
                prepay.put("partnerid", "stand-in");
                prepay.put("prepayid", "prepay-" + params.get("productId") + "-" + params.get("uid"));
                prepay.put("noncestr", UUID.randomUUID().toString());
                prepay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                prepay.put("package", "Sign=WXPay");
                answer.put("code", 0);
                answer.put("wxPrepayRsp", prepay);
                break;
            case "jisuspeedapi/logpage":
                pages.add(params.get("pageId"));
                answer.put("code", 0);
                break;
            case "jisuspeedapi/uploadoaid":
                oaids.put(String.valueOf(params.get("oaid")), String.valueOf(params.get("oaidmd5")));
                answer.put("code", 0);
                break;
            default:
                throw new ShadowGreatWallSpeedUdpSession.Refusal(404, "no method " + method);
        }
        return gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
    }
}
