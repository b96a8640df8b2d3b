// Stand-in for the voice/video cloud SDK (com.yuntongxun.ecsdk.core): the id of a request handed to the native layer.
package com.yuntongxun.ecsdk.core;

public class cz {
    private final String id;

    private cz(String id) {
        this.id = id;
    }

    public static cz a(String id) {
        return new cz(id);
    }
}
