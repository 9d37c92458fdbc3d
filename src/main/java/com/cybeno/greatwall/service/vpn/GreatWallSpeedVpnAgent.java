/*
 * Bridges an Android VPN interface and a tunnel session. The read thread reads IP packets from the
 * descriptor and sends them to the session on a channel picked by protocol and mode. Packets that
 * the session hands back through handleInputData go into a deque, which the write thread drains
 * into the descriptor. initUdpClient must run before startVpn, because it creates the session and
 * starts login, while startVpn uses the session. Login results arrive as callbacks that move
 * status between 1, 2 and 3. stopVpn logs out, interrupts both threads and closes the descriptor.
 * Both threads share the TCP check counters.
 */
package com.cybeno.greatwall.service.vpn;

import android.content.Intent;
import android.os.ParcelFileDescriptor;
import android.support.v4.content.LocalBroadcastManager;

import com.shared.base.app.core.AppConfig;
import com.shared.base.app.core.AppContext;
import vpn.sdk.core.access.AccessClientCallback;
import vpn.sdk.core.access.VpnSessionApi;

import com.cybeno.greatwall.base.jniutil.GreatWallSpeedVPNUdpSession;
import com.cybeno.greatwall.base.utils.DataChannel;
import com.cybeno.greatwall.base.utils.HandlerManager;
import com.cybeno.greatwall.base.utils.LocalBroadcastUtils;
import com.cybeno.greatwall.base.utils.Logger;
import com.cybeno.greatwall.base.utils.Packet;
import com.cybeno.greatwall.base.utils.ServerTimeManager;
import com.cybeno.greatwall.model.serverline.SpeedServerLine;
import com.cybeno.greatwall.service.GreatWallSpeedBizService;
import com.cybeno.greatwall.shared.LoginedUserHolder;
import com.cybeno.greatwall.shared.UserInfo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class GreatWallSpeedVpnAgent
implements AccessClientCallback,
DataChannel {
    private static final String TAG = "GreatWallSpeedVpnAgent";
    /**
     * Returned by getChannelId, which is part of the DataChannel contract.
     */
    private static final int CHANNELID = 1;
    private static final int TcpPacketLimit = 5000;
    private static final int TcpPacketTimeLimit = 10000;
    /**
     * Set by stopVpn and by the TCP check, and cleared by initUdpClient. While set,
     * checkTcpSendData, onNotify and the reconnect path in onLossConnect do nothing.
     */
    private AtomicBoolean isStop = new AtomicBoolean(false);
    /**
     * Read from the "tcpspeed" config key in initUdpClient. When true and useTcpMode is false, the
     * read thread sends TCP packets on channel 98 instead of channel 1.
     */
    private boolean useTcpSimMode = false;
    private boolean supportLocalRoute = true;
    /**
     * Volatile because the read thread stamps it and the write thread resets it to zero.
     */
    private volatile long startCheckTime;
    /**
     * Counts outgoing TCP packets since the last incoming TCP packet or reset.
     */
    private AtomicInteger tcpPacket = new AtomicInteger(0);
    /**
     * Used only by the write thread to parse each incoming packet. A packet over 8192 bytes makes
     * put throw, which the outer catch logs before the write loop ends.
     */
    private ByteBuffer tcpCheckBuffer = ByteBuffer.allocate(8192);
    private FileChannel vpnInput;
    private FileChannel vpnOutput;
    private VpnThread vpnReadThread;
    private VpnThread vpnWriteThread;
    private ParcelFileDescriptor mParcelFileDescriptor;
    private VpnSessionApi vpnClient;
    private boolean useTcpMode;
    private UserInfo user;
    private OnConnectChangeListener mOnConnectChangeListener;
    /**
     * 1 after a stop or a failed login, 2 while logging in, 3 after a successful login.
     * initUdpClient starts a login only from 1.
     */
    private int status = 1;
    private boolean isLoginSuccess;
    /**
     * Filled by handleInputData and drained by the write thread's take.
     */
    private BlockingDeque<byte[]> vpnOutDataQueue;
    private String ipCountry;
    /**
     * Stamped when a login starts and zeroed once the login result has been handled, so the
     * duration is computed at most once per attempt.
     */
    private long startTime;

    /**
     * The user is read again in initUdpClient, so a login made after construction is still picked
     * up.
     */
    public GreatWallSpeedVpnAgent() {
        this.vpnOutDataQueue = new LinkedBlockingDeque<byte[]>();
        this.user = LoginedUserHolder.getInstance().getLoginedUser();
    }

    // Reports a TCP error when many TCP packets go out for too long without a TCP packet coming back.
    private void checkTcpSendData() {
        if (this.isStop.get()) {
            return;
        }
        // The window starts only after a reset, when startCheckTime is zero. The write thread
        // zeroes both the time and the count whenever a TCP packet comes in, so the window
        // measures time without any reply.
        if (this.tcpPacket.get() < 10 && this.startCheckTime == 0L) {
            this.startCheckTime = ServerTimeManager.getInstance().getServerTime();
        }
        this.tcpPacket.incrementAndGet();
        // Fires only when both limits are passed, e.g. 5,001 outgoing TCP packets over more than
        // 10,000 ms with no TCP packet written back in that time.
        if (ServerTimeManager.getInstance().getServerTime() - this.startCheckTime > TcpPacketTimeLimit && this.tcpPacket.get() > TcpPacketLimit) {
            LocalBroadcastUtils.sendBroadcast(new Intent("VPNERROR_TCP"));
            // Setting isStop makes later calls return at once, so the error broadcast fires once
            // until initUdpClient clears the flag.
            this.isStop.set(true);
        }
    }

    /**
     * Called by the write thread on every incoming TCP packet, and by initUdpClient before each
     * login.
     */
    private void clearCheckData() {
        this.startCheckTime = 0L;
        this.tcpPacket.set(0);
    }

    /**
     * Each close has its own try block, so one failure does not stop the others. A field is nulled
     * only when its close succeeds. A null vpnOutput makes handleInputData and the write thread
     * drop packets.
     */
    private void closeDescriptor() {
        try {
            if (this.vpnInput != null) {
                this.vpnInput.close();
            }
            this.vpnInput = null;
        }
        catch (Exception e) {
            Logger.error(TAG, e);
        }
        try {
            if (this.vpnOutput != null) {
                this.vpnOutput.close();
            }
            this.vpnOutput = null;
        }
        catch (Exception e) {
            Logger.error(TAG, e);
        }
        try {
            if (this.mParcelFileDescriptor != null) {
                this.mParcelFileDescriptor.close();
            }
            this.mParcelFileDescriptor = null;
        }
        catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Builds a one-line summary of the packet's addresses and ports and logs it. Non-TCP/UDP
     * packets are logged as "other", and parse errors are logged under the given tag.
     */
    private void printProto(byte[] packetData, String tag) {
        ByteBuffer buffer = ByteBuffer.allocate(8192);
        buffer.position(0);
        buffer.put(packetData);
        buffer.position(0);
        try {
            String desc = "other";
            Packet prot = new Packet(buffer);
            if (prot.isUdp()) {
                InetAddress destAddr = prot.ip4Header.destinationAddress;
                InetAddress sourceAddr = prot.ip4Header.sourceAddress;
                int port = prot.udpHeader.destinationPort;
                int sourcePort = prot.udpHeader.sourcePort;
                String destAddrPort = destAddr.getHostAddress() + ":" + port + ":" + sourcePort;
                String sendAddrPort = sourceAddr.getHostAddress() + ":" + sourcePort;
                desc = "isUDP ipAndPort = " + destAddrPort + " sourceip = " + sendAddrPort;
            } else if (prot.isTcp()) {
                InetAddress destAddr = prot.ip4Header.destinationAddress;
                InetAddress sourceAddr = prot.ip4Header.sourceAddress;
                int port = prot.tcpHeader.destinationPort;
                int sourcePort = prot.tcpHeader.sourcePort;
                String destAddrPort = destAddr.getHostAddress() + ":" + port;
                String sendAddrPort = sourceAddr.getHostAddress() + ":" + sourcePort;
                desc = "isTCP ipAndPort = " + destAddrPort + " sourceip = " + sendAddrPort;
            }
            Logger.error(tag, desc);
        }
        catch (Exception e) {
            Logger.error(tag, e);
        }
    }

    /**
     * The listener is called on whichever thread changes the status, then the same value is
     * broadcast locally as ACTION_STATUS with KEY_STATUS.
     */
    private void setStatus(int newStatus) {
        this.status = newStatus;
        if (this.mOnConnectChangeListener != null) {
            this.mOnConnectChangeListener.onStatusChanged(newStatus);
        }
        Intent intent = new Intent();
        intent.setAction("ACTION_STATUS");
        intent.putExtra("KEY_STATUS", newStatus);
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
    }

    private void setVpn() {
        Logger.error(TAG, "setVpn");
        // Both channels wrap the same descriptor. They must be set before the threads start, since
        // the read thread uses vpnInput without a check.
        this.vpnInput = new FileInputStream(this.mParcelFileDescriptor.getFileDescriptor()).getChannel();
        this.vpnOutput = new FileOutputStream(this.mParcelFileDescriptor.getFileDescriptor()).getChannel();
        // Reads one packet per pass into a 16 KiB buffer. A read that returns 0 or less sleeps 10
        // ms instead of spinning.
        vpnReadThread = new VpnThread() {
            @Override
            public void run() {
                if (GreatWallSpeedVpnAgent.this.mParcelFileDescriptor == null) {
                    return;
                }
                try {
                    ByteBuffer buffer = ByteBuffer.allocate(0x4000);
                    while (!this.stopRequested) {
                        buffer.clear();
                        int count = GreatWallSpeedVpnAgent.this.vpnInput.read(buffer);
                        if (count > 0) {
                            buffer.position(0);
                            // The packet is copied out before Packet parses the buffer from
                            // position 0, because the copy is what gets sent.
                            byte[] ipData = new byte[count];
                            buffer.get(ipData);
                            buffer.position(0);
                            Packet prot = new Packet(buffer);
                            if (prot.isTcp()) {
                                GreatWallSpeedVpnAgent.this.checkTcpSendData();
                            }
                            // Trace: with sim mode off, TCP and ICMP go on channel 1 and UDP goes
                            // on channel 65, or on channel 1 when useTcpMode is true. With sim
                            // mode on and TCP mode off, TCP goes on channel 98 and everything else
                            // on channel 65.
                            if (!GreatWallSpeedVpnAgent.this.useTcpSimMode || GreatWallSpeedVpnAgent.this.useTcpMode) {
                                if (prot.isTcp() || prot.isIcmp()) {
                                    GreatWallSpeedVpnAgent.this.vpnClient.sendIPPacket(1, ipData);
                                    continue;
                                }
                                if (GreatWallSpeedVpnAgent.this.useTcpMode) {
                                    GreatWallSpeedVpnAgent.this.vpnClient.sendIPPacket(1, ipData);
                                    continue;
                                }
                                GreatWallSpeedVpnAgent.this.vpnClient.sendIPPacket(65, ipData);
                                continue;
                            }
                            // Each packet in other, here just the current one, is sent on channel
                            // 98.
                            if (prot.isTcp()) {
                                List<byte[]> httpList = new ArrayList<byte[]>();
                                ArrayList<byte[]> other = new ArrayList<byte[]>();
                                other.add(ipData);
                                if (httpList.size() > 0) {
                                    for (byte[] packet : httpList) {
                                        GreatWallSpeedVpnAgent.this.vpnOutDataQueue.push(packet);
                                    }
                                }
                                if (other.size() > 0) {
                                    for (byte[] packet : other) {
                                        GreatWallSpeedVpnAgent.this.vpnClient.sendIPPacket(98, packet);
                                    }
                                }
                                other.clear();
                                httpList.clear();
                                continue;
                            }
                            if (prot.isIcmp()) {
                                GreatWallSpeedVpnAgent.this.vpnClient.sendIPPacket(65, ipData);
                                continue;
                            }
                            GreatWallSpeedVpnAgent.this.vpnClient.sendIPPacket(65, ipData);
                            continue;
                        }
                        Thread.sleep(10L);
                    }
                }
                catch (IOException e) {
                    Logger.warn(TAG, e);
                }
                catch (Exception e) {
                    Logger.error(TAG, e);
                }
                finally {
                    Logger.warn(TAG, "VpnRecvThread stopped.");
                }
            }
        };
        // take blocks until a packet is queued. An interrupt from stopVpn throws
        // InterruptedException. The loop then re-checks stopRequested, which the overridden
        // interrupt already set, so the thread exits.
        vpnWriteThread = new VpnThread() {
            @Override
            public void run() {
                try {
                    while (!this.stopRequested) {
                        byte[] ipData;
                        try {
                            ipData = GreatWallSpeedVpnAgent.this.vpnOutDataQueue.take();
                        }
                        catch (InterruptedException e) {
                            Logger.error(TAG, e);
                            continue;
                        }
                        // Parsing each incoming packet lets a TCP reply reset the outgoing TCP
                        // check.
                        GreatWallSpeedVpnAgent.this.tcpCheckBuffer.position(0);
                        GreatWallSpeedVpnAgent.this.tcpCheckBuffer.put(ipData);
                        GreatWallSpeedVpnAgent.this.tcpCheckBuffer.position(0);
                        Packet prot = new Packet(GreatWallSpeedVpnAgent.this.tcpCheckBuffer);
                        if (prot.isTcp()) {
                            GreatWallSpeedVpnAgent.this.clearCheckData();
                        }
                        // After closeDescriptor the channel is null, and dequeued packets are
                        // dropped.
                        if (GreatWallSpeedVpnAgent.this.vpnOutput == null) continue;
                        try {
                            // A failed write is logged, and the loop goes on with the next packet.
                            GreatWallSpeedVpnAgent.this.vpnOutput.write(ByteBuffer.wrap(ipData));
                        }
                        catch (Exception e) {
                            Logger.error(TAG, e);
                        }
                    }
                }
                catch (Exception e) {
                    Logger.error(TAG, e);
                }
                finally {
                    Logger.warn(TAG, "VpnSendThread stopped.");
                }
            }
        };
        // Both channels and both threads exist before the session is started with this agent.
        this.vpnReadThread.start();
        this.vpnWriteThread.start();
        this.vpnClient.startVPNSession(this);
    }

    /**
     * Returns true when no session has been created yet.
     */
    public boolean checkIp() {
        if (this.vpnClient == null) return true;
        return this.vpnClient.checkIp();
    }

    /**
     * Returns -1 whether or not a session exists. getDnsFd does the same.
     */
    public int getByPassFd() {
        if (this.vpnClient == null) {
            return -1;
        }
        return -1;
    }

    @Override
    public int getChannelId() {
        return CHANNELID;
    }

    public int getDnsFd() {
        if (this.vpnClient == null) {
            return -1;
        }
        return -1;
    }

    /**
     * The session's descriptor, or -1 before initUdpClient has created a session.
     */
    public int getFd() {
        if (this.vpnClient != null) return this.vpnClient.getFd();
        return -1;
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * Receives packets from the session. All of them are dropped until onLoginSuccess has set
     * isLoginSuccess.
     */
    @Override
    public void handleInputData(byte[] data, int channel) {
        if (!this.isLoginSuccess) {
            return;
        }
        // Channel 98 packets are always queued, even when vpnOutput is null. In that case the
        // write thread drops them.
        if (channel == 98) {
            ArrayList<byte[]> tempList = new ArrayList<byte[]>();
            ArrayList<byte[]> sendPackets = new ArrayList<byte[]>();
            tempList.add(data);
            if (!tempList.isEmpty()) {
                for (byte[] datagram : tempList) {
                    this.vpnOutDataQueue.push(datagram);
                }
            }
            if (!sendPackets.isEmpty()) {
                for (byte[] datagram : sendPackets) {
                    try {
                        this.vpnClient.sendIPPacket(98, datagram);
                    }
                    catch (Throwable e) {
                        Logger.error(TAG, e);
                    }
                }
            }
            return;
        }
        // Other packets are queued only while an output channel exists, that is, between startVpn
        // and closeDescriptor.
        if (this.vpnOutput != null) {
            this.vpnOutDataQueue.push(data);
        }
    }

    /**
     * From status 1 it starts a fresh login. From status 3 it delivers the existing descriptors to
     * the listener again. From status 2 it only resets the flags and the check counters.
     */
    public void initUdpClient() {
        this.useTcpMode = false;
        this.clearCheckData();
        this.isStop.set(false);
        this.user = LoginedUserHolder.getInstance().getLoginedUser();
        if (this.status == 1) {
            this.startTime = ServerTimeManager.getInstance().getServerTime();
            this.isLoginSuccess = false;
            this.useTcpSimMode = AppConfig.getInstance().getBoolean("tcpspeed", false);
            this.vpnOutDataQueue.clear();
            this.vpnClient = GreatWallSpeedVPNUdpSession.getInstance();
            this.vpnClient.changeHealthCheckPeriod(86400000);
            // The user must be non-null here, since its uid and token are read directly.
            this.vpnClient.initWithInfo(this, "udp://shdkshdsfljsljf", "SERVER_KEY_PLACEHOLDER", this.user.getUid(), this.user.getToken());
            this.setStatus(2);
            SpeedServerLine selectedLine = GreatWallSpeedBizService.getInstance().getSelectedServerLine();
            // Without a selected line, status stays 2 and no login starts. The hosts are shuffled
            // so each attempt passes them in a random order.
            if (selectedLine != null) {
                ArrayList<String> hosts = new ArrayList<String>();
                hosts.addAll(selectedLine.getHostArray());
                Collections.shuffle(hosts);
                Logger.error("GreenSpeedVPNUdpSession", hosts.toString());
                this.vpnClient.asyncStartLogin(hosts);
            }
        } else if (this.status == 3) {
            // Status is checked again inside the runnable because it may change before the main
            // thread runs it.
            AppContext.runOnMainThread(() -> {
                if (this.status == 3 && this.mOnConnectChangeListener != null) {
                    this.mOnConnectChangeListener.onDescriptorsReady(this.ipCountry, this.getFd(), this.getByPassFd(), this.getDnsFd());
                }
            });
        }
    }

    /**
     * ipCountry is stored before the post, so the runnable and a later initUdpClient both see it.
     * The rest runs on the "VpnProxy" handler thread.
     */
    @Override
    public void onLoginSuccess(int accessType, String ip, String ipCountry, byte[] challenge) {
        Logger.debug(TAG, "accessType = " + accessType + " ip = " + ip + " ipCountry = " + ipCountry);
        this.ipCountry = ipCountry;
        HandlerManager.getInstance().getHandler("VpnProxy").post(new Runnable() {
            @Override
            public void run() {
                GreatWallSpeedVpnAgent.this.setStatus(3);
                if (GreatWallSpeedVpnAgent.this.mOnConnectChangeListener != null) {
                    GreatWallSpeedVpnAgent.this.mOnConnectChangeListener.onDescriptorsReady(GreatWallSpeedVpnAgent.this.ipCountry, GreatWallSpeedVpnAgent.this.getFd(), GreatWallSpeedVpnAgent.this.getByPassFd(), GreatWallSpeedVpnAgent.this.getDnsFd());
                }
                // Set after the listener has the descriptors, so handleInputData drops packets
                // until then.
                GreatWallSpeedVpnAgent.this.isLoginSuccess = true;
                if (GreatWallSpeedVpnAgent.this.startTime != 0L) {
                    HashMap<String, String> vars = new HashMap<String, String>();
                    vars.put("duration", "" + Math.abs(ServerTimeManager.getInstance().getServerTime() - GreatWallSpeedVpnAgent.this.startTime));
                    GreatWallSpeedVpnAgent.this.startTime = 0L;
                }
            }
        });
    }

    @Override
    public void onLoginFail(int accessType, int errcode, byte[] challenge) {
        this.setStatus(1);
        this.isLoginSuccess = false;
        if (errcode == 202) {
            Intent intent = new Intent("ACTION_LOGIN");
            intent.putExtra("ret_code", 202);
            LocalBroadcastUtils.sendBroadcast(intent);
        }
        if (this.startTime != 0L) {
            HashMap<String, String> vars = new HashMap<String, String>();
            vars.put("duration", "" + Math.abs(ServerTimeManager.getInstance().getServerTime() - this.startTime));
            this.startTime = 0L;
        }
    }

    @Override
    public void onLoggingIn(int accessType) {
        this.setStatus(2);
    }

    /**
     * When stopped by the user or by the TCP check, it only logs. Otherwise it tears down and
     * broadcasts RESTART_VPN. Because stopVpn sets isStop, later loss events are ignored.
     */
    @Override
    public void onLossConnect(int accessType) {
        if (this.isStop.get()) {
            Logger.error(TAG, "Connect loss, user stoped.");
        } else {
            Logger.error(TAG, "Connect Loss, try reconnect.");
            this.stopVpn();
            LocalBroadcastUtils.sendBroadcastAction("RESTART_VPN");
        }
    }

    @Override
    public void onNotify(int accessType, int ntfType, String reqHost, String method, byte[] data) {
        Logger.error(TAG, "ntfType = " + ntfType + "is user stop:" + this.isStop.get());
        if (this.isStop.get()) {
            return;
        }
        if (ntfType == 1) {
            this.onLossConnect(0);
        } else {
            this.onNotify(accessType, method, data);
        }
    }

    public void onNotify(int accessType, String method, byte[] data) {
    }

    public void setOnConnectChangeListener(OnConnectChangeListener listener) {
        this.mOnConnectChangeListener = listener;
    }

    /**
     * vpnClient must already be set by initUdpClient, since the read thread sends to it without a
     * check.
     */
    public void startVpn(ParcelFileDescriptor parcelFileDescriptor) {
        this.mParcelFileDescriptor = parcelFileDescriptor;
        this.setVpn();
    }

    /**
     * Logout runs only when status is not 1. Status leaves 1 only after a session exists, so
     * vpnClient is non-null there. The threads are interrupted before the channels are closed.
     */
    public void stopVpn() {
        this.isStop.set(true);
        if (this.status != 1) {
            this.setStatus(1);
            this.vpnClient.logout();
            this.isLoginSuccess = false;
        }
        try {
            if (this.vpnReadThread != null) {
                this.vpnReadThread.interrupt();
            }
        }
        catch (Exception e) {
            Logger.error(TAG, e);
        }
        try {
            if (this.vpnWriteThread != null) {
                this.vpnWriteThread.interrupt();
            }
        }
        catch (Exception e) {
            Logger.error(TAG, e);
        }
        this.closeDescriptor();
    }

    /**
     * onStatusChanged is called from setStatus. onDescriptorsReady is called after a successful
     * login, or from initUdpClient while already at status 3.
     */
    public interface OnConnectChangeListener {
        public void onStatusChanged(int status);

        public void onDescriptorsReady(String ipCountry, int fd, int byPassFd, int dnsFd);
    }

    // Thread whose loop ends once interrupt() has been called.
    class VpnThread
    extends Thread {
        /**
         * Set only by interrupt(). Both loops check it once per pass.
         */
        public boolean stopRequested;

        VpnThread() {
        }

        /**
         * The flag is set before the real interrupt, so a loop woken by the interrupt already sees
         * it and stops.
         */
        @Override
        public void interrupt() {
            this.stopRequested = true;
            super.interrupt();
        }
    }
}
