// Stand-in for the text-to-speech SDK, which can't be had here: it "speaks" a text, aloud nowhere, then tells its
// listener on the main thread that playback ended (event 2201).
package com.unisound.sdk.tts.impl;

import android.content.Context;
import android.os.Handler;

public class TtsPlayer {
    private final Handler handler;

    public TtsPlayer(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void play(String text, ITtsEventListener listener) {
        handler.post(() -> listener.onEvent(2201));
    }
}
