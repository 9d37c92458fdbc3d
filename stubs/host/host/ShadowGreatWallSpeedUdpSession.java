// Stand-in for libgreatwallspeednet, the native UDP session library that can't be had here: a
// Robolectric shadow of GreatWallSpeedUdpSession's natives that talks to in-process server stand-ins.
package host;

import com.cybeno.greatwall.base.jniutil.GreatWallSpeedUdpSession;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Per session type it connects to the stand-in registered at host:port (none there: connect
 * fails), hands calls to it and queues the answers as packets in PacketReader's layout: short type,
 * then 1 = long code, long request id, bytes; 2 = int channel, bytes; 0 = a notify (long session id,
 * method, type, param, server port).
 */
@Implements(value = GreatWallSpeedUdpSession.class, isInAndroidSdk = false)
public class ShadowGreatWallSpeedUdpSession {

    /** A server stand-in reached through a session. */
    public interface Server {
        /** Answers a call; a Refusal becomes an error answer. */
        byte[] call(Connection connection, String method, byte[] data) throws Refusal;

        /** An IP packet the client relays on a channel; answers go back with connection.sendInput. */
        default void ipPacket(Connection connection, int channel, byte[] packet) {
        }
    }

    public static class Refusal extends Exception {
        final int code;

        public Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One connected session: the login names the client gave and its queue of packets. */
    public static class Connection {
        public final String username;
        public final String password;
        final Server server;
        final long sessionId = NEXT_SESSION.incrementAndGet();
        final BlockingQueue<byte[]> packets;

        Connection(Server server, String username, String password, BlockingQueue<byte[]> packets) {
            this.server = server;
            this.username = username;
            this.password = password;
            this.packets = packets;
        }

        public void sendInput(int channel, byte[] ipPacket) {
            packets.add(packet(2, out -> {
                out.writeInt(channel);
                writeBytes(out, ipPacket);
            }));
        }

        /** A notify of the given type for this session, as the server sends it. */
        public void sendNotify(String method, int ntfType) {
            packets.add(packet(0, out -> {
                out.writeLong(sessionId);
                writeBytes(out, method.getBytes(StandardCharsets.UTF_8));
                writeBytes(out, String.valueOf(ntfType).getBytes(StandardCharsets.UTF_8));
                writeBytes(out, null);
                writeBytes(out, null);
            }));
        }
    }

    private static final AtomicLong NEXT_SESSION = new AtomicLong(1000);
    private static final Map<String, Server> SERVERS = new ConcurrentHashMap<>();
    private static final Map<Integer, Connection> CONNECTIONS = new ConcurrentHashMap<>();
    private static final Map<Integer, BlockingQueue<byte[]>> QUEUES = new ConcurrentHashMap<>();
    private static final ExecutorService CALLS = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "stand-in-server");
        thread.setDaemon(true);
        return thread;
    });

    public static void register(String host, int port, Server server) {
        SERVERS.put(host + ":" + port, server);
    }

    public static void unregister(String host, int port) {
        SERVERS.remove(host + ":" + port);
    }

    private static BlockingQueue<byte[]> queue(int sessionType) {
        return QUEUES.computeIfAbsent(sessionType, t -> new LinkedBlockingQueue<>());
    }

    @Implementation
    protected static boolean connect(int sessionType, byte[] key, String serverIp, int port, String username,
            String password, int speedAccelType, int flow, int timeoutSeconds) {
        Server server = SERVERS.get(serverIp + ":" + port);
        if (server == null) {
            return false;
        }
        CONNECTIONS.put(sessionType, new Connection(server, username, password, queue(sessionType)));
        return true;
    }

    @Implementation
    protected static byte[] syncCall(int sessionType, long requestId, String method, byte[] param, int timeoutMs) {
        Connection connection = CONNECTIONS.get(sessionType);
        if (connection == null) {
            return null;
        }
        try {
            return connection.server.call(connection, method, param);
        } catch (Refusal refusal) {
            return null;
        }
    }

    @Implementation
    protected static int asyncCall(int sessionType, long requestId, String method, byte[] param, int timeoutMs) {
        Connection connection = CONNECTIONS.get(sessionType);
        if (connection == null) {
            return -1;
        }
        CALLS.execute(() -> {
            long code = 0;
            byte[] answer;
            try {
                answer = connection.server.call(connection, method, param);
            } catch (Refusal refusal) {
                code = refusal.code;
                answer = String.valueOf(refusal.getMessage()).getBytes(StandardCharsets.UTF_8);
            }
            final long answerCode = code;
            final byte[] data = answer;
            connection.packets.add(packet(1, out -> {
                out.writeLong(answerCode);
                out.writeLong(requestId);
                writeBytes(out, data);
            }));
        });
        return 0;
    }

    @Implementation
    protected static void notifyCall(int sessionType, long requestId, String method, byte[] param, int timeoutMs) {
        Connection connection = CONNECTIONS.get(sessionType);
        if (connection != null) {
            CALLS.execute(() -> {
                try {
                    connection.server.call(connection, method, param);
                } catch (Refusal ignored) {
                    // a notify has no answer
                }
            });
        }
    }

    /** Blocks until a packet is queued for this session type. */
    @Implementation
    protected static byte[] getNetData(int sessionType) throws InterruptedException {
        return queue(sessionType).take();
    }

    @Implementation
    protected static void sendIPPacket(int sessionType, int channel, byte[] buffer) {
        Connection connection = CONNECTIONS.get(sessionType);
        if (connection != null) {
            connection.server.ipPacket(connection, channel, buffer);
        }
    }

    @Implementation
    protected static long getSessionId(int sessionType) {
        Connection connection = CONNECTIONS.get(sessionType);
        return connection == null ? 0 : connection.sessionId;
    }

    @Implementation
    protected static void logout(int sessionType) {
        CONNECTIONS.remove(sessionType);
    }

    @Implementation
    protected static int getFd(int sessionType) {
        return CONNECTIONS.containsKey(sessionType) ? 100 + sessionType : -1;
    }

    private interface Writer {
        void write(DataOutputStream out) throws IOException;
    }

    private static byte[] packet(int type, Writer body) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeShort(type);
            body.write(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static void writeBytes(DataOutputStream out, byte[] data) throws IOException {
        out.writeInt(data == null ? 0 : data.length);
        if (data != null) {
            out.write(data);
        }
    }
}
