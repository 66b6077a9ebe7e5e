/*
 * Lists TTS engines for a ChoiceAdapter and labels each row with the engine's getName().
 */
package com.tormelin.bookread.lib.bookplayer;

import android.content.Context;

import com.tormelin.tts.TtsApi;

/** The engines to listen with. */
public class TtsShowAdapter extends ChoiceAdapter<TtsApi> {
    public TtsShowAdapter(Context context) {
        super(context);
    }

    @Override
    CharSequence labelOf(TtsApi item) {
        return item.getName();
    }
}
