package com.iflytek.cloud;

import android.os.Bundle;

/** Stand-in for iFlytek's dictation callbacks (the speech SDK is not to be had here). */
public interface RecognizerListener {
    void onBeginOfSpeech();

    void onError(SpeechError error);

    void onEndOfSpeech();

    void onResult(RecognizerResult results, boolean isLast);

    void onVolumeChanged(int volume, byte[] data);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
