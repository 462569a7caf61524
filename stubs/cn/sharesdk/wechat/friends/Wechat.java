package cn.sharesdk.wechat.friends;

/**
 * Stand-in for the sign-in SDK's platform of this name; only its name is used.
 */
public class Wechat {
    public static final String NAME = "Wechat";
}
