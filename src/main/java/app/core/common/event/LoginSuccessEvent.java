/*
 * Empty marker event; HomeFragment posts it after the WeChat login and then refreshes its account
 * line.
 */
package app.core.common.event;

public class LoginSuccessEvent {
}
