/*
 * Generic event payload holding an immutable numeric code and message plus an optional params map.
 * The constructors default the code to 0 or the message to an empty string.
 */
package com.cysavik.topgamenews.event;

import java.util.HashMap;

/**
 * Description: 通用事件定义
 */
public class MessageEvent {
    public final int code;
    public final String message;

    // 参数
    public HashMap<String, Object> params;

    // 空消息事件
    public MessageEvent(int code) {
        this.code = code;
        this.message = "";
    }

    // 代码为0的消息事件
    public MessageEvent(String message) {
        this.code = 0;
        this.message = message;
    }

    public MessageEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
