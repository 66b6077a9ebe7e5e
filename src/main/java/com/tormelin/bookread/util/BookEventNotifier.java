/*
 * Broadcasts a changed book id to listeners held in one static list. notifyBookChanged calls them
 * directly on the main thread and posts to the main handler from any other thread, so listeners
 * run only on the main thread.
 */
package com.tormelin.bookread.util;

import android.os.Looper;

import com.tormelin.commonlib.AppContext;

import java.util.ArrayList;
import java.util.List;

public class BookEventNotifier {

	/**
	 * Duplicates are allowed and each copy is notified; removeObserver drops only the first
	 * matching entry.
	 */
	static List<BookChangeListener> observers = new ArrayList<BookChangeListener>();

	/**
	 * 在主线程通知所有监听者，非主线程调用时会切换到主线程
	 */
	public static void notifyBookChanged(final String bookId){
		// On the main thread listeners run before this returns; from other threads the call
		// returns at once and they run later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			notifyObservers(bookId);
		} else {
			AppContext.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					notifyObserversOnMainThread(bookId);
				}
			});
		}
	}

	private static void notifyObservers(String bookId){
		// The for-each iterator means a listener must not add or remove observers from inside
		// onBookChanged, or ArrayList throws ConcurrentModificationException.
		for(BookChangeListener l : observers){
			l.onBookChanged(bookId);
		}
	}

	static void notifyObserversOnMainThread(String bookId){
		notifyObservers(bookId);
	}

	public static void addObserver(BookChangeListener listener){
		observers.add(listener);
	}

	public static void removeObserver(BookChangeListener listener){
		observers.remove(listener);
	}

	public interface BookChangeListener{
		void onBookChanged(String bookid);
	}

}
