/*
 * Lazily created singleton session that works as an RPC proxy. getInstance creates it once and
 * initialises it with the device id, and request turns a path and a string map into an RpcTask
 * with a JSON body and a fixed timeout. That task goes to the comma-separated server list. The
 * list is read again on every request, so a changed kApiProxyServers2 setting applies from the
 * next call on.
 */
package com.cybeno.greatwall.base.rpcservice;

import android.text.TextUtils;

import com.cybeno.greatwall.base.jniutil.GreatWallSpeedVPNUdpSession;
import com.cybeno.greatwall.base.utils.DeviceIdUtil;
import com.cybeno.greatwall.base.utils.JsonUtil;
import com.cybeno.greatwall.base.utils.RpcTask;
import com.shared.base.app.core.AppConfig;
import com.shared.base.app.core.AppContext;
import com.synb.topspeed.R;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

/**
 * The session in RPC-proxy mode: logs in to the API servers with the device id as token and sends
 * each request as an RPC task whose answer reaches the caller's RpcCallBack.
 */
public class RpcClient extends GreatWallSpeedVPNUdpSession {
    /**
     * Timeout handed to every RpcTask this client builds.
     */
    private static final int REQUEST_TIMEOUT = 15000;
    private static RpcClient instance;

    /**
     * Synchronized, so concurrent first calls create only one instance, and initWithInfo finishes
     * before any caller gets it.
     */
    public static synchronized RpcClient getInstance() {
        if (instance == null) {
            instance = new RpcClient();
            instance.initWithInfo(null, "", "", 0, DeviceIdUtil.getOrCreateDeviceId());
        }
        return instance;
    }

    @Override
    protected boolean isRpcProxy() {
        return true;
    }

    @Override
    protected String getTag() {
        return RpcClient.class.getSimpleName();
    }

    @Override
    public String getWorkThread() {
        return RpcClient.class.getSimpleName();
    }

    /**
     * Params go out as JSON bytes; null params send no body.
     */
    public void request(String path, Map<String, String> params, RpcCallBack callBack) {
        byte[] param = params == null ? null : JsonUtil.toJson(params).getBytes(StandardCharsets.UTF_8);
        // The server text is split on commas into the target list. Example: "h1,h2," becomes [h1,
        // h2], because split drops trailing empty strings.
        sendRpc(new RpcTask(path, param, REQUEST_TIMEOUT, callBack), Arrays.asList(getServers().split(",")));
    }

    // Setting kApiProxyServers2, while it is empty the built-in list.
    private String getServers() {
        String servers = AppConfig.getInstance().getString("kApiProxyServers2", "");
        // TextUtils.isEmpty also treats a null setting as empty.
        return TextUtils.isEmpty(servers) ? AppContext.getContext().getString(R.string.speed_api_servers) : servers;
    }
}
