/*
 * Resolves colors, color state lists, drawables and resource ids by name at runtime, picking a day
 * or night variant by putting a mode prefix in front of a base name. Each getter first looks up
 * the prefixed name with getIdentifier, then falls back to an explicit default id, and returns 0
 * or null when neither resolves; the drawable getter also tries the bare name. Each two-argument
 * getter calls its three-argument counterpart with a default of 0. The seek bar helpers combine
 * these lookups with app drawable defaults and pass the results to ReadViewUtils.styleSeekBar.
 */
package com.tormelin.bookread.common;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.SeekBar;

import com.tormelin.commonlib.AppContext;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.view.ReadViewUtils;
import com.tormelin.commonlib.utils.LogUtils;

public class ThemeResources {

    /**
     * getResourceIdOrDefault puts one of these in front of every base name, so "seekbar_thumb"
     * becomes "dn_day_seekbar_thumb" or "dn_night_seekbar_thumb".
     */
    private static final String DAY_PREFIX = "dn_day_";
    private static final String NIGHT_PREFIX = "dn_night_";

    public static int getColor2(String resName, boolean isDayMode) {
        return getColor3(resName, 0, isDayMode);
    }

    /**
     * A null or empty resName skips both the themed lookup and defId, so even a valid default is
     * ignored and 0 is returned.
     */
    public static int getColor3(String resName, int defId, boolean isDayMode) {
        if (!TextUtils.isEmpty(resName)) {
            String type = ResourceNames.COLOR;
            int resourceId = getResourceId(type, resName, isDayMode);
            // Example: in night mode "x" is looked up as "dn_night_x"; if the app defines no such
            // color, defId is read instead, and with defId 0 the method returns 0.
            if (resourceId != 0) {
                return AppContext.getContext().getResources().getColor(resourceId);
            } else if (defId != 0) {
                return AppContext.getContext().getResources().getColor(defId);
            }
        }
        // 0 is also the int value of fully transparent black, so a caller cannot tell a missing
        // color from a real transparent one.
        return 0;
    }

    /**
     * Uses the same order as getColor3 (themed color, then defId), but signals "not found" with
     * null instead of 0; an empty name also returns null regardless of defId.
     */
    public static ColorStateList getColorStateList3(String resName, int defId, boolean isDayMode) {
        if (!TextUtils.isEmpty(resName)) {
            String type = ResourceNames.COLOR;
            int resourceId = getResourceId(type, resName, isDayMode);
            if (resourceId != 0) {
                return AppContext.getContext().getResources().getColorStateList(resourceId);
            } else if (defId != 0) {
                return AppContext.getContext().getResources().getColorStateList(defId);
            }
        }
        return null;
    }

    public static ColorStateList getColorStateList2(String resName, boolean isDayMode) {
        return getColorStateList3(resName, 0, isDayMode);
    }

    public static Drawable getDrawable2(String resName, boolean isDayMode) {
        return getDrawable3(resName, 0, isDayMode);
    }

    /**
     * Tries three sources in order: the prefixed name, then def, then the bare resName. Example:
     * for "blank" in day mode with def 0, it tries "dn_day_blank" and then "blank", and returns
     * null if neither exists. The bare-name step runs only when def is 0.
     */
    public static Drawable getDrawable3(String resName, int def, boolean isDayMode) {
        Drawable drawable = null;
        if (!TextUtils.isEmpty(resName)) {
            String type = ResourceNames.DRAWABLE;
            int resourceId = getResourceId(type, resName, isDayMode);
            // Loading can throw Resources.NotFoundException, for instance for a def id that does
            // not exist. The exception is logged and the method returns null instead of passing
            // the exception on.
            try {
                if (resourceId != 0) {
                    drawable = AppContext.getContext().getResources().getDrawable(resourceId);
                } else if (def != 0) {
                    drawable = AppContext.getContext().getResources().getDrawable(def);
                } else {
                    // fall back to the unprefixed resource name
                    int identifier = AppContext.getContext().getResources().getIdentifier(resName, type,
                            AppContext.getContext().getPackageName());
                    // getIdentifier returns 0 when no resource of this type and name exists in the
                    // app package.
                    if (identifier != 0) {
                        drawable = AppContext.getContext().getResources().getDrawable(identifier);
                    }
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        return drawable;
    }

    /**
     * A result of 0 means the themed name was not found, since the default passed on is 0.
     */
    public static int getResourceId(String type, String resName, boolean isDayMode) {
        return getResourceIdOrDefault(type, resName, 0, isDayMode);
    }

    /**
     * Unlike getDrawable3, this never falls back to the bare name. Example: type "drawable",
     * resName "seekbar_style", night mode looks up only "dn_night_seekbar_style" and otherwise
     * returns defId unchanged.
     */
    public static int getResourceIdOrDefault(String type, String resName, int defId, boolean isDayMode) {
        // looks up the day or night variant of the resource by its prefixed name
        String prefix = isDayMode ? DAY_PREFIX : NIGHT_PREFIX;
        String newResName = prefix + resName;
        int identifier = AppContext.getContext().getResources().getIdentifier(newResName, type,
                AppContext.getContext().getPackageName());
        if (identifier != 0) {
            return identifier;
        } else {
            return defId;
        }
    }

    /**
     * The progress background is resolved to a Drawable, while the thumb is passed on as a
     * resource id. Each uses the app's seekbar_style or seekbar_thumb drawable when no themed
     * variant exists.
     */
    public static void applySeekBarStyle(SeekBar seekBar, boolean isDayMode) {
        Drawable backgrid = getDrawable3(ResourceNames.DrawableResourceNames.SEEKBAR_STYLE,
                R.drawable.seekbar_style, isDayMode);
        // Because the thumb goes through getResourceIdOrDefault, the bare name "seekbar_thumb" is
        // never tried; only the prefixed name or the default id is used.
        int thumb = getResourceIdOrDefault(ResourceNames.DRAWABLE, ResourceNames.DrawableResourceNames.SEEKBAR_THUMB,
                R.drawable.seekbar_thumb, isDayMode);
        ReadViewUtils.styleSeekBar(seekBar, backgrid, thumb);
    }

    /**
     * Same structure as applySeekBarStyle, using the text-specific base names and defaults.
     */
    public static void applySeekBarStyleText(SeekBar seekBar, boolean isDayMode) {
        Drawable backgrid = getDrawable3(ResourceNames.DrawableResourceNames.SEEKBAR_STYLE_TEXT,
                R.drawable.seekbar_style_text, isDayMode);
        // The prefix is added to the base name, so in day mode the lookup is
        // "dn_day_seekbar_thumb_text". When that is absent,
        // R.drawable.dn_day_seekbar_thumb_text is used.
        int thumb = getResourceIdOrDefault(ResourceNames.DRAWABLE,
                ResourceNames.DrawableResourceNames.SEEKBAR_THUMB_TEXT,
                R.drawable.dn_day_seekbar_thumb_text, isDayMode);
        ReadViewUtils.styleSeekBar(seekBar, backgrid, thumb);
    }

    /**
     * Base names are stored without the day or night prefix and are grouped by the resource type
     * they belong to. The type strings at the bottom are the defType values passed to
     * getIdentifier.
     */
    public static final class ResourceNames {
        public static final class DrawableResourceNames {
            public static final String SEEKBAR_STYLE_TEXT = "seekbar_style_text";
            public static final String SEEKBAR_THUMB_TEXT = "seekbar_thumb_text";
            /**
             * This name already carries the day prefix. Passed through the prefixed lookup, it
             * would become "dn_day_dn_day_seekbar_thumb_text" in day mode.
             */
            public static final String DN_DAY_SEEKBAR_THUMB_TEXT = "dn_day_seekbar_thumb_text";
            public static final String BG_TAB_LEFT_SELECTOR = "bg_tab_left_selector";
            public static final String BG_TAB_MIDDLE_SELECTOR = "bg_tab_middle_selector";
            public static final String BG_TAB_RIGHT_SELECTOR = "bg_tab_right_selector";
            public static final String MENU_BOTTOM_REPEAT_DRIVER_HORIZONTAL = "menu_bottom_repeat_driver_horizontal";
            public static final String MENU_BOTTOM_REPEAT_DRIVER_VERTICAL = "menu_bottom_repeat_driver_vertical";
            public static final String TAB_LEFT_SELECTOR = "tab_left_selector";
            public static final String TAB_CENTER_SELECTOR = "tab_center_selector";
            public static final String TAB_RIGHT_SELECTOR = "tab_right_selector";
            public static final String TAB_BAR_BG = "tab_bar_bg";
            public static final String LIST_HEIGHT_SELECTOR = "list_height_selector";
            public static final String LIST_SELECTOR = "list_selector";
            public static final String BLANK = "blank";
            public static final String BOOKMARK_DETAIL = "bookmark_detail";
            public static final String BOOKNOTE_DETAIL = "booknote_detail";
            public static final String READ_LEFT_NOR = "read_left_nor";
            public static final String READ_LEFT_SELECT = "read_left_select";
            public static final String READ_RIGHT_NOR = "read_right_nor";
            public static final String MENU_TOP_BG = "menu_top_bg";
            public static final String READ_RIGHT_SELECT = "read_right_select";
            public static final String MENU_TOP_BTN_BG_SELECTOR = "menu_top_btn_bg_selector";
            public static final String READ_CENTER_NOR = "read_center_nor";
            public static final String MENU_TOP_BACK_SELECTOR = "menu_top_back_selector";
            public static final String READ_CENTER_SELECT = "read_center_select";
            public static final String TEXT_TOP_CREATECUT_SELECTOR = "text_top_createcut_selector";
            public static final String MENU_TOP_CONTENT_SELECTOR = "menu_top_content_selector";
            public static final String TEXT_TOP_PRESENT_SELECTOR = "text_top_present_selector";
            public static final String MENU_TOP_BOOKMARK_SELECTOR = "menu_top_bookmark_selector";
            public static final String TEXT_TOP_ERROR_REPORT = "text_top_error_report";
            public static final String TITLE_SELECTOR = "title_selector";
            public static final String MENU_TOP_DOWNLOAD_SELECTOR = "menu_top_download_selector";
            public static final String TEXT_TOP_SEARCH_SELECTOR = "text_top_search_selector";
            public static final String TITLE_UNSEL = "title_unsel";
            public static final String TEXT_TOP_UPDATETIP_NO_SELECTOR = "text_top_updatetip_no_selector";
            public static final String PARA_COMMENT_OPEN_SELECTOR = "para_comment_open_selector";
            public static final String TEXT_TOP_UPDATETIP_SELECTOR = "text_top_updatetip_selector";
            public static final String MENU_BOTTOM_BG = "menu_bottom_bg";
            public static final String MENU_BOTTOM_BTN_BG_SELECTOR = "menu_bottom_btn_bg_selector";
            public static final String MORE_SETTING = "more_setting";
            public static final String TEXT_BUTTOM_BG = "text_buttom_bg";
            public static final String TEXT_MORE_SETTING_BTN_NOR = "text_more_setting_btn_nor";
            public static final String TEXT_SETTING_SYSTEM_BTN_NOR_NEW = "text_setting_system_btn_nor_new";
            public static final String TEXT_MORE_SETTING_BTN_FONT_NEW = "text_more_setting_btn_font_new";
            public static final String SHELF_MENU = "shelf_menu";
            public static final String FONT_ADD = "font_add";
            public static final String BTN_STOP_WATCH = "btn_stop_watch";
            public static final String BTN_READ_EXIT = "btn_read_exit";
            public static final String BOTTOM_TIME_BG = "bottom_time_bg";
            public static final String FONT_REDUCE = "font_reduce";
            public static final String TEXTER_SPEED_SLOW_BG_SELECTOR = "texter_speed_slow_bg_selector";
            public static final String SPEED_SLOW = "speed_slow";
            public static final String TEXTER_SPEED_FAST_BG_SELECTOR = "texter_speed_fast_bg_selector";
            public static final String SPEED_FAST = "speed_fast";
            public static final String TEXT_SETING_TURNPAGES_BG = "text_seting_turnpages_bg";
            public static final String SLID_IMG_BG = "slid_img_bg";
            public static final String SLID_IMG_BG_WEB = "slid_img_bg_web";
            public static final String SLID_IMG_SRC_SELECTOR = "slid_img_src_selector";
            public static final String SEEKBAR_THUMB = "seekbar_thumb";
            public static final String SEEKBAR_STYLE = "seekbar_style";
            public static final String TV_PERCENT_BG = "tv_percent_bg";
            public static final String BTN_ADD_SELECTOR = "btn_add_selector";
            public static final String BTN_SUB_SELECTOR = "btn_sub_selector";
            public static final String PANEL_SETTING_SELECTOR = "panel_setting_selector";
            public static final String LIGHTNESS_MIN_SELECTOR = "lightness_min_selector";
            public static final String LIGHTNESS_MAX_SELECTOR = "lightness_max_selector";
            public static final String TEXT_READER_CLOSE_SELECTOR = "text_reader_close_selector";
            public static final String TEXT_SCROLL_CLOSE_SELECTOR = "text_scroll_close_selector";
            public static final String TEXT_PAGE_JUMP = "text_page_jump";
            public static final String BTN_PAGE_SELECTOR = "btn_page_selector";
            public static String ICON_CHAPTER_REFRESH = "icon_chapter_refresh";
            public static final String CHECKBOX_2_SELECTOR = "checkbox_2_selector";
            public static final String REAL_VOICE = "real_voice";
            public static final String EDIT_BG = "edit_bg";
            public static final String CHANGDU_LOCK = "changdu_lock";
            public static final String READ_BOY = "read_boy";
            public static final String READ_GIRL = "read_girl";
            public static final String READ_GUANDONG = "read_guandong";
            public static final String READ_SHICHUAN = "read_shichuan";
            public static final String BOOKMARK_NONE = "bookmark_none";
            public static final String BOOKNOTE_NONE = "booknote_none";
            public static final String CONTENT_NONE = "content_none";
            public static final String BTN_SEARCH_SELECTOR = "btn_search_selector";
        }

        public static final class DimensionResourceNames {
            public static final String MENU_TOP_TITLE = "menu_top_title";
            public static final String LABEL_RECOMMEND_TAB = "label_recommend_tab";
            public static final String SEARCH_TEXT = "search_text";
            public static final String SEARCH_BTN_TEXT = "search_btn_text";
            public static final String BTN_ROLLING_EXIT = "btn_rolling_exit";
            public static final String LABEL_ROLL = "label_roll";
            public static final String PLAY_PERCENT = "play_percent";
            public static final String LIST_TEXT_SELECTOR = "list_text_selector";
            public static final String UNIFORM_TAB_TITLE_SELECTOR = "uniform_tab_title_selector";
            public static final String CONTENT_BACKGROUND = "content_background";
            public static final String CARTOON_CHAPTER_NAME_SELECTOR = "cartoon_chapter_name_selector";
            public static final String TV_PERCENT_TEXT = "tv_percent_text";
        }

        public static final class SeekBarStyleNames {
            public static final String SEEK_STYLE = "seek_style";
        }

        /**
         * Within this class, only DRAWABLE and COLOR are passed to the lookups.
         */
        public static final String DRAWABLE = "drawable";
        public static final String COLOR = "color";
        public static final String STYLE = "style";
        public static final String DIMEN = "dimen";
    }

}
