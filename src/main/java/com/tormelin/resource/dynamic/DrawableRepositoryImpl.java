/*
 * Serves drawables for Android resource ids from image and XML files under a directory on disk,
 * instead of from the app's packaged resources. A background scan collects every file name under
 * basePath into drawableNames under the write lock. getDrawable maps an id to its entry name and
 * checks that set under the read lock. It then loads either a selector XML from the plain drawable
 * folder or the best-fitting density image. Results are cached per id in drawableCache, with
 * failures stored as the placeholder, until reset() clears the cache and starts a new scan.
 */
package com.tormelin.resource.dynamic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.SparseArray;
import android.util.StateSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class DrawableRepositoryImpl implements DrawableRepository {

    private Resources resources;

    private String basePath;

    public static final String DRAWABLE_TYPE = "drawable";

    private static final String TAG = "DrawableRepositoryImpl";

    /**
     * 缓存已加载的Drawable（优化性能）
     */
    SparseArray<Drawable> drawableCache = new SparseArray<>(100);

    /**
     * 占位Drawable，用于缓存空值（避免重复加载失败的资源）
     */
    Drawable placeholder = new Drawable() {
        // The placeholder is compared by identity in getDrawable and never handed out, so its
        // drawing methods can do nothing.
        @Override
        public void draw(@NonNull Canvas canvas) {
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return 0;
        }
    };

    /**
     * 密度后缀映射表（键：dpi值，值：对应的文件后缀）
     * 用于快速查找不同密度资源的文件夹后缀
     */
    SparseArray<String> densitySuffixes = new SparseArray<>();

    /**
     * 存储扫描到的Drawable资源名称（不含扩展名）
     * 用于快速判断资源是否存在
     */
    Set<String> drawableNames = new HashSet<>();

    /**
     * 读写锁（保证线程安全，读取操作可并发，写入操作独占）
     */
    ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * The first completed scan sets this to true, and nothing sets it back, reset() included;
     * while it is false, getDrawable does not cache misses because drawableNames may still be
     * empty.
     */
    volatile boolean namesScanned;

    /**
     * 构造函数，初始化资源管理器
     * 1. 初始化密度后缀映射表
     * 2. 触发初始扫描
     *
     * @param resources 应用默认Resources对象
     * @param basePath  资源文件根目录
     */
    public DrawableRepositoryImpl(Resources resources, String basePath) {
        this.resources = resources;
        this.basePath = basePath;
        // 初始化密度后缀映射（xxxhdpi → xxhdpi → xhdpi → hdpi → mdpi → ldpi）
        densitySuffixes.put(640, "-xxxhdpi"); // 极高密度
        densitySuffixes.put(480, "-xxhdpi");  // 超高密度
        densitySuffixes.put(320, "-xhdpi");   // 高密度
        densitySuffixes.put(240, "-hdpi");    // 中高密度
        densitySuffixes.put(160, "-mdpi");    // 基准密度
        // The scan started below runs asynchronously, so right after construction drawableNames
        // can be empty and every lookup returns null until it finishes.
        densitySuffixes.put(120, "-ldpi");    // 低密度
        // 初始扫描资源
        scanDrawableNames();
    }

    /**
     * 递归扫描文件夹中的资源，收集资源名称（不含扩展名）
     */
    private void collectDrawableNames(File dir, List<String> list) {
        // Recurses through every subfolder of basePath, so a name is collected from any folder,
        // density-specific or not, and XML files count as well.
        if (dir == null) {
            return;
        }
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    collectDrawableNames(f, list);
                }
            }
        } else {
            String name = dir.getName();
            // Cuts at the first dot, so "icon.9.png" and "icon.png" both yield "icon"; a name with
            // no dot is kept whole, and duplicates collapse later in the set.
            int pos = name.indexOf(".");
            if (pos > -1)
                list.add(name.substring(0, pos));
            else
                list.add(name);
        }
    }

    /**
     * 按指定密度后缀加载Drawable
     * 1. 找到对应密度的文件夹路径
     * 2. 尝试加载PNG/JPG格式的资源文件
     * 3. 支持9片PNG（Nine-Patch）动态拉伸
     *
     * @param densityDpi 目标密度（dpi值）
     * @param name       资源名称（不含扩展名）
     * @return 加载的Drawable对象，未找到返回null
     */
    private Drawable loadDrawableForDensity(int densityDpi, String name) {
        // 1. 查找对应密度的后缀（如"-xhdpi"）
        String suffix = densitySuffixes.get(densityDpi);
        // Only the six registered dpi keys have folders; any other value returns null here.
        if (suffix == null) {
            return null; // 无对应密度文件夹
        }
        // 2. 构建密度文件夹路径（如"根目录/drawable-xhdpi/"）
        String densityPath = basePath + File.separator + DRAWABLE_TYPE + suffix + File.separator;

        // 3. 构建文件完整路径（优先查找.png，其次.jpg）
        String filePath = densityPath + name + ".png";

        // 3.1 尝试加载PNG
        Drawable drawable = decodeDrawable(filePath);
        // Tries name.png, then name.9.png, then name.jpg in the same density folder, and returns
        // the first file that decodes.
        if (drawable != null) {
            return drawable;
        }

        filePath = densityPath + name + ".9.png";
        drawable = decodeDrawable(filePath);
        if (drawable != null) {
            return drawable;
        }

        // 3.2 尝试加载JPG
        filePath = densityPath + name + ".jpg";
        return decodeDrawable(filePath);
    }


    private Drawable decodeDrawable(String filePath) {
        File f = new File(filePath);
        // A missing file returns null without opening a stream.
        if (f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(filePath);
                // Any exception, such as a file that does not decode and leaves bitmap null, ends
                // in the empty catch, and the method returns null.
                Drawable drawable;
                // 解析图片并处理9片拉伸
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                // Tags the bitmap with the dpi of its folder, so BitmapDrawable scales it against
                // the display density; for example, drawable-xhdpi gives 320, and a folder with no
                // registered suffix keeps the decoder's density.
                String folder = f.getParentFile().getName();
                for (int i = 0; i < densitySuffixes.size(); i++) {
                    if (folder.equals(DRAWABLE_TYPE + densitySuffixes.valueAt(i))) {
                        bitmap.setDensity(densitySuffixes.keyAt(i));
                    }
                }
                // When the decoded bitmap carries a valid nine-patch chunk, a NinePatchDrawable
                // with empty padding is built; otherwise a plain BitmapDrawable is built.
                byte[] chunk = bitmap.getNinePatchChunk();
                // 判断是否为9片PNG
                boolean isNinePatch = NinePatch.isNinePatchChunk(chunk);

                if (isNinePatch) {
                    // 创建9片Drawable
                    drawable = new NinePatchDrawable(resources, bitmap, chunk, new Rect(), null);
                } else {
                    drawable = new BitmapDrawable(resources, bitmap);
                }
                return drawable;
            } catch (Throwable e) {
            } finally {
                // 关闭资源
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void reset() {
        // Clears the cached drawables and placeholders first, then rescans; the rescan is
        // asynchronous, so lookups in between still see the old name set.
        drawableCache.clear();
        scanDrawableNames(); // 缓存清空时重新扫描资源
    }

    @Override
    public void setLocale(Locale locale) {
    }

    @Override
    public Drawable getDrawable(@DrawableRes int id, Resources.Theme theme) {
        // 1. 校验资源类型（仅处理DRAWABLE_TYPE类型）
        String typeName = resources.getResourceTypeName(id);
        // Ids of other types, such as a color or layout id, return null and are never cached; an
        // unknown id makes getResourceTypeName throw Resources.NotFoundException before any
        // lookup.
        if (!typeName.equals(DRAWABLE_TYPE)) {
            return null;
        }

        // 2. 优先从缓存读取（优化性能）
        Drawable drawable = drawableCache.get(id);
        // The cache is keyed by resource id. A failed load stores the placeholder, so later calls
        // for that id skip the file system until reset(). Misses that happen before the first scan
        // finishes are not cached.
        if (drawable == null) {
            // 3. 加载资源（根据名称查找对应文件）
            String name = resources.getResourceEntryName(id);
            // Looks up files by the id's entry name, so R.drawable.ic_back searches for files
            // named ic_back.
            drawable = loadDrawableByName(name);
            try {
                // 4. 缓存资源（含占位Drawable，避免重复加载失败的资源）
                if (drawable != null || namesScanned) {
                    drawableCache.put(id, drawable == null ? placeholder : drawable);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                // The exception from the put is only logged, and the loaded drawable is still
                // returned to the caller.
                ExceptionLogger.logException(e);
            }
        }

        // 过滤占位Drawable
        if (drawable != null && drawable != placeholder) {
            return drawable;
        }
        return null;
    }

    /**
     * 根据资源名称加载Drawable
     * 先判断资源是否存在，再加载xml定义或按密度加载图片
     *
     * @param fileName 资源文件名（不含扩展名）
     * @return 加载的Drawable对象，未找到返回null
     */
    public Drawable loadDrawableByName(String fileName) {
        // 1. 加读锁，判断资源是否存在（支持并发读取）
        ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
        // Holds the read lock only for the membership test; the file loading below runs without
        // it.
        readLock.lock();
        try {
            // Names the scan has not seen return null without touching the disk, and so does every
            // name before the first scan ends.
            if (!drawableNames.contains(fileName)) {
                readLock.unlock();
                return null; // 资源不存在，直接返回
            }
        } catch (Throwable ignored) {
            // 查询出错时仍继续加载
        }
        readLock.unlock();

        // 2. 加载资源
        // 检查是否存在xml定义
        String filePath = basePath + File.separator + DRAWABLE_TYPE + File.separator + fileName + ".xml";
        File f = new File(filePath);
        // An XML file in the plain drawable folder takes priority over any density image with the
        // same name, and it is read as a selector.
        if (f.exists()) {
            return parseStateList(filePath);
        } else {
            return loadDrawableByDensity(fileName);
        }
    }

    /**
     * Builds a StateListDrawable from a selector file with one entry per item whose drawable
     * reference resolves through loadDrawableByName, so items may point at images or at other
     * selector files. Items that come before the selector tag are ignored, and a second selector
     * tag starts a new, empty drawable. Any exception makes the method return null.
     */
    public Drawable parseStateList(String filePath) {
        FileInputStream fis = null;
        StateListDrawable stateListDrawable = null;
        try {

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            fis = new FileInputStream(filePath);
            // 设置输入文件
            xpp.setInput(fis, null);
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = xpp.getName();
                    if ("selector".equals(tag))
                        stateListDrawable = new StateListDrawable();
                    if ("item".equals(tag) && stateListDrawable != null) {
                        int attCount = xpp.getAttributeCount();
                        List<Integer> attrs = null;
                        Drawable drawable = null;
                        for (int i = 0; i < attCount; i++) {
                            String key = xpp.getAttributeName(i);
                            String value = xpp.getAttributeValue(i);
                            if ("drawable".equals(key)) {
                                // For a reference such as "@drawable/btn_bg", the first ten
                                // characters are "@drawable/", which leaves "btn_bg".
                                value = value.substring(10); // 去掉前十个字符的前缀
                                drawable = loadDrawableByName(value);
                            }
                            if (key.startsWith("state_")) {
                                // States set to "true" or "false" are recorded, "false" as the
                                // negated attribute. State names outside this switch are dropped.
                                if (value.equals("true") || value.equals("false")) {
                                    // For example, state_pressed="false" adds
                                    // -android.R.attr.state_pressed, which StateListDrawable
                                    // matches only when the view is not pressed.
                                    int sign = value.equals("true") ? 1 : -1;
                                    if (null == attrs) {
                                        attrs = new ArrayList<>();
                                    }
                                    switch (key) {
                                        case "state_pressed":
                                            attrs.add(sign * android.R.attr.state_pressed);
                                            break;
                                        case "state_focused":
                                            attrs.add(sign * android.R.attr.state_focused);
                                            break;
                                        case "state_selected":
                                            attrs.add(sign * android.R.attr.state_selected);
                                            break;
                                        case "state_enabled":
                                            attrs.add(sign * android.R.attr.state_enabled);
                                            break;
                                    }
                                }
                            }
                        }
                        // An item whose drawable is missing or fails to load is skipped entirely,
                        // along with its states.
                        if (drawable != null) {
                            if (attrs != null && attrs.size() > 0) {
                                int[] states = new int[attrs.size()];
                                for (int i = 0; i < states.length; i++) {
                                    states[i] = attrs.get(i);
                                }
                                stateListDrawable.addState(states, drawable);
                            } else {
                                // An item with no recognised states becomes a wildcard that
                                // matches any state; StateListDrawable uses the first matching
                                // entry in the order they were added, so a wildcard item hides
                                // every item added after it.
                                stateListDrawable.addState(StateSet.WILD_CARD, drawable);
                            }
                        }
                    }
                }
                eventType = xpp.next();
            }

        } catch (Throwable e) {
            // 解析失败时不返回不完整的结果
            stateListDrawable = null;
        } finally {
            if (null != fis)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return stateListDrawable;
    }


    /**
     * 按设备密度加载最合适的Drawable
     * 1. 优先加载不高于当前设备密度的最大密度资源
     * 2. 未找到则按密度从高到低依次尝试其他密度
     *
     * @param name 资源名称（不含扩展名）
     * @return 加载的Drawable对象，未找到返回null
     */
    public Drawable loadDrawableByDensity(String name) {
        // 1. 获取当前设备密度（如320dpi → xhdpi）
        int targetDensity = resources.getDisplayMetrics().densityDpi;

        // 2. 尝试加载目标密度资源
        // 2.1 找到不高于当前密度的最大密度
        int targetDensityPos = -1;
        // densitySuffixes keeps its keys sorted ascending, from 120 to 640, so walking down from
        // the top finds the largest registered dpi that is not above the device's; for example,
        // 400 dpi picks 320, and 640 or more picks 640.
        for (int i = densitySuffixes.size() - 1; i >= 0; i--) {
            int tempDensity = densitySuffixes.keyAt(i);
            if (targetDensity >= tempDensity) {
                targetDensityPos = tempDensity;
                break;
            }
        }

        // 2.2 加载当前密度资源
        Drawable topDensity = null;
        // Below 120 dpi no density qualifies, targetDensityPos stays -1, and only the fallback
        // loop runs.
        if (targetDensityPos != -1) {
            topDensity = loadDrawableForDensity(targetDensityPos, name);
        }

        // 3. 若当前密度未找到，按密度从高到低尝试其他密度
        if (topDensity == null) {
            int pos = densitySuffixes.size();
            // The fallback walks every other density from 640 down, so a 320 dpi device missing
            // its xhdpi image takes it from xxxhdpi first, then xxhdpi, hdpi, mdpi and ldpi.
            for (int i = densitySuffixes.size() - 1; i >= 0; i--) {
                int tempDensity = densitySuffixes.keyAt(i);
                if (tempDensity == targetDensityPos) {
                    continue; // 跳过已尝试的目标密度
                }
                topDensity = loadDrawableForDensity(tempDensity, name);
                if (topDensity != null) {
                    return topDensity;
                }
            }
        }
        // Null here means that no density folder holds a loadable file with that name.
        return topDensity;
    }

    /**
     * 扫描资源列表（启动异步任务）
     * 使用后台线程执行，避免阻塞主线程
     * 扫描结果存入drawableNames集合，供快速查询
     */
    private void scanDrawableNames() {
        // 启动后台线程执行扫描任务（异步，不阻塞调用线程）
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 1. 递归收集所有Drawable文件名
                    List<String> list = new ArrayList<>();
                    // The file walk runs without the lock; only the swap into drawableNames takes
                    // the write lock, so readers wait just for clear and addAll and never see a
                    // half-filled set.
                    File drawableFolder = new File(basePath);
                    collectDrawableNames(drawableFolder, list);
                    // 2. 写入集合（加锁保证线程安全）
                    ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
                    try {
                        writeLock.lock();
                        drawableNames.clear(); // 清空旧数据
                        drawableNames.addAll(list); // 添加新数据
                        // The flag is set only after the set is filled, so getDrawable starts
                        // caching misses only once real names are present.
                        namesScanned = true;
                    } catch (Throwable error) {
                        error.printStackTrace();
                    } finally {
                        writeLock.unlock();
                    }
                } catch (Throwable error) {
                    // A failure in the walk is printed and leaves the previous names and
                    // namesScanned unchanged.
                    error.printStackTrace();
                }
            }
        });
    }
}
