package track;

import org.json.JSONException;
import org.json.JSONObject;

/** A screen that names itself in tracked events. */
public interface ScreenTrackable {
    String getPageId();

    CharSequence getTitle();

    /** The screen as a url: "screen://" and its class name. */
    String getScreenUrl();

    JSONObject getTrackProperties() throws JSONException;
}
