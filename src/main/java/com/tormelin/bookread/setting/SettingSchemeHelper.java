/*
 * Keeps reading-background schemes: a fixed built-in list, plus schemes the user has bought, which
 * are cached per user in preferences as JSON. fetchAndApplyBackgrounds pulls the bought list from
 * the server and saves it through saveBoughtSchemes, which downloads each background image to a
 * Scheme_<id>_<hash> file. If the active background file names a scheme id that is no longer
 * bought, it falls back to the default or plain scheme. loadSchemes merges the cached bought
 * schemes with the built-ins, and findCurrentScheme picks from that merged list the entry that
 * matches the saved ReadSettings.
 */
package com.tormelin.bookread.setting;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.read.Response90080;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.Preferences;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import app.net.RequestUrlBuilder;
import imageloader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingSchemeHelper {
    /**
     * Filled with the user id by getUserSchemeKey to build the preference key, e.g. user 42 gives
     * "scheme_42".
     */
    public static String keyFormat = "scheme_%s";
    /**
     * Built-in schemes, filled once in the static block below; index 0 acts as the default in
     * findCurrentScheme and applyDefaultScheme.
     */
    private static List<SchemeConfig> schemes = new ArrayList<>();
    static {
        initBuiltinSchemes();
    }

    public static SchemeConfig findCurrentScheme(List<SchemeConfig> schemes) {
        // A candidate must match the saved cover colour; the path only narrows the choice among
        // entries with the same colour.
        int bgCoverColor = ReadSettings.getInstance().getBgCoverColor();
        String bgPath = ReadSettings.getInstance().getSchemePath();
        String schemeName = "";
        if (!TextUtils.isEmpty(bgPath)) {
            schemeName = parseSchemeName(bgPath);
        }
        SchemeConfig currentScheme = null;
        for (SchemeConfig scheme : schemes) {
            if (scheme.bgCoverColor != bgCoverColor) continue;
            // With no saved path, the first entry with a matching colour wins.
            if (TextUtils.isEmpty(bgPath)) {
                currentScheme = scheme;
                break;
            }
            if (TextUtils.isEmpty(scheme.path)) continue;
            String otherName = parseSchemeName(scheme.path);
            // && binds tighter than ||, so an entry matches either by the id parsed from its name
            // (when non-empty) or by the whole path, ignoring case.
            if (!TextUtils.isEmpty(otherName) && otherName.equalsIgnoreCase(schemeName) || bgPath.equalsIgnoreCase(scheme.path)) {
                currentScheme = scheme;
                break;
            }
        }
        // 找不到也要取一个默认的
        if (currentScheme == null) {
            // Falls back to the built-in list, not to the list passed in.
            currentScheme = SettingSchemeHelper.schemes.get(0);
        }
        // 如果色值一样，但一个是亮暗一个是暗黑模式状态的，选中不了
        if (currentScheme != null && currentScheme.isDayMode != ReadSettings.getInstance().isDayMode()) {
            // A match whose day/night flag differs from the current mode yields null, so nothing
            // is shown as selected.
            currentScheme = null;
        }
        return currentScheme;
    }

    private static String parseSchemeName(String pathName) {
        File file = new File(pathName);
        // Takes the second underscore-separated field, and only when there are at least three;
        // e.g. "Scheme_12_345" gives ["Scheme","12","345"], so the result is "12", while "a_b"
        // gives "".
        String[] parts = file.getName().split("_");
        String s = "";
        if (parts.length > 2) {
            s = parts[1];
        }
        return s;
    }

    public static List<SchemeConfig> loadSchemes() {
        List<SchemeConfig> customSchemes = new ArrayList<>();
        String key = getUserSchemeKey();
        try {
            // With no logged-in user the key is empty and only the built-ins are returned.
            if (!TextUtils.isEmpty(key) && Preferences.enabled) {
                String jsonValues = Preferences.getPrefs().getString(key, "");
                // 读取已购买的方案，跳过文件不存在的
                if (!TextUtils.isEmpty(jsonValues)) {
                    List<SchemeConfig> schemes = JSON.parseArray(jsonValues, SchemeConfig.class);
                    for (SchemeConfig scheme : schemes) {
                        String path = scheme.path;
                        if (TextUtils.isEmpty(path)) {
                            continue;
                        }
                        // Saved entries whose image file has been removed are dropped rather than
                        // shown broken.
                        if (!new File(path).exists()) {
                            continue;
                        }
                        customSchemes.add(scheme);
                    }
                }
            }
        } catch (RuntimeException e) {
            LogUtils.logException(e);
        }
        // Bought schemes come first, then the built-ins.
        customSchemes.addAll(schemes);
        return customSchemes;
    }

    public static String getUserSchemeKey() {
        UserInfoData data = UserManager.getInstance().getUserInfo();
        if (data == null) {
            // The empty key tells callers to skip reading and writing preferences.
            return "";
        }
        return String.format(keyFormat, "" + data.userId);
    }

    private static void initBuiltinSchemes() {
        schemes.clear();
        // The first two entries carry an asset image path; the other four are given only a
        // drawable and a colour.
        schemes.add(new SchemeConfig("readBg/read_bg_whole_1.jpg",
                R.drawable.read_bg_img_1, Color.parseColor("#333333"),
                Color.parseColor("#fbf9fa")));
        schemes.add(new SchemeConfig("readBg/read_bg_whole_2.jpg",
                R.drawable.read_bg_img_2, Color.parseColor("#333333"),
                Color.parseColor("#fafafa")));
        schemes.add(new SchemeConfig(R.drawable.read_bg_1, Color.parseColor("#f4f4f4")));
        schemes.add(new SchemeConfig(R.drawable.read_bg_2, Color.parseColor("#fcf3db")));
        schemes.add(new SchemeConfig(R.drawable.read_bg_3, Color.parseColor("#e5cdac")));
        schemes.add(new SchemeConfig(R.drawable.read_bg_4, Color.parseColor("#d1ecd3")));
    }

    public static void fetchAndApplyBackgrounds(Runnable finished) {
        // The same tag 90080 is used as the request code, and the response may be served from
        // cache.
        String url = new RequestUrlBuilder().buildUrlForTag(90080);

        HttpHelper.Companion.getClient().newBuilder()
                .targetClass(Response90080.class)
                .url(url)
                .requestCode(90080)
                .useCache(Boolean.TRUE)
                .callback(new HttpCallback<BaseData<Response90080>>() {
                    @Override
                    public void onPulled(BaseData<Response90080> ndData) {
                        // Only status 10000 is handled; on any other status nothing is applied and
                        // finished is not run.
                        if (ndData.StatusCode == 10000) {
                            final Response90080 response = ndData.get();
                            if (response != null) {
                                saveBoughtSchemes(response.hasBuyReadBackList);
                            }
                            String currentPath = ReadSettings.getInstance().getBgImagePath();
                            String currentCustomPath = ReadSettings.getInstance().getCustomPath();
                            boolean currentDayMode = ReadSettings.getInstance().isDayMode();

                            boolean needDefault = false;
                            boolean needPlain = false;

                            String defaultSchemeId = "";

                            // The active image counts as a bought scheme only if its file name has
                            // exactly three fields led by "Scheme"; e.g. "Scheme_12_345" marks id
                            // 12 for checking.
                            if (!TextUtils.isEmpty(currentPath)) {
                                String[] fields = new File(currentPath).getName().split("_");
                                if (fields.length == 3 && "Scheme".equalsIgnoreCase(fields[0])) {
                                    defaultSchemeId = fields[1];
                                    needDefault = true;
                                }
                            }

                            String customSchemeId = "";
                            // The same name check is applied to the custom path, which decides
                            // whether the plain scheme must be restored.
                            File file = new File(currentCustomPath);
                            if (!TextUtils.isEmpty(currentCustomPath)) {
                                String[] fields = file.getName().split("_");
                                if (fields.length == 3 && "Scheme".equalsIgnoreCase(fields[0])) {
                                    customSchemeId = fields[1];
                                    needPlain = true;
                                }
                            }
                            // Any id that still appears in the bought list clears its flag, so the
                            // current choice stays in effect.
                            for (Response90080.Response90080ReadBackgroundDto background : response.hasBuyReadBackList) {
                                if (!TextUtils.isEmpty(defaultSchemeId) && defaultSchemeId.equalsIgnoreCase(background.id + "")) {
                                    needDefault = false;
                                }
                                if (!TextUtils.isEmpty(customSchemeId) && customSchemeId.equalsIgnoreCase(background.id + "")) {
                                    needPlain = false;
                                }
                            }
                            // 当前设置方案如果没失效的话，就一直生效
                            if (needDefault) {
                                applyDefaultScheme();
                            }

                            if (needPlain) {
                                applyPlainScheme();
                            }
                            ReadSettings.getInstance().setDayMode(currentDayMode);

                            // Runs only after a successful pull; the error path never calls it.
                            if (finished != null) {
                                finished.run();
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                        // A network failure only shows a toast; the stored schemes and settings
                        // stay as they were.
                        Toaster.postShortText(ResourceExtractor.getString2(com.tormelin.commonlib.R.string.no_net_toast));
                    }
                }).execute();
    }

    /**
     * 保存购买的背景方案，用于显示
     */
    private static void saveBoughtSchemes(ArrayList<Response90080.Response90080ReadBackgroundDto> hasBuyReadBackList) {
        // Without a user there is no key to store under, so the whole list is ignored.
        UserInfoData data = UserManager.getInstance().getUserInfo();
        if (data == null) return;
        List<SchemeConfig> list = new ArrayList<>();
        if (hasBuyReadBackList != null) {
            for (Response90080.Response90080ReadBackgroundDto config : hasBuyReadBackList) {
                // Entries without a colour config are skipped entirely, with no download and no
                // saved entry.
                if (TextUtils.isEmpty(config.core12Config)) continue;

                // The file name uses the Scheme_<id>_<x> pattern that fetchAndApplyBackgrounds and
                // findCurrentScheme parse back to recover the id; hashing the image URL gives a
                // new file when the image changes.
                String path = StorageUtils.getDownloadPath("download" +
                        "/smiley_image/Custom/Scheme_" + config.id + "_" + config.readBackImg.hashCode());
                File f = new File(path);
                // 路径被占用为目录时先删除
                if (f.isDirectory()) {
                    // Removes a directory left at the target path so the image can be written as a
                    // file.
                    f.delete();
                }
                // Downloads only when the file is missing, so a second pull reuses the file
                // already on disk.
                if (!f.exists()) {
                    ImageLoader.getInstance().downloadOnly(AppContext.getContext(), config.thumbnailImg);
                    ImageLoader.getInstance().downloadOnly(AppContext.getContext(), config.readBackImg, f);
                }
                try {
                    // Both colours come from the config JSON; a missing key or a bad colour string
                    // throws and lands in the catch block.
                    JSONObject scheme = JSON.parseObject(config.core12Config);
                    String textColor = scheme.getString("contentTextColor");
                    String readBackColorHex = scheme.getString("readBgColor");
                    boolean isDayMode = config.mode == 2; // 服务器返回2的时候才是亮色
                    list.add(new SchemeConfig(f.getAbsolutePath(), config.thumbnailImg, Color.parseColor(textColor), Color.parseColor(readBackColorHex), isDayMode));
                } catch (Exception e) {
                    // The failing config is reported and the entry is left out, although its image
                    // may already be downloaded.
                    AnalyticsReporter.reportClientException("阅读背景主题配置出错", config.core12Config, "main", null, null);
                }
            }
        }
        String key = getUserSchemeKey();
        if (!TextUtils.isEmpty(key) && Preferences.enabled) {
            // Overwrites the whole stored list, so schemes no longer bought disappear from
            // loadSchemes.
            Preferences.getPrefs().putString(key, JSON.toJSONString(list));
        }
        ReadSettings.notifyChanged();
    }

    /**
     * Resets to built-in index 0 in day mode; bg type 1 is used when the scheme has an image path,
     * 2 when it is colour-only.
     */
    public static void applyDefaultScheme() {
        SchemeConfig defaultScheme = schemes.get(0);
        ReadSettings.getInstance().setDayMode(true);
        ReadSettings.getInstance().setCoverColor(defaultScheme.bgCoverColor);
        if (!TextUtils.isEmpty(defaultScheme.path)) {
            ReadSettings.getInstance().setBgType(1);
        } else {
            ReadSettings.getInstance().setBgType(2);
        }
        ReadSettings.getInstance().setBgPath(defaultScheme.path);
        ReadSettings.getInstance().setTextColor(defaultScheme.textColor, 0);
    }

    /**
     * Sets night mode with a black background and no scheme path, then stores the current text
     * colour through the cached setter.
     */
    public static void applyPlainScheme() {
        ReadSettings.getInstance().setDayMode(false);
        ReadSettings.getInstance().setSchemePath("");
        ReadSettings.getInstance().setBgColor(0xff000000);
        ReadSettings.getInstance().setBgMode(2);
        ReadSettings.getInstance().setTextColorCached(ReadSettings.getInstance().getTextColor(), 0);
    }

    /**
     * Applies both fallbacks in turn, then brings back the mode the reader was in.
     */
    public static void resetScheme() {
        boolean currentDayMode = ReadSettings.getInstance().isDayMode();
        applyDefaultScheme();
        applyPlainScheme();
        // 恢复阅读模式
        ReadSettings.getInstance().setDayMode(currentDayMode);
    }

    /**
     * Returns the shared static list itself, so changes made by callers affect every later lookup.
     */
    public static List<SchemeConfig> getBuiltinSchemes() {
        return schemes;
    }

    public static void refreshSchemes() {
        // Same as showing schemes, but with no follow-up after the refresh.
        fetchAndApplyBackgrounds(null);
    }

    public static void showSchemesForActivity(FragmentActivity activity) {
        fetchAndApplyBackgrounds(new Runnable() {
            @Override
            public void run() {
                // The callback runs after a network round-trip, so the activity may already be
                // closing.
                if (activity == null || activity.isFinishing()) return;
                ViewModelProvider provider = new ViewModelProvider(activity);
                SchemeViewModel viewModel = provider.get(SchemeViewModel.class);
                MutableLiveData<SchemeLiveData> liveData = viewModel.getInstance();
                // Posts either the existing value or a new one, so observers are notified even
                // when nothing has changed.
                liveData.postValue(liveData.getValue() == null ? new SchemeLiveData() : liveData.getValue());
            }
        });
    }

    /**
     * A live data object that holds itself as its value; it only serves as a change signal.
     */
    public static class SchemeLiveData extends MutableLiveData<SchemeLiveData> {
        private static SchemeLiveData instance;

        /**
         * Created lazily on first call, then the same instance is returned every time.
         */
        public static SchemeLiveData getInstance() {
            if (instance == null) {
                instance = new SchemeLiveData();
            }
            return instance;
        }

        private SchemeLiveData() {
        }
    }
}
