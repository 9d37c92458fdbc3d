/*
 * Immutable event; HomeFragment ignores a null or empty code and otherwise logs in over WeChat
 * with it.
 */
package app.core.common.event;

/**
 * Carries the code of a WeChat authorisation answer.
 */
public class WxLoginEvent {
    private final String code;

    public WxLoginEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
