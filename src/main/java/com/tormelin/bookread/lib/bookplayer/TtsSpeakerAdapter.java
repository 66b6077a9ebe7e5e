package com.tormelin.bookread.lib.bookplayer;

import android.content.Context;

/** The voices of the engine in use. */
public class TtsSpeakerAdapter extends ChoiceAdapter<TtsPlayer.Speaker> {
    public TtsSpeakerAdapter(Context context) {
        super(context);
    }

    @Override
    CharSequence labelOf(TtsPlayer.Speaker item) {
        return item.name;
    }
}
