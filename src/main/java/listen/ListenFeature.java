package listen;

import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.tormelin.commonlib.AppContext;

/** Whether the device can read a book aloud: a text-to-speech engine is installed. */
public final class ListenFeature {

    private ListenFeature() {
    }

    public static boolean isAvailable() {
        Context context = AppContext.getContext();
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
        return !context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
    }
}
