/*
 * Plain holder filled through its public fields. Only getNtfType converts its value; the other
 * getters return the fields as they are.
 */
package com.cybeno.greatwall.base.utils;

/**
 * A notification read from the session: session id, method, type, parameter and server port.
 */
public class NotifyPacket {
    public long sessionId;
    public String method;
    public String ntfType;
    public byte[] param;
    public String serverPort;

    public long getSessionId() {
        return sessionId;
    }

    public String getMethod() {
        return method;
    }

    /** The type arrives as text; empty or missing means 0. */
    public int getNtfType() {
        // Example: "7" gives 7. Non-numeric text such as "x" makes parseInt throw
        // NumberFormatException.
        return ntfType == null || ntfType.isEmpty() ? 0 : Integer.parseInt(ntfType);
    }

    public byte[] getParam() {
        return param;
    }

    public String getServerPort() {
        return serverPort;
    }
}
