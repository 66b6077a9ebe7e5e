package com.tormelin.bookread.lib.bookplayer;

import android.content.Context;

import com.tormelin.tts.TtsApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The listen mode's player: a SpeechPlayer that also tells the panel what the engine offers. */
public class TtsPlayer extends SpeechPlayer {

    /** What the panel shows for the engine in use. */
    public static class Info {
        public List<Speaker> speakers;
        /** The engine's name and type, under which its chosen voice is stored. */
        public String speakerName;
        public int speakerIndex;
        public boolean speakerEnabled, speedVisible, offlineVisible;
    }

    public interface InfoListener {
        void onInfoUpdated(Info info);
    }

    private InfoListener infoListener;

    public TtsPlayer(Context context) {
        super(context);
    }

    public void setInfoListener(InfoListener listener) {
        infoListener = listener;
    }

    /** Applies the speed and tells the info listener the engine's voices and options. */
    @Override
    public void refresh() {
        super.refresh();
        TtsApi api = getApi();
        if (api == null || infoListener == null) return;
        Info info = new Info();
        info.speakers = new ArrayList<>();
        Map<String, String> voices = api.getSpeakers(false);
        if (voices != null) {
            for (Map.Entry<String, String> e : voices.entrySet()) {
                info.speakers.add(new Speaker(e.getKey(), e.getValue()));
            }
        }
        info.speakerName = api.getName();
        info.speakerIndex = api.getType();
        info.speakerEnabled = info.speakers.size() > 1;
        info.speedVisible = true;
        info.offlineVisible = api.isSupportLocal();
        infoListener.onInfoUpdated(info);
    }
}
