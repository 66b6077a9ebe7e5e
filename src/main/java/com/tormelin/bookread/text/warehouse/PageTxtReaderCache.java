/*
 * Keeps open chapter readers in a map keyed by chapter info, so a chapter reopened within 15
 * seconds reuses its reader instead of reloading the file. putReader stores a reader and starts a
 * per-chapter release timer on a main-looper Handler; takeReader cancels that timer and removes
 * the reader, or builds a new one. A new reader reads a "_temp" copy of the chapter file, which is
 * refreshed unless the copy already matches the original by length and hash. releaseAll cancels
 * every timer and releases what is cached on a background executor. Each access to the map is
 * synchronized on the map, because worker threads and the main thread both change it.
 */
package com.tormelin.bookread.text.warehouse;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.WorkerThread;

import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterEndPager;
import com.tormelin.bookread.text.readfile.ChapterReadFile;
import com.tormelin.commonlib.utils.CrashReporter;
import com.tormelin.commonlib.utils.FileUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.net.utils.NetExecutors;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PageTxtReaderCache {
	public static final boolean DEBUG = false;

	//释放延时
	private static final long RELEASE_DELAY_MS = 15000L;
	/**
	 * The message obj is the chapter key, so removeMessages(what, obj) cancels only the timer
	 * whose obj is that same key object.
	 */
	private static final int MSG_RELEASE_READER = 33;

	/**
	 * Entries are added by putReader and removed by takeReader, the release timer or releaseAll; a
	 * reader removed by one of them is no longer reachable by the others.
	 */
	public Map<BookChapterInfo, ChapterReadFile> readers = new HashMap<>();
	public Map<BookChapterInfo, Integer> chapterIndexes = new HashMap<>();

	/**
	 * Preview chapters get only the pay preview; other chapters get author word, links, score
	 * data, advert and remove-ad flag, with praise hidden. Page items are rebuilt afterwards in
	 * both cases. Exceptions are logged and swallowed, so the reader is still returned.
	 */
	private void applyChapterInfo(BookChapterInfo chapterInfo, ChapterReadFile reader) {
		try {
			ChapterEndPager endPageHelper = reader.getHelper();
			if (chapterInfo.hasPreview()) {
				endPageHelper.setPayPreview(chapterInfo);
			} else {
				endPageHelper.setShowPraise(false);
				endPageHelper.setAuthorWordAndLinks(chapterInfo.authorWord, chapterInfo.links);
				endPageHelper.updateScoreAndPush(chapterInfo.response9085Data);
				endPageHelper.setAdvertise(chapterInfo.getChapterEndAdvertiseParaData());
				endPageHelper.setRemoveAd(chapterInfo.chapterEndDelAd);
			}
			endPageHelper.buildPageItems();
		} catch (Exception ex) {
			LogUtils.logException(ex);
		}
	}

	/**
	 * When a timer fires, the reader is taken out under the lock; if takeReader or releaseAll got
	 * it first, remove returns null and releaseReader does nothing.
	 */
	Handler releaseHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int messageID = msg.what;
			Object object = msg.obj;
            if (messageID == MSG_RELEASE_READER) {
				ChapterReadFile reader;
				synchronized (readers) {
					reader = readers.remove(object);
				}
				releaseReader(reader);
            }
        }
    };

	/**
	 * Timers are cancelled before the snapshot is taken, and the map is cleared under the lock, so
	 * readers are released off the calling thread without the handler touching them again.
	 */
	public void releaseAll(){
		releaseHandler.removeMessages(MSG_RELEASE_READER);

		final Map<BookChapterInfo, ChapterReadFile> pending = new HashMap<>();
		synchronized (readers) {
			pending.putAll(readers);
			readers.clear();
		}
		NetExecutors.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				for (ChapterReadFile reader : pending.values()) {
					releaseReader(reader);
				}
				pending.clear();
			}
		});
	}

	/**
	 * Any earlier timer for this key is removed before the new one is queued, so putting the same
	 * chapter again restarts the 15 second delay instead of queuing two releases.
	 */
	@WorkerThread
	public void putReader(BookChapterInfo chapterInfo, ChapterReadFile cacheReader) {
		synchronized (readers) {
			readers.put(chapterInfo, cacheReader);
		}

		releaseHandler.removeMessages(MSG_RELEASE_READER, chapterInfo);
		Message message = releaseHandler.obtainMessage();
		message.what = MSG_RELEASE_READER;
		message.obj = chapterInfo;
		releaseHandler.sendMessageDelayed(message, RELEASE_DELAY_MS);
	}

	/**
	 * The timer is cancelled first so it can't fire for a reader handed out here. A cached reader
	 * is reused only if its file path is non-empty, still exists and contains the chapter name;
	 * otherwise it is released and a new one is built.
	 */
	@WorkerThread
	public ChapterReadFile takeReader(BookChapterInfo chapterInfo) throws IOException {
		releaseHandler.removeMessages(MSG_RELEASE_READER, chapterInfo);

		ChapterReadFile chapterReader = null;
		synchronized (readers) {
			chapterReader = readers.remove(chapterInfo);
		}
		if (chapterReader != null) {
			String filePath = chapterReader.getFileName();
			if (StringUtils.isEmpty(filePath) || !new File(filePath).exists() || !filePath.contains(chapterInfo.chapterName)) {
				chapterReader.release();
				chapterReader = null;
			} else {
				// newResponseUpdate marks chapter data that changed after the reader was set up;
				// it is applied once and then cleared.
				if (chapterInfo.newResponseUpdate) {
					applyChapterInfo(chapterInfo, chapterReader);
					chapterInfo.newResponseUpdate = false;
				}
				return chapterReader;
			}
		}
		String filePath = chapterInfo.filePath;

		// The copy is made only when the last dot comes after the last separator: "/books/ch3.txt"
		// reads "/books/ch3_temp.txt", while "/a.b/ch3" has its dot at 2 and separator at 4, so
		// the original path is read.
		int index = filePath.lastIndexOf(".");
		if(index > filePath.lastIndexOf(File.separatorChar)){
			filePath = chapterInfo.filePath.substring(0,index) + "_temp" + chapterInfo.filePath.substring(index);
			//checkFile
			File orgFile = new File(chapterInfo.filePath);
			File file = new File(filePath);
			// Copying is skipped only when the temp file exists, has the original's length and has
			// an equal non-null hash; the length check avoids hashing files that can't match.
			boolean doCopy = true;
			if(file.exists()){
				filehash.FileHasher hasher = new filehash.FileHasher();
				if (file.length() == orgFile.length()) {
					String tempHash = hasher.hash(file);
					if (tempHash != null && tempHash.equals(hasher.hash(orgFile))) {
						doCopy = false;
					}
				}
			}
			if(doCopy){
				// A stale or mismatched temp file is deleted before copying over it.
				if (file.exists()) {
					file.delete();
				}
				try {
					FileUtils.copyFile(orgFile, file);
				} catch (Throwable throwable) {
					// A failed copy is reported, not thrown. The reader then opens the original
					// path instead.
					CrashReporter.report(throwable);
					filePath = chapterInfo.filePath;
				}
			}
		}

		// A new reader always gets the chapter info applied and the update flag cleared, as in the
		// cache-hit path.
		chapterReader = new ChapterReadFile(chapterInfo, filePath, 0L);
		applyChapterInfo(chapterInfo, chapterReader);
		chapterInfo.newResponseUpdate = false;

		// If loading fails, the reader is released before the IOException is rethrown, so the
		// caller gets no half-opened reader.
		try {
			chapterReader.load();
		} catch (IOException e) {
			chapterReader.release();
			throw e;
		}

        return chapterReader;
	}

	/**
	 * Accepts null so timer and bulk-release paths need no check of their own.
	 */
	private void releaseReader(ChapterReadFile reader){
		if(reader != null){
			reader.release();
		}
	}

}
