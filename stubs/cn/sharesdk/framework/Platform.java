package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for a social platform of the sign-in SDK. By default nobody is signed in and showUser
 * reports a cancel; only a test's own call to signIn gives it an account.
 */
public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private HashMap<String, Object> userFields;

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disabled) {
    }

    public PlatformDb getDb() {
        return db;
    }

    /** For tests only: the account this platform signs in with, and the user fields it reports. */
    public void signIn(String userId, HashMap<String, Object> fields) {
        db.userId = userId;
        userFields = fields;
    }

    public void showUser(String account) {
        if (listener == null) {
            return;
        }
        if (userFields == null) {
            listener.onCancel(this, ACTION_USER_INFOR);
        } else {
            listener.onComplete(this, ACTION_USER_INFOR, new HashMap<>(userFields));
        }
    }
}
