/*
 * User-facing error, built from a message alone or from a code and message.
 */
package com.cysavik.topgamenews.app;

/**
 * Description: 网络或服务器返回的错误，message 可直接提示给用户
 */
public class OneError extends Exception {
    public OneError(int code, String msg) {
        super(msg);
    }

    public OneError(String msg) {
        super(msg);
    }
}
