package ttsengine;

import com.tormelin.bookread.tts.SystemTts;
import com.tormelin.tts.TtsApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The text-to-speech engines the listen mode can choose from; the type of an engine is its place here. */
public final class TtsRegistry {
    private static final List<TtsApi> ENGINES = Collections.unmodifiableList(new ArrayList<TtsApi>() {{
        add(new SystemTts());
    }});

    private TtsRegistry() {
    }

    public static List<TtsApi> list() {
        return ENGINES;
    }

    public static int count() {
        return ENGINES.size();
    }
}
