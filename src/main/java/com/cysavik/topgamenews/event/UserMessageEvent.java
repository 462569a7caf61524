/*
 * MessageEvent for user session changes, defining codes for login, logout and auto-login failure.
 * Every constructor passes straight to the parent.
 */
package com.cysavik.topgamenews.event;

/**
 * Description: 用户消息通知
 */
public class UserMessageEvent extends MessageEvent {

    public static final int LOGIN = 30000;
    public static final int LOGOUT = 30001;
    public static final int AUTO_LOGIN_FAILURE = 30003;

    public UserMessageEvent(int code) {
        super(code);
    }

    public UserMessageEvent(String message) {
        super(message);
    }

    public UserMessageEvent(int code, String message) {
        super(code, message);
    }
}
