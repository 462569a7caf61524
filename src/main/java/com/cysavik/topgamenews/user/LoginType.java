/*
 * Login kinds; declaration order matters because ordinals are stored.
 */
package com.cysavik.topgamenews.user;

public enum LoginType {
    Native, Social, QQ, Weibo, WeChat
}
