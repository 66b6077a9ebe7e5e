/*
 * Reloads a single chapter. onPreExecute shows the wait view, deletes the chapter's local text
 * file and asks ChapterCache to load it again, handing the new path to the viewer. doInBackground
 * does no work and returns an empty string. onPostExecute hides the wait view and shows a success
 * toast when chapterBuyType is -1. The static helpers build the download directory and chapter
 * file paths.
 */
package com.tormelin.bookread.text;

import android.os.AsyncTask;

import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.storage.StorageUtils;

import java.io.File;

import chapterdata.ChapterInfo;
import chapterdata.ChapterItem;

public class ChapterDownloadTask extends AsyncTask<Void, Void, String> {

    private String bookId; // 书籍id   缓存文件夹名
    private String bookName;
    private String siteId; //  来源id
    private String chapterUrl;
    private int chapterIndex; // 章节索引
    private int siteFlag; //  来源标识
    private String fromSource;
    private final boolean needHint;
    private final int chapterBuyType;
    private BaseActivity activity;
    private ReadChapterViewModel viewModel;

    public ChapterDownloadTask(String bookId, String bookName, String siteId, String chapterUrl, int chapterIndex, int siteFlag
            , String fromSource, boolean needHint, ViewerActivity activity, int chapterBuyType, ReadChapterViewModel viewModel) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.siteId = siteId;
        this.chapterUrl = chapterUrl;
        this.chapterIndex = chapterIndex;
        this.siteFlag = siteFlag;
        this.fromSource = fromSource;
        this.needHint = needHint;
        this.activity = activity;
        this.chapterBuyType = chapterBuyType;
        this.viewModel = viewModel;
    }

    @Override
    protected String doInBackground(Void[] params) {
        return "";
    }

    /**
     * Example: book "b", chapter "c1", ending ".zip" gives "/download/b/c1.zip" and
     * "/download/b/c1.txt". A ".gif" chapter name is used unchanged for both paths. The replace
     * call rewrites every ".zip" in the path, not only the last one.
     */
    public static String[] buildChapterPaths(String bookName, String chapterName, String fileEnd) {
        String chapterPath;
        String fileLocalPath;

        String path = ChapterDownloadTask.getDownloadDir(bookName);
        if (!chapterName.endsWith(".gif")) {
            String fileName = chapterName + fileEnd;
            chapterPath = path + "/" + fileName;
            fileLocalPath = chapterPath.replace(".zip", ".txt");
        } else {
            chapterPath = path + "/" + chapterName;
            fileLocalPath = chapterPath;
        }
        return new String[]{chapterPath, fileLocalPath};
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (activity != null) {
            activity.hideWait();
        }
        if (result == null) {
            return;
        }
        if (activity instanceof TextViewerActivity) {
            // Only a chapterBuyType of -1 shows the success toast, and only in TextViewerActivity.
            if (chapterBuyType == -1) {
                Toaster.postShortText("章节刷新成功");
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (activity != null) {
            activity.showWait();
        }
        // Without chapter info or a matching item, nothing is deleted or reloaded, but the wait
        // view stays until onPostExecute hides it.
        ChapterInfo value = viewModel.getChapterInfoLiveData().getValue();
        if (null == value) {
            return;
        }
        // 先删除文件 避免缓存
        ChapterItem chapterItem = value.getItem(chapterIndex);
        if (null == chapterItem) {
            return;
        }
        // The book id is passed as the folder name, and element [1] is the ".txt" local path that
        // gets deleted.
        String path = buildChapterPaths(bookId, chapterItem.binary.name, ".zip")[1];
        File file = new File(StorageUtils.getFullPath(path));
        if (file.exists()) {
            file.delete();
        }
        ChapterCache.loadChapter(bookId, chapterItem.binary.id, viewModel.getBookInfoLiveData(), chapterItem.binary.name, new ChapterCache.OnChapterLoadListener() {
            @Override
            public void onLoaded(String filePath) {
                // With chapterBuyType 1, the reloaded path is not switched into the viewer.
                if (chapterBuyType != 1) {
                    ((TextViewerActivity) activity).switchRealPath(filePath);
                }
            }
        });
    }


    /**
     * Returns a relative path; callers pass it through StorageUtils.getFullPath.
     */
    public static String getDownloadDir(String bookName) {
        return "/download/" + bookName;
    }
}
