// Stand-in for the text-to-speech SDK com.unisound.sdk.tts, which can't be had here: what the app's listener implements.
package com.unisound.sdk.tts.impl;

public interface ITtsEventListener {
    void onEvent(int eventType);

    void onError(int errorCode);
}
