// Stand-in for the Hyphenate chat SDK (its native library and cloud can't run here): the callback of its calls.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
