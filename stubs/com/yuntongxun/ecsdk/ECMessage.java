// Stand-in for the voice/video cloud SDK (com.yuntongxun.ecsdk): an IM message; only its types are used here.
package com.yuntongxun.ecsdk;

public class ECMessage {
    public enum Type { TXT, VIDEO, STATE, CMD }
}
