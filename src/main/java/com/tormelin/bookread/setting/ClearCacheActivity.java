/*
 * Shows a dialog-sized confirmation and, once confirmed, deletes cached files under every folder
 * in the cachePath string array. It keeps the currently open book's files and some reserved items
 * per folder. The notice displays the static cacheSize as it stands when the activity is created.
 * After OK, a background thread clears ChapterCache, builds a filter for each resolved cache
 * folder from the book paths passed as intent extras, deletes recursively through that filter, and
 * then finishes the activity on the UI thread. cacheMap and tempFile are static, so every caller
 * and the worker thread share them.
 */
package com.tormelin.bookread.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.commonlib.AppContext;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.text.ChapterCache;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.storage.StoragePath;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.LinkedList;

public class ClearCacheActivity extends Activity {
    /**
     * clearCache resets both counters to 0, and nothing in this class raises them.
     */
    public static long cacheSize;
    public static long cacheCount;

    /**
     * The open book's paths come from the "absolutePath" and "real_path" extras, and the filter
     * protects the files they name.
     */
    private String absolutePath;
    private String realPath;
    private TextView okButton;
    private TextView progressCancelButton;
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_clear_ok) {
                LinearLayout notice = ( LinearLayout ) findViewById(R.id.layout_clear_notice);
                notice.setVisibility(View.INVISIBLE);
                LinearLayout pg = ( LinearLayout ) findViewById(R.id.layout_clear_pg);
                pg.setVisibility(View.VISIBLE);

                // Focus moves to the progress cancel button, the only action left while clearing
                // runs.
                if ( progressCancelButton != null){
                    progressCancelButton.requestFocus();
                    progressCancelButton.requestFocusFromTouch();
                }

                // Deletion runs off the UI thread, and finishing the activity from Cancel does not
                // stop it.
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        ChapterCache.clearAll();
                        LinkedList<String> cachePath = getCachePaths();
                        while ( !cachePath.isEmpty()){
                            String s = cachePath.removeFirst();
                            if ( s == null){
                                continue;
                            }
                            // Each folder gets a fresh cacheMap, which is set back to null once
                            // that folder is done.
                            prepareCache();
                            deleteCache(new File(s), createCacheFilter(s, absolutePath, realPath));
                            releaseCache();
                        }
                        ClearCacheActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                ClearCacheActivity.this.finish();
                            }
                        });
                    }
                });
                thread.start();
            } else if (id == R.id.btn_clear_cancle) {
                ClearCacheActivity.this.finish();
            } else if (id == R.id.btn_pg_cancel) {
                ClearCacheActivity.this.finish();
            }
            // Every click on the three buttons is reported to the tracker after it is handled.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_cache_clear);
        Display display = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The dialog takes 85% of the display width; for example, 1080 px gives 918.
        lp.width = (int) (display.getWidth() * 0.85F);
        getWindow().setAttributes(lp);
        absolutePath = getIntent().getStringExtra("absolutePath");
        realPath = getIntent().getStringExtra("real_path");
        okButton = ( TextView ) findViewById(R.id.btn_clear_ok);
        okButton.setOnClickListener(clickListener);
        findViewById(R.id.btn_clear_cancle).setOnClickListener(clickListener);
        progressCancelButton = ( TextView ) findViewById(R.id.btn_pg_cancel);
        progressCancelButton.setOnClickListener(clickListener);

        String format = String.format(getString(R.string.tv_clear_notice), ReaderUtils.formatFileSize(cacheSize));
        TextView notice = (TextView) findViewById(R.id.tv_clear_notice);
        notice.setText(format);

    }

    /**
     * Static state shared by every instance and by the clearing thread.
     */
    private static HashMap<String, String> cacheMap;
    private static File tempFile;

    static void prepareCache() {
        createCacheMap();
    }

    static void releaseCache() {
        clearCacheMap();
    }

    private static void createCacheMap(){
        try {
            cacheMap = new HashMap<String, String>(1024);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private static void clearCacheMap(){
        cacheMap = null;
    }

    // Deletes what the filter lets go under dir; a folder goes once it is empty, and a folder that is
    // itself a cache path is left to its own filter.
    private static void deleteCache(File dir, FileFilter filter) {
        // listFiles returns null for a non-directory or an unreadable folder, and this ends the
        // recursion.
        File[] files = dir.listFiles(filter);
        if (files == null) {
            return;
        }
        for (File f : files) {
            // getCachePaths reads the resources again for each entry.
            if (f.isDirectory() && !getCachePaths().contains(f.getAbsolutePath())) {
                deleteCache(f, filter);
            }
            // delete removes a folder only when it is empty, so a folder that still holds kept
            // files survives.
            f.delete();
        }
    }

    public static LinkedList<String> getCachePaths() {

        LinkedList<String> passList = new LinkedList<String>();
        // Entries are resolved through StoragePath and keep the array's order; createCacheFilter
        // relies on that order when it matches folders by index.
        String[] cachePath = AppContext.getContext().getResources().getStringArray(R.array.cachePath);
        for ( int i = 0; i < cachePath.length; i++ ){
            passList.add(StoragePath.resolve(cachePath[i]));
        }

        return passList;
    }

    public static void clearCache(String ignorePath, String realIgnorePath) {
        // Resets both counters to zero and walks every cache path between creating and dropping
        // cacheMap.
        cacheSize = 0;
        cacheCount = 0;
        LinkedList<String> cachePath = getCachePaths();

        createCacheMap();
        String s = null;
        while (!cachePath.isEmpty()) {
            s = cachePath.removeFirst();
            if (!StringUtils.isEmpty(s)) {
                new File(s);
            }
        }
        clearCacheMap();
    }

    // Decides which files under a cache folder may be removed; the open book's files and reserved ones are kept.
    public static FileFilter createCacheFilter(final String reserved, final String absolutePath,
                                               final String realPath) {
        // The raw array entries, not the resolved paths, are compared by suffix against reserved
        // below.
        final String[] cachePath = AppContext.getContext().getResources().getStringArray(R.array.cachePath);

        return new FileFilter() {

            @Override
            public boolean accept(File pathname) {

                if (pathname == null) {
                    return false;
                }

                // A file that is exactly the open book is kept. realPath has "//" collapsed first,
                // so "/sd//b/a.txt" matches "/sd/b/a.txt".
                if ((!TextUtils.isEmpty(absolutePath) && absolutePath.equals(pathname.getAbsolutePath()))
                        || (!TextUtils.isEmpty(realPath) && realPath.replace("//", "/").equals(
                        pathname.getAbsolutePath()))) {
                    return false;
                }

                // The checks that follow apply only to existing files, and only when at least one
                // book path was given.
                if (!pathname.exists() || !pathname.isFile() || (TextUtils.isEmpty(absolutePath) && TextUtils.isEmpty(realPath))){
                    // nothing to protect here
                }
                else {
                    String parent = null;
                    // The book's folder comes from absolutePath, or from realPath when
                    // absolutePath is empty; tempFile is only scratch space and is reset to null
                    // right after.
                    if (!TextUtils.isEmpty(absolutePath)) {
                        tempFile = new File(absolutePath);
                        parent = tempFile.getParent();
                        tempFile = null;
                    } else if (!TextUtils.isEmpty(realPath)) {
                        // 路径信息错乱
                        tempFile = new File(realPath.replace("//", "/"));
                        parent = tempFile.getParent();
                        tempFile = null;
                    }
                    // In the book's folder, a file named "NDE" is kept, as is any file whose path
                    // starts with the book path with .txt replaced by .NDE; for example,
                    // "/b/x.txt" keeps "/b/x.NDE".
                    if (null != parent && parent.equals(pathname.getParent())) {
                        if (pathname.getName().equals("NDE")) {
                            return false;
                        } else if ((!TextUtils.isEmpty(absolutePath) && pathname.getAbsolutePath().startsWith(absolutePath.replace(".txt", ".NDE")))
                                || (!TextUtils.isEmpty(realPath) && pathname.getAbsolutePath().startsWith(realPath.replace("//", "/").replace(".txt", ".NDE")))) {
                            return false;
                        }
                    }
                }
                // The folder this filter serves is picked by which array entry reserved ends with,
                // checked in the order 0, 2, 3, 4. A folder that matches only entry 1 falls to the
                // last branch and has nothing deleted.
                if (cachePath.length > 0 && reserved.endsWith(cachePath[0])) {
                    // colorscheme, magazineAd and backup folders, apk and so files are kept
                    if (pathname.isDirectory() && (pathname.getAbsolutePath().endsWith("/colorscheme")
                            || pathname.getAbsolutePath().endsWith("/magazineAd") || pathname.getAbsolutePath().endsWith("/backup"))) {
                        return false;
                    } else if (pathname.isFile() && pathname.getAbsolutePath().toLowerCase().endsWith(".apk")) {
                        return false;
                    }else if ( pathname.isFile() && pathname.getAbsolutePath().toLowerCase().endsWith(".so")){
                        return false;
                    }
                } else if (cachePath.length > 2 && reserved.endsWith(cachePath[2])) {
                    // background default.jpg reserved
                    if ( pathname.getAbsolutePath().endsWith("/default.jpg")){
                        return false;
                    }
                } else if ( cachePath.length > 3 && reserved.endsWith(cachePath[3])){
                    // Entry 3 deletes everything that got past the book checks.
                    return true;
                } else {
                    return cachePath.length > 4 && reserved.endsWith(cachePath[4]);
                }
                // Reached from the entry 0 and entry 2 branches when no keep rule matched, so that
                // item is deleted.
                return true;
            }

        };
    }

    private void reserved(){
    }

}
