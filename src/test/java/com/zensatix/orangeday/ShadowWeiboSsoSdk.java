package com.zensatix.orangeday;

import com.weibo.ssosdk.WeiboSsoSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for the served Weibo SDK: its SSO core loads a native library (libsharewind) built for
 * Android devices only, which this JVM can't load. Here the core reports that as the failure the SDK itself
 * handles (its registerApp passes it to SdkListener.onInitFailure), so the app's code runs on. Registered for
 * every test and the start in robolectric.properties.
 */
@Implements(value = WeiboSsoSdk.class, isInAndroidSdk = false)
public class ShadowWeiboSsoSdk {

    /**
     * Empty, so loading WeiboSsoSdk runs none of its own static initialisation and no native
     * library is loaded.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static WeiboSsoSdk getInstance() throws Exception {
        // Every call fails, which sends registerApp down its onInitFailure path.
        throw new Exception("the Weibo SSO native library is built for Android devices only");
    }
}
