// Stand-in for the voice/video cloud SDK (com.yuntongxun.ecsdk.core): the id of a request handed to the native layer.
package com.yuntongxun.ecsdk.core;

public class cz_2 {
    private final String id;

    private cz_2(String id) {
        this.id = id;
    }

    public static cz_2 a(String id) {
        return new cz_2(id);
    }
}
