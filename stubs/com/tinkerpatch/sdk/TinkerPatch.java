// Stand-in for the TinkerPatch hot-patch service (not served here): it is configured as the app asks and never finds a patch.
package com.tinkerpatch.sdk;

import com.tencent.tinker.loader.app.ApplicationLike;
import com.tinkerpatch.sdk.server.callback.ConfigRequestCallback;

public class TinkerPatch {
    private static TinkerPatch instance;

    public static TinkerPatch init(ApplicationLike applicationLike) {
        instance = new TinkerPatch();
        return instance;
    }

    public static TinkerPatch with() {
        if (instance == null) {
            throw new IllegalStateException("TinkerPatch.init was not called");
        }
        return instance;
    }

    public TinkerPatch reflectPatchLibrary() {
        return this;
    }

    /**
     * Nothing is requested in this stub, unlike the service, which asks its server for a patch;
     * the other setters here are ignored too.
     */
    public TinkerPatch fetchPatchUpdate(boolean immediately) {
        return this;
    }

    public TinkerPatch setFetchPatchIntervalByHours(int hours) {
        return this;
    }

    public TinkerPatch fetchDynamicConfig(ConfigRequestCallback callback, boolean immediately) {
        return this;
    }

    public TinkerPatch setFetchDynamicConfigIntervalByHours(int hours) {
        return this;
    }

    public TinkerPatch setAppChannel(String channel) {
        return this;
    }

    public TinkerPatch setPatchCondition(String key, String value) {
        return this;
    }

    public TinkerPatch setPatchRestartOnSrceenOff(boolean restart) {
        return this;
    }

    public TinkerPatch setPatchRollbackOnScreenOff(boolean rollback) {
        return this;
    }

    public void fetchPatchUpdateAndPollWithInterval() {
    }

    /** No patch is ever loaded. */
    public Integer getPatchVersion() {
        return null;
    }
}
