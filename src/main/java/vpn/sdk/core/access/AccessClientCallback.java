package vpn.sdk.core.access;

/**
 * Login and connection events that an access session reports.
 */
public interface AccessClientCallback {
    void onLoginSuccess(int accessType, String ip, String ipCountry, byte[] challenge);

    void onLogingFail(int accessType, int errcode, byte[] challenge);

    void onLogining(int accessType);

    void onLossConnect(int accessType);
}
