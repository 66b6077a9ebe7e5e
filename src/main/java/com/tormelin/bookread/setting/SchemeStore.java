/*
 * Loads, stores and seeds reading themes. Bundled themes sit in numbered asset folders under
 * TextBackImage, each with a cfg.ini read line by line in a fixed order. User themes sit in
 * SettingScheme directories, each with a scheme.ini that has its own line layout. Both are parsed
 * into a ReadingScheme. Separately, a back-page color for each theme is kept in the PREFS_NAME
 * preferences, keyed by theme name, next to an init flag. initDefaultSchemes seeds these colors
 * once, readSchemeFromAssets and saveColor overwrite them, and getCurrentBackPageColor reads them
 * for image themes.
 */
package com.tormelin.bookread.setting;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;

import com.tormelin.commonlib.AppContext;
import com.tormelin.bookread.ColorPickerView;
import com.tormelin.bookread.lib.util.LogUtil;
import com.tormelin.bookread.util.ChineseConverter;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.storage.StorageUtils;

import prefs.AppPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

public class SchemeStore {

    /**
     * Besides PREFS_INIT_FLAG, every key written to this preferences file is a theme name mapped
     * to a back-page color int.
     */
    public static final String PREFS_NAME = "back_page_color";
    private static final String BACK_IMAGE_DIR = "TextBackImage/";
    /**
     * Asset folders are numbered from 1 up to this count; the loops start at BACK_IMAGE_COUNT -
     * BACK_IMAGE_COUNT + 1, which is 1.
     */
    private static final int BACK_IMAGE_COUNT = 2;
    public static final String PREFS_INIT_FLAG = PREFS_NAME + "_init";
    public static final int DEFAULT_LIGHT_COLOR = -1594098717;
    public static final int DEFAULT_DARK_COLOR = -1256054238;
    public static final int TYPE_COLOR = 0;
    /**
     * Same value as ReadingScheme.TYPE_IMAGE, so scheme types can be compared against it directly.
     */
    public static final int TYPE_IMAGE = 1;

    /**
     * Storing 1 makes initDefaultSchemes skip its seeding on later calls; commit writes
     * synchronously.
     */
    public static void resetInitFlag() {
        SharedPreferences settings = AppPreferences.context.getSharedPreferences(PREFS_NAME, 0);
        settings.edit().putInt(PREFS_INIT_FLAG, 0x01).commit();
    }

    /**
     * 获取当前背景颜色
     */
    public static int getCurrentBackPageColor() {
        // Custom color names are replaced by the custom color label for the directory lookup, but
        // the preference lookup below still uses the original name.
        ReadSettings rs = ReadSettings.getInstance();
        int color = rs.getBackgroundColor();
        String name = rs.getSchemeName();
        ReadingScheme rs1 = SchemeStore.loadSchemeByName(
                ReaderUtils.isCustomColorName(name) ? ReaderUtils.getCustomColorLabel() : name);
        // 是否为图片背景模式
        int type = rs1 == null ? TYPE_COLOR : rs1.getBackgroundType();
        if (type == TYPE_IMAGE) {
            SharedPreferences setting = AppPreferences.context.getSharedPreferences(PREFS_NAME, 0);
            // When nothing is stored under the name, the default depends on day or night mode; the
            // debug line below reports when either default came back.
            color = setting.getInt(name, rs.isDayMode() ? DEFAULT_LIGHT_COLOR : DEFAULT_DARK_COLOR);
            if (DEFAULT_LIGHT_COLOR == color || DEFAULT_DARK_COLOR == color) {
                LogUtil.debug("%%  *** topic: default back page color by '" + name + "'!!! ***");
            }
        } else {
            // 设置默认透明度
            color = color & 0x00ffffff | 0xa0000000;
        }
        LogUtil.debug("%%  *** schemeName: " + color);
        return color;
    }

    /**
     * Each entry is a float string that is scaled by 256, truncated and capped at 255: "0.5" gives
     * 128, and "1.0" gives 256, which is capped to 255. Fewer than three entries, or a non-numeric
     * one, throws; the callers' catch blocks absorb it. Color.rgb makes the result opaque.
     */
    private static int parseRgbArray(String[] rgbColor) {
        String rs = rgbColor[0];
        String gs = rgbColor[1];
        String bs = rgbColor[2];
        int r = Math.min(255, (int) (Float.parseFloat(rs) * 256));
        int g = Math.min(255, (int) (Float.parseFloat(gs) * 256));
        int b = Math.min(255, (int) (Float.parseFloat(bs) * 256));
        return Color.rgb(r, g, b);
    }

    /**
     * 初始化默认主题颜色
     */
    public static void initDefaultSchemes() {
        SharedPreferences settings = AppPreferences.context.getSharedPreferences(PREFS_NAME, 0);
        // The flag's default here is DEFAULT_LIGHT_COLOR rather than 1, so an unset flag leads to
        // seeding.
        int flg = settings.getInt(PREFS_INIT_FLAG, DEFAULT_LIGHT_COLOR);
        if (0x01 != flg) {
            SharedPreferences.Editor e = settings.edit();
            String line = null;
            String ext;
            for (int i = BACK_IMAGE_COUNT - BACK_IMAGE_COUNT + 1; i <= BACK_IMAGE_COUNT; i++) {
                BufferedReader br = null;
                try {
                    String cfgFile = BACK_IMAGE_DIR + i + "/cfg.ini";
                    AssetManager am = AppContext.getContext().getAssets();
                    InputStreamReader in = new InputStreamReader(am.open(cfgFile));
                    br = new BufferedReader(in);
                    // 主题名
                    br.readLine();
                    line = br.readLine();
                    // Takes the text after the first '='; with no '=', indexOf gives -1 and the
                    // whole line is kept.
                    ext = line.substring(1 + line.indexOf("="));
                    // 转义
                    String schemeName = ChineseConverter.getInstance().convertToTraditional(ext);
                    br.readLine();
                    line = br.readLine();
                    ext = line.substring(1 + line.indexOf("="));
                    // A literal null value stores DEFAULT_LIGHT_COLOR; any other value goes
                    // through toColorInt.
                    e.putInt(schemeName, "null".equals(ext) ? DEFAULT_LIGHT_COLOR : toColorInt(ext));
                } catch (Exception ex) {
                    LogUtil.debug(ex);
                } finally {
                    if (null != br) {
                        try {
                            br.close();
                        } catch (Exception e1) {
                            LogUtil.error(e1);
                        }
                    }
                }
            }
            // The flag is set even when some folders failed, so those folders are not retried on
            // later calls; one commit writes all the puts together.
            e.putInt(PREFS_INIT_FLAG, 0x01);
            e.commit();
        }
    }

    // 颜色字符串转整型值
    public static int toColorInt(String strColor) {
        // DEFAULT_LIGHT_COLOR is handed to ReaderUtils.parseHexIntOr as its fallback argument.
        int iColor = ReaderUtils.parseHexIntOr(strColor, DEFAULT_LIGHT_COLOR);
        return iColor;
    }

    /**
     * 根据一个文件夹规则导入ReadingScheme内容
     * 
     * @param scheme
     * @param index
     */
    private static void readSchemeFromAssets(ReadingScheme scheme, int index) {
        // Fills the given scheme in place, field by field in file order; a null scheme is ignored.
        if (null == scheme) {
            return;
        }
        // Both paths are relative to the assets root. For image themes the image path is stored
        // without checking that image.jpg exists.
        String cfgFile = BACK_IMAGE_DIR + index + "/cfg.ini";
        String imageFile = BACK_IMAGE_DIR + index + "/image.jpg";
        BufferedReader br = null;
        try {
            AssetManager am = AppContext.getContext().getAssets();
            InputStreamReader in = new InputStreamReader(am.open(cfgFile));
            br = new BufferedReader(in);
            String line = null;
            String ext;
            // [scheme1]
            br.readLine();
            // 主题名
            line = br.readLine();
            ext = line.substring(1 + line.indexOf("="));
            // 存储主题名
            scheme.setTitle(ext);
            // 背景图片
            line = br.readLine();
            // The value is cut at a fixed offset of 6 rather than after '=', so the key and '=' on
            // this line must take exactly six characters.
            ext = line.substring(6);
            if ("null".equals(ext)) {
                scheme.setBackgroundType(ReadingScheme.TYPE_COLOR);
            } else {
                scheme.setBackgroundType(ReadingScheme.TYPE_IMAGE);
                scheme.setBackgroundImagePath(imageFile);
            }
            // 背页颜色
            line = br.readLine();
            ext = line.substring(1 + line.indexOf("="));
            // The back-page color is written to preferences under the title as read, overwriting
            // any earlier value for that name.
            saveColor(scheme.getTitle(), "null".equals(ext) ? DEFAULT_LIGHT_COLOR : toColorInt(ext));
            // 文字色
            line = br.readLine();
            ext = line.substring(1 + line.indexOf("="));
            String[] rgbColor = ext.split(",");
            // Text and background colors are float RGB triplets such as 0.5,0.5,0.5, turned into
            // opaque colors by parseRgbArray.
            scheme.setTextColor(parseRgbArray(rgbColor));
            // 背景色
            line = br.readLine();
            ext = line.substring(1 + line.indexOf("="));
            rgbColor = ext.split(",");
            scheme.setBackgroundColor(parseRgbArray(rgbColor));
            // 字体大小
            line = br.readLine();
            ext = line.substring(1 + line.indexOf("="));
            // A parse failure here or below jumps to the catch block: fields set so far are kept
            // and the remaining ones keep their defaults.
            scheme.setTextSize(Integer.parseInt(ext));
            // 字体风格索引
            line = br.readLine();
            ext = line.substring(1 + line.indexOf("="));
            scheme.setStyleIndex(Integer.parseInt(ext));
            // 行间距
            line = br.readLine();
            ext = line.substring(1 + line.indexOf("="));
            scheme.setLineSpacing(Integer.parseInt(ext));
            // 段落间距
            line = br.readLine();
            ext = line.substring(1 + line.indexOf("="));
            scheme.setParagraphSpacing(Integer.parseInt(ext));
            // 加粗
            line = br.readLine();
            // The flag lines use fixed offsets (9, 14 and 11) matching their key lengths; the
            // literal text null clears the flag.
            ext = line.substring(9);
            if (!ext.equals("null")) {
                scheme.setBoldFlag(ext);
            } else {
                scheme.setBoldFlag(null);
            }
            // 下划线
            line = br.readLine();
            ext = line.substring(14);
            if (!ext.equals("null")) {
                scheme.setUnderLineFlag(ext);
            } else {
                scheme.setUnderLineFlag(null);
            }
            // 斜体
            line = br.readLine();
            ext = line.substring(11);
            if (!ext.equals("null")) {
                scheme.setItalicFlag(ext);
            } else {
                scheme.setItalicFlag(null);
            }
            // 创建时间
            line = br.readLine();
            // The creation time is a long read after a fixed 11-character prefix.
            ext = line.substring(11);
            scheme.setCreateTime(Long.parseLong(ext));
            // 章节边线颜色
            line = br.readLine();
            ext = line.substring(1 + line.indexOf("="));
            rgbColor = ext.split(",");
            scheme.setChapterLineColor(parseRgbArray(rgbColor));
            // 章节线颜色
            line = br.readLine();
            ext = line.substring(1 + line.indexOf("="));
            rgbColor = ext.split(",");
            scheme.setTitleLineColor(parseRgbArray(rgbColor));
            // 背章节区域背景色
            line = br.readLine();
            ext = line.substring(1 + line.indexOf("="));
            rgbColor = ext.split(",");
            scheme.setChapterBgColor(parseRgbArray(rgbColor));
            // 章节文字颜色
            line = br.readLine();
            ext = line.substring(1 + line.indexOf("="));
            rgbColor = ext.split(",");
            scheme.setChapterTextColor(parseRgbArray(rgbColor));
            // 字体名称
            line = br.readLine();
            // The font name line is optional: at end of file readLine returns null and the default
            // style name stays.
            if (line != null) {
                scheme.setStyleName(line.substring(14));
            }
        } catch (Exception e) {
            // Errors are only logged, including a NullPointerException from a line missing at end
            // of file; the caller keeps the partly filled scheme.
            LogUtil.debug(e);
        } finally {
            if (null != br) {
                try {
                    br.close();
                } catch (Exception e1) {
                    LogUtil.error(e1);
                }
            }
        }
    }

    /**
     * 从Assets中读取配置
     * 
     * @param index
     * @return
     */
    public static ReadingScheme loadScheme(int index) {
        // Never returns null: an unreadable folder yields a scheme with default values plus
        // whatever was parsed before the failure.
        ReadingScheme scheme = new ReadingScheme();
        readSchemeFromAssets(scheme, index);
        return scheme;
    }

    /**
     * 从SD卡中导入ReadingScheme内容
     * 
     * @param file
     * @return
     */
    public static ReadingScheme loadSchemeFile(File file) {
        // Returns null only for a null or non-existent file; any existing path gives a scheme that
        // carries at least schemePath.
        ReadingScheme scheme = null;
        if (null != file && file.exists()) {
            scheme = new ReadingScheme();
            String path = file.getAbsolutePath();
            scheme.setSchemePath(path);
            path += "/scheme.ini";
            RandomAccessFile ra = null;
            try {
                // A missing scheme.ini makes the open fail, so only the path is set.
                // RandomAccessFile.readLine maps each byte to one char, so non-ASCII text is not
                // decoded as UTF-8.
                ra = new RandomAccessFile(new File(path), "r");
                // The first line decides the layout of the second: an image path after 20
                // characters for image themes, or a decimal color after 16 characters otherwise.
                scheme.setBackgroundType(Integer.parseInt(ra.readLine().substring(15)));
                if (scheme.getBackgroundType() == ReadingScheme.getImageType()) {
                    scheme.setBackgroundImagePath(ra.readLine().substring(20));
                } else {
                    scheme.setBackgroundColor(Integer.parseInt(ra.readLine().substring(16)));
                }
                // The title comes from the directory name, not from the file contents.
                scheme.setTitle(file.getName());
                // Unlike cfg.ini, colors here are signed decimal ints read with Integer.parseInt.
                scheme.setTextColor(Integer.parseInt(ra.readLine().substring(10)));
                scheme.setTextSize(Integer.parseInt(ra.readLine().substring(9)));
                scheme.setStyleIndex(Integer.parseInt(ra.readLine().substring(11)));
                scheme.setLineSpacing(Integer.parseInt(ra.readLine().substring(9)));
                scheme.setParagraphSpacing(Integer.parseInt(ra.readLine().substring(9)));
                String boldFlag = ra.readLine().substring(9);
                if (!boldFlag.equals("null"))
                    scheme.setBoldFlag(boldFlag);
                else
                    scheme.setBoldFlag(null);
                String underFlag = ra.readLine().substring(14);
                if (!underFlag.equals("null"))
                    scheme.setUnderLineFlag(underFlag);
                else
                    scheme.setUnderLineFlag(null);
                String italicFlag = ra.readLine().substring(11);
                if (!italicFlag.equals("null"))
                    scheme.setItalicFlag(italicFlag);
                else
                    scheme.setItalicFlag(null);
                scheme.setCreateTime(Long.parseLong(ra.readLine().substring(11)));
                // bitmap pixel
                String pixel = null;
                // fontStyleName=black(可选)
                String styleName = ra.readLine();
                if (!TextUtils.isEmpty(styleName) && styleName.contains("fontStyleName=")) {
                    // fontStyleName= 14个字符，字体名称从第14位开始
                    try {
                        scheme.setStyleName(styleName.substring(14));
                    } catch (Exception e1) {
                        // 未发现
                    }
                    pixel = ra.readLine();
                } else {
                    // 读取下给过来，下面的还要使用
                    pixel = styleName;
                }
                float p1x = 0;
                // Blank lines, lines that are the literal null and a null from end of file all
                // fall back to ColorPickerView.DEFAULT_VALUE parsed as a float. The first point's
                // lines have a 7-character key and the second point's a 13-character one.
                if (!TextUtils.isEmpty(pixel) && !"null".equalsIgnoreCase(pixel)) {
                    p1x = Float.parseFloat(pixel.substring(7));
                } else {
                    p1x = Float.parseFloat(ColorPickerView.DEFAULT_VALUE);
                }
                pixel = ra.readLine();
                float p1y = 0;
                if (!TextUtils.isEmpty(pixel) && !"null".equalsIgnoreCase(pixel)) {
                    p1y = Float.parseFloat(pixel.substring(7));
                } else {
                    p1y = Float.parseFloat(ColorPickerView.DEFAULT_VALUE);
                }
                pixel = ra.readLine();
                float p2x = 0;
                if (!TextUtils.isEmpty(pixel) && !"null".equalsIgnoreCase(pixel)) {
                    p2x = Float.parseFloat(pixel.substring(13));
                } else {
                    p2x = Float.parseFloat(ColorPickerView.DEFAULT_VALUE);
                }
                pixel = ra.readLine();
                float p2y = 0;
                if (!TextUtils.isEmpty(pixel) && !"null".equalsIgnoreCase(pixel)) {
                    p2y = Float.parseFloat(pixel.substring(13));
                } else {
                    p2y = Float.parseFloat(ColorPickerView.DEFAULT_VALUE);
                }
                // All four values are read before the two new points are stored in one call.
                scheme.setPoints(new PointF[] { new PointF(p1x, p1y), new PointF(p2x, p2y) });
                // bitmap matrix
                pixel = ra.readLine();
                float t1 = 0;
                if (!TextUtils.isEmpty(pixel) && !"null".equalsIgnoreCase(pixel)) {
                    // The two offset lines use 12- and 18-character keys and the same fallback
                    // rule as the points.
                    t1 = Float.parseFloat(pixel.substring(12));
                } else {
                    t1 = Float.parseFloat(ColorPickerView.DEFAULT_VALUE);
                }
                pixel = ra.readLine();
                float t2 = 0;
                if (!TextUtils.isEmpty(pixel) && !"null".equalsIgnoreCase(pixel)) {
                    t2 = Float.parseFloat(pixel.substring(18));
                } else {
                    t2 = Float.parseFloat(ColorPickerView.DEFAULT_VALUE);
                }
                scheme.setTansPercent(new float[] { t1, t2 });

                // 章节边线颜色
                pixel = ra.readLine();
                // The chapter color lines have no fallback: a file that ends before them throws
                // into the catch below and leaves these colors at 0.
                scheme.setChapterLineColor(Integer.parseInt(pixel.substring(1 + pixel.indexOf("="))));
                // 章节线颜色
                pixel = ra.readLine();
                scheme.setTitleLineColor(Integer.parseInt(pixel.substring(1 + pixel.indexOf("="))));
                // 背章节区域背景色
                pixel = ra.readLine();
                scheme.setChapterBgColor(Integer.parseInt(pixel.substring(1 + pixel.indexOf("="))));
                // 章节文字颜色
                pixel = ra.readLine();
                scheme.setChapterTextColor(Integer.parseInt(pixel.substring(1 + pixel.indexOf("="))));
            } catch (Exception e) {
                // 读取失败时返回已读取的部分
            } finally {
                if (ra != null) {
                    try {
                        ra.close();
                    } catch (Exception e1) {
                        LogUtil.warn(e1);
                    }
                }
            }
        }
        return scheme;
    }

    /**
     * 根据主题名导入ReadingScheme内容
     * 
     * @param name
     */
    public static ReadingScheme loadSchemeByName(String name) {
        // The name is appended unchanged to the SettingScheme path passed to
        // StorageUtils.getFilePath, so a null name looks up a directory named null.
        return loadSchemeFile(new File(StorageUtils.getFilePath("/SettingScheme/" + name)));
    }

    /**
     * 获取皮肤个数
     * 
     * @return
     */
    public int getSchemeCount() {
        return BACK_IMAGE_COUNT;
    }

    /**
     * 获取全部Scheme
     * 
     * @return
     */
    public static ReadingScheme[] loadAllSchemes() {
        // Index 0 holds folder 1 and index 1 holds folder 2.
        ReadingScheme[] schemes = new ReadingScheme[BACK_IMAGE_COUNT];
        int index = 0;
        for (int i = BACK_IMAGE_COUNT - BACK_IMAGE_COUNT + 1; i < BACK_IMAGE_COUNT + 1; i++) {
            // Each load also writes that theme's back-page color to preferences through saveColor.
            schemes[index++] = SchemeStore.loadScheme(i);
        }
        // Setting the flag afterwards stops initDefaultSchemes from later seeding over the colors
        // just stored.
        resetInitFlag();
        return schemes;
    }

    /**
     * 存储皮肤颜色
     */
    public static void saveColor(String schemeName, int intColor) {
        // Overwrites any earlier value for the name; commit writes synchronously and its result is
        // not checked.
        LogUtil.info("%%  >>> schemeName: " + schemeName + ", color: " + intColor);
        SharedPreferences settings = AppPreferences.context.getSharedPreferences(PREFS_NAME, 0);
        settings.edit().putInt(schemeName, intColor).commit();
    }

    /**
     * Private, so no instance can be created outside this class.
     */
    private SchemeStore() {
        ;
    }
}
