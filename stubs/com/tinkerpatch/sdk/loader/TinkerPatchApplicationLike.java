// Stand-in for the TinkerPatch hot-patch service (not served here): the app is not started through Tinker's loader.
package com.tinkerpatch.sdk.loader;

import com.tencent.tinker.loader.app.ApplicationLike;

public class TinkerPatchApplicationLike {
    public static ApplicationLike getTinkerPatchApplicationLike() {
        return null;
    }
}
