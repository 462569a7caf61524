package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for the sign-in SDK's result listener.
 */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> hashMap);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
