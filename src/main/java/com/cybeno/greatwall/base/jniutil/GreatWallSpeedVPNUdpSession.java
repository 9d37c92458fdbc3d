/*
 * Runs one UDP access session that logs in to a list of access servers through
 * GreatWallSpeedUdpSession and then carries RPC calls, notifications and IP packets over it.
 * initWithInfo must run first: it builds the session, the deferred queue and the callback map, and
 * starts three endless threads. One thread expires queued tasks, one reads incoming packets, and
 * one times out pending calls. loginInner posts startLoginRunnable to a named work-thread handler,
 * and its loop tries the servers until one succeeds, logout runs or the token is gone. On success,
 * doTaskAfterLogin marks the session logged in, starts the health check and sends the queued RPCs.
 * The deferred queue and the callback map are read and changed under the instance lock.
 */
package com.cybeno.greatwall.base.jniutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import vpn.sdk.core.access.AccessClientCallback;
import vpn.sdk.core.access.VpnSessionApi;
import vpn.sdk.core.app.base.BaseApplication;
import vpn.sdk.core.proto.AuthProto;
import vpn.sdk.core.proto.LoginResponse;

import com.cybeno.greatwall.base.rpcservice.RpcCallBack;
import com.cybeno.greatwall.base.utils.DataChannel;
import com.cybeno.greatwall.base.utils.DeviceIdUtil;
import com.cybeno.greatwall.base.utils.DeviceInfoHelper;
import com.cybeno.greatwall.base.utils.DeviceUtil;
import com.cybeno.greatwall.base.utils.HandlerManager;
import com.cybeno.greatwall.base.utils.InputDataPacket;
import com.cybeno.greatwall.base.utils.Logger;
import com.cybeno.greatwall.base.utils.LocalBroadcastUtils;
import com.cybeno.greatwall.base.utils.NetworkUtil;
import com.cybeno.greatwall.base.utils.NotifyPacket;
import com.cybeno.greatwall.base.utils.PacketReader;
import com.cybeno.greatwall.base.utils.RpcResponsePacket;
import com.cybeno.greatwall.base.utils.RpcTask;
import com.cybeno.greatwall.base.utils.ServerTimeManager;
import com.cybeno.greatwall.base.utils.StringUtils;
import com.cybeno.greatwall.base.utils.ThreadUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton through getInstance. The constructor is protected, so a subclass can override
 * isRpcProxy, getTag and getWorkThread to change the session type, the log tag and the handler
 * thread.
 */
public class GreatWallSpeedVPNUdpSession implements VpnSessionApi {
    private static final int CONNECT_JOBID = 1;
    private static final int deaultTimeOut = 10000;
    private String accessDns;

    /**
     * Passed to the native login and to every AccessClientCallback call and DataChannel
     * notification made here.
     */
    private static final int AccessType = DataChannel.ACCESSTYPE_UDP;
    private AccessClientCallback accessClientCallback;
    protected final String TAG;
    /**
     * Handler name under which login and logout runnables are posted, so they run one after
     * another on that handler's thread.
     */
    private final String workThread;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile GreatWallSpeedVPNUdpSession mGreatWallSpeedVPNUdpSession = null;

    /**
     * Milliseconds, compared in startLoginLoop against the server-time difference since startTime.
     */
    private static final int LOGIN_TIMEOUT = 30000;

    private boolean inited = false;
    /**
     * Server time at the last login request that restarted the timeout clock.
     */
    private long startTime;
    /**
     * The server string that doLoginTask last logged in to. It is copied to currentLoginedIp once
     * the login completes.
     */
    private String currentIp;
    private final static int HEALTH_CHECK_WIFI = 285000;
    private final static int HEALTH_CHECK_MOBILE = 285000;
    /**
     * Delay in milliseconds between health-check runs. initWithInfo and the network-on broadcast
     * reset it to HEALTH_CHECK_WIFI, and changeHealthCheckPeriod can override it.
     */
    private int healthCheckPeriod = HEALTH_CHECK_WIFI;
    private long lastHealthCheckTime;
    /**
     * Elapsed-realtime stamp of the last sendRpc. In RPC-proxy mode the health check ends the
     * login after 60 s without a call.
     */
    protected long lastRpcCallTime;

    protected String token;
    protected long uid;
    /**
     * Next request id, handed out and incremented under the lock by getSeqId.
     */
    protected int seqId;
    protected boolean isLogined = false;

    protected GreatWallSpeedUdpSession udpSession;
    /**
     * RPC tasks waiting for a login. It stays null until initWithInfo.
     */
    protected List<RpcTask> deferredRpcs;
    /**
     * Request id to task for calls sent and awaiting a reply. Entries leave through the packet
     * reader or the timeout loop.
     */
    private Map<Long, RpcTask> rpcCallBackMap;

    /**
     * Raw auth reply from the last attempt. It is cleared before each attempt and decoded by
     * startLoginLoop.
     */
    private byte[] loginRspData;

    /**
     * Set by startVPNSession. Input data and notifications are dropped while it is null.
     */
    private DataChannel registeredDataChannel;
    private String currentLoginedIp;
    /**
     * Snapshot of the local addresses, which checkIp compares against the current ones.
     */
    private String localIPString;

    private boolean supportDoubleDataChannel = false;
    private String loginSuccessServer;

    private String srvEccPubKey;

    /**
     * This class replaces the list as a whole rather than editing it, so a doLoginTask pass keeps
     * iterating the list it started with.
     */
    private List<String> activeServers = new LinkedList<>();

    private List<String> badServers = new LinkedList<>();

    /**
     * checkTimeOut allows the CONNECT_TIMEOUT broadcast, and timeoutReported limits it to once per
     * login request.
     */
    private boolean checkTimeOut = false;
    private boolean timeoutReported = false;

    protected GreatWallSpeedVPNUdpSession() {
        TAG = getTag();
        workThread = getWorkThread();
        // nextInt(100000) gives 0 to 99999, and adding 2^30 − 1 = 1073741823 puts the first id
        // between 1073741823 and 1073841822.
        seqId = new Random().nextInt(100000) + (1 << 30) - 1;
    }

    /**
     * Runs on the default handler every healthCheckPeriod ms. In proxy mode, a logged-in but idle
     * session is marked logged out and the loop stops; a logged-out one stops at once. In access
     * mode, a logged-in session keeps posting, and a logged-out one with uid and token starts a
     * relogin and stops posting, because doTaskAfterLogin restarts the loop on success.
     */
    protected Runnable healthCheckRunnable = new Runnable() {

        @Override
        public void run() {
            if (isRpcProxy()) {
                if (isLogined) {
                    // Zero means sendRpc has not run yet, so the idle clock starts now instead of
                    // counting from boot.
                    if (lastRpcCallTime == 0L) {
                        lastRpcCallTime = SystemClock.elapsedRealtime();
                    }
                    long now = SystemClock.elapsedRealtime();
                    // Example: last call at 100000 ms and now 160000 ms gives 60000, which meets
                    // the limit, so the session is marked logged out.
                    if (now - lastRpcCallTime >= 60 * 1000L) {
                        isLogined = false;
                        stopHealthCheckLoop();
                        return;
                    } else {
                        if (SystemClock.elapsedRealtime() - lastHealthCheckTime > healthCheckPeriod) {
                            lastHealthCheckTime = SystemClock.elapsedRealtime();
                        }
                    }
                } else {
                    stopHealthCheckLoop();
                    return;
                }
            } else {
                if (isLogined) {
                    if (SystemClock.elapsedRealtime() - lastHealthCheckTime > healthCheckPeriod) {
                        lastHealthCheckTime = SystemClock.elapsedRealtime();
                    }
                } else {
                    // uid 0 or an empty token means there is nothing to log in with, so the loop
                    // just ends.
                    if ((uid != 0) && isValidToken()) {
                        loginInner(true);
                    }
                    return;
                }
            }
            // Reposting keeps the loop alive; each early return above ends it until
            // startHealthCheckLoop or postHealthCheck runs again.
            postHealthCheck();
        }
    };

    /**
     * Set by loginInner and startLoginLoop, cleared on each exit of startLoginLoop and by both
     * logout methods.
     */
    private boolean loginInProgress = false;

    public static GreatWallSpeedVPNUdpSession getInstance() {
        if (mGreatWallSpeedVPNUdpSession == null) {
            synchronized (GreatWallSpeedVPNUdpSession.class) {
                if (mGreatWallSpeedVPNUdpSession == null) {
                    mGreatWallSpeedVPNUdpSession = new GreatWallSpeedVPNUdpSession();
                }

            }

        }
        return mGreatWallSpeedVPNUdpSession;
    }

    /**
     * Once a second, under the lock, drops each queued task whose isValid is false and fails its
     * callback with −100 "timeout". Tasks to drop are collected first and removed after the index
     * loop, so the indexes stay valid during the scan.
     */
    private void doCheckDeferRpcLoop() {
        ThreadUtils.startThread(new Runnable() {
            @Override
            public void run() {

                // initWithInfo assigns deferredRpcs before starting this thread, so the loop runs.
                // It never exits after that.
                if (deferredRpcs == null)
                    return;
                while (true) {
                    synchronized (GreatWallSpeedVPNUdpSession.this) {
                        List<RpcTask> toRemove = new ArrayList<>();
                        for (int i = 0; i < deferredRpcs.size(); i++) {
                            RpcTask rpcTask = deferredRpcs.get(i);
                            if (!rpcTask.isValid()) {
                                toRemove.add(rpcTask);
                                RpcCallBack rpcCallBack = rpcTask.getCallBack();
                                if (rpcCallBack != null) {
                                    try {
                                        // A throwing callback is logged so one bad callback does
                                        // not end this thread.
                                        rpcCallBack.onFail(-100, "timeout");
                                    } catch (Throwable e) {
                                        Logger.error(TAG, e);
                                    }

                                }
                            }
                        }
                        deferredRpcs.removeAll(toRemove);
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Logger.error(TAG, e);
                    }
                }
            }
        }, "doCheckDeferRpcLoop");
    }

    /**
     * doCheckRpcCallbackTimeoutLoopTask loops forever on its own, so this outer loop only restarts
     * it, 500 ms later, after it throws an Exception.
     */
    private void doCheckRpcCallbackTimeoutLoop() {
        ThreadUtils.startThread(new Runnable() {
            @Override
            public void run() {
                while (true) {

                    try {
                        doCheckRpcCallbackTimeoutLoopTask();
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        }, "doCheckRpcCallbackTimeoutLoop");
    }

    /**
     * Each rpcNotifyCallbackLoop call handles one packet. Any Throwable is logged and the next
     * read follows with no pause.
     */
    private void doRpcNotifyCallbackLoop() {
        ThreadUtils.startThread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        rpcNotifyCallbackLoop();
                    } catch (Throwable e) {
                        Logger.error(TAG, e);
                    }

                }
            }
        }, "rpcLoopThread");
    }

    /**
     * isLogined is set first so that sendRpc calls arriving meanwhile send directly. Queued tasks
     * go out with fresh ids, and then pending map entries are resent.
     */
    private void doTaskAfterLogin() {
        isLogined = true;
        loginInProgress = false;
        startHealthCheckLoop();
        processDeferRpcs();
        processWaitAsyncCalls();

    }

    /**
     * Locale.ENGLISH keeps the formatted numbers in ASCII digits whatever the device locale is.
     */
    private static <T> String formatStr(String formatStr, T arg) {
        return String.format(Locale.ENGLISH, formatStr, arg);
    }

    /**
     * Maps the network type to a small code: 2G gives 2; Wi-Fi, 4G and 5G give 4; any other type
     * gives 3.
     */
    public static int getNetTypeForUdp() {
        int netType = NetworkUtil.getNetworkType();

        switch (netType) {
            case NetworkUtil.NET_MOBILE_2G:
                return 2;
            case NetworkUtil.NET_WIFI:
            case NetworkUtil.NET_MOBILE_4G:
            case NetworkUtil.NET_MOBILE_5G:
                return 4;
            default:
                return 3;
        }
    }

    /**
     * Synchronized so concurrent callers get distinct ids; the post-increment returns the old
     * value. After about 1.07 billion ids past the start, the int wraps to negative values, which
     * widen to negative longs.
     */
    private synchronized long getSeqId() {
        return seqId++;
    }

    /**
     * Encodes with the platform default charset and decodes as UTF-8. On Android the default is
     * UTF-8, so the text comes back unchanged. Null input throws inside the try and null is
     * returned.
     */
    private String getUtf8(String string) {
        String retString = string;
        try {
            byte[] byteStr = string.getBytes();
            retString = new String(byteStr, "UTF-8");
        } catch (Exception ex) {
        }
        return retString;
    }

    private boolean hasInternet() {
        return NetworkUtil.isNetworkConnected();
    }

    /**
     * The loginInProgress flag, checked under the lock, keeps a second login runnable from being
     * queued while one is pending or running.
     */
    private void loginInner(boolean restartTimeoutClock) {
        synchronized (GreatWallSpeedVPNUdpSession.this) {
            // Reset on every call, including calls ignored because a login is already in progress.
            supportDoubleDataChannel = false;
            if (loginInProgress) {
                return;
            }
            // A fresh request or the health check's relogin restarts the timeout clock. The retries of
            // startLoginLoop pass false, so the 30 s limit counts across all of them.
            if (restartTimeoutClock) {
                startTime = ServerTimeManager.getInstance().getServerTime();
            }
            loginInProgress = true;
            try {
                // Posted rather than run here, so the blocking login loop runs on the work thread
                // and not on the caller's thread.
                HandlerManager.getInstance().getHandler(workThread).post(startLoginRunnable);
                // onLoggingIn is reported only when a new runnable was queued.
                if (accessClientCallback != null)
                    accessClientCallback.onLoggingIn(AccessType);

            } catch (Throwable e) {
                Logger.error(TAG, e);
            }

        }

    }

    /**
     * timeoutSeconds goes to the native login in seconds and to the auth RPC in milliseconds. For
     * example, 3 becomes 3000.
     */
    private boolean loginToServer(String accessServerPort, int timeoutSeconds) {
        // An empty token fails the attempt before any network work.
        if (!isValidToken()) {
            return false;
        }
        loginRspData = null;

        if (accessServerPort.contains("udp://")) {
            accessServerPort = accessServerPort.replace("udp://", "");
        }

        if (accessServerPort.length() < 4 || accessServerPort.length() > 1024) {
            return false;
        }

        // Only the first two colon-separated parts are read. A non-numeric port makes parseInt
        // throw, and the exception reaches startLoginLoop's catch.
        String[] serverPortPair = accessServerPort.split(":");
        String srvhost = getUtf8(serverPortPair[0]);
        int port = 0;
        if (serverPortPair.length >= 2) {
            port = Integer.parseInt(serverPortPair[1]);
        } else {
            port = 443;
        }
        Logger.error(TAG, "loginToServer accessServerPort = " + accessServerPort + " isRpc = " + isRpcProxy() + "srvEccPubKey = " + srvEccPubKey);
        String devuuid = DeviceIdUtil.getOrCreateDeviceId();
        Logger.error(TAG, "loginToServer srvhost = " + srvhost + " port = " + port + "devuuid = " + devuuid);
        // Session-level login. Its timeout is in seconds, and a false result ends this server's
        // attempt.
        if (!udpSession.loginToServer(srvEccPubKey, srvhost, port, BaseApplication.getInstance().getPackageName(), devuuid, 0, AccessType, timeoutSeconds)) {
            Logger.error(TAG, formatStr("loginToServer %s syncInitSession Failed", accessServerPort));
            if (!isRpcProxy()) {
                Map<String, String> eventParam = new HashMap<String, String>();
                eventParam.put("accessServerPort", accessServerPort);
            }
            return false;
        }
        Logger.error(TAG, formatStr("loginToServer %s syncInitSession Success", accessServerPort));
        if (!isRpcProxy()) {
            Map<String, String> eventParam = new HashMap<String, String>();
            eventParam.put("accessServerPort", accessServerPort);
        }

        // Proxy mode counts the session login as success and skips the auth RPC, so loginRspData
        // stays null.
        if (isRpcProxy()) {
            loginSuccessServer = srvhost;
            return true;
        }
        // Access mode sends a synchronous "qauth" call carrying the token, uid, wall-clock time
        // and device info. Any non-empty reply counts as success here; its result code is checked
        // later in startLoginLoop.
        AuthProto.AuthRequestBuilder authRequestBuilder = new AuthProto.AuthRequestBuilder();

        authRequestBuilder.token(token);
        authRequestBuilder.uid(uid);
        authRequestBuilder.timestamp(System.currentTimeMillis());
        authRequestBuilder.deviceInfo(DeviceInfoHelper.buildDeviceInfo());

        try {
            loginRspData = null;
            // An exception from the call is logged and the method falls through to return false.
            loginRspData = udpSession.sendSyncCall(getSeqId(), "qauth",
                    AuthProto.ADAPTER.encode(authRequestBuilder.build()), timeoutSeconds * 1000);
            if (loginRspData != null && loginRspData.length > 0) {
                loginSuccessServer = srvhost;
                return true;
            } else {
                Logger.error(TAG, "login fail");
            }

        } catch (Exception ex) {
            Logger.error(TAG, formatStr("loginToServer %s AuthLogin Unkown Exception Failed", accessServerPort));
        }
        if (!isRpcProxy()) {
            Map<String, String> eventParam = new HashMap<String, String>();
            eventParam.put("accessServerPort", accessServerPort);
            eventParam.put("success", "false");
        }

        return false;
    }

    /**
     * Removing before posting leaves at most one pending run, and each call restarts the full
     * delay.
     */
    private void postHealthCheck() {
        HandlerManager.getInstance().getDefaultHandler().removeCallbacks(healthCheckRunnable);
        HandlerManager.getInstance().getDefaultHandler().postDelayed(healthCheckRunnable, healthCheckPeriod);
    }

    /**
     * Under the lock, gives each queued task a new id. A task with a callback is put in
     * rpcCallBackMap before sending, so the reader can match even a fast reply. A task without one
     * goes out as a notify and is not tracked.
     */
    private void processDeferRpcs() {

        // Declared outside the try so the catch can remove the entry registered under the id that
        // failed.
        long requestId = 0;
        synchronized (GreatWallSpeedVPNUdpSession.this) {
            for (RpcTask rpcTask : deferredRpcs) {
                try {
                    requestId = getSeqId();

                    if (rpcTask.getCallBack() != null) {
                        Logger.error(TAG, "processDeferRpcs asyncSendRpc method = " + rpcTask.getMethod());
                        rpcTask.setSendTime(SystemClock.elapsedRealtime());
                        rpcCallBackMap.put(requestId, rpcTask);
                        udpSession.sendAsyncCall(requestId, rpcTask.getMethod(), rpcTask.getParam(), rpcTask.getTimeout());

                    } else {
                        Logger.error(TAG, "processDeferRpcs notifyRpc method = " + rpcTask.getMethod());

                        udpSession.sendNotify(requestId, rpcTask.getMethod(), rpcTask.getParam(), rpcTask.getTimeout());
                    }
                } catch (Throwable e) {
                    Logger.error(TAG, e);

                    // A failed send reports −1 with an empty message and drops the map entry.
                    if (rpcTask.getCallBack() != null) {
                        try {
                            rpcTask.getCallBack().onFail(-1, "");
                        } catch (Throwable e1) {
                            Logger.error(TAG, e1);
                        }
                        rpcCallBackMap.remove(requestId);
                    }
                }

            }
            // The queue is emptied whether each send worked or failed.
            deferredRpcs.clear();
        }
    }

    /**
     * After a relogin, resends each pending call sent at least 500 ms ago, using the same id so a
     * reply still matches its entry, and passes the remaining timeout. Example: a task sent at
     * 10000 ms is skipped at 10400 ms (400 < 500), so tasks that processDeferRpcs just stamped are
     * not sent twice.
     */
    private void processWaitAsyncCalls() {
        long now = SystemClock.elapsedRealtime();

        synchronized (GreatWallSpeedVPNUdpSession.this) {
            for (long id : rpcCallBackMap.keySet()) {
                RpcTask rpcTask = rpcCallBackMap.get(id);
                if (rpcTask == null)
                    continue;
                long sinceSend = now - rpcTask.getSendTime();
                if (sinceSend >= 500) {
                    if (rpcTask.getCallBack() != null) {
                        Logger.error(TAG, "processWaitAsyncCalls asyncSendRpc method = "
                                + rpcTask.getMethod());
                        udpSession.sendAsyncCall(id, rpcTask.getMethod(), rpcTask.getParam(), rpcTask.getRemainTimeout());

                    } else {
                        Logger.error(TAG, "processDeferRpcs notifyRpc method = " + rpcTask.getMethod());

                        udpSession.sendNotify(id, rpcTask.getMethod(), rpcTask.getParam(), rpcTask.getRemainTimeout());
                    }
                }
            }
        }
    }

    /**
     * Reads one packet. Its first short chooses the layout: 0 is a notify, 1 is an RPC reply and 2
     * is channel data. Other values are ignored. Fields are read in a fixed order that must match
     * how the packet was written.
     */
    private void rpcNotifyCallbackLoop() throws Exception {
        byte[] responsePacket = udpSession.readNetData();
        PacketReader packetReader = new PacketReader();
        packetReader.setBuffer(responsePacket);
        short packetType = packetReader.readShort();
        if (packetType == 0) {
            NotifyPacket notifyPacket = new NotifyPacket();
            notifyPacket.sessionId = packetReader.readLong();
            notifyPacket.method = packetReader.readString();
            notifyPacket.ntfType = packetReader.readString();
            notifyPacket.param = packetReader.readBytes();
            notifyPacket.serverPort = packetReader.readString();

            // A notify is delivered only if its session id equals the current session's, so
            // notifies for any other session id are dropped.
            if (StringUtils.isEqual(notifyPacket.getSessionId(), udpSession.getUdpSessionId())) {
                onNotify(notifyPacket.getNtfType(), notifyPacket.getServerPort(), notifyPacket.getMethod(), notifyPacket.getParam());
            }
        } else if (packetType == 1) {
            RpcResponsePacket rpcResponsePacket = new RpcResponsePacket();
            rpcResponsePacket.code = packetReader.readLong();
            rpcResponsePacket.requestId = packetReader.readLong();
            rpcResponsePacket.data = packetReader.readBytes();

            // Removing the entry means a second reply with the same id finds nothing and is
            // dropped.
            RpcTask rpcTask = rpcCallBackMap.remove(rpcResponsePacket.getRequestId());
            if (rpcTask == null)
                return;
            RpcCallBack callBack = rpcTask.getCallBack();
            if (callBack == null)
                return;
            // Code 0 passes the data to onSuccess. Any other code goes to onFail with the data
            // decoded as text in the default charset.
            if (rpcResponsePacket.getCode() == 0) {
                callBack.onSuccess(rpcResponsePacket.getData());
            } else {
                callBack.onFail(rpcResponsePacket.getCode(), new String(rpcResponsePacket.getData()));
            }
        } else if (packetType == 2) {

            InputDataPacket inputDataPacket = new InputDataPacket();
            inputDataPacket.channel = packetReader.readInt();
            inputDataPacket.data = packetReader.readBytes();
            // Handed on to the registered data channel, if any.
            handleInputData(inputDataPacket.getData(), inputDataPacket.getChannel());
        }

    }

    /**
     * Stamps the time, then schedules the first run one period from now.
     */
    private void startHealthCheckLoop() {
        lastHealthCheckTime = SystemClock.elapsedRealtime();
        postHealthCheck();
    }

    /**
     * False in this class. An override returning true picks the RPC session type in initWithInfo,
     * skips the auth RPC and enables the idle logout in the health check.
     */
    protected boolean isRpcProxy() {
        return false;
    }

    /**
     * Only the token is checked here; uid is not.
     */
    protected boolean isValidToken() {
        return !TextUtils.isEmpty(token);
    }

    private void stopHealthCheckLoop() {
        HandlerManager.getInstance().getDefaultHandler().removeCallbacks(healthCheckRunnable);
    }

    /**
     * Cleared by logout and manualLogout to stop login loops between attempts. Set again by
     * initWithInfo and startLoginLoop.
     */
    private boolean bRun = false;
    /**
     * Repeats startLoginLoop every 100 ms only while it throws. A normal return ends the runnable.
     */
    private Runnable startLoginRunnable = new Runnable() {

        @Override
        public void run() {
            Logger.error(TAG, "startLoginRunnable isproxy = " + isRpcProxy());
            while (true) {
                try {
                    startLoginLoop();
                    break;
                } catch (Throwable throwable) {
                    Logger.error("ZusNet", throwable);
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }

    };

    /**
     * Tries all servers once a second while bRun holds and a token exists. Then it either
     * completes the login, or clears loginInProgress and requeues itself.
     */
    private void startLoginLoop() {
        // Setting bRun here lets a login requested after a logout run again.
        bRun = true;
        loginInProgress = true;
        isLogined = false;
        currentLoginedIp = null;
        // Captured only when unset, giving checkIp its baseline.
        if (TextUtils.isEmpty(localIPString)) {
            localIPString = NetworkUtil.getLocalIpAddresses();
        }
        boolean isproxy = isRpcProxy();

        boolean loginSuccess = false;
        // Each pass tries every server once through doLoginTask, then waits one second before the
        // next pass.
        while (bRun && isValidToken()) {
            try {

                this.loginRspData = null;
                loginSuccess = doLoginTask();
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
            if (loginSuccess) {
                break;
            }
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
            long now = ServerTimeManager.getInstance().getServerTime();
            // Example: startTime 1000000 and now 1031500 give a cost of 31500, which exceeds
            // 30000, so the broadcast is sent.
            long cost = now - startTime;
            // The timeout broadcast fires at most once per login request. asyncStartLogin resets
            // timeoutReported and enables checkTimeOut.
            if (!isRpcProxy() && !timeoutReported) {
                if (checkTimeOut && cost > LOGIN_TIMEOUT) {
                    timeoutReported = true;
                    LocalBroadcastUtils.sendBroadcast(new Intent("CONNECT_TIMEOUT"));

                    Map<String, String> maps = new HashMap<>();
                    maps.put("cost", "" + cost);
                }
            }
        }
        // Proxy mode has no auth reply to decode, so success completes the login directly.
        if (isproxy && loginSuccess) {
            currentLoginedIp = currentIp;
            synchronized (GreatWallSpeedVPNUdpSession.this) {
                loginInProgress = false;
            }
            doTaskAfterLogin();
            return;
        }
        byte[] loginRspData = this.loginRspData;
        // bRun and the token are checked again so that a logout during the last attempt does not
        // lead to a reported login.
        if (bRun && isValidToken() && loginRspData != null && loginRspData.length > 0) {
            try {

                LoginResponse response = LoginResponse.ADAPTER.decode(loginRspData);
                int resultCode = response.code;
                final String client_ip = response.clientIp;
                final String nick_name = response.nickName;
                byte[] switchParamBytes = response.switchParam != null ? response.switchParam.toByteArray() : null;

                // loginInProgress is cleared before doTaskAfterLogin and before the callbacks, so a
                // relogin requested from a callback is not ignored.
                synchronized (GreatWallSpeedVPNUdpSession.this) {
                    loginInProgress = false;
                }
                // A nonzero code skips doTaskAfterLogin, so isLogined stays false and queued RPCs
                // keep waiting.
                if (resultCode == 0) {
                    currentLoginedIp = currentIp;
                    doTaskAfterLogin();
                    if (response.serverTime != null) {
                        ServerTimeManager.getInstance().setServerTime(response.serverTime);
                    }
                }
                // Callbacks run on the UI thread. startVpnSession precedes onLoginSuccess.
                BaseApplication.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            if (accessClientCallback != null) {
                                if (resultCode == 0) {
                                    udpSession.startVpnSession();
                                    accessClientCallback.onLoginSuccess(AccessType, client_ip,
                                            nick_name, switchParamBytes);

                                } else {
                                    accessClientCallback.onLoginFail(AccessType, resultCode, switchParamBytes);
                                }
                            }

                        } catch (Throwable e) {
                            Logger.error(TAG, e);
                        }

                    }
                });
                // A nonzero result code is reported through onLoginFail and ends the attempt
                // without a retry.
                return;

            } catch (IOException e) {
                Logger.error(TAG, e);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

        }
        // Reached when the loop ended without success or when decoding threw.
        synchronized (GreatWallSpeedVPNUdpSession.this) {
            loginInProgress = false;
        }
        Logger.error(TAG,
                String.format(Locale.ENGLISH, "Exit loginThreadFunc,bRun=%s,tokenSize=%s", bRun,
                        token == null ? 0 : token.length()));
        // Waits one second, then queues a new runnable with the timeout clock kept.
        // loginInProgress was cleared above, so loginInner accepts it.
        if (bRun && isValidToken()) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }

            loginInner(false);
        }
    }

    /**
     * Same as the list version but keeps the current server list.
     */
    void asyncStartLogin() {
        loginInner(true);
        checkTimeOut = true;
        timeoutReported = false;
    }

    /**
     * Tries each server in turn. The first gets 3 s and later ones 4 s; with servers A and B,
     * loginToServer gets 3 for A and 4 for B. The pass stops early when the network is down or
     * bRun is cleared.
     */
    boolean doLoginTask() {
        Logger.error(TAG, "doLoginTask isproxy = " + isRpcProxy());
        if (!isValidToken()) {
            return false;
        }
        boolean first = true;
        for (String server : activeServers) {
            if (!hasInternet()) {
                break;
            }
            int timeout = 4000;
            if (first) {
                timeout = 3000;
                first = false;
            }
            if (!bRun) {
                return false;
            }
            boolean result = loginToServer(server, timeout / 1000);
            if (result) {

                currentIp = server;
                return true;
            }
        }
        return false;
    }

    @Override
    public void asyncStartLogin(List<String> activeServers) {
        // Copied so that later changes to the caller's list cannot affect a pass in progress.
        this.activeServers = new LinkedList<>(activeServers);
        loginInner(true);
        checkTimeOut = true;
        timeoutReported = false;
    }

    public void asyncStartLoginByCountryChange() {
        loginInner(true);
        checkTimeOut = true;
        timeoutReported = false;
    }

    @Override
    public void changeHealthCheckPeriod(int healthCheckTimeOut) {
        if (healthCheckTimeOut > 0) {
            healthCheckPeriod = healthCheckTimeOut;

        }
        Logger.error(TAG, "changeHealthCheckPeriod = " + healthCheckTimeOut);
        postHealthCheck();
    }

    @Override
    public boolean checkIp() {
        boolean reConnect = false;
        if (DeviceUtil.isNetworkConnected()) {
            String nowIps = NetworkUtil.getLocalIpAddresses();
            boolean isequal = StringUtils.isEqual(nowIps, localIPString);
            Logger.error("ip", "isequal = " + (isequal ? "true" : "false") + "nowIps = " + nowIps + " localIPString = " + localIPString);
            if (StringUtils.isEqual(nowIps, localIPString)) {
                reConnect = false;
            } else {
                localIPString = nowIps;
                reConnect = true;
            }
        } else {
            reConnect = false;
        }
        return reConnect;
    }

    public void clearLastLoginServerCache() {

    }

    /**
     * Every 500 ms, collects ids whose task is missing or invalid, then in a second locked block
     * removes each one and fails its callback with −4 "timeouted". Callbacks run while the lock is
     * held.
     */
    void doCheckRpcCallbackTimeoutLoopTask() {
        while (true) {

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ArrayList<Long> timeoutReqIdList = new ArrayList<>();
            synchronized (GreatWallSpeedVPNUdpSession.this) {
                for (long reqId : rpcCallBackMap.keySet()) {
                    RpcTask task = rpcCallBackMap.get(reqId);
                    if (task != null && task.isValid()) {
                        continue;
                    }

                    timeoutReqIdList.add(reqId);
                }
            }
            synchronized (GreatWallSpeedVPNUdpSession.this) {
                for (long reqId : timeoutReqIdList) {
                    RpcTask task = rpcCallBackMap.get(reqId);
                    if (task == null)
                        continue;
                    rpcCallBackMap.remove(reqId);
                    if (task.getCallBack() != null) {

                        try {
                            task.getCallBack().onFail(-4, "timeouted");
                        } catch (Exception ex) {
                            Logger.error(TAG, ex);
                        }
                    }
                }
            }
        }
    }

    /**
     * Always −1 in this class.
     */
    public int getByPassFd() {

        return -1;
    }

    /**
     * Returns 0 when no data channel is set or its getter throws.
     */
    public int getChannelId() {
        if (registeredDataChannel != null) {
            try {
                return registeredDataChannel.getChannelId();
            } catch (Throwable e) {
                Logger.error(TAG, e);
            }

        }
        return 0;
    }

    public String getCurrentLoginedIp() {
        return currentLoginedIp;
    }

    /**
     * Always −1 in this class.
     */
    public int getDnsFd() {

        return -1;
    }

    @Override
    public int getFd() {
        int fd = -1;
        if (this.isLogined && udpSession != null) {
            fd = udpSession.getFileDescriptor();
        }
        return fd;
    }

    /**
     * Requires initWithInfo first, because udpSession is null until then.
     */
    public int getSessionType() {
        return udpSession.getSessionType();
    }

    /**
     * A subclass override changes the log tag used throughout.
     */
    protected String getTag() {
        return GreatWallSpeedVPNUdpSession.class.getSimpleName();
    }

    /**
     * A subclass override makes its login and logout runnables use a handler under another name.
     */
    public String getWorkThread() {
        return GreatWallSpeedVPNUdpSession.class.getSimpleName();
    }

    /**
     * Errors from the channel are logged and not passed on.
     */
    public void handleInputData(byte[] data, int channel) {
        if (registeredDataChannel != null) {
            try {
                registeredDataChannel.handleInputData(data, channel);
            } catch (Throwable e) {
                Logger.error(TAG, e);
            }

        }

    }

    @Override
    public void initWithInfo(AccessClientCallback callback, String accessDns, String srvEccPubKey, long uid, String token) {
        this.accessDns = accessDns;
        this.accessClientCallback = callback;
        this.srvEccPubKey = srvEccPubKey;
        this.uid = uid;
        this.token = token;
        healthCheckPeriod = HEALTH_CHECK_WIFI;
        if (inited) {
            return;
        }
        udpSession = new GreatWallSpeedUdpSession(isRpcProxy() ? UdpSessionType.EUdpSessionType_Rpc
                : UdpSessionType.EUdpSessionType_Access);

        inited = true;
        bRun = true;
        deferredRpcs = new LinkedList<RpcTask>();
        rpcCallBackMap = new ConcurrentHashMap<Long, RpcTask>();
        doCheckDeferRpcLoop();
        doRpcNotifyCallbackLoop();
        doCheckRpcCallbackTimeoutLoop();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_network_on");
        intentFilter.addAction("action_network_off");
        // Registered once, since later calls return before this point.
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).registerReceiver(receiver, intentFilter);
    }

    @Override
    public void logout() {
        bRun = false;
        loginInProgress = false;
        HandlerManager.getInstance().getHandler(workThread).removeCallbacks(startLoginRunnable);
        HandlerManager.getInstance().getHandler(workThread).post(new Runnable() {

            @Override
            public void run() {
                stopHealthCheckLoop();
                bRun = false;
                token = null;
                loginRspData = null;
                isLogined = false;
                loginInProgress = false;
                currentLoginedIp = null;
                if (udpSession != null) {
                    try {

                        udpSession.logoutSession();
                    } catch (Throwable e) {
                        Logger.error(TAG, e);
                    }

                }

            }
        });

    }

    /**
     * Same as logout, except that a ".logout" notify with a 3000 ms timeout is sent before the
     * session is closed.
     */
    public void manualLogout() {
        bRun = false;
        loginInProgress = false;
        HandlerManager.getInstance().getHandler(workThread).removeCallbacks(startLoginRunnable);
        HandlerManager.getInstance().getHandler(workThread).post(new Runnable() {

            @Override
            public void run() {
                stopHealthCheckLoop();
                bRun = false;
                token = null;
                loginRspData = null;
                isLogined = false;
                currentLoginedIp = null;

                if (udpSession != null) {
                    try {

                        udpSession.sendNotify(getSeqId(), ".logout", "logout".getBytes(), 3000);
                        udpSession.logoutSession();
                    } catch (Throwable e) {
                        Logger.error(TAG, e);
                    }

                }

            }
        });

    }

    /**
     * Forwarded to the data channel with the access type; dropped when no channel is set.
     */
    public void onNotify(int ntfType, String reqHost, String method, byte[] param) {
        Logger.error(TAG, "ntfType = " + ntfType + " serverport = " + reqHost + " method = " + method + " param = " + param);
        if (registeredDataChannel != null)
            registeredDataChannel.onNotify(AccessType, ntfType, reqHost, method, param);
    }

    /**
     * 接收网络连通/断开的广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_network_off".equals(action)) {

            } else if ("action_network_on".equals(action)) {
                healthCheckPeriod = HEALTH_CHECK_WIFI;
                try {
                    boolean reConnect = isRpcProxy() && checkIp();
                    if (reConnect) {
                        isLogined = false;
                    }
                } catch (Throwable e) {
                    Logger.error(TAG, e);
                }
            }
        }
    };

    @Override
    public void sendIPPacket(int channel, byte[] data) {
        if (udpSession == null || data == null)
            return;
        try {

            if (isLogined && udpSession.getUdpSessionId() != 0) {
                udpSession.sendIpPacket(channel, data);
            } else {
                if (accessClientCallback != null) {
                    accessClientCallback.onLossConnect(AccessType);
                }
            }
        } catch (Throwable e) {
            Logger.error(TAG, e);

        }

    }

    /**
     * Replaces the callback without other changes; initWithInfo also sets it.
     */
    public void setAccessClientCallback(
            AccessClientCallback callback) {
        accessClientCallback = callback;

    }

    @Override
    public void startVPNSession(DataChannel dataChannel) {
        registeredDataChannel = dataChannel;
    }

    /**
     * The old list goes to badServers, and the new list is used as passed, without a copy. The
     * timeout clock restarts, but checkTimeOut is not changed.
     */
    public void switchServers(List<String> servers) {
        badServers = activeServers;
        activeServers = servers;
        loginInner(true);
    }

    /**
     * Queues an RPC task. When logged in the queue goes out at once; otherwise a login on the given
     * servers starts, and doTaskAfterLogin sends the queue.
     */
    protected void sendRpc(RpcTask task, List<String> servers) {
        synchronized (GreatWallSpeedVPNUdpSession.this) {
            // The stamp that keeps the proxy-mode idle check from ending the login.
            lastRpcCallTime = SystemClock.elapsedRealtime();
            deferredRpcs.add(task);
        }
        // isLogined is read outside the lock. If a login completes in between, doTaskAfterLogin
        // still sends the task that was queued.
        if (isLogined) {
            processDeferRpcs();
        } else {
            // A new list, so a login pass still iterating the old one is not disturbed.
            activeServers = new LinkedList<>(servers);
            loginInner(true);
        }
    }

    /**
     * With a null or empty token, the queued runnable's loop exits at once and does not queue
     * another; onLoggingIn is still reported.
     */
    public void updateToken(String token) {
        this.token = token;
        loginInner(true);

    }

}
