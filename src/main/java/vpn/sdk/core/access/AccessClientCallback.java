/*
 * Every event names the accessType it concerns; both login outcomes return the challenge bytes,
 * and success also gives ip and ipCountry.
 */
package vpn.sdk.core.access;

/**
 * Login and connection events that an access session reports.
 */
public interface AccessClientCallback {
    void onLoginSuccess(int accessType, String ip, String ipCountry, byte[] challenge);

    void onLoginFail(int accessType, int errcode, byte[] challenge);

    void onLoggingIn(int accessType);

    void onLossConnect(int accessType);
}
