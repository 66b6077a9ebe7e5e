package speech;

/** An engine's failure to speak an utterance: its error code and a description. */
public class SpeakError {
    public final int code;
    public final String message;

    public SpeakError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
