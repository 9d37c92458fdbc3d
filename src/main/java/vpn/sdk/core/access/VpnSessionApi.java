/*
 * initWithInfo hands the session its AccessClientCallback, access DNS, srvEccPubKey, uid and
 * token; the other methods start login against a server list, send packets and end the session.
 */
package vpn.sdk.core.access;

import com.cybeno.greatwall.base.utils.DataChannel;

import java.util.List;

/**
 * The access session as the VPN agent drives it.
 */
public interface VpnSessionApi {
    void asyncStartLogin(List<String> activeServers);

    void changeHealthCheckPeriod(int healthCheckTimeOut);

    boolean checkIp();

    int getFd();

    void initWithInfo(AccessClientCallback callback, String accessDns, String srvEccPubKey, long uid, String token);

    void logout();

    void sendIPPacket(int channel, byte[] data);

    void startVPNSession(DataChannel dataChannel);
}
