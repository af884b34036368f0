package com.tencent.android.tpush;

/** Stand-in for Tencent push's operation callback (the push SDK is not to be had here). */
public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
