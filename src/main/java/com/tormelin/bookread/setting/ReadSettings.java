/*
 * Holds the reader's display, layout and paging settings in memory, loaded from the
 * "read_settings" SharedPreferences by refreshCache when an instance is built. Most setters update
 * a field and call put, which writes the value with apply and raises settingChanged; some also
 * raise themeDirty or fontChanged, and setSettingChanged(false) clears all three together.
 * getInstance shares one lazily made object, while newInstance builds an independent one over the
 * same store. Many getters are aliases of the same field, and several colours and spacings are
 * derived from stored values rather than stored themselves.
 */
package com.tormelin.bookread.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tormelin.commonlib.AppContext;

/**
 * The reader's settings: day/night, font, colours, spacing, margins, page turning and background.
 * They are read once from SharedPreferences and every setter writes its value back, so a new
 * instance (or the next start) sees what the user chose. Flags that only live while reading
 * (setting changed, theme dirty, touching ...) are kept in memory.
 */
public class ReadSettings {
    /**
     * The preferences file both the shared instance and any newInstance copy read and write.
     */
    public static final String PREFS = "read_settings";
    /**
     * Set once by the synchronized getInstance.
     */
    private static ReadSettings instance;

    /** Font size level 0..18; the text size in sp is level + 12. */
    public static final int DEFAULT_FONT_LEVEL = 6;

    private final SharedPreferences prefs;
    private final Resources resources;

    /**
     * Loaded by refreshCache; fullScreenMode is also copied into the public fullScreen flag.
     */
    private boolean dayMode, sysBrightness, fullScreenMode, volumeKeyTurnPage, showChapterName, showStateBanner,
            firstLineIndent, showBookSide, autoReadAloud, cropMargin, followSystem;
    /**
     * bgColor has no key of its own; it is derived as bgColorDay or bgColorNight from the current
     * mode.
     */
    private int fontLevel, textColor, textColorIndex, bgColor, bgColorDay, bgColorNight, coverColor, readMode,
            turnPageMode, scrollMode, paddingLeft, paddingRight, paddingTop, paddingBottom, lineSpacing,
            charSpacing, emptyLineMode, indentModeValue, typefaceIndex, schemeType, bgType, bgMode, screenOrientation,
            orientationMode, brightness, lineColor, autoScrollSpeed, screenMode, listenMode, styleIndex;
    /**
     * A multiple of lineSpacing, not a pixel value; see getParagraphSpace.
     */
    private float paragraphDistance;
    /**
     * fontName, schemePath, bgPath and title default to an empty string; the three style flags
     * default to null.
     */
    private String fontName, schemePath, bgPath, title, boldFlag, italicFlag, underlineFlag;
    /**
     * points and tansPercent are kept only in memory and stay null until a setter fills them.
     */
    private PointF[] points;
    private float[] tansPercent;

    // Flags of the running reader, not stored.
    private boolean settingChanged, themeDirty, fontChanged, touching, menuShown, autoReload;
    /**
     * Public fields written by callers directly; none of them is stored, and only fullScreen is
     * refreshed from storage.
     */
    public boolean rollingEnabled, scrollByLine, support = true, rightInsetEnabled, drawPaddingEnabled, fullScreen;
    /**
     * indentMode is kept equal to indentModeValue by refreshCache and setIndentMode.
     */
    public int padding, indentMode;

    /**
     * Decoded background picture, reused by getBackgroundImage while bgPath still equals
     * bgImageLoaded.
     */
    private Bitmap bgImage;
    private String bgImageLoaded;

    public static synchronized ReadSettings getInstance() {
        if (instance == null) {
            instance = new ReadSettings(appContext());
        }
        return instance;
    }

    /** A fresh copy read from storage, apart from the shared instance. */
    public static ReadSettings newInstance() {
        // Its setters write the same file, but the shared instance keeps its cached fields until
        // its own refreshCache runs.
        return new ReadSettings(appContext());
    }

    /** Marks the shared settings changed, so the reader re-lays its pages. */
    public static void notifyChanged() {
        // Goes through getInstance, so it creates the shared instance if there is none yet; both
        // flags are raised, so isThemeDirty and needsRetypeset are true afterwards.
        ReadSettings s = getInstance();
        s.settingChanged = true;
        s.themeDirty = true;
    }

    private static Context appContext() {
        return AppContext.getContext();
    }

    ReadSettings(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        resources = context.getResources();
        // Loading in the constructor means every getter is valid as soon as an instance exists.
        refreshCache();
    }

    /** Reads every stored value again. */
    public void refreshCache() {
        SharedPreferences p = prefs;
        dayMode = p.getBoolean("dayMode", true);
        sysBrightness = p.getBoolean("sysBrightness", true);
        // One stored key backs both fullScreenMode and the public fullScreen.
        fullScreenMode = p.getBoolean("fullScreen", false);
        fullScreen = fullScreenMode;
        volumeKeyTurnPage = p.getBoolean("volumeKeyTurnPage", true);
        showChapterName = p.getBoolean("showChapterName", true);
        showStateBanner = p.getBoolean("showStateBanner", true);
        firstLineIndent = p.getBoolean("firstLineIndent", true);
        showBookSide = p.getBoolean("showBookSide", false);
        boldFlag = p.getString("bold", null);
        italicFlag = p.getString("italic", null);
        underlineFlag = p.getString("underline", null);
        autoReadAloud = p.getBoolean("autoReadAloud", false);
        cropMargin = p.getBoolean("cropMargin", false);
        followSystem = p.getBoolean("followSystem", false);
        // With the default level 6 the text size is 6 + 12 = 18 sp.
        fontLevel = p.getInt("fontLevel", DEFAULT_FONT_LEVEL);
        textColor = p.getInt("textColor", 0xff333333);
        textColorIndex = p.getInt("textColorIndex", 0);
        bgColorDay = p.getInt("bgColorDay", 0xfff5f0e6);
        bgColorNight = p.getInt("bgColorNight", 0xff1c1c1c);
        // Derived here as well as in setDayMode, so the two colour slots and the mode stay
        // consistent after reloading.
        bgColor = dayMode ? bgColorDay : bgColorNight;
        coverColor = p.getInt("coverColor", 0);
        lineColor = p.getInt("lineColor", 0);
        readMode = p.getInt("readMode", 1);
        turnPageMode = p.getInt("turnPageMode", 0);
        scrollMode = p.getInt("scrollMode", 0);
        paddingLeft = p.getInt("paddingLeft", 20);
        paddingRight = p.getInt("paddingRight", 20);
        paddingTop = p.getInt("paddingTop", 20);
        paddingBottom = p.getInt("paddingBottom", 20);
        lineSpacing = p.getInt("lineSpacing", 10);
        charSpacing = p.getInt("charSpacing", 0);
        emptyLineMode = p.getInt("emptyLineMode", 1);
        indentModeValue = p.getInt("indentMode", 1);
        // Mirrors the stored value into the public field.
        indentMode = indentModeValue;
        typefaceIndex = p.getInt("typefaceIndex", 0);
        schemeType = p.getInt("schemeType", 1);
        bgType = p.getInt("bgType", 1);
        bgMode = p.getInt("bgMode", 0);
        screenOrientation = p.getInt("screenOrientation", 0);
        orientationMode = p.getInt("orientationMode", 0);
        // -1 means no stored brightness yet.
        brightness = p.getInt("brightness", -1);
        autoScrollSpeed = p.getInt("autoScrollSpeed", 30);
        screenMode = p.getInt("screenMode", 0);
        listenMode = p.getInt("listenMode", 0);
        styleIndex = p.getInt("styleIndex", 0);
        paragraphDistance = p.getFloat("paragraphDistance", 1.0f);
        fontName = p.getString("fontName", "");
        schemePath = p.getString("schemePath", "");
        bgPath = p.getString("bgPath", "");
        title = p.getString("title", "");
    }

    /**
     * Chooses the typed putter from the runtime type: Boolean, Integer and Float are stored as
     * such; anything else is stored by toString, and null is stored as "", so setFontName(null)
     * reads back as "" after refreshCache.
     */
    private void put(String key, Object value) {
        SharedPreferences.Editor e = prefs.edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else e.putString(key, value == null ? "" : value.toString());
        // apply writes in the background; the in-memory field was already updated by the caller.
        e.apply();
        // Raised on every write, even when the value equals the old one.
        settingChanged = true;
    }

    // ---- day / night ----
    public boolean isDayMode() { return dayMode; }
    /**
     * Aliases of dayMode kept for different callers; each reads the same field.
     */
    public boolean isDay() { return dayMode; }
    public boolean isNightMode() { return !dayMode; }
    public boolean isNightReadTheme() { return !dayMode; }
    public void setDayMode(boolean day) {
        // themeDirty is raised only when the mode actually flips, but put still marks
        // settingChanged.
        if (day != dayMode) themeDirty = true;
        dayMode = day;
        // The visible background switches to the colour stored for the new mode.
        bgColor = day ? bgColorDay : bgColorNight;
        put("dayMode", day);
    }
    /** The day mode a view should use: the requested one when it follows the reader, else day. */
    public boolean resolveDayMode(boolean followReader) { return !followReader || dayMode; }
    /**
     * 0 for day and 1 for night; getThemeMode, getBottomStyle and getMenuStyle use the same
     * mapping.
     */
    public int getSkin() { return dayMode ? 0 : 1; }
    public int getThemeMode() { return dayMode ? 0 : 1; }
    public int getThemeIndex() { return styleIndex; }
    public int getThemeColor() { return bgColor; }
    public boolean isFollowSystem() { return followSystem; }
    public boolean isThemeDirty() { return themeDirty; }

    // ---- font ----
    public int getFontSizeLevel() { return fontLevel; }
    /**
     * All four size getters return the level, not a size in sp.
     */
    public int getTextSizeLevel() { return fontLevel; }
    public int getTextSize() { return fontLevel; }
    public int getFontSize() { return fontLevel; }
    public void setFontSize(int level, boolean save) {
        // fontChanged stays true once raised until setSettingChanged(false) clears it.
        fontChanged = fontChanged || level != fontLevel;
        // With save false the level changes in memory only, and the else branch still marks
        // settingChanged so the pages are laid out again.
        fontLevel = level;
        if (save) put("fontLevel", level);
        else settingChanged = true;
    }
    public String getFontName() { return fontName; }
    public String getTypefaceName() { return fontName; }
    public String getFontPath() { return fontName; }
    public int getTypefaceIndex() { return typefaceIndex; }
    /**
     * fontChanged is raised even if the name is unchanged.
     */
    public void setFontName(String name) { fontName = name; fontChanged = true; put("fontName", name); }
    /**
     * The index is written before the name, in two separate apply calls.
     */
    public void setTypeface(String name, int index) {
        typefaceIndex = index;
        put("typefaceIndex", index);
        setFontName(name);
    }
    /** The font picked in TypefaceActivity's store ("font": one name a mode) becomes the reader's font. */
    public void notifyFontChanged(boolean relayout) {
        // Reads the "font" preferences file, keyed by the current mode; a missing key falls back
        // to the current fontName, which is then written again.
        SharedPreferences font = appContext().getSharedPreferences("font", Context.MODE_PRIVATE);
        setFontName(font.getString(dayMode ? "fontStyleDayMode" : "fontStyleNightMode", fontName));
        if (relayout) settingChanged = true;
    }
    /** Bold, italic and underline are flags kept as in a scheme: a value when on, null when off. */
    public String getBold() { return boldFlag; }
    public String getBoldStyle() { return boldFlag; }
    public String getBoldFlag() { return boldFlag; }
    public String getItalic() { return italicFlag; }
    public String getItalicStyle() { return italicFlag; }
    public String getItalicFlag() { return italicFlag; }
    public String getUnderline() { return underlineFlag; }
    public String getUnderLineFlag() { return underlineFlag; }
    public int getTypesetStyle() { return getLayoutMode(); }

    // ---- colours ----
    public int getTextColor() { return textColor; }
    public int getChapterTextColor() { return textColor; }
    /**
     * Colour and index are written by two puts, so two applies.
     */
    public void setTextColor(int color, int index) {
        textColor = color;
        textColorIndex = index;
        put("textColor", color);
        put("textColorIndex", index);
    }
    public void setTextColorWithIndex(int color, int index) { setTextColor(color, index); }
    public void setChapterTextColor(int color) { setTextColor(color, textColorIndex); }
    /** Sets the colour for this session only (not stored). */
    public void setTextColorCached(int color, int index) { textColor = color; textColorIndex = index; }
    public int getBackgroundColor() { return bgColor; }
    public int getChapterBgColor() { return bgColor; }
    /**
     * Writes only the current mode's slot: in night mode this changes bgColorNight and its key,
     * and bgColorDay is left as it was.
     */
    public void setBgColor(int color) {
        bgColor = color;
        if (dayMode) bgColorDay = color; else bgColorNight = color;
        put(dayMode ? "bgColorDay" : "bgColorNight", color);
    }
    public void setBackgroundColor(int color) { setBgColor(color); }
    public void setChapterBgColor(int color) { setBgColor(color); }
    /**
     * Changes the visible bgColor only when day mode is active; the night setter next to it
     * mirrors this.
     */
    public void setBgColorDay(int color) { bgColorDay = color; if (dayMode) bgColor = color; put("bgColorDay", color); }
    public void setBgColorNight(int color) { bgColorNight = color; if (!dayMode) bgColor = color; put("bgColorNight", color); }
    public int getBgCoverColor() { return coverColor; }
    public void setCoverColor(int color) { coverColor = color; put("coverColor", color); }
    /** The chapter title's line: the stored colour, else the text colour made faint. */
    public int getChapterLineColor() { return lineColor != 0 ? lineColor : (textColor & 0x00ffffff) | 0x33000000; }
    /**
     * Stored colour 0 means none set; then the text colour at alpha 0x33 is used, e.g. default
     * 0xff333333 gives 0x33333333.
     */
    public int getTitleLineColor() { return getChapterLineColor(); }
    public void setChapterLineColor(int color) { lineColor = color; put("lineColor", color); }
    public void setTitleLineColor(int color) { setChapterLineColor(color); }
    /**
     * The background's RGB at alpha 0x80: the default day colour 0xfff5f0e6 gives 0x80f5f0e6.
     */
    public int getShadowColor() { return (bgColor & 0x00ffffff) | 0x80000000; }
    public int getLabelTextColor() { return dayMode ? Color.WHITE : 0xffcccccc; }
    /**
     * The text colour's RGB at alpha 0x99: 0xff333333 gives 0x99333333.
     */
    public int getLabelBackgroundColor() { return (textColor & 0x00ffffff) | 0x99000000; }
    public int getSearchHighlightColor() { return dayMode ? 0xffffd54f : 0xff8d6e00; }
    public int getNavigationBarColor() { return bgColor; }
    /**
     * Three aliases of the stored title.
     */
    public String getColorSchemeName() { return title; }
    public String getSchemeName() { return title; }
    public String getStyleName() { return title; }
    public void setTitle(String t) { title = t; put("title", t); }
    public int getStyleIndex() { return styleIndex; }
    public PointF[] getPoints() { return points; }
    public void setPoints(PointF[] p) { points = p; }
    public float[] getTansPercent() { return tansPercent; }
    public void setTansPercent(float[] t) { tansPercent = t; }

    // ---- background ----
    public String getSchemePath() { return schemePath; }
    public void setSchemePath(String path) { schemePath = path; put("schemePath", path); }
    public String getBackgroundPath() { return bgPath; }
    public String getBgImagePath() { return bgPath; }
    public String getBackgroundImagePath() { return bgPath; }
    /**
     * Returns bgPath only when bgType is 2; any other type gives "".
     */
    public String getCustomPath() { return bgType == 2 ? bgPath : ""; }
    /**
     * themeDirty is raised so the theme is applied again with the new picture.
     */
    public void setBgPath(String path) { bgPath = path; themeDirty = true; put("bgPath", path); }
    public void setBackgroundImagePath(String path) { setBgPath(path); }
    public int getBackgroundType() { return bgType; }
    public void setBgType(int type) { bgType = type; themeDirty = true; put("bgType", type); }
    public void setBackgroundType(int type) { setBgType(type); }
    public void setSchemeType(int type) { schemeType = type; put("schemeType", type); }
    public int getBackgroundMode() { return bgMode; }
    public void setBgMode(int mode) { bgMode = mode; themeDirty = true; put("bgMode", mode); }
    /**
     * Reads schemeType, not bgType.
     */
    public boolean isCustomBackground() { return schemeType == 2; }
    public String getTileMode() { return "repeat"; }
    /** The background picture (bgPath) when there is one, else null. */
    public Bitmap getBackgroundImage() {
        // An empty or null path means no picture, and getBackground falls back to a plain colour.
        if (TextUtils.isEmpty(bgPath)) return null;
        if (!bgPath.equals(bgImageLoaded)) {
            // decodeFile returns null for a file it cannot read; bgImageLoaded is still set, so
            // the same path is not decoded again until bgPath changes.
            bgImage = BitmapFactory.decodeFile(bgPath);
            bgImageLoaded = bgPath;
        }
        return bgImage;
    }
    public Drawable getBackground() {
        Bitmap b = getBackgroundImage();
        // A new drawable is made on each call, but a picture is shared through the cached bitmap.
        return b != null ? new BitmapDrawable(resources, b) : new ColorDrawable(bgColor);
    }
    /**
     * The context argument is ignored.
     */
    public Drawable getBackgroundDrawable(Context context) { return getBackground(); }
    public Bitmap getChapterEndBitmap() { return getBackgroundImage(); }
    /**
     * The given colour's RGB at alpha 0x33.
     */
    public Drawable getParaCommentDrawable(int color) { return new ColorDrawable((color & 0x00ffffff) | 0x33000000); }

    // ---- layout ----
    public int getPaddingLeft() { return paddingLeft; }
    public int getPaddingRight() { return paddingRight; }
    public int getPaddingTop() { return paddingTop; }
    public int getPaddingBottom() { return paddingBottom; }
    /**
     * Margins and paddings are the same stored values.
     */
    public int getLeftMargin() { return paddingLeft; }
    public int getRightMargin() { return paddingRight; }
    public int getPageMarginLeft() { return paddingLeft; }
    public void setPaddingLeft(int v) { paddingLeft = v; put("paddingLeft", v); }
    public void setPaddingRight(int v) { paddingRight = v; put("paddingRight", v); }
    public void setPaddingTop(int v) { paddingTop = v; put("paddingTop", v); }
    public void setPaddingBottom(int v) { paddingBottom = v; put("paddingBottom", v); }
    public int getLineSpacing() { return lineSpacing; }
    public int getLineSpace() { return lineSpacing; }
    public void setVerticalSpace(int space) { lineSpacing = space; put("lineSpacing", space); }
    public int getCharSpacing() { return charSpacing; }
    public float getParagraphDistance() { return paragraphDistance; }
    public void setParagraphDistance(float d) { paragraphDistance = d; put("paragraphDistance", d); }
    /** Extra space between paragraphs: the paragraph distance in line spacings. */
    public int getParagraphSpacing() { return (int) (paragraphDistance * lineSpacing); }
    /**
     * paragraphDistance times lineSpacing, truncated: defaults 1.0 × 10 give 10, while 1.5 × 7 =
     * 10.5 gives 10.
     */
    public int getParagraphSpace() { return getParagraphSpacing(); }
    /**
     * 0 only when the distance is exactly 0.
     */
    public int getParagraphSpacingMode() { return paragraphDistance == 0 ? 0 : 1; }
    /**
     * Twice the line spacing: 20 with the default 10.
     */
    public int getTitleSpacing() { return lineSpacing * 2; }
    public int getInfoSpacing() { return 8; }
    public float getPageTopSpace() { return lineSpacing; }
    public int getEmptyLineMode() { return emptyLineMode; }
    public void setEmptyLineMode(int mode) { emptyLineMode = mode; put("emptyLineMode", mode); }
    public int getIndentMode() { return indentModeValue; }
    public int getParagraphIndent() { return indentModeValue; }
    /**
     * 0 when indenting is off, otherwise 2 for any non-zero mode.
     */
    public int getIndentSize() { return indentModeValue == 0 ? 0 : 2; }
    /**
     * The chained assignment keeps the stored value and the public field equal.
     */
    public void setIndentMode(int mode) { indentModeValue = indentMode = mode; put("indentMode", mode); }
    /**
     * Needs both the stored switch and a non-zero indent mode.
     */
    public boolean isFirstLineIndent() { return firstLineIndent && indentModeValue != 0; }
    /**
     * readMode 1 maps to 1; any other value, including 0, maps to 2.
     */
    public int getLayoutMode() { return readMode == 1 ? 1 : 2; }
    public float getDensity() { return resources.getDisplayMetrics().density; }
    public float getScale() { return resources.getDisplayMetrics().density; }
    /**
     * 1.5 × density: density 2.0 gives 3.0.
     */
    public float getSlideRatio() { return resources.getDisplayMetrics().density * 1.5f; }
    public int getTargetDensity() { return resources.getDisplayMetrics().densityDpi; }
    public Resources getResources() { return resources; }
    /**
     * 2 dp converted to pixels.
     */
    public float getHighlightPadding() { return 2 * getDensity(); }
    /**
     * Half the line spacing: the default 10 gives 5.0.
     */
    public float getHighlightOffsetY() { return lineSpacing / 2f; }
    public float getTouchPadding() { return lineSpacing / 2f; }
    public boolean isRightInsetApplied() { return rightInsetEnabled; }
    public boolean isInsetEnabled() { return rightInsetEnabled; }

    // ---- reading, paging ----
    public int getReadMode() { return readMode; }
    public void setReadMode(int mode) { readMode = mode; put("readMode", mode); }
    public int getTurnPageMode() { return turnPageMode; }
    public int getPageTurnMode() { return turnPageMode; }
    public int getPageTurnType() { return turnPageMode; }
    public int getFlipMode() { return turnPageMode; }
    public int getTurnMode() { return turnPageMode; }
    public int getPageMode() { return turnPageMode; }
    public void setTurnPageMode(int mode) { turnPageMode = mode; put("turnPageMode", mode); }
    /** The reader's mode as the page layout, listening and the activity read it: 0 scrolls, others turn pages. */
    public int getScrollMode() { return turnPageMode; }
    /**
     * The stored scrollMode is read here; getScrollMode returns turnPageMode instead.
     */
    public int getAutoScrollMode() { return scrollMode; }
    public void setScrollMode(int mode) { scrollMode = mode; put("scrollMode", mode); }
    /**
     * Both aliases write scrollMode, which getAutoScrollMode reads back.
     */
    public void setDrawMode(int mode) { setScrollMode(mode); }
    public void setScrollStyle(int mode) { setScrollMode(mode); }
    public int getAutoScrollSpeed() { return autoScrollSpeed; }
    public int getScrollSpeed() { return autoScrollSpeed; }
    public int getScreenOrientation() { return screenOrientation; }
    public void setScreenOrientation(int o) { screenOrientation = o; put("screenOrientation", o); }
    public int getOrientationMode() { return orientationMode; }
    public void setOrientationMode(int o) { orientationMode = o; put("orientationMode", o); }
    public int getScreenMode() { return screenMode; }
    public boolean isShowBookSide() { return showBookSide; }
    public boolean isVolumeKeyTurnPage() { return volumeKeyTurnPage; }
    public boolean isAutoReadAloud() { return autoReadAloud; }
    public boolean isCropMargin() { return cropMargin; }
    public int getListenMode() { return listenMode; }
    public void setListenMode(int mode) { listenMode = mode; put("listenMode", mode); }
    /**
     * Fixed values, not stored.
     */
    public int getPendingPage() { return 0; }
    public int getAutoCacheMode() { return 1; }

    // ---- screen, bars ----
    public boolean isFullScreen() { return fullScreenMode; }
    public boolean isStatusBarEnabled() { return !fullScreenMode; }
    /**
     * 0 in full screen, 1 otherwise.
     */
    public int getStatusBarMode() { return fullScreenMode ? 0 : 1; }
    public boolean isShowChapterName() { return showChapterName; }
    public boolean isShowStateBanner() { return showStateBanner; }
    public boolean isStateBannerEnabled() { return showStateBanner; }
    public boolean isStatePanelEnabled() { return showStateBanner; }
    public boolean isShowStatusInfo() { return showStateBanner; }
    /**
     * menuShown lives only in memory.
     */
    public boolean isDetailBarShown() { return menuShown; }
    public boolean isBottomMenuEnabled() { return true; }
    public int getBottomStyle() { return getSkin(); }
    public int getMenuStyle() { return getSkin(); }
    public void setMenuShown(boolean shown) { menuShown = shown; }
    public int getBrightness() { return brightness; }
    public boolean isSysBrightnessEnabled() { return sysBrightness; }
    public boolean isSysBrightness() { return sysBrightness; }
    public boolean isSystemBrightness() { return sysBrightness; }
    public void setAutoBrightness(boolean auto) { sysBrightness = auto; put("sysBrightness", auto); }
    public void setBrightness(int value, boolean save) {
        brightness = value;
        // Choosing a value switches off system brightness in memory even when save is false.
        sysBrightness = false;
        // With save, both keys are written, so the next load also starts with system brightness
        // off.
        if (save) { put("brightness", value); put("sysBrightness", false); }
    }
    public int getBoundAreaType() { return 0; }
    public boolean isBoundAreaShown() { return true; }
    public boolean isAdRemoved() { return false; }
    public boolean isEnabled() { return true; }
    public boolean isDynamicEnabled() { return true; }
    /**
     * Touch input counts as disabled while setTouching(true) is in effect.
     */
    public boolean isTouchEnabled() { return !touching; }
    public boolean isTouchHighlightEnabled() { return true; }
    public void setTouching(boolean t) { touching = t; }

    // ---- change tracking ----
    public boolean isSettingChanged() { return settingChanged; }
    /**
     * Clearing also resets themeDirty and fontChanged; setting true leaves them as they are.
     */
    public void setSettingChanged(boolean c) { settingChanged = c; if (!c) { themeDirty = false; fontChanged = false; } }
    public boolean isNeedRefresh() { return settingChanged; }
    public boolean isAutoRefresh() { return autoReload; }
    public void setAutoReload(boolean r) { autoReload = r; }
    /** True when the text must be laid out again (font, size, spacing or margins changed). */
    public boolean needsRetypeset() { return fontChanged || settingChanged; }
    /**
     * Because put raises settingChanged, any stored change makes this true until
     * setSettingChanged(false).
     */
    public boolean needResetTypeset() { return needsRetypeset(); }
}
