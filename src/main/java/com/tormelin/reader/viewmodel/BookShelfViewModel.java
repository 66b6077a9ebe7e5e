/*
 * Drives a bookshelf screen by loading the shelf module from the network or from its cache file.
 * It merges that module with the local reading history to pick one featured book, then publishes
 * rows and side data through lazily created LiveData. Opening a book tries the database record's
 * stored file, then cached downloads named by chapter name and by id, then an online chapter-list
 * request. ChapterPullHandler and ChapterFetchListener carry that online path back into
 * openCachedChapter and openReader. Other methods send one-off requests whose results go to
 * callbacks or LiveData. isLoading and startReported are flags shared between loadShelf and its
 * request callbacks.
 */
package com.tormelin.reader.viewmodel;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.ReportCDData;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.shelf.BookShelfData;
import com.tormelin.beandata.shelf.BookshelfModule;
import com.tormelin.beandata.shelf.Response_1014;
import com.tormelin.beandata.shelf.Response_9071;
import com.tormelin.beandata.shelf.ShelfAdInfo;
import com.tormelin.beandata.shelf.ShelfDataWrapper;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.bookread.text.ChapterCache;
import com.tormelin.common.ChapterDownloadTask;
import com.tormelin.common.ChapterLoader;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ShelfLiveDataHolder;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.db.entry.BookRecord;
import com.tormelin.commonlib.db.execute.DbExecutor;
import com.tormelin.commonlib.db.execute.QueryCallback;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.extend.HttpCacheHelper;
import com.tormelin.extend.HttpCallback;
import com.tormelin.net.ByteResolver;
import com.tormelin.net.UrlSignHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.net.ConnectionChecker;
import app.net.RequestUrlBuilder;
import app.net.ResultCodes;

import app.net.call.DurationListener;

import readtrack.ReadTracker;

import reading.ReadTarget;

public class BookShelfViewModel extends BaseViewModel {

  // 书架数据
  private MutableLiveData<List<ShelfDataWrapper>> shelfLiveData;
  // 历史阅读
  private MutableLiveData<List<BookRecord>> historyLiveData;
  // 编辑模式
  private MutableLiveData<Boolean> editModeLiveData;
  // 语言列表是否显示
  private MutableLiveData<Boolean> langListLiveData;
  // 阅读状态
  private MutableLiveData<ReadTarget> readLiveData;
  // 耗时上报
  private MutableLiveData<ReportCDData> reportLiveData;
  // 广告
  private MutableLiveData<ShelfAdInfo> adLiveData;
  // 9071 接口数据
  private MutableLiveData<Response_9071> promoLiveData;

  // 是否正在加载书架
  public boolean isLoading = false;
  // 是否上报过
  protected boolean startReported = false;
  // 当前打开的书名
  private String currentBookName;
  // 章节加载流程监听器
  public interface ReadLoadListener {
    /**
     * openBook calls this before its database query; loadChapterOnline calls it only after the
     * network check passes.
     */
    void onStart();

    /**
     * Called when a load stops: on offline, server or transport failure, after a local file is
     * posted in openBook, and from ChapterFetchListener.
     */
    void onFinish();
  }

  /**
   * Posts the language-list flag at once, then picks the featured book inside the database
   * callback, so the shelf is published later and asynchronously. A null module does nothing. When
   * the newest history record exists, its bookId chooses the featured book; otherwise the first
   * Top is used.
   */
  private void applyModuleWithHistory(BookshelfModule module, boolean cache) {
    if (module != null) {
      getLangListLiveData().postValue(module.langListIsShow);

      DbExecutor.getInstance().queryLatestBooks(new QueryCallback<List<BookRecord>>() {
        @Override
        public void onComplete(List<BookRecord> books) {
          if (books != null && !books.isEmpty()) {
            BookRecord book = books.get(0);
            if (book == null) {
              applyTopWithoutHistory(module, cache);
            } else {
              applyModuleWithBook(book.bookId, module, cache);
            }
          } else {
            applyTopWithoutHistory(module, cache);
          }
        }
      });
    }
  }
  /**
   * Without history, the first Top becomes the featured book and the remaining Tops go in front of
   * the shelf books. Example: Tops [A, B] and BookSelves [C] give featured A and shelf [B, C].
   */
  private void applyTopWithoutHistory(BookshelfModule module, boolean cache) {
    BookShelfData top = null;
    if (module.Tops != null && module.Tops.size() > 0) {
      top = module.Tops.get(0);
      module.Tops.remove(0);
    }
    if (module.BookSelves != null && module.Tops != null && !module.Tops.isEmpty()) {
      module.BookSelves.addAll(0, module.Tops);
    }
    publishShelf(module, top, cache);
  }
  private void applyModuleWithBook(
    String lastBook, BookshelfModule module, boolean cache) {
    // Tops are merged first so the last-read book is searched among both lists. BookSelves must be
    // non-null here; a missing Tops list is skipped.
    if (module.Tops != null) {
      module.BookSelves.addAll(0, module.Tops);
    }
    BookShelfData selected = null;
    // Matching ignores case, and the first match wins.
    for (BookShelfData book : module.BookSelves) {
      if (book.BookId.equalsIgnoreCase(lastBook)) {
        selected = book;
        break;
      }
    }
    // The match is pulled out so publishShelf can put it back at the front. If the last-read book
    // is absent, the list's first entry is featured, which is the first Top when Tops existed.
    // Example: Tops [A], BookSelves [B, C], last read c gives featured C and shelf [A, B].
    if (selected != null) {
      module.BookSelves.remove(selected);
    } else {
      if (!module.BookSelves.isEmpty()) {
        selected = module.BookSelves.remove(0);
      }
    }
    publishShelf(module, selected, cache);
  }

  /**
   * Resets ReadTracker and publishes a target that carries the saved offset; openBook calls it
   * only when resuming from a database record, always with hasHistory true.
   */
  private void postReadTarget(
    String file,
    String chapterTitle,
    int chapterIndex,
    String bookId,
    int offset,
    String chapterId,
    boolean hasHistory) {
    ReadTracker.reset();
    ReadTarget readTarget =
        new ReadTarget(file, chapterTitle, chapterIndex, null, false, bookId, chapterId, offset);
    readTarget.hasHistory = hasHistory;
    getReadLiveData().setValue(readTarget);
  }

  
  /**
   * Publishes a target with no offset and leaves ReadTracker alone; package-visible so
   * ChapterFetchListener can open a downloaded chapter.
   */
  final void openReader(String path, String name, int index, String bookId, String chapterId, boolean hasHistory) {
    ReadTarget readTarget = new ReadTarget(path, name, index, null, false, bookId, chapterId);
    readTarget.hasHistory = hasHistory;
    getReadLiveData().setValue(readTarget);
  }

  
  /**
   * Example: bookId 42 and name ch1 give /download/42/ch1.zip, which callers pass through
   * ChapterLoader.findCachedFile.
   */
  private String buildDownloadPath(String bookId, String name) {
    String result = "/download/" + bookId;
    return result + "/" + name + ".zip";
  }

  
  /**
   * Builds rows in a fixed shape: a header row with clientType 3, then the featured book if any,
   * the shelf books, and an add-book row, each with clientType 0. Example: featured A and shelf
   * [B] give [header, A, B, add]. The list goes to this model and to the global holder. Ad info is
   * posted only when cache is false, so a cached load leaves ad state untouched.
   */
  private void publishShelf(BookshelfModule module, BookShelfData topBook, boolean cache) {
    ArrayList<ShelfDataWrapper> books = new ArrayList<>();
    if (topBook != null) {
      // Inserts into the module's own list, so BookSelves is changed in place.
      module.BookSelves.add(0, topBook);
    }
    for (BookShelfData bookShelfData : module.BookSelves) {
      ShelfDataWrapper bookWrapper = new ShelfDataWrapper();
      bookWrapper.bookShelfData = bookShelfData;
      bookWrapper.clientType = 0;
      books.add(bookWrapper);
    }
    // 末尾的“添加书籍”项
    BookShelfData addBookData = new BookShelfData();
    addBookData.isAddType = true;
    ShelfDataWrapper addBookWrapper = new ShelfDataWrapper();
    addBookWrapper.bookShelfData = addBookData;
    addBookWrapper.clientType = 0;
    books.add(addBookWrapper);

    // 列表头部项
    ShelfDataWrapper topBookWrapper = new ShelfDataWrapper();
    topBookWrapper.clientType = 3;
    books.add(0, topBookWrapper);

    getShelfLiveData().postValue(books);
    // 同步到全局书架数据
    ShelfLiveDataHolder.shelfData.postValue(books);
    if (!cache) {
      getAdLiveData().postValue(module.shelfAdInfo);
    }
  }

  /**
   * Sends the opposite of the book's push flag (0 when isPush is true, 1 otherwise) and calls back
   * only on status 10000. The server Description is shown whatever the status, and the book's
   * isPush field is not updated here.
   */
  public void togglePush(BookShelfData book, ActionCallback callback) {
    RequestUrlBuilder url = new RequestUrlBuilder();
    url.putParam("BookIDS", book.BookId);
    url.putParam("StateType", book.isPush ? 0 : 1);

    String tag = url.buildUrlForTag(70006);

    netRequest.newRequest()
            .parseAs(Void.class)
            .url(tag)
            .requestCode(70006)
            .setAsync(true)
            .setCallback(new HttpCallback<BaseData<Void>>() {
              @Override
              public void onPulled(@Nullable BaseData<Void> ndData) {
                if (ndData.StatusCode == 10000) {
                  if (callback != null) {
                    callback.onSuccess();
                  }
                }
                Toaster.postShortText(ndData.Description);
              }

              @Override
              public void onError(int errorCode, @Nullable Throwable t) {
                Toaster.postShortText(ResourceExtractor.getString(R.string.no_net_toast));
              }
            }).execute();
  }

  
  /**
   * When offline, a toast is shown, the listener is not started, and onFinish is called so a load
   * started by the caller ends. chapterIndex is expected to be 0 or more.
   */
  public void loadChapterOnline(String bookId, int chapterIndex, ReadLoadListener listener, boolean hasHistory) {
    if (!ConnectionChecker.isNetworkAvailable(AppContext.getContext())) {
      Toaster.postShortText(AppContext.appContext.getString(R.string.no_net_toast));
      if (listener != null) {
        listener.onFinish();
      }
      return;
    }
    // 章节列表按每页100条分页
    int pi = chapterIndex / 100 + 1;
    HashMap body = new HashMap<>();
    body.put("BookId", bookId);
    body.put("ps", 100);
    body.put("pi", pi);
    // Position inside the fetched page. Example: chapterIndex 234 gives pi 3 and index 34, the
    // 35th entry of the third page.
    int index = chapterIndex % 100;
    RequestUrlBuilder url = new RequestUrlBuilder(false);
    url.putAllParams(body);
    String tag = url.buildUrlForTag(1007);
    // The cache file name is a hash of the request URL, so each book and page pair gets its own
    // file under /temp.
    String temp = StorageUtils.resolvePath(StringUtils.formatString("/temp/%1$s.dat", UrlSignHelper.getParamsHash(tag)));
    if (listener != null) {
      listener.onStart();
    }
    
    // The body is decoded with ByteResolver and handed to ChapterPullHandler, which keeps the
    // page-relative index for lookup and the absolute chapterIndex for the reader.
    netRequest.newRequest()
            .parseAs(ContentResponse.class)
            .url(tag)
            .cacheFile(temp)
            .setAsync(true)
            .resolver(ByteResolver.class)
            .requestCode(1007)
            .setCallback(new ChapterPullHandler(this, index, bookId, chapterIndex, listener, hasHistory))
            .execute();
  }

  
  /**
   * Looks in the book's download folder first by chapter name (with .zip added unless the name
   * ends in .gif), then by chapter id plus .zip. A hit opens the reader directly; otherwise the
   * chapter goes to loadChapterFromServer with the given callback. Example: name ch5 and id 77 try
   * ch5.zip, then 77.zip.
   */
  public void openCachedChapter(String bookId, ContentResponse.PandaChapterInfoForBinary chapter, int chapterIndex, ChapterDownloadTask.ChapterLoadCallback callback, boolean hasHistory) {
    String name = chapter.name;
    if (!name.endsWith(".gif")) {
      name += ".zip";
    }

    String localPath = "/download/" + StringUtils2.removeIllegalChars(bookId);
    String path = ChapterLoader.findCachedFile(localPath + "/" + name);

    String idPath;
    // The id lookup runs only when the name lookup found nothing, since && short-circuits; idPath
    // is assigned inside the condition.
    if (TextUtils.isEmpty(path) &&  !TextUtils.isEmpty(idPath = ChapterLoader.findCachedFile(localPath + "/" + chapter.id + ".zip"))) {
      path = idPath;
    }

    if (!TextUtils.isEmpty(path)) {
      openReader(path, chapter.name, chapterIndex, bookId, chapter.id, hasHistory);
    } else {
      loadChapterFromServer(bookId, chapter, chapterIndex, callback);
    }
  }

  
  /**
   * Lazily created; publishShelf writes it with postValue, so the rows can arrive from any thread.
   */
  public MutableLiveData<List<ShelfDataWrapper>> getShelfLiveData() {
    if (shelfLiveData == null) {
      shelfLiveData = new MutableLiveData<>();
    }
    return shelfLiveData;
  }

  
  public MutableLiveData<List<BookRecord>> getHistoryLiveData() {
    if (historyLiveData == null) {
      historyLiveData = new MutableLiveData<>();
    }
    return historyLiveData;
  }

  
  /**
   * Unlike the other getters this one seeds false, so observers start with edit mode off; setValue
   * on creation means the first call must be on the main thread.
   */
  public MutableLiveData<Boolean> getEditModeLiveData() {
    if (editModeLiveData == null) {
      editModeLiveData = new MutableLiveData<>();
      editModeLiveData.setValue(false);
    }
    return editModeLiveData;
  }

  
  public MutableLiveData<Boolean> getLangListLiveData() {
    if (langListLiveData == null) {
      langListLiveData = new MutableLiveData<>();
    }
    return langListLiveData;
  }

  
  public MutableLiveData<ReadTarget> getReadLiveData() {
    if (readLiveData == null) {
      readLiveData = new MutableLiveData<>();
    }
    return readLiveData;
  }

  public MutableLiveData<ReportCDData> getReportLiveData() {
    if (reportLiveData == null) {
      reportLiveData = new MutableLiveData<>();
    }
    return reportLiveData;
  }

  
  public MutableLiveData<ShelfAdInfo> getAdLiveData() {
    if (adLiveData == null) {
      adLiveData = new MutableLiveData<>();
    }
    return adLiveData;
  }

  
  public MutableLiveData<Response_9071> getPromoLiveData() {
    if (promoLiveData == null) {
      promoLiveData = new MutableLiveData<>();
    }
    return promoLiveData;
  }

  
  /**
   * Resolves the file for a shelf book in this order: the record's stored localPath, a cached
   * download named by chapter name, a cached download named by chapter id, then an online request.
   * A missing record goes online with hasHistory false. currentBookName is set first because
   * loadChapterFromServer reads it later.
   */
  public void openBook(BookShelfData data, ReadLoadListener listener) {
    if (listener != null) {
      listener.onStart();
    }
    currentBookName = data.Name;
    DbExecutor.getInstance()
            .queryBook(data.BookId, new QueryCallback<BookRecord>() {
              @Override
              public void onComplete(BookRecord book) {
                if (book != null) {
                  if (!TextUtils.isEmpty(book.localPath) && new File(book.localPath).exists()) {
                    postReadTarget(
                            book.localPath,
                            book.chapterName,
                            book.chapterIndex,
                            book.bookId,
                            (int) book.offset,
                            book.chapterId,
                            true);
                    if (listener != null) {
                      listener.onFinish();
                    }
                  } else {
                    String newPath = buildDownloadPath(book.bookId, book.chapterName);
                    newPath = ChapterLoader.findCachedFile(newPath);
                    // Errors from a file check are logged and the search moves on to the next
                    // candidate instead of stopping.
                    try {
                      if (!TextUtils.isEmpty(newPath) && new File(newPath).exists()) {
                        postReadTarget(
                                newPath,
                                book.chapterName,
                                book.chapterIndex,
                                book.bookId,
                                (int) book.offset,
                                book.chapterId,
                                true);
                        if (listener != null) {
                          listener.onFinish();
                        }
                        return;
                      }
                    } catch (Throwable th) {
                      LogUtils.logThrowable(th);
                    }
                    newPath =
                            ChapterLoader.findCachedFile(buildDownloadPath(book.bookId, book.chapterId));
                    try {
                      if (!TextUtils.isEmpty(newPath) && new File(newPath).exists()) {
                        postReadTarget(
                                newPath,
                                book.chapterName,
                                book.chapterIndex,
                                book.bookId,
                                (int) book.offset,
                                book.chapterId,
                                true);
                        if (listener != null) {
                          listener.onFinish();
                        }
                        return;
                      }
                    } catch (Throwable th) {
                      LogUtils.logThrowable(th);
                    }
                    // A record exists, so hasHistory is true, but the online request uses the
                    // shelf entry's Index rather than the record's saved chapterIndex.
                    loadChapterOnline(data.BookId, data.Index, listener, true);
                  }
                } else {
                  loadChapterOnline(data.BookId, data.Index, listener, false);
                }
              }
            });
  }

  
  /**
   * Two guards drop calls: the ClickUtils throttle, then isLoading, which stays true until the
   * shelf request's callback runs. The history query and the shelf request run independently, with
   * no order between their results.
   */
  public void loadShelf() {
    if (!ClickUtils.isClickAllowed(10, 2000)) {
      return;
    }
    if (isLoading) {
      return;
    }
    isLoading = true;

    DbExecutor.getInstance()
            .queryBooks(new QueryCallback<List<BookRecord>>() {
              @Override
              public void onComplete(List<BookRecord> bookRecords) {
                if (bookRecords != null) {
                  getHistoryLiveData().setValue(bookRecords);
                }
              }
            });

    RequestUrlBuilder url = new RequestUrlBuilder();
    String tag = url.buildUrlForTag(ResultCodes.PROTOCOL_BOOK_SHELF);
    // loadCachedShelf derives the same key from the same tag, so both refer to one cache file.
    String temp = StorageUtils.resolvePath(StringUtils.formatString("/temp/%1$s.dat", UrlSignHelper.getParamsHash(tag)));
    
    netRequest.newRequest()
            .parseAs(BookshelfModule.class)
            .url(tag)
            .requestCode(ResultCodes.PROTOCOL_BOOK_SHELF)
            .cacheFile(temp)
            .setAsync(true)
            .setDurationListener(new DurationListener() {
              @Override
              public void onDuration(long duration) {
                // Only the first measured shelf request posts timing, as a ReportCDData for an
                // observer of reportLiveData; the flag is never reset.
                if (!startReported) {
                  startReported = true;
                  getReportLiveData()
                          .postValue(
                                  new ReportCDData(
                                          20000010L,
                                          8,
                                          duration));
                }
              }

              @Override
              public void onDurationEnd(long duration) {}
            })
            .setCallback(new HttpCallback<BaseData<BookshelfModule>>() {
              @Override
              public void onPulled(@Nullable BaseData<BookshelfModule> ndData) {
                // Any status other than 10000 publishes nothing, but isLoading is still cleared so
                // the next loadShelf can run.
                if (ndData.StatusCode == 10000) {
                  BookshelfModule module = ndData.ResponseObject.get(0);
                  applyModuleWithHistory(module, false);
                }
                isLoading = false;
              }

              @Override
              public void onError(int errorCode, @Nullable Throwable t) {
                Toaster.postShortText(ResourceExtractor.getString(R.string.no_net_toast));
                isLoading = false;
              }
            })
            .execute();
  }

  
  /**
   * The parsed payload reaches the callback only on status 10000; other statuses are silent, and
   * transport errors only show a toast.
   */
  public void loadSpecialConfig(BindEmailCallback callback) {
    RequestUrlBuilder url = new RequestUrlBuilder();
    String tag = url.buildUrlForTag(1014);
    netRequest.newRequest()
            .parseAs(Response_1014.class)
            .url(tag)
            .requestCode(1014)
            .setAsync(true)
            .setCallback(new HttpCallback<BaseData<Response_1014>>() {
              @Override
              public void onPulled(@Nullable BaseData<Response_1014> ndData) {
                if (ndData.StatusCode == 10000) {
                  if (callback != null) {
                    callback.onSuccess(ndData.get());
                  }
                }
              }

              @Override
              public void onError(int errorCode, @Nullable Throwable t) {
                Toaster.postShortText(ResourceExtractor.getString(R.string.no_net_toast));
              }
            })
            .execute();
  }

  /**
   * Restores the last shelf without a network call: history comes from the database and the module
   * only from the cache file keyed as in loadShelf. It passes cache true, so ad LiveData is
   * untouched. Nothing is published when the cache holds no module.
   */
  public void loadCachedShelf() {
    DbExecutor.getInstance().queryBooks(new QueryCallback<List<BookRecord>>() {
      @Override
      public void onComplete(List<BookRecord> bookRecords) {
        if (bookRecords != null) {
          getHistoryLiveData().setValue(bookRecords);
        }
      }
    });
    RequestUrlBuilder url = new RequestUrlBuilder();
    String tag = url.buildUrlForTag(ResultCodes.PROTOCOL_BOOK_SHELF);
    String temp = StorageUtils.resolvePath(StringUtils.formatString("/temp/%1$s.dat", UrlSignHelper.getParamsHash(tag)));
    BaseData<BookshelfModule> data = (BaseData<BookshelfModule>) HttpCacheHelper.INSTANCE.newBuilder()
            .type(BookshelfModule.class)
            .fromCacheOnly(true)
            .key(temp)
            .build();
    if (data != null && data.ResponseObject != null && data.ResponseObject.size() > 0) {
      BookshelfModule module = data.ResponseObject.get(0);
      applyModuleWithHistory(module, true);
    }
  }

  
  /**
   * Posts to promoLiveData on each handled outcome: the payload on status 10000, and null on other
   * statuses and on transport errors, so observers can clear a stale promo.
   */
  public void loadPromo() {
    RequestUrlBuilder url = new RequestUrlBuilder();
    String tag = url.buildUrlForTag(9071);
    netRequest.newRequest()
            .parseAs(Response_9071.class)
            .url(tag)
            .requestCode(9071)
            .setAsync(true)
            .setCallback(new HttpCallback<BaseData<Response_9071>>() {
              @Override
              public void onPulled(@Nullable BaseData<Response_9071> ndData) {
                if (ndData.StatusCode == 10000) {
                  getPromoLiveData().postValue(ndData.get());
                } else {
                  getPromoLiveData().postValue(null);
                }
              }

              @Override
              public void onError(int errorCode, @Nullable Throwable t) {
                Toaster.postShortText(ResourceExtractor.getString(R.string.no_net_toast));
                getPromoLiveData().postValue(null);
              }
            })
            .execute();
  }

  /**
   * Sends the given id string with type 3. Status 10000 calls onSuccess, any other status passes
   * the server Description, and transport errors show a toast and pass the no-network message.
   */
  public synchronized void removeBooks(String bookId, ActionCallback callback) {
    RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
    requestUrlBuilder.putParam("bookIds", bookId);
    requestUrlBuilder.putParam("type", 3);
    String tag = requestUrlBuilder.buildUrlForTag(ResultCodes.PROTOCOL_REMOVE_BOOKS);
    netRequest.newRequest()
            .parseAs(Void.class)
            .url(tag)
            .requestCode(ResultCodes.PROTOCOL_REMOVE_BOOKS)
            .setAsync(true)
            .setCallback(new HttpCallback<BaseData<Void>>() {
              @Override
              public void onPulled(@Nullable BaseData<Void> ndData) {
                if (ndData.StatusCode == 10000) {
                  if (callback != null) {
                    callback.onSuccess();
                  }
                } else {
                  if (callback != null) {
                    callback.onError(ndData.Description);
                  }
                }
              }

              @Override
              public void onError(int errorCode, @Nullable Throwable t) {
                Toaster.postShortText(ResourceExtractor.getString(R.string.no_net_toast));
                if (callback != null) {
                  callback.onError(AppContext.appContext.getString(R.string.no_net_toast));
                }
              }
            })
            .execute();
  }

  
  /**
   * Downloads through ChapterCache using currentBookName from the last openBook call. A non-empty
   * path reports success with the chapter name and index; an empty one reports failure with an
   * empty path. With a null callback the download still runs but reports nothing.
   */
  public void loadChapterFromServer(String bookId, ContentResponse.PandaChapterInfoForBinary chapter, int chapterIndex, ChapterDownloadTask.ChapterLoadCallback callback) {
    ChapterCache.loadChapterFile(
            bookId,
            chapter.id,
            currentBookName,
            chapter.name,
            new ChapterCache.ChapterCallback() {
              @Override
              public void onResult(String path) {
                if (callback != null) {
                  if (!TextUtils.isEmpty(path)) {
                    callback.onSuccess(path, chapter.name, chapterIndex);
                  } else {
                    callback.onFailed("", chapter.name, chapterIndex);
                  }
                }
              }
            });
  }
}
