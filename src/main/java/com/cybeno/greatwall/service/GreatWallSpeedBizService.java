/*
 * Wraps the app's backend calls, and the local storage of the chosen server line, behind one
 * shared instance. Each network method builds a string map of parameters and sends it through
 * RpcClient to a named endpoint. In the callback it parses the reply bytes with Gson, then reports
 * to the caller through onSuccess or onFail, or through an order or prepay result for payments.
 * The login methods copy the returned user onto the LoginedUserHolder record. loadServerLines
 * saves the server's host list as the selected line, which getSelectedServerLine reads back, or a
 * fixed default when nothing usable is saved.
 */
package com.cybeno.greatwall.service;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.shared.base.app.core.AppConfig;

import com.cybeno.greatwall.base.rpcservice.AlipayOrderCallBack;
import com.cybeno.greatwall.base.rpcservice.RpcCallback;
import com.cybeno.greatwall.base.rpcservice.RpcCallBack;
import com.cybeno.greatwall.base.rpcservice.RpcClient;
import com.cybeno.greatwall.base.rpcservice.WeChatRpcCallback;
import com.cybeno.greatwall.base.utils.Logger;
import com.cybeno.greatwall.base.utils.Md5Util;
import com.cybeno.greatwall.model.login.GreatWallCurrentDevModel;
import com.cybeno.greatwall.model.login.LoginUserModel;
import com.cybeno.greatwall.model.login.WxLoginUserModel;
import com.cybeno.greatwall.model.pay.SignAliPayResultModel;
import com.cybeno.greatwall.model.pay.wxpay.WxServerRspModel;
import com.cybeno.greatwall.model.serverline.GetVPNAccessResult;
import com.cybeno.greatwall.model.serverline.SpeedServerLine;
import com.cybeno.greatwall.model.user.UserServiceModel;
import com.cybeno.greatwall.shared.LoginedUserHolder;
import com.cybeno.greatwall.shared.LoginedUserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GreatWallSpeedBizService {
    /**
     * Created lazily by getInstance. The class has no other fields, so the instance carries no
     * state of its own; all shared state lives in AppConfig and LoginedUserHolder.
     */
    private static GreatWallSpeedBizService instance;

    public static GreatWallSpeedBizService getInstance() {
        // Checks once without the lock so that later calls skip synchronization. It checks again
        // inside the lock so two threads that both saw null do not both construct an instance.
        if (instance == null) {
            synchronized (GreatWallSpeedBizService.class) {
                if (instance == null) {
                    instance = new GreatWallSpeedBizService();
                }
            }
        }
        return instance;
    }

    //MARK :: 读取已保存的selected line
    public SpeedServerLine getSelectedServerLine() {
        // This is the same key that saveSelectedServerLine writes, so the two strings must stay
        // identical.
        String key = "kVMServerLineCurrentSelectedNow";
        // The empty default means nothing was ever saved. That case skips parsing and falls
        // through to the built-in line below.
        String objJsonStr = AppConfig.getInstance().getString(key, "");
        if (!TextUtils.isEmpty(objJsonStr)) {
            Gson gson = new Gson();
            // fromJson can return null for a document holding no value, which the check below
            // turns into the default. Malformed JSON throws instead, and this method does not
            // catch that.
            SpeedServerLine line = gson.fromJson(objJsonStr, SpeedServerLine.class);
            if (line != null) {
                return line;
            }
        }
        // Fallback used when no usable line is saved: the same lineName and regionCode that
        // loadServerLines writes, one fixed host, and no display names. It is returned but not
        // saved, so the next call builds it again.
        SpeedServerLine line = new SpeedServerLine();
        line.setLineName("autoline");
        line.setRegionCode("hk");
        List<String> hostArray = new ArrayList<String>();
        hostArray.add("203.0.113.10:443");
        line.setHostArray(hostArray);
        return line;
    }

    //MARK :: 从rpc 发短信
    public void sendLoginSmsCode(long number, final RpcCallback rpcCallback) {
        // The number travels as its decimal string; for example, 12345 becomes "12345".
        Map<String, String> params = new HashMap<>();
        params.put("mobile", String.valueOf(number));

        // The reply is parsed as a LoginUserModel, the same shape used by loginByAliyun and
        // loginBySmsCode. If the server returns a user with a nonzero uid, this request updates
        // the logged-in record too.
        RpcClient.getInstance().request("jisuspeedapi/loginSendSmsCode", params, new RpcCallBack() {
            @Override
            public void onSuccess(byte[] result) {
                // Decodes with the platform default charset, which is UTF-8 on Android.
                String content = new String(result);
                // Only the reply length is logged, not its content.
                Logger.debug("asyncSignupSendSmsCode onSuccess ：", "" + content.length());
                Gson gson = new Gson();
                LoginUserModel model = gson.fromJson(content, LoginUserModel.class);

                // A null parse result is reported as a failure instead of reaching model.getUser
                // below.
                if (model == null) {
                    rpcCallback.onFail();
                    return;
                }

                GreatWallCurrentDevModel u = model.getUser();

                // Success needs a user with a nonzero uid. A reply with no user, or with uid 0,
                // goes to onFail even though the request itself succeeded.
                if (u != null && u.getUid() != 0) {
                    LoginedUserModel lu = LoginedUserHolder.getInstance().getLoginedUser();
                    // With no existing logged-in record, nothing is stored, yet the caller still
                    // gets onSuccess.
                    if (lu != null) {
                        // The nine fields are copied one by one onto the existing record. Any key
                        // missing from the reply overwrites the stored value with null or 0.
                        lu.setUid(u.getUid());
                        lu.setToken(u.getToken());
                        lu.setVipType(u.getVipType());
                        lu.setVipExpire(u.getVipExpire());
                        lu.setDevKey(u.getDevKey());
                        lu.setMobile(u.getMobile());
                        lu.setWxopenid(u.getWxopenid());
                        lu.setNickname(u.getNickname());
                        lu.setHeadimgurl(u.getHeadimgurl());
                        // The updated record is handed back to the holder after every field is
                        // set. Unlike the three login methods, this one writes no kMobileOrWxLogin
                        // value.
                        LoginedUserHolder.getInstance().setLoginedUser(lu);
                    }
                    rpcCallback.onSuccess();
                } else {
                    rpcCallback.onFail();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.debug("asyncSignupSendSmsCode onFail ：", code + msg);
                rpcCallback.onFail();
            }
        });
    }

    //MARK :: 从服务器刷新
    public void fetchSelfProfile(final RpcCallback rpcCallback) {
        // Sends null as the parameter map rather than an empty one.
        RpcClient.getInstance().request("jisuspeedapi/getselfprofile", null, new RpcCallBack() {
            @Override
            public void onSuccess(byte[] result) {
                String content = new String(result);
                Logger.debug("asyncGetAccount onSuccess ：", "" + content.length());
                Gson gson = new Gson();
                UserServiceModel userService = gson.fromJson(content, UserServiceModel.class);
                // A parsed user replaces the holder's record as a whole object. The login methods
                // instead copy fields onto the existing record.
                if (userService != null) {
                    LoginedUserModel u = userService.getUser();
                    if (u != null) {
                        LoginedUserHolder.getInstance().setLoginedUser(u);
                    }
                }
                // onSuccess fires whenever the request succeeds, even if the reply held no user
                // and nothing changed.
                rpcCallback.onSuccess();
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.debug("asyncGetAccount onFail ：", code + msg);
                rpcCallback.onFail();
            }
        });
    }

    //MARK :: 保存当前线路
    public void saveSelectedServerLine(SpeedServerLine line) {
        // A null line is ignored, which leaves any earlier saved line in place.
        if (line == null) {
            return;
        }
        // Must match the key that getSelectedServerLine reads.
        String key = "kVMServerLineCurrentSelectedNow";
        Gson gson = new Gson();
        // By default Gson leaves null fields out of its output, so unset names are simply absent
        // when the line is read back.
        String objJsonStr = gson.toJson(line);
        AppConfig.getInstance().putString(key, objJsonStr);
    }

    //MARK :: RPC log页面访问
    public void logPage(String pageName) {
        // Both callbacks below are empty, so the caller never learns whether the log reached the
        // server.
        Map<String, String> params = new HashMap<>();
        params.put("pageId", pageName);
        // The API level is sent as a decimal string; for example, level 30 becomes "30".
        String osver = Build.VERSION.SDK_INT+"";
        params.put("osver", osver);
        params.put("mobileType", Build.MODEL);

        RpcClient.getInstance().request("jisuspeedapi/logpage", params, new RpcCallBack() {
            @Override
            public void onSuccess(byte[] result) {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    //MARK :: 从rpc 微信登录
    public void loginByWeChat(String wxCode, final RpcCallback rpcCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("wxcode", wxCode);

        // Uses the jisuspeedhttpapi endpoint group and parses a WxLoginUserModel. The user sits
        // under getResult there, not getUser as in the other logins.
        RpcClient.getInstance().request("jisuspeedhttpapi/wxlogin", params, new RpcCallBack() {
            @Override
            public void onSuccess(byte[] result) {
                // Unlike the other login replies, a successful reply is not logged.
                String content = new String(result);
                Gson gson = new Gson();
                WxLoginUserModel model = gson.fromJson(content, WxLoginUserModel.class);

                if (model == null) {
                    rpcCallback.onFail();
                    return;
                }

                GreatWallCurrentDevModel u = model.getResult();

                // Same rule as the other logins: only a user with a nonzero uid counts as success.
                if (u != null && u.getUid() != 0) {
                    LoginedUserModel lu = LoginedUserHolder.getInstance().getLoginedUser();
                    if (lu != null) {
                        lu.setUid(u.getUid());
                        lu.setToken(u.getToken());
                        lu.setVipType(u.getVipType());
                        lu.setVipExpire(u.getVipExpire());
                        lu.setDevKey(u.getDevKey());
                        lu.setMobile(u.getMobile());
                        lu.setWxopenid(u.getWxopenid());
                        lu.setNickname(u.getNickname());
                        lu.setHeadimgurl(u.getHeadimgurl());
                        LoginedUserHolder.getInstance().setLoginedUser(lu);
                        // Marks the login as WeChat. This is written only when a logged-in record
                        // existed, so without one the caller still gets onSuccess while the stored
                        // login kind keeps its earlier value.
                        AppConfig.getInstance().putString("kMobileOrWxLogin", "kWechatLogin");
                    }
                    rpcCallback.onSuccess();
                } else {
                    rpcCallback.onFail();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.debug("asyncSignupByWeChat onFail ：", code + msg);
                rpcCallback.onFail();
            }
        });
    }

    //MARK :: 从rpc 阿里云token登录
    public void loginByAliyun(String aytoken, final RpcCallback rpcCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("aytoken", aytoken);

        // Handled exactly like loginBySmsCode: parse, require a nonzero uid, copy onto the
        // existing record, and mark the login as mobile.
        RpcClient.getInstance().request("jisuspeedapi/loginByAliyun", params, new RpcCallBack() {
            @Override
            public void onSuccess(byte[] result) {
                String content = new String(result);
                Logger.debug("asyncSignupMobByAliyun onSuccess ：", "" + content.length());
                Gson gson = new Gson();
                LoginUserModel model = gson.fromJson(content, LoginUserModel.class);

                if (model == null) {
                    rpcCallback.onFail();
                    return;
                }

                GreatWallCurrentDevModel u = model.getUser();

                if (u != null && u.getUid() != 0) {
                    LoginedUserModel lu = LoginedUserHolder.getInstance().getLoginedUser();
                    if (lu != null) {
                        lu.setUid(u.getUid());
                        lu.setToken(u.getToken());
                        lu.setVipType(u.getVipType());
                        lu.setVipExpire(u.getVipExpire());
                        lu.setDevKey(u.getDevKey());
                        lu.setMobile(u.getMobile());
                        lu.setWxopenid(u.getWxopenid());
                        lu.setNickname(u.getNickname());
                        lu.setHeadimgurl(u.getHeadimgurl());
                        LoginedUserHolder.getInstance().setLoginedUser(lu);
                        // Aliyun token logins are stored as mobile logins, the same value that
                        // loginBySmsCode writes.
                        AppConfig.getInstance().putString("kMobileOrWxLogin", "kMobileLogin");
                    }
                    rpcCallback.onSuccess();
                } else {
                    rpcCallback.onFail();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.debug("asyncSignupMobByAliyun onFail ：", code + msg);
                rpcCallback.onFail();
            }
        });
    }

    //MARK :: 支付宝下单
    public void signAlipayOrder(String uid, String productID, final AlipayOrderCallBack onTopCallBack) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        // appKey is fixed; only uid and productId change from call to call.
        params.put("appKey", "JiSuSpeed");
        params.put("productId", productID);

        RpcClient.getInstance().request("jisuspeedhttpapi/signAlipay", params, new RpcCallBack() {

            @Override
            public void onSuccess(byte[] result) {
                String content = new String(result);
                // Unlike the logins, the full reply is logged, including the order string.
                Logger.debug("asyncSignAlipay onSuccess ：", content);
                Gson gson = new Gson();
                SignAliPayResultModel model = gson.fromJson(content, SignAliPayResultModel.class);
                // Only a null parse counts as failure. The reply's code is not checked, and
                // onOrderInfo receives orderInfo as parsed, which is null if that key was absent.
                if (model == null) {
                    onTopCallBack.onFail();
                    return;
                }
                onTopCallBack.onOrderInfo(model.getOrderInfo());
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.debug("asyncSignAlipay onFail ：", code + msg);
                onTopCallBack.onFail();
            }
        });
    }

    //MARK :: 验证短信
    public void loginBySmsCode(String mobile, String smsCode, final RpcCallback rpcCallback) {
        // Both values are sent as given; nothing here checks the format of mobile or smsCode.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("smscode", smsCode);

        RpcClient.getInstance().request("jisuspeedapi/loginSmsCode", params, new RpcCallBack() {
            @Override
            public void onSuccess(byte[] result) {
                String content = new String(result);
                Logger.debug("asyncBindBySmsCode onSuccess ：", "" + content.length());
                Gson gson = new Gson();
                LoginUserModel model = gson.fromJson(content, LoginUserModel.class);

                if (model == null) {
                    rpcCallback.onFail();
                    return;
                }

                GreatWallCurrentDevModel u = model.getUser();

                // A user with a nonzero uid means the code was accepted; anything else is reported
                // through onFail.
                if (u != null && u.getUid() != 0) {
                    LoginedUserModel lu = LoginedUserHolder.getInstance().getLoginedUser();
                    if (lu != null) {
                        lu.setUid(u.getUid());
                        lu.setToken(u.getToken());
                        lu.setVipType(u.getVipType());
                        lu.setVipExpire(u.getVipExpire());
                        lu.setDevKey(u.getDevKey());
                        lu.setMobile(u.getMobile());
                        lu.setWxopenid(u.getWxopenid());
                        lu.setNickname(u.getNickname());
                        lu.setHeadimgurl(u.getHeadimgurl());
                        LoginedUserHolder.getInstance().setLoginedUser(lu);
                        // Marks the login as mobile, the same value loginByAliyun writes.
                        // loginByWeChat replaces it with kWechatLogin.
                        AppConfig.getInstance().putString("kMobileOrWxLogin", "kMobileLogin");
                    }
                    rpcCallback.onSuccess();
                } else {
                    rpcCallback.onFail();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.debug("asyncBindBySmsCode onFail ：", code + msg);
                rpcCallback.onFail();
            }
        });
    }

    //MARK :: 微信下单
    public void createWeChatOrder(String uid, String productId, final WeChatRpcCallback onTopCallBack) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("productId", productId);

        // Unlike signAlipayOrder, this request sends no appKey.
        RpcClient.getInstance().request("jisuspeedhttpapi/createorder", params, new RpcCallBack() {
            @Override
            public void onSuccess(byte[] result) {
                String content = new String(result);
                Gson gson = new Gson();
                WxServerRspModel model = gson.fromJson(content, WxServerRspModel.class);
                // Fails when the whole reply, or only its prepay part, is missing. Only the
                // failure branch logs through Logger.error.
                if (model == null || model.getWxPrepayRspModel() == null) {
                    Logger.error("asyncSignWeChatPay onFail no data", " no data");
                    onTopCallBack.onFail();
                } else {
                    Logger.debug("asyncSignWeChatPay onSuccess ：", content);
                    // Only the nested prepay response reaches the caller.
                    onTopCallBack.onPrepayResult(model.getWxPrepayRspModel());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.debug("asyncSignWeChatPay onFail ：", code + msg);
                onTopCallBack.onFail();
            }
        });
    }

    //MARK :: 获取服务器线路
    public void loadServerLines(final RpcCallback onTopCallBack) {
        // Sends an empty map, whereas fetchSelfProfile sends null.
        Map<String, String> params = new HashMap<>();

        RpcClient.getInstance().request("jisuspeedapi/getbestaccess", params, new RpcCallBack() {
            @Override
            public void onSuccess(byte[] result) {
                String content = new String(result);
                Logger.debug("asyncLoadServerLines onSuccess ：", content);
                Gson gson = new Gson();
                GetVPNAccessResult lines = gson.fromJson(content, GetVPNAccessResult.class);
                if (lines != null) {
                    final List<String> servers = lines.getSrvlist();
                    // Only a non-empty list replaces the saved line. A null reply, or a missing or
                    // empty list, keeps whatever was saved before.
                    if (servers != null && servers.size()>0) {
                        // The new line uses the same storage key, so it overwrites any line saved
                        // earlier.
                        SpeedServerLine line = new SpeedServerLine();
                        line.setLineName("autoline");
                        line.setShowName("Automatic optimal routing");
                        // Written as Unicode escapes, so the stored name does not depend on the
                        // source file's encoding.
                        line.setZhname("\u81ea\u52a8\u6700\u4f18\u8def\u7531\u9009\u62e9");
                        line.setRegionCode("hk");
                        // The server's list is stored as received, in the same order.
                        line.setHostArray(servers);
                        // Calls through getInstance because, inside this anonymous callback, this
                        // refers to the callback rather than the service.
                        GreatWallSpeedBizService.getInstance().saveSelectedServerLine(line);
                    }
                }
                // Reports success even when nothing was saved.
                onTopCallBack.onSuccess();
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.debug("asyncLoadServerLines onFail ：", code + msg);
                onTopCallBack.onFail();
            }
        });
    }

    /**
     * Sends the oaid together with its MD5 digest. With a null or empty oaid, the map stays empty
     * and the request is still sent.
     */
    public void uploadOaid(String oaid,final RpcCallback onTopCallBack){
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(oaid)){
            params.put("oaid",oaid);
            params.put("oaidmd5", Md5Util.md5(oaid));
        }
        RpcClient.getInstance().request("jisuspeedapi/uploadoaid", params, new RpcCallBack() {
            @Override
            public void onSuccess(byte[] result) {
                // Any successful reply counts as success; its content is never read.
                onTopCallBack.onSuccess();
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.debug("upLoadOaid onFail ：", code + msg);
                onTopCallBack.onFail();
            }
        });
    }
}
