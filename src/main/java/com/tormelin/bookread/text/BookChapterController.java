/*
 * Drives the reader's chapter directory drawer. A ChapterHolder attached to the drawer holds off
 * all view setup until the menu view exists and a book id has been stored; tryInit then runs
 * setupViews and loadBook. setupViews inflates or reuses the directory layout, wires the list
 * adapter, sort toggle, pull-to-refresh and item clicks, and observes ChapterViewModel LiveData
 * for book info, the chapter list, buy states and full-book purchase data. When selection or
 * day/night requests arrive before the adapter exists, they are queued as main-looper idle
 * handlers that retry until the holder reports ready. onDestroy removes the chapter and progress
 * observers, dismisses the popup and resets the holder.
 */
package com.tormelin.bookread.text;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.BookCategoryBinding;
import com.tormelin.bookread.lib.util.LogUtil;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.common.ThemeTagApplier;
import com.tormelin.common.data.FullBookData;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.content.adapter.ChapterAdapter;
import com.tormelin.content.popupwindow.ChapterPopupWindow;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.content.viewmodel.ChapterViewModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import commoninterface.CommonInterfaceParams;
import imageloader.ImageLoader;
import reading.ReadTarget;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * currentChapterIndex always holds a chapter index, not a list position. Selection and scrolling
 * convert it through the adapter, because list positions change when the sort order is toggled.
 */
public class BookChapterController {
    /**
     * Scoped to the activity and obtained in setupViews. onDestroy sets it to null, so
     * refreshChapterList and loadBook obtain it again if they run later.
     */
    private ChapterViewModel chapterViewModel;
    private BaseActivity activity;
    private View rootView;
    private BookCategoryBinding binding;
    private ChapterAdapter chapterAdapter;
    private boolean isDayMode; // track current theme
    /**
     * Built in setupViews and attached to the chapter data on every item click. Observing again
     * with the same observer and owner is accepted by LiveData, so repeated clicks leave a single
     * registration.
     */
    Observer chapterObserver;
    /**
     * Created on the first full-book data emission and reused for later ones. onDestroy dismisses
     * it and sets it to null.
     */
    ChapterPopupWindow chapterPopup;
    /**
     * Written by item clicks, setCurrentChapter and setBookId. It is reapplied each time a new
     * chapter list arrives.
     */
    private int currentChapterIndex;
    private ChapterHolder holder;
    private ReadChapterViewModel readChapterViewModel;
    private static final String TAG = "BookChapterController";
    /**
     * Passed to loadBookInternal when the drawer opens and then reset to false, so one refresh
     * request covers exactly one opening.
     */
    private boolean needRefreshContent = false;
    /**
     * Attached to readChapterViewModel.progress in bindReadViewModel. The emitted value is
     * ignored; each emission only redraws the adapter.
     */
    Observer<Object> refreshObserver = new Observer<Object>() {
        @Override
        public void onChanged(Object object) {
            if (chapterAdapter != null) {
                chapterAdapter.refresh();
            }
        }
    };

    /**
     * Only links the holder back to this controller and to the listener. No views are built here;
     * that waits for ChapterHolder.tryInit.
     */
    public BookChapterController(BaseActivity activity, ChapterHolder holder, ReadDataListener listener) {

        this.holder = holder;
        this.holder.controller = this;
        this.holder.listener = listener;
        this.activity = activity;
    }

    /**
     * True only after tryInit has finished setup and while the drawer still supplies a menu view.
     * Scrolling and the deferred idle handlers are gated on it.
     */
    private boolean isReady() {
        return holder != null && holder.isLoaded && holder.getMenuView() != null;
    }

    /**
     * Runs from tryInit. The listener given here is captured by chapterObserver and later receives
     * each chapter that finishes loading.
     */
    private void setupViews(BaseActivity activity, View rootView, ReadDataListener listener) {
        chapterViewModel = obtainViewModel(activity, ChapterViewModel.class);
        chapterObserver = new Observer<ReadTarget>() {
            @Override
            public void onChanged(ReadTarget readData) {
                // Records the loaded chapter index in the model, opens the text viewer with the
                // loaded target, then notifies the listener.
                chapterViewModel.setChapterIndex(readData.chapterIndex);
                TextViewerActivity.openTextViewer(activity, readData, false);
                if (listener != null) {
                    listener.onChapterReady(readData);
                }
            }
        };
        // If category_stub still resolves to a ViewStub, it is inflated and its content becomes
        // rootView; otherwise the view passed in is bound directly.
        View containerView = rootView.findViewById(R.id.category_stub);
        if (containerView instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) containerView;
            this.rootView = viewStub.inflate();
        } else {
            this.rootView = rootView;
        }

        // Bind views
        binding = BookCategoryBinding.bind(this.rootView);

        // List adapter
        chapterAdapter = new ChapterAdapter(activity);
        binding.chapterList.setAdapter(chapterAdapter);

        // Full-book purchase popup
        chapterViewModel.getFullBookData().observe(activity, new Observer<FullBookData>() {
            @Override
            public void onChanged(FullBookData fullBookData) {
                // create the popup on first data
                if (chapterPopup == null) {
                    // The popup and its listener are built once; later emissions only refresh its
                    // data.
                    chapterPopup = new ChapterPopupWindow(activity);
                    chapterPopup.setListener(new ChapterPopupWindow.ChapterPopupListener() {
                        @Override
                        public void onRecharge() {
                            // A recharge tap passes the current activity to CommonInterfaceManager
                            // with fixed ids.
                            CommonInterfaceParams params = new CommonInterfaceParams();
                            params.activity = activity;
                            CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10006, params);
                        }

                        @Override
                        public void onBookSelected(FullBookData data) {
                            // After a successful full-book purchase, the returned chapter is
                            // loaded and the popup closes. A failure only shows the message as a
                            // toast.
                            chapterViewModel.buyFullBook(data, new ChapterViewModel.FullBookBuyCallback() {
                                @Override
                                public void onSuccess(FullBookData data) {
                                    // Start reading at the selected position and close the popup
                                    chapterViewModel.loadChapter(data.chapter, data.chapterIndex);
                                    // This callback can arrive after onDestroy has set the popup
                                    // to null, hence the check.
                                    if (chapterPopup != null) {
                                        chapterPopup.dismiss();
                                    }
                                }

                                @Override
                                public void onError(String message) {
                                    Toaster.postShortText(message);
                                }
                            });
                        }
                    });
                }
                // Opened from the reader only: the book page shows its own purchase popup.
                if (holder != null && holder.isFromRead) {
                    // In day mode the popup's previous data is cleared before the new data is set.
                    // In night mode the new data is set directly.
                    if (isDayMode) {
                        chapterPopup.clearData();
                    }
                    chapterPopup.setBookData(fullBookData);
                    // No popup is shown for an activity that is finishing or already destroyed.
                    if (!activity.isFinishing() && !activity.isDestroyed())
                        chapterPopup.show();
                }
            }
        });

        // Sort toggle
        binding.sort.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The selected state of the sort button mirrors the adapter's order. The list
                // jumps to the top because every position has moved.
                v.setSelected(!v.isSelected());
                chapterAdapter.toggleSort();
                binding.chapterList.setSelection(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Item click to load chapter
        binding.chapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is a list position that depends on the sort order. toChapterIndex maps
                // it back to the chapter index used for selection and loading.
                ChapterAdapter.ChapterItem item = chapterAdapter.getItem(position);
                ContentResponse.PandaChapterInfoForBinary clickedChapter = item.chapterInfo;
                int idx = chapterAdapter.toChapterIndex(position);
                currentChapterIndex = idx; // store click state in separate field
                chapterAdapter.setSelectedIndex(currentChapterIndex);
                chapterAdapter.notifyDataSetChanged();
                // The chapter is requested before its data is observed. The observer then opens
                // the viewer once the model publishes the loaded target.
                chapterViewModel.loadChapter(clickedChapter, idx);
                chapterViewModel.getChapterData().observe(activity, chapterObserver);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        binding.refreshGroup.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The pull gesture reloads nothing: it ends at once and is used only to scroll
                // back to the current chapter, one second later.
                binding.refreshGroup.finishRefresh();
                int position = chapterAdapter.toListPosition(currentChapterIndex);
                // scroll to latest reading position
                scrollToChapter(position, true);
            }
        });

        // Bind LiveData
        chapterViewModel.getContentResponse().observe(activity, new Observer<ContentResponse>() {
            @Override
            public void onChanged(ContentResponse response) {
                // A response without bookInfoDetail leaves the header as it was.
                ContentResponse.BookInfoDetail info = response.bookInfoDetail;
                if (info != null) {
                    chapterViewModel.setBookInfo(info.bookName, info.bookAuthor, info.bookImg);// 存入viewModel
                    binding.bookName.setText(info.bookName);
                    binding.author.setText(info.bookAuthor);
                    binding.type.setText(info.bookGenre);
                    ImageLoader.getInstance().pullForImageView(info.bookImg, R.drawable.default_book_1, binding.bookImg);
                }
            }
        });
        // Every new list replaces the adapter's chapters. The stored chapter index is then
        // reapplied so the highlight survives reloads.
        chapterViewModel.getChapters().observe(activity, new Observer<ArrayList<ContentResponse.PandaChapterInfoForBinary>>() {
            @Override
            public void onChanged(ArrayList<ContentResponse.PandaChapterInfoForBinary> list) {
                // load chapter list
                chapterAdapter.setChapters(list);
                // apply currently selected position
                chapterAdapter.setSelectedIndex(currentChapterIndex);
            }
        });
        chapterViewModel.getChapterStates().observe(activity, new Observer<ReadChapterViewModel.BuyState>() {
            @Override
            public void onChanged(ReadChapterViewModel.BuyState data) {
                // A null buy state is ignored, so the adapter keeps its previous states.
                if (data != null) {
                    chapterAdapter.updateBuyState(data);
                }
            }
        });
    }

    /**
     * Runs as a MessageQueue idle handler, so the return value controls retrying. true keeps the
     * handler queued while the directory is not ready; false removes it once the selection is
     * applied or the holder is gone.
     */
    private boolean selectChapter(int chapterIndex) {
        if (holder == null)
            return false;
        if (!isReady())
            return true;

        chapterAdapter.setSelectedIndex(chapterIndex);
        chapterAdapter.notifyDataSetChanged();
        int listPosition = chapterAdapter.toListPosition(chapterIndex);
        scrollToChapter(listPosition, false);
        return false;
    }

    /**
     * Apply day/night mode once the directory is ready; returns true to keep waiting
     */
    private boolean applyDayMode(boolean dayMode) {
        // A holder set to null by onDestroy ends the wait with false, so the handler is removed
        // instead of repeating on every idle pass.
        if (holder == null)
            return false;
        if (!isReady())
            return true;
        isDayMode = dayMode;
        // Theme tag 0 means day and 1 means night, for both the directory views and the adapter.
        ThemeTagApplier.applyThemeRecursive(rootView, dayMode ? 0 : 1);
        chapterAdapter.setDayMode(dayMode);
        return false;
    }

    /**
     * Even with needPost false, the selection is posted so it runs after the current message; a
     * preceding notifyDataSetChanged has then been handled. needPost true delays it by 1000 ms.
     */
    public void scrollToChapter(final int position, boolean needPost) {
        if (!isReady())
            return;

        binding.chapterList.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.chapterList.setSelection(position);
            }
        }, needPost ? 1000 : 0);
    }

    // ==================== Public API ====================

    /**
     * Refresh the chapter buy state
     */
    public void refreshChapterList() {
        // The model is obtained again if onDestroy cleared it. Any Throwable is logged rather than
        // passed to the caller.
        try {
            if (chapterViewModel == null) {
                chapterViewModel = obtainViewModel(activity, ChapterViewModel.class);
            }
            chapterViewModel.fetchBuyChapters();
        } catch (Throwable e) {
            LogUtils.logError(e);
        }
    }

    /**
     * Set current reading position; selects current chapter in the directory
     *
     * @param chapterIndex current chapter index
     */
    public void setCurrentChapter(final int chapterIndex) {
        // Stored even when the adapter is missing, so that a later chapter list or item load picks
        // it up.
        currentChapterIndex = chapterIndex; // track current chapter

        if (chapterAdapter != null) {
            // Safe to use adapter directly
            chapterAdapter.setSelectedIndex(chapterIndex);
            chapterAdapter.notifyDataSetChanged();
            final int listPosition = chapterAdapter.toListPosition(chapterIndex);
            scrollToChapter(listPosition, false);
        } else {
            // Adapter not ready: register an idle callback to apply selection when the UI thread is idle
            Looper.myQueue().addIdleHandler(() -> selectChapter(chapterIndex));
        }
    }

    /**
     * Set day/night mode
     *
     * @param dayMode true for day mode
     */
    public void setDayMode(final boolean dayMode) {
        // Synchronous application if adapters are ready
        if (chapterAdapter != null) {
            // Runs immediately once the adapter exists, without checking isReady. rootView was set
            // in the same setupViews call that created the adapter.
            isDayMode = dayMode;
            ThemeTagApplier.applyThemeRecursive(rootView, dayMode ? 0 : 1);
            chapterAdapter.setDayMode(dayMode);
        } else {
            // Adapter or view not ready: perform actual application on UI thread idle
            Looper.myQueue().addIdleHandler(() -> applyDayMode(dayMode));
        }
    }

    /**
     * Stores the book to show and the chapter to select
     *
     * @param bookId     book id
     * @param index      chapter index
     * @param isFormRead whether opened from the reader
     */
    public void setBookId(String bookId, int index, boolean isFormRead) {
        // Only stores values; the holder must still be present, so this must run before onDestroy.
        // tryInit and onMenuOpen read the stored bookId and isFromRead later.
        currentChapterIndex = index; // align with pressed chapter index
        holder.bookId = bookId;
        holder.isFromRead = isFormRead;
    }

    /**
     * Load data
     *
     * @param bookId     book id
     * @param isFormRead whether opened from the reader
     */
    void loadBook(String bookId, boolean isFormRead) {
        // Needs setupViews to have created the adapter, which tryInit guarantees by calling
        // setupViews first. The book page is requested with a false flag, and errors from the
        // model are dropped.
        chapterAdapter.setBookId(bookId);
        try {
            if (chapterViewModel == null) {
                chapterViewModel = obtainViewModel(activity, ChapterViewModel.class);
            }
            chapterViewModel.loadBookPage(bookId, false);
        } catch (Throwable e) {

        }
        // Buy states are fetched here only when the directory was not opened from the reader.
        if (!isFormRead) {
            refreshChapterList();
        }
    }

    public void refreshAdapter() {
        if (chapterAdapter != null) {
            chapterAdapter.refresh();
        }
    }

    /**
     * Unhooks both observers before clearing references. The holder reset nulls its controller, so
     * later onMenuOpen calls return early, and activity is cleared last.
     */
    public void onDestroy() {
        if (chapterViewModel != null) {
            LiveData<ReadTarget> liveDara = chapterViewModel.getChapterData();
            if (liveDara != null) {
                liveDara.removeObserver(chapterObserver);
            }
            chapterViewModel = null;
        }
        if (chapterPopup != null) {
            chapterPopup.dismiss();
        }
        chapterPopup = null;
        if (readChapterViewModel != null) {
            readChapterViewModel.progress.removeObserver(refreshObserver);
            readChapterViewModel = null;
        }
        if (chapterAdapter != null) {
            chapterAdapter.clear();
        }
        // The field is copied to a local so the holder can still be reset after this.holder is set
        // to null.
        ChapterHolder holder = this.holder;
        if (holder != null) {
            holder.reset();
            this.holder = null;
        }

        activity = null;
    }

    public void onStart() {

    }

    /**
     * Does nothing before setup or after onDestroy. The page is reloaded only when the adapter
     * reports a non-empty pending URL.
     */
    public void requestChapterUpdate() {
        if (chapterViewModel == null || chapterAdapter == null) {
            return;
        }
        if (!TextUtils.isEmpty(chapterAdapter.getPendingUrl())) {
            chapterViewModel.reloadPage(chapterAdapter.getPendingUrl());
        }
    }

    public void setNeedRefreshContent(boolean needRefreshContent) {
        LogUtil.log("=======================\u5237\u65b0\u76ee\u5f55============setNeedRefreshContent="
                + needRefreshContent + "==");
        this.needRefreshContent = needRefreshContent;
    }

    /**
     * The model is stored even when it is null. Progress is observed with the activity as
     * lifecycle owner, so this must run while activity is set. Failures are logged.
     */
    public void bindReadViewModel(ReadChapterViewModel readChapterViewModel) {
        this.readChapterViewModel = readChapterViewModel;
        try {
            if (readChapterViewModel != null) {
                LiveData liveData = readChapterViewModel.progress;
                if (liveData != null) {
                    liveData.observe(this.activity, refreshObserver);
                }
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    /**
     * 应用已保存的日夜间模式到目录
     */
    public void applyStoredDayMode() {
        // The mode saved in ReadSettings goes through setDayMode, so it is queued when the
        // directory is not built yet.
        boolean isDayMode = ReadSettings.getInstance().isDayMode();
        setDayMode(isDayMode);
    }

    /**
     * 获取ViewModel实例
     */
    public <T extends ViewModel> T obtainViewModel(BaseActivity activity, Class<T> modelClass) {
        // ViewModelProvider keyed on the activity returns the same instance for each class during
        // the activity's lifetime. This controller and other users of the activity therefore share
        // the model.
        return new ViewModelProvider(activity).get(modelClass);
    }

    public void openBook(String bookId) {
        // Starts at chapter 0 and marks the book as not opened from the reader.
        setBookId(bookId, 0, false);
    }

    /**
     * Holder for the drawer menu that owns the directory. Its package-private fields are filled by
     * the controller's constructor and setBookId.
     */
    public abstract static class ChapterHolder extends DrawerMenuViewHolder {
        ReadDataListener listener;
        BookChapterController controller;
        /**
         * Becomes true only after both setupViews and loadBook complete without throwing.
         */
        boolean isLoaded = false;
        String bookId = null;
        boolean isFromRead = false;

        @Override
        @UiThread
        public void reset() {
            // Drops the links to controller and listener before the base reset, so later menu
            // callbacks return early.
            controller = null;
            listener = null;
            super.reset();
        }

        @UiThread
        @Override
        protected void onMenuOpen(boolean animate) {
            // After onDestroy the controller is null and opening the drawer does nothing.
            if (controller == null) {
                return;
            }
            if (controller.isReady()) {
                if (controller.chapterViewModel != null) {
                    // Once ready, every opening reloads the book with the current bookId and the
                    // pending refresh flag. The flag is then reset so the next opening does not
                    // force a refresh.
                    controller.chapterViewModel.loadBookInternal(controller.holder.bookId, null, false, controller.needRefreshContent);
                    // 设置 needRefreshContent 为 false
                    controller.setNeedRefreshContent(false);
                }
            } else {
                controller.holder.tryInit();
            }
        }

        @Override
        protected void onMenuClose(boolean animate) {

        }

        // Initializes the directory view on first use
        @MainThread
        public boolean tryInit() {
            // Returns false while setup must wait, meaning a dead activity, no menu view or no
            // book id; it returns true once setup has been attempted. If setupViews or loadBook
            // throws, isLoaded stays false and the next opening tries again.
            if (isLoaded)
                return true;

            View contentView = getMenuView();
            // controller must be non-null here; onMenuOpen checks it before calling.
            if (!ActivityUtils.isAlive(controller.activity) || contentView == null) {
                return false;
            }
            if (TextUtils.isEmpty(bookId))
                return false;

            try {
                controller.setupViews(controller.activity, contentView, listener);
                controller.loadBook(bookId, isFromRead);
                isLoaded = true;
            } catch (Exception e) {
                LogUtils.logError(e);
            }
            return true;
        }

    }

    /**
     * Implemented by the controller's owner. It is called from chapterObserver after the viewer
     * has been opened for the loaded chapter.
     */
    public interface ReadDataListener {
        /**
         * 阅读内容准备完毕
         */
        void onChapterReady(ReadTarget readTarget);
    }

}
