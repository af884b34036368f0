package com.iflytek.cloud;

/** Stand-in for iFlytek's init callback (the speech SDK is not to be had here). */
public interface InitListener {
    void onInit(int code);
}
