package track;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds the screen url and the tracked properties of a screen. */
public final class ScreenTrackUtils {
    public static final String PAGE_ID = "page_id";
    public static final String PAGE_NAME = "page_name";

    private ScreenTrackUtils() {
    }

    public static String buildScreenUrl(Activity activity) {
        return "screen://" + activity.getClass().getName();
    }

    /** page_id and page_name of a trackable screen, else of the activity's class and title. */
    public static JSONObject buildTrackProperties(Activity activity) throws JSONException {
        JSONObject json = new JSONObject();
        if (activity instanceof ScreenTrackable) {
            ScreenTrackable t = (ScreenTrackable) activity;
            json.put(PAGE_ID, t.getPageId());
            json.put(PAGE_NAME, String.valueOf(t.getTitle()));
        } else {
            json.put(PAGE_ID, activity.getClass().getSimpleName());
            json.put(PAGE_NAME, String.valueOf(activity.getTitle()));
        }
        return json;
    }
}
