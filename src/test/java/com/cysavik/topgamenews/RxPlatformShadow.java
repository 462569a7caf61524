package com.cysavik.topgamenews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava asks the system class loader, outside Robolectric's sandbox, for android.os.Build$VERSION,
 * which can't initialise there, and the Error breaks every flatMap. Here RxJava runs as on the JVM.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class RxPlatformShadow {
    @Implementation
    protected static int resolveAndroidApiVersion() {
        return 0;
    }
}
