// Stand-in for the accelerator's access server (the VPN relay), which can't be had here; reached
// through ShadowGreatWallSpeedUdpSession.
package host;

import vpn.sdk.core.proto.AuthProto;
import vpn.sdk.core.proto.LoginResponse;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * qauth answers LoginResponse code 0 for a token the API stand-in issued and 202 otherwise; relayed
 * IP packets are answered with the reply a peer would send (addresses and ports swapped, an ICMP
 * echo turned into its reply) on their channel unless answering is off.
 */
public class AccessServerStandIn implements ShadowGreatWallSpeedUdpSession.Server {
    private final ApiServerStandIn api;
    private final Set<ShadowGreatWallSpeedUdpSession.Connection> sessions = ConcurrentHashMap.newKeySet();
    /** The channel of each relayed packet, in order. */
    public final List<Integer> channels = new CopyOnWriteArrayList<>();
    public volatile boolean answering = true;

    public AccessServerStandIn(ApiServerStandIn api) {
        this.api = api;
    }

    @Override
    public byte[] call(ShadowGreatWallSpeedUdpSession.Connection connection, String method, byte[] data)
            throws ShadowGreatWallSpeedUdpSession.Refusal {
        if (".logout".equals(method)) {
            sessions.remove(connection);
            return new byte[0];
        }
        if (!"qauth".equals(method)) {
            throw new ShadowGreatWallSpeedUdpSession.Refusal(404, "no method " + method);
        }
        try {
            AuthProto auth = AuthProto.ADAPTER.decode(data);
            boolean known = api.isIssuedToken(auth.token);
            if (known) {
                sessions.add(connection);
            }
            return LoginResponse.ADAPTER.encode(new LoginResponse.Builder().code(known ? 0 : 202).build());
        } catch (IOException e) {
            throw new ShadowGreatWallSpeedUdpSession.Refusal(400, "bad auth request");
        }
    }

    @Override
    public void ipPacket(ShadowGreatWallSpeedUdpSession.Connection connection, int channel, byte[] packet) {
        channels.add(channel);
        if (answering) {
            connection.sendInput(channel, reply(packet));
        }
    }

    /** Ends every session as a server does: a session-close notify (type 1). */
    public void closeSessions() {
        for (ShadowGreatWallSpeedUdpSession.Connection connection : sessions) {
            connection.sendNotify("sessionclose", 1);
        }
    }

    public static byte[] reply(byte[] packet) {
        byte[] reply = packet.clone();
        System.arraycopy(packet, 12, reply, 16, 4);
        System.arraycopy(packet, 16, reply, 12, 4);
        int header = (packet[0] & 0x0F) * 4;
        int protocol = packet[9];
        if (protocol == 6 || protocol == 17) {
            System.arraycopy(packet, header, reply, header + 2, 2);
            System.arraycopy(packet, header + 2, reply, header, 2);
        } else if (protocol == 1 && packet[header] == 8) {
            reply[header] = 0;
        }
        return reply;
    }
}
