package cn.sharesdk.sina.weibo;

/**
 * Stand-in for the sign-in SDK's platform of this name; only its name is used.
 */
public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
