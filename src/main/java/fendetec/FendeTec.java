/*
 * Picks day or night resource ids and colors for a score item and keeps a cached flag in step with
 * the reader's day-mode setting. Each public getter first calls refreshNightMode, which copies
 * ReadSettings' day-mode value into the flag. It then returns the day resource when the flag is
 * true and the night one otherwise. Because every getter refreshes first, callers need no set-up
 * call and always get values for the current setting.
 */
package fendetec;

import android.content.res.ColorStateList;
import android.graphics.Color;

import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.commonlib.common.ResourceExtractor;

public class FendeTec {
    // true selects the day resources, false the night ones
    private boolean nightMode = true;

    private int dayTextColorRes = R.color.score_desc_item_text_color_selector;
    private int nightTextColorRes = R.color.score_desc_item_text_color_night_selector;
    private int dayBgRes = R.drawable.score_desc_item_selector;
    private int nightBgRes = R.drawable.score_desc_item_night_selector;
    private int dayStarRes = R.drawable.score_star_selector;
    private int nightStarRes = R.drawable.score_star_night_selector;

    private int defaultTextColorRes = R.color.uniform_text_2;

    /**
     * White at alpha 96 of 255, about 38% opaque; getDefaultTextColor returns it in place of a
     * resource color when the flag is false.
     */
    private int dimColor = Color.argb(96, 255, 255, 255);

    /**
     * After this runs, the flag equals isDayMode(); when nothing changed the flag is left as is.
     */
    public void refreshNightMode() {
        if (isNightModeChanged()) {
            nightMode = ReadSettings.getInstance().isDayMode();
        }
    }

    public int getBackgroundRes() {
        refreshNightMode();

        if (nightMode) {
            return dayBgRes;
        } else {
            return nightBgRes;
        }
    }

    public ColorStateList getTextColorStateList() {
        refreshNightMode();

        if (nightMode) {
            return ResourceExtractor.getColorStateList5(dayTextColorRes);
        } else {
            return ResourceExtractor.getColorStateList5(nightTextColorRes);
        }
    }

    public int getStarRes() {
        refreshNightMode();

        if (nightMode) {
            return dayStarRes;
        } else {
            return nightStarRes;
        }
    }

    public int getDefaultTextColor() {
        refreshNightMode();

        if (nightMode) {
            return ResourceExtractor.getColor5(defaultTextColorRes);
        } else {
            return dimColor;
        }
    }

    /**
     * The flag starts true, so on a new instance this reports a change whenever the setting is not
     * day mode.
     */
    public boolean isNightModeChanged() {
        return nightMode != ReadSettings.getInstance().isDayMode();
    }
}
