package cn.sharesdk.framework;

/**
 * Stand-in for the sign-in SDK's account store of one platform: the signed-in user's id.
 */
public class PlatformDb {
    String userId;

    public String getUserId() {
        return userId;
    }
}
