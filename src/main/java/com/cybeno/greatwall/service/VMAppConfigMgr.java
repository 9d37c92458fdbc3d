/*
 * Keeps a key/value app configuration that is fetched from a server and cached on the device. At
 * startup, getInstance builds the single instance and fills the shared appConfig map from the JSON
 * copy saved by the last successful download. downloadAppConfig (also reached through refresh)
 * sends an RPC request. Its callback parses the returned plain-text config into that map and
 * caches it. It then copies selected values, some chosen by install channel, into AppConfig and
 * posts a BottomPromptImgEvent.
 */
package com.cybeno.greatwall.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.alibaba.fastjson.JSON;
import com.cybeno.greatwall.base.rpcservice.RpcCallBack;
import com.cybeno.greatwall.base.rpcservice.RpcClient;
import com.cybeno.greatwall.base.utils.ChannelUtils;
import com.cybeno.greatwall.base.utils.Logger;
import com.cybeno.greatwall.model.config.ConfigModel;

import com.shared.base.app.core.AppConfig;
import com.shared.base.app.core.AppContext;
import app.core.common.event.BottomPromptImgEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 负责管理服务器上的配置文件
 */

public class VMAppConfigMgr {

    /**
     * Single shared instance; created lazily in getInstance, with a second null check inside the
     * lock so only one instance gets built.
     */
    private static VMAppConfigMgr instance;
    /**
     * Latest parsed config; replaced as a whole by parseAppConfig and loadLocalConfig, and read by
     * the download callback.
     */
    private Map<String, String> appConfig;

    /**
     * Builds the new map first and assigns it at the end, so appConfig is never left holding a
     * half-filled map.
     */
    private void parseAppConfig(String configText) {
        String[] lines = configText.split("\n");
        Map<String, String> map = new HashMap();
        for (String line : lines) {
            // Removes every whitespace run, including inside values, so "kGameList = a b" becomes
            // "kGameList=ab".
            line = line.replaceAll("\\s+", "");
            // Skips comment lines starting with "#", empty lines and lines without "="; the "#"
            // test runs after whitespace removal, so an indented "  #x" is skipped too.
            if (!line.startsWith("#") && line.length() != 0 && line.indexOf("=") != -1) {
                // Splits at the first "=", so "a==b" gives key "a" and value "=b"; a repeated key
                // keeps its last value.
                map.put(line.substring(0, line.indexOf("=")), line.substring(line.indexOf("=") + 1));
            }
        }
        appConfig = map;
    }

    public static VMAppConfigMgr getInstance() {

        if (instance == null) {
            synchronized (VMAppConfigMgr.class) {
                if (instance == null) {
                    instance = new VMAppConfigMgr();
                    // Fills appConfig from the cache before the instance is returned, so callers
                    // see the last downloaded values before any new download.
                    instance.loadLocalConfig();
                }
            }
        }

        return instance;
    }

    public void downloadAppConfig() {

        // Relative endpoint path handed to RpcClient; no parameters are sent.
        String path = "jisuspeedapi/getsrvcfg";

        RpcCallBack rpcCallBack = new RpcCallBack() {
            @Override
            public void onFail(int code, String msg) {
                // A failed request is only logged, and appConfig and the cached values stay as
                // they were.
                Logger.debug("downAppConfig onFail ：", code + msg);
            }

            @Override
            public void onSuccess(byte[] result) {
                // Decodes the response bytes with the platform default charset.
                final String ret = new String(result);
                Logger.debug("downAppConfig onSuccess ：", ret);
                if (!TextUtils.isEmpty(ret)) {

                    // The response is JSON; its appConfig field carries the line-based "key=value"
                    // text handled by parseAppConfig.
                    ConfigModel model = new Gson().fromJson(ret, ConfigModel.class);
                    if (model != null) {

                        String config = model.getAppConfig();
                        parseAppConfig(config);
                        // Saves the whole parsed map as JSON under "kAppCfgKey"; loadLocalConfig
                        // reads this key back on the next start.
                        AppConfig.getInstance().putString("kAppCfgKey", JSON.toJSONString(appConfig));

                        //国家代码
                        String country = model.getCountry();
                        if (!TextUtils.isEmpty(country) && country.length() > 0) {
                            AppConfig.getInstance().putString("kIpRegion", country);
                        }

                        // Written whether or not the key appears in the downloaded text, unlike
                        // the guarded keys below.
                        AppConfig.getInstance().putString("kApiProxyServers2", appConfig.get("kApiProxyServers2"));

                        // The install channel decides which channel-specific keys feed the shared
                        // local settings below.
                        String channel = ChannelUtils.getUmengChannel(AppContext.get());

                        /**
                         * 根据不同的渠道 进行不同的开关的设置
                         */
                        if (ChannelUtils.CHANNEL_XIAOMI.equals(channel)) {
                            if (!TextUtils.isEmpty(appConfig.get("kXmRegMobileFirst"))) {
                                // Every branch writes the same "kRegMobileFirstLocal" setting from
                                // its own channel key. If the channel matches no branch or the key
                                // is empty, the stored value is left unchanged. A non-numeric
                                // value makes Integer.valueOf throw, and the callback then stops
                                // before the later settings are written.
                                AppConfig.getInstance().putInt("kRegMobileFirstLocal", Integer.valueOf(appConfig.get("kXmRegMobileFirst")));
                            }
                        } else if (ChannelUtils.CHANNEL_HUAWEI.equals(channel)) {
                            if (!TextUtils.isEmpty(appConfig.get("kHwRegMobileFirst"))) {
                                AppConfig.getInstance().putInt("kRegMobileFirstLocal", Integer.valueOf(appConfig.get("kHwRegMobileFirst")));
                            }
                        } else if (ChannelUtils.CHANNEL_YINGYONGBAO.equals(channel)) {
                            if (!TextUtils.isEmpty(appConfig.get("kTxRegMobileFirst"))) {
                                AppConfig.getInstance().putInt("kRegMobileFirstLocal", Integer.valueOf(appConfig.get("kTxRegMobileFirst")));
                            }
                        } else if (ChannelUtils.CHANNEL_VIVO.equals(channel)) {
                            if (!TextUtils.isEmpty(appConfig.get("kVvRegMobileFirst"))) {
                                AppConfig.getInstance().putInt("kRegMobileFirstLocal", Integer.valueOf(appConfig.get("kVvRegMobileFirst")));
                            }
                        } else if (ChannelUtils.CHANNEL_OPPO.equals(channel)) {
                            if (!TextUtils.isEmpty(appConfig.get("kOpRegMobileFirst"))) {
                                AppConfig.getInstance().putInt("kRegMobileFirstLocal", Integer.valueOf(appConfig.get("kOpRegMobileFirst")));
                            }
                        } else if (ChannelUtils.CHANNEL_WEB.equals(channel)) {
                            if (!TextUtils.isEmpty(appConfig.get("kWebRegMobileFirst"))) {
                                AppConfig.getInstance().putInt("kRegMobileFirstLocal", Integer.valueOf(appConfig.get("kWebRegMobileFirst")));
                            }
                        }

                        /**
                         * 根据不同的渠道 进行不同的开关的设置
                         */
                        if (ChannelUtils.CHANNEL_XIAOMI.equals(channel)) {
                            if (!TextUtils.isEmpty(appConfig.get("kAndroidEnableVPN"))) {
                                // The Xiaomi branch reads the unprefixed "kAndroidEnableVPN" key,
                                // while the other channels read keys with their own prefix.
                                AppConfig.getInstance().putInt("kAndroidEnableVPNLocal", Integer.valueOf(appConfig.get("kAndroidEnableVPN")));
                            }
                        } else if (ChannelUtils.CHANNEL_HUAWEI.equals(channel)) {
                            if (!TextUtils.isEmpty(appConfig.get("kHwAndroidEnableVPN"))) {
                                AppConfig.getInstance().putInt("kAndroidEnableVPNLocal", Integer.valueOf(appConfig.get("kHwAndroidEnableVPN")));
                            }
                        } else if (ChannelUtils.CHANNEL_YINGYONGBAO.equals(channel)) {
                            if (!TextUtils.isEmpty(appConfig.get("kTxAndroidEnableVPN"))) {
                                AppConfig.getInstance().putInt("kAndroidEnableVPNLocal", Integer.valueOf(appConfig.get("kTxAndroidEnableVPN")));
                            }
                        } else if (ChannelUtils.CHANNEL_VIVO.equals(channel)) {
                            if (!TextUtils.isEmpty(appConfig.get("kVvAndroidEnableVPN"))) {
                                AppConfig.getInstance().putInt("kAndroidEnableVPNLocal", Integer.valueOf(appConfig.get("kVvAndroidEnableVPN")));
                            }
                        } else if (ChannelUtils.CHANNEL_OPPO.equals(channel)) {
                            if (!TextUtils.isEmpty(appConfig.get("kOpAndroidEnableVPN"))) {
                                AppConfig.getInstance().putInt("kAndroidEnableVPNLocal", Integer.valueOf(appConfig.get("kOpAndroidEnableVPN")));
                            }
                        } else if (ChannelUtils.CHANNEL_WEB.equals(channel)) {
                            if (!TextUtils.isEmpty(appConfig.get("kWebAndroidEnableVPN"))) {
                                AppConfig.getInstance().putInt("kAndroidEnableVPNLocal", Integer.valueOf(appConfig.get("kWebAndroidEnableVPN")));
                            }
                        }

                        // 设置注册按钮的文字
                        String regBtnTitle = appConfig.get("kRegHomePageBtnTitle");
                        if (!TextUtils.isEmpty(regBtnTitle)) {
                            AppConfig.getInstance().putString("kRegHomePageBtnTitle", regBtnTitle);
                        }

                        //更新用户协议连接
                        AppConfig.getInstance().putString("kPlanePrivacyUrl", appConfig.get("kPlanePrivacyUrl"));
                        AppConfig.getInstance().putString("kPlaneServiceUrl", appConfig.get("kPlaneServiceUrl"));
                        AppConfig.getInstance().putString("kPlaneContactHtml", appConfig.get("kPlaneContactHtml"));

                        //设置支付链接
                        AppConfig.getInstance().putString("kAndroidPayUrl", appConfig.get("kAndroidPayUrl"));

                        //游戏列表
                        AppConfig.getInstance().putString("kGameList", appConfig.get("kGameList"));

                        String vpnChangeIP = appConfig.get("kVPNChangeIP");
                        if (!TextUtils.isEmpty(vpnChangeIP)) {
                            // Stored as an int; Integer.parseInt throws on non-numeric text,
                            // leaving the remaining settings unwritten.
                            AppConfig.getInstance().putInt("kVPNChangeIP", Integer.parseInt(vpnChangeIP));
                        }

                        //vpn huawei
                        String vpnHuawei = appConfig.get("kVPNHuaWeiFree");
                        if (!TextUtils.isEmpty(vpnHuawei))
                            AppConfig.getInstance().putInt("kVPNHuaWeiFree", Integer.parseInt(vpnHuawei));

                        //底部提示图片
                        String bottomPromptImgUrl = appConfig.get("kMainBottomPrompImgUrl");
                        if (!TextUtils.isEmpty(bottomPromptImgUrl)) {
                            AppConfig.getInstance().putString("kMainBottomPrompImgUrl", bottomPromptImgUrl);
                        }
                        // Posted after every parsed response, even when no new image URL was
                        // stored, so listeners should read the URL from AppConfig.
                        EventBus.getDefault().post(new BottomPromptImgEvent());
                    }
                }
            }

        };

        RpcClient.getInstance().request(path, null, rpcCallBack);

    }

    public void loadLocalConfig() {
        // Starts from an empty map so appConfig is non-null even when nothing has been cached yet.
        appConfig = new HashMap();
        String cacheAppconfig = AppConfig.getInstance().getString("kAppCfgKey", "");
        if (!TextUtils.isEmpty(cacheAppconfig)) {
            // Rebuilds the Map<String, String> that the download callback saved as JSON under
            // "kAppCfgKey".
            appConfig = new Gson().fromJson(cacheAppconfig, new TypeToken<Map<String, String>>() {
            }.getType());
        }
    }

    public void refresh() {
        // Goes through the same asynchronous download, so new values arrive only when the callback
        // runs.
        downloadAppConfig();
    }
}
