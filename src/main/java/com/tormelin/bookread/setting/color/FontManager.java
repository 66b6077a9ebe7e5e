/*
 * Resolves reader font names to font files under the app's font folder, builds Typefaces from
 * those files and caches each Typeface under the name it was requested with. Names are converted
 * to simplified Chinese before paths are built, and isFontDownloaded also tries the traditional
 * form. A static list of FontEntity objects is shared by fetchFontList, updateFontState and
 * updateDownloadProgress, so fetchFontList must build it before the other two run, and
 * resetFontList drops it. All state here is static and shared across callers.
 */
package com.tormelin.bookread.setting.color;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.FontOption;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.util.ChineseConverter;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.LogUtils;
import files.FileHelper;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontManager {
    public static final int FONT_TYPE_SYSTEM = 4000;
    public static final int FONT_TYPE_CUSTOM = 4001;

    public static final String TTF_SUFFIX = ".ttf";
    public static final String TTF_SUFFIX_UPPER = ".TTF";
    /**
     * Read from a string resource when the class is first loaded, so AppContext.context must
     * already be set by then.
     */
    public static final String FONT_FOLDER = AppContext.context.getString(R.string.font);
    public static final String fontDirPath = FONT_FOLDER + File.separator;
    public static String defaultFontName = AppContext.context.getString(R.string.string_defaule);
    /**
     * 默认字体的表示
     */
    private static final int INITIAL_INDEX = 0;
    private static final String DEFAULT_ID = "0";
    private static final boolean autoLoadEnabled = true;
    /**
     * Keyed by the font name exactly as passed to loadTypeface, not by the converted name; entries
     * stay until clearTypefaceCache runs.
     */
    private static Map<String, Typeface> typefaceCache = new HashMap<>();

    private static String selectedName;
    private static ArrayList<FontEntity> fontList;


    public static void resetFontIfInvalid() {
        String currentFont = ReadSettings.getInstance().getTypefaceName();
        // The default font needs no file. Any other name is kept only if isFontDownloaded finds a
        // usable font file for it; otherwise the setting is reset to the default name.
        if (TextUtils.isEmpty(currentFont) || (!defaultFontName.equals(currentFont) && !isFontDownloaded(currentFont))) {
            ReadSettings.getInstance().setTypeface(defaultFontName, 0);
        }
    }

    public static void clearTypefaceCache() {
        if (typefaceCache != null && !typefaceCache.isEmpty()) {
            typefaceCache.clear();
        }
    }

    /**
     * 当前不会向列表加入任何项，总是返回空列表
     */
    public static ArrayList<FontOption> getFontOptions() {
        ArrayList<FontOption> options = new ArrayList<>();
        List<FontEntity> fontList = emptyFontList();

        if (fontList.size() > 0) {
            for (int i = 0; i < fontList.size(); i++) {
            }
        }
        return options;
    }

    /**
     * 获取字体文件路径
     */
    public static String getFontFilePath(String fontName) {
        // Uses the writable location, while isFontDownloaded checks the readable one.
        String fontPath = StorageUtils.getWritablePath(fontDirPath);
        String tempFontName = ChineseConverter.getInstance().convertToSimplified(fontName);
        final File file_ttf = new File(fontPath + tempFontName + TTF_SUFFIX);
        final File file;
        // A dot means the name already carries an extension: "Kai" resolves to "<dir>Kai.ttf",
        // while "Kai.otf" is used as is.
        if (tempFontName.contains(".")) {
            file = new File(fontPath + tempFontName);
        } else {
            file = new File(fontPath + tempFontName + TTF_SUFFIX);
        }
        // The file is touched only when it exists, but the absolute path is returned either way,
        // so callers also get a target path for a font not yet on disk.
        if (file.exists()) {
            FileHelper.touch(file);
        }
        return file.getAbsolutePath();
    }

    /**
     * 选中字体加载
     */
    public static Typeface loadTypeface(String fontName) {
        String fontPath = fontDirPath;
        Typeface typeface = Typeface.DEFAULT;
        // An empty or null name gets the platform default face without any file lookup.
        if (TextUtils.isEmpty(fontName)) {
            return typeface;
        }
        final File ttf = new File(StorageUtils.getWritablePath(fontPath) + ChineseConverter.getInstance().convertToSimplified(fontName) + TTF_SUFFIX);
        final File ttfUpper = new File(StorageUtils.getWritablePath(fontPath) + ChineseConverter.getInstance().convertToSimplified(fontName) + TTF_SUFFIX_UPPER);
        final File path = new File(StorageUtils.getWritablePath(fontPath) + ChineseConverter.getInstance().convertToSimplified(fontName));
        File file = null;
        // Lookup order is lowercase .ttf, then uppercase .TTF, then the bare name, so "Song"
        // prefers "Song.ttf" over a file named plain "Song".
        if (ttf.exists()) {
            file = ttf;
        } else if (ttfUpper.exists()) {
            file = ttfUpper;
        } else if (path.exists()) {
            file = path;
        }
        if (file != null && file.exists()) {
            // A cache hit skips file parsing. Only a Typeface that was created successfully is
            // stored, so a file that fails to parse is tried again on each call.
            Typeface temp = typefaceCache.get(fontName);
            if (temp == null) {
                try {
                    temp = Typeface.createFromFile(file);
                } catch (Exception e) {
                    LogUtils.logException(e);
                    temp = null;
                }
                if (temp != null) {
                    typefaceCache.put(fontName, temp);
                }
            }
            // 文件存在但无法创建字体时返回 null
            return temp;
        }
        // No candidate file exists, so the default face is returned rather than null.
        return typeface;
    }

    private static List<FontEntity> getDefaultFontList() {
        FontEntity defaultFontEntity = new FontEntity();
        defaultFontEntity.setName(defaultFontName);
        // Fixed-size list; callers only copy from it with addAll.
        return Arrays.asList(defaultFontEntity);
    }

    private static List<FontEntity> emptyFontList() {
        return new ArrayList<>(0);
    }

    //加载字体
    private static int loadedCount = 0;
    private static boolean hasMoreServer = true;

    /**
     * Synchronized on the class so concurrent callers do not rebuild or grow the shared list at
     * the same time. The result is always a new list holding at most count entries from the front
     * of the shared list; for example, count 1 over three entries returns only the first.
     */
    public static synchronized ArrayList<FontEntity> fetchFontList(int count, boolean isNeedLoadServer) {
        List<FontEntity> fontList = null;
        ArrayList<FontEntity> localFontList = new ArrayList<FontEntity>();
        if (isNeedLoadServer) {
            if (FontManager.fontList == null) {
                FontManager.fontList = new ArrayList<>();
            }
            while (FontManager.fontList.size() < count && hasMoreServer) {
                fontList = getCachedFontList();
                // Stops as soon as the source yields nothing usable: no list, an empty list, or
                // the shared list itself, which would otherwise be appended to itself.
                if (fontList == null || fontList == FontManager.fontList || fontList.isEmpty()) {
                    break;
                } else if (!fontList.isEmpty()) {
                    FontManager.fontList.addAll(fontList);
                }
            }
        } else {
            // Without server loading, the shared list is replaced by one that holds only the
            // default font entry.
            FontManager.fontList = new ArrayList<>();
            FontManager.fontList.addAll(getDefaultFontList());
            FontManager.fontList.addAll(emptyFontList());
        }
        // A copy rather than a view, so later changes to the shared list do not reach the caller's
        // list.
        if (FontManager.fontList.size() > count) {
            localFontList.addAll(FontManager.fontList.subList(0, count));
        } else {
            localFontList.addAll(FontManager.fontList);
        }
        return localFontList;
    }

    private static List<FontEntity> getCachedFontList() {
        return fontList;
    }

    public static boolean isFontDownloaded(String fontName) {
        String fontPath = StorageUtils.getReadablePath(fontDirPath);
        String tempFontName = ChineseConverter.getInstance().convertToSimplified(fontName);
        // Candidates are tried in order: bare simplified name, simplified with .ttf, simplified
        // with .TTF, then traditional with .ttf and traditional with .TTF. The first one that
        // exists and parses as a Typeface gives true.
        final File file_empty = new File(fontPath + tempFontName);
        if (file_empty.exists()) {
            try {
                // Building the Typeface proves the file is a usable font. A parse failure is
                // logged and the next candidate is tried instead of returning false.
                Typeface.createFromFile(file_empty);
                return true;
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        final File file_ttf = new File(fontPath + tempFontName + TTF_SUFFIX);
        if (file_ttf.exists()) {
            try {
                Typeface.createFromFile(file_ttf);
                return true;
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        final File file_TTF = new File(fontPath + tempFontName + TTF_SUFFIX_UPPER);
        if (file_TTF.exists()) {
            try {
                Typeface.createFromFile(file_TTF);
                return true;
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        // The traditional form is tried only with an extension, never as a bare name.
        tempFontName = ChineseConverter.getInstance().convertToTraditional(fontName);
        final File file_ttf_t = new File(fontPath + tempFontName + TTF_SUFFIX);
        if (file_ttf_t.exists()) {
            try {
                Typeface.createFromFile(file_ttf_t);
                return true;
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        final File file_TTF_t = new File(fontPath + tempFontName + TTF_SUFFIX_UPPER);
        if (file_TTF_t.exists()) {
            try {
                Typeface.createFromFile(file_TTF_t);
                return true;
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        return false;
    }

    /**
     * Receives, on the caller's thread, a fresh copy of at most count entries from
     * updateFontState.
     */
    public interface FontListCallback {
        void onFontListLoaded(final ArrayList<FontEntity> resultList);
    }

    /**
     * 重置字体列表
     */
    public static void resetFontList() {
        // Clears the paging state so the next server fetch starts over.
        loadedCount = 0;
        hasMoreServer = true;

        // Only a non-empty list is cleared and dropped; an empty list stays in place.
        if (fontList != null && !fontList.isEmpty() && fontList.size() > 0) {
            fontList.clear();
            fontList = null;
        }
    }

    /**
     * 判断相同名字的字体是否已经存在
     */
    public static boolean hasFontNamed(String nameWithoutTtf) {
        ArrayList<FontOption> options = getFontOptions();
        if (options.size() > 0) {
            for (int i = 0; i < options.size(); i++) {
                final FontOption option = options.get(i);
                final String temp = option.name;
                // Names match either exactly or after both sides are converted to simplified, so a
                // traditional and a simplified spelling of one name count as the same font.
                if (nameWithoutTtf.equals(temp) || ChineseConverter.getInstance().convertToSimplified(nameWithoutTtf).equals(ChineseConverter.getInstance().convertToSimplified(temp))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Requires the shared list to have been built by fetchFontList first.
     */
    public static void updateFontState(final FontEntity entity, final int count, final FontListCallback listener) {
        if (entity != null) {
            for (int i = 0; i < fontList.size(); i++) {
                final FontEntity fontEntity = fontList.get(i);
                // An entry is updated only when both its id and its name equal those of the given
                // entity.
                if (entity.getId().equals(fontEntity.getId()) && entity.getName().equals(fontEntity.getName())) {
                    fontEntity.setDownloadState(entity.getDownloadState());
                }
            }
        }

        ArrayList<FontEntity> resultList = new ArrayList<FontEntity>();
        if (fontList.size() > count) {
            resultList.addAll(fontList.subList(0, count));
        } else {
            resultList.addAll(fontList);
        }
        // The listener is called synchronously, before this method returns.
        listener.onFontListLoaded(resultList);
    }

    public static void updateDownloadProgress(int position, int downloadState, int percent) {
        // Positions outside the list are ignored instead of throwing.
        if (position >= 0 && position < fontList.size()) {
            if (fontList.get(position) != null) {
                fontList.get(position).setDownloadProgress(percent);
            }
        }
    }
}
