// Stand-in for the TinkerPatch hot-patch service (not served here): the answer to a dynamic-config request.
package com.tinkerpatch.sdk.server.callback;

import java.util.HashMap;

public interface ConfigRequestCallback {
    void onSuccess(HashMap<String, String> config);

    void onFail(Exception e);
}
