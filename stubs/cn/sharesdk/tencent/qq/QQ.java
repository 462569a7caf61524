package cn.sharesdk.tencent.qq;

/**
 * Stand-in for the sign-in SDK's platform of this name; only its name is used.
 */
public class QQ {
    public static final String NAME = "QQ";
}
