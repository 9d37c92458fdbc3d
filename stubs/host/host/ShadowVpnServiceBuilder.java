// Stand-in for the OS tun device behind VpnService.Builder, which a JVM can't create: records what
// the app configures and establishes a descriptor over a temp file.
package host;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The tun file holds what a run writes as outgoing packets (sendOutgoing appends one) followed by
 * the answers the app writes back, as the app reads and writes the one descriptor in turn.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    public static final List<String> addresses = new CopyOnWriteArrayList<>();
    public static final List<String> routes = new CopyOnWriteArrayList<>();
    public static final List<String> dnsServers = new CopyOnWriteArrayList<>();
    public static final List<String> allowed = new CopyOnWriteArrayList<>();
    public static final List<String> disallowed = new CopyOnWriteArrayList<>();
    public static volatile String session;
    private static volatile File tun;

    @RealObject
    private VpnService.Builder builder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        // The real Builder rejects a malformed address or prefix, but here any string is recorded.
        addresses.add(address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        routes.add(address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        dnsServers.add(address);
        return builder;
    }

    @Implementation
    protected VpnService.Builder setSession(String name) {
        session = name;
        return builder;
    }

    @Implementation
    protected VpnService.Builder addAllowedApplication(String packageName) throws PackageManager.NameNotFoundException {
        // Unlike the real Builder, this throws no NameNotFoundException for an uninstalled package
        // and makes no check against earlier disallowed apps.
        allowed.add(packageName);
        return builder;
    }

    /** As the OS does, allowed and disallowed apps don't mix. */
    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) {
        if (!allowed.isEmpty()) {
            throw new UnsupportedOperationException("addAllowedApplication already called");
        }
        disallowed.add(packageName);
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        // This makes a plain file, not a tun interface, and makes it even where the real call
        // would return null for an unprepared service.
        tun = File.createTempFile("tun", ".bin");
        tun.deleteOnExit();
        return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
    }

    /** Whether the app has established the tun, so packets may flow. */
    public static boolean established() {
        return tun != null;
    }

    /** Appends one outgoing IP packet, as an app on the device would send it. */
    public static void sendOutgoing(byte[] packet) throws IOException {
        try (FileOutputStream out = new FileOutputStream(tun, true)) {
            out.write(packet);
        }
    }

    public static byte[] tunBytes() {
        try {
            return tun == null ? new byte[0] : Files.readAllBytes(tun.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
