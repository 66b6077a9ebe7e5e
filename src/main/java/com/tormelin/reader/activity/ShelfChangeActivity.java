/*
 * Lets the user select books from a shelf list and then delete them or toggle update pushes for
 * them, returning the removed book ids to the caller. start keeps only plain book entries,
 * serializes them to JSON in the intent and launches this screen for a result. initView parses
 * that JSON back, builds the selection grid, preselects an optional book and asks the view model
 * for a config response whose entries with status 1 mark books as pushed. Selection state lives in
 * the adapter and drives the button labels. The delete overlay calls the view model, deletes local
 * database rows and records each removal in deletedBooks, which finishWithResult joins into a
 * comma-separated result extra.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.fenberen.pay.base.R;
import com.tormelin.beandata.shelf.BookShelfData;
import com.tormelin.beandata.shelf.Response_1014;
import com.tormelin.beandata.shelf.ShelfDataWrapper;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.db.execute.DbExecutor;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.reader.adapter.BookUpdateAdapter;
import com.tormelin.reader.adapter.ShelfChangeAdapter;
import com.tormelin.reader.view.decoration.ShelfItemDecoration;
import com.tormelin.reader.view.tab.ScaleTransitionPagerTitleView;
import com.tormelin.reader.viewmodel.ActionCallback;
import com.tormelin.reader.viewmodel.BindEmailCallback;
import com.tormelin.reader.viewmodel.BookShelfViewModel;
import com.gyf.immersionbar.ImmersionBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import reader.changdu.com.reader.databinding.ActBookShelfChangeLayoutBinding;

public class ShelfChangeActivity extends BaseViewModelActivity<ActBookShelfChangeLayoutBinding> implements View.OnClickListener {
    /**
     * Intent key for the JSON array of shelf entries that start writes and loadBooksFromIntent
     * reads back.
     */
    private static String EXTRA_BOOKS = "books_key";

    private static String EXTRA_SEL_BOOK_ID = "sel_book_id";//指定默认选中的书籍id

    /**
     * Result extra key for the deleted book ids joined by commas; it is put only when at least one
     * delete request succeeded.
     */
    public static String EXTRA_REMOVE_DATE = "remove_date";

    /**
     * Request code passed to startActivityForResult by start, so the caller can match the result
     * delivered by finishWithResult.
     */
    public static int REQUEST_CODE = 1001;

    ShelfChangeAdapter adapter;

    private List<ShelfDataWrapper> shelfBooks;

    /**
     * Collects the entries of every successful delete round during this screen's life; it is read
     * only when the screen finishes with a result.
     */
    Set<ShelfDataWrapper> deletedBooks = new HashSet<>();

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.act_book_shelf_change_layout;
    }

    /**
     * Requires shelfBooks to be loaded and the adapter to be created first. It does nothing when
     * the extra is empty, compares ids case-insensitively and selects only the first matching
     * entry.
     */
    private void preselectBook() {
        String selBook = getIntent().getStringExtra(EXTRA_SEL_BOOK_ID);
        if (TextUtils.isEmpty(selBook)) {
            return;
        }
        for (ShelfDataWrapper shelfDataWrapper : shelfBooks) {
            BookShelfData bookShelfData = shelfDataWrapper.bookShelfData;

            if (bookShelfData != null && bookShelfData.BookId.equalsIgnoreCase(selBook)) {
                adapter.selectItem(shelfDataWrapper);
                break;
            }
        }
    }

    @Override
    public void initView() {
        //加载数据
        boolean success = loadBooksFromIntent();

        // An unparseable or empty book list leaves nothing to edit, so the screen closes before
        // any view setup.
        if (!success) {
            finish();
            return;
        }
        ImmersionBar.with(this).titleBar(com.jr.cdxs.ereader.R.id.top_view).statusBarDarkFont(true).init();
        //初始化书籍adapter
        adapter = new ShelfChangeAdapter(this);
        adapter.setDataArray(shelfBooks);

        // Each item carries its wrapper as a view tag; a tap flips that entry's selection and then
        // refreshes the button state.
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Object data = view.getTag(R.id.style_click_wrap_data);
                if (data instanceof ShelfDataWrapper) {
                    ShelfDataWrapper actionWrap = (ShelfDataWrapper) data;
                    if (adapter.isSelected(actionWrap)) {
                        adapter.removeSelected(actionWrap);
                    } else {
                        adapter.addSelected(actionWrap);
                    }

                    updateButtonState();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        //指定特定的书籍
        preselectBook();

        //初始化书籍recyclerview
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        // GridLayoutManager is a subclass of LinearLayoutManager, so this cast always succeeds;
        // the grid lays out rows vertically with spanCount columns.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        linearLayoutManager.setOrientation(linearLayoutManager.VERTICAL);
        binding.bookList.setLayoutManager(linearLayoutManager);

        binding.bookList.setAdapter(adapter);

        binding.bookList.addItemDecoration(new ShelfItemDecoration(false, DimenUtils.dpToPx(14)));

        // Adds side padding based on the column of each book cell. It counts the items before this
        // one whose view type is not 0, so those cells do not shift the column count. Example with
        // spanCount 3: layout position 5 with one such item before it gives index 4, and 4 % 3 =
        // 1, so the cell gets the middle-column padding of 7.5dp on each side.
        binding.bookList.addItemDecoration(
                new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        //统计当前位置之前的非书籍条目数
                        int addCards = 0;
                        int pos = 0;

                        while (pos < parent.getAdapter().getItemCount() && pos < parent.getChildViewHolder(view).getAdapterPosition()) {
                            int type = parent.getAdapter().getItemViewType(pos);
                            if (type != 0) {
                                addCards++;
                            }
                            pos++;
                        }
                        // Only view type 0 is treated as a book cell; cells of any other type keep
                        // the offsets set by the super call.
                        if (parent.getChildViewHolder(view).getItemViewType() == 0) {

                            int index = parent.getChildLayoutPosition(view) - addCards;
                            // Only the remainders 0, 1 and 2 are handled, which matches the
                            // spanCount of 3. The outer columns get 14dp on their outer edge and
                            // 7dp inward.
                            if (index % spanCount == 0) {
                                outRect.set(DimenUtils.dpToPx(14), 0, DimenUtils.dpToPx(7), 0);
                            }
                            if (index % spanCount == 1) {
                                outRect.set(DimenUtils.dpToPx(7.5f), 0, DimenUtils.dpToPx(7.5f), 0);
                            }
                            if (index % spanCount == 2) {
                                outRect.set(DimenUtils.dpToPx(7), 0, DimenUtils.dpToPx(14), 0);
                            }
                        }
                    }
                }
        );

        updateButtonState();

        initUpdatePager();

        viewModel = getViewModel(BookShelfViewModel.class);

        // Book ids from entries with status 1 are collected, and each matching shelf entry gets
        // isPush set to true, which later shows in the update pager. Errors are ignored, so the
        // flags keep their parsed values.
        viewModel.loadSpecialConfig(new BindEmailCallback() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof Response_1014) {
                    ArrayList<Response_1014.BookPushInfo> bookPushInfoList = ((Response_1014) data).bookPushInfoList;

                    List<String> pushBooks = new ArrayList<>();
                    if (bookPushInfoList != null) {
                        for (Response_1014.BookPushInfo bookPushInfo : bookPushInfoList) {
                            if (bookPushInfo.status == 1) {
                                pushBooks.add(bookPushInfo.bookID);
                            }
                        }
                    }

                    for (ShelfDataWrapper shelfDataWrapper : adapter.getDataArray()) {
                        BookShelfData bookShelfData = shelfDataWrapper.bookShelfData;
                        if (bookShelfData != null) {
                            if (pushBooks.contains(bookShelfData.BookId)) {
                                shelfDataWrapper.bookShelfData.isPush = true;
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(String errMsg) {

            }
        });

        initGroupBackgrounds();

        binding.goBack.setOnClickListener(this);
        binding.selAll.setOnClickListener(this);
        binding.delBook.setOnClickListener(this);
        binding.editBook.setOnClickListener(this);
        binding.delConfirm.setOnClickListener(this);
        binding.delCancel.setOnClickListener(this);

        binding.updateFrame.setOnClickListener(this);
        binding.delFrame.setOnClickListener(this);
    }

    /**
     * If parsing throws, the error is logged and shelfBooks keeps its previous value, which is
     * null at launch, so the method returns false. It also returns false when the array parses but
     * has no entries.
     */
    public boolean loadBooksFromIntent() {
        String jsonStr = getIntent().getStringExtra(EXTRA_BOOKS);

        try {
            shelfBooks = JSON.parseArray(jsonStr, ShelfDataWrapper.class);
        } catch (Exception ex) {
            LogUtils.printError(ex);
        }
        return shelfBooks != null && !shelfBooks.isEmpty();
    }

    @Override
    public void finish() {
        super.finish();
        // Clears the exit animation to match the zero animation that start applies on launch.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back first closes whichever overlay is open, either the delete confirmation or the
        // update pager; only a second press leaves the screen.
        if (binding.delFrame.getVisibility() == View.VISIBLE || binding.updateFrame.getVisibility() == View.VISIBLE) {
            binding.delFrame.setVisibility(View.GONE);
            binding.updateFrame.setVisibility(View.GONE);
            return;
        }

        finishWithResult();
    }

    /**
     * The result is always RESULT_OK, even when nothing was deleted, in which case the intent has
     * no ids extra.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        if (!deletedBooks.isEmpty()) {
            StringBuilder bookIds = new StringBuilder();
            for (ShelfDataWrapper del : deletedBooks) {
                // HashSet iteration order is unspecified, so the order of ids in the result string
                // is too.
                bookIds.append(del.bookShelfData.BookId);
                bookIds.append(",");

            }

            // Drops the trailing comma. For ids a and b the builder holds "a,b," and the extra
            // becomes "a,b"; the builder is never empty here because the set is not empty.
            intent.putExtra(EXTRA_REMOVE_DATE, bookIds.substring(0, bookIds.length() - 1));
        }

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Backs the pager in the update overlay; initTabs fills it with the currently selected books.
     */
    BookUpdateAdapter updateAdapter;

    private void initUpdatePager() {
        updateAdapter = new BookUpdateAdapter();
        updateAdapter.setChangeListener(new BookUpdateAdapter.ChangeListener() {
            @Override
            public void onToggleUpdate(BookShelfData book) {
                // ClickUtils.canClick, keyed by the book id with 1000, gates repeated toggles of
                // the same book before a request is sent.
                if (!ClickUtils.canClick(book.BookId, 1000)) {
                    return;
                }

                viewModel.togglePush(book, new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        // The local flag is flipped only after the view model reports success, so
                        // a failed request leaves the switch as it was.
                        book.isPush = !book.isPush;
                        updateAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String errMsg) {

                    }
                });
            }

            @Override
            public void onBookClick(BookShelfData book) {
                BookDetail2Activity.launchFromFragment(ShelfChangeActivity.this, book.BookId);
            }
        });

        binding.pager.setAdapter(updateAdapter);
    }

    /**
     * Assigned in initView after the adapter and pager are set up, so the null checks in onClick
     * guard against clicks before that point.
     */
    BookShelfViewModel viewModel = null;

    /**
     * Shared by the grid layout manager and the offset decoration; the decoration's column cases
     * assume it is 3.
     */
    private int spanCount = 3;

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.jr.cdxs.ereader.R.id.go_back:
                finishWithResult();
                break;
            case com.jr.cdxs.ereader.R.id.sel_all:
                if (adapter != null) {
                    // When every item is selected, this button clears the selection; otherwise it
                    // selects all. updateButtonState then switches the label to match.
                    if (adapter.getSelectedItems().size() == adapter.getItemCount()) {
                        adapter.clearSelected();
                    } else {
                        adapter.selectAll();
                    }
                }

                updateButtonState();
                break;
            case com.jr.cdxs.ereader.R.id.del_book:
                // Delete and edit do nothing when no book is selected.
                if (adapter != null && adapter.getSelectedItems().size() > 0) {
                    showDeleteConfirm();
                }
                break;
            case com.jr.cdxs.ereader.R.id.edit_book:
                if (adapter != null && adapter.getSelectedItems().size() > 0) {
                    initTabs();
                }
                break;
            case com.jr.cdxs.ereader.R.id.del_cancel:
            // A tap on the dimmed frame outside the dialog closes it the same way cancel does.
            case com.jr.cdxs.ereader.R.id.del_frame:
                binding.delFrame.setVisibility(View.GONE);
                break;
            case com.jr.cdxs.ereader.R.id.del_confirm:
                // Sends every selected id as one comma-separated string, for example "a,b", in a
                // single remove request.
                if (viewModel != null && adapter.getSelectedItems().size() > 0) {
                    StringBuilder sb = new StringBuilder();

                    List<ShelfDataWrapper> selected = adapter.getSelectedItems();

                    for (ShelfDataWrapper book : selected) {
                        sb.append(book.bookShelfData.BookId);
                        sb.append(",");
                    }

                    viewModel.removeBooks(sb.substring(0, sb.length() - 1), new ActionCallback() {
                        @Override
                        public void onSuccess() {
                            // On success the removed entries are remembered for the result, and
                            // their local database rows are deleted one by one.
                            deletedBooks.addAll(selected);

                            for (ShelfDataWrapper target : selected) {
                                //删除数据库数据
                                DbExecutor.getInstance().deleteBook(target.bookShelfData.BookId);
                            }

                            // When the whole list was deleted there is nothing left to show, so
                            // the screen finishes right away. Otherwise the deleted entries are
                            // dropped from the adapter data, the selection is cleared and the grid
                            // and buttons refresh.
                            if (selected.size() == adapter.getItemCount()) {
                                finishWithResult();
                                return;
                            } else {
                                binding.delFrame.setVisibility(View.GONE);
                                adapter.getDataArray().removeAll(selected);
                                adapter.clearSelected();
                                adapter.notifyDataSetChanged();
                                updateButtonState();
                            }
                        }

                        @Override
                        public void onError(String errMsg) {
                            // On failure the message is shown as a toast, and the selection and
                            // overlay stay as they are.
                            Toaster.postShortText(errMsg);
                        }
                    });
                }
                break;
            case com.jr.cdxs.ereader.R.id.update_frame:
                binding.updateFrame.setVisibility(View.GONE);
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Rebuilt each time edit is pressed, so the tab count always equals the current number of
     * selected books.
     */
    private void initTabs() {

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineHeight(DimenUtils.dpToPx(3));

                try {
                    int count = adapter.getSelectedItems().size();
                    // With more than 30 tabs the indicator uses a fixed 11dp line. Otherwise the
                    // line spans the screen width divided by the count; for example, 1080px with 4
                    // books gives 270px. Any exception falls back to 11dp.
                    if (count > 30) {
                        indicator.setMode(indicator.MODE_EXACTLY);
                        indicator.setLineWidth(DimenUtils.dpToPx(11));
                    } else {
                        indicator.setLineWidth(context.getResources().getDisplayMetrics().widthPixels / count);
                    }
                } catch (Exception e) {
                    indicator.setLineWidth(UIUtil.dip2px(context, 11));
                }
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setYOffset(UIUtil.dip2px(context, 3));
                indicator.setColors(ResourceExtractor.getColor5(R.color.main_color));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                // Titles are empty, so only the indicator line marks the current page.
                simplePagerTitleView.setText("");
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setNormalColor(Color.GRAY);
                simplePagerTitleView.setSelectedColor(Color.BLACK);
                return simplePagerTitleView;
            }

            @Override
            public int getCount() {
                return adapter.getSelectedItems().size();
            }
        });
        binding.updateTab.setNavigator(commonNavigator);

        // Binding links the tab strip to the pager, so swipes move the indicator and taps move the
        // pager.
        ViewPagerHelper.bind(binding.updateTab, binding.pager);

        // Loads the selected books into the pager, shows the overlay and jumps without animation
        // to the first book.
        updateAdapter.setDataList(adapter.getSelectedItems());
        binding.updateFrame.setVisibility(View.VISIBLE);
        binding.pager.setCurrentItem(0, false);
    }

    private void showDeleteConfirm() {
        binding.delFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Both overlay panels get a white background. In GradientDrawable's radii array the first four
     * values are the top-left and top-right corners, so only the top corners are rounded by 15dp.
     */
    private void initGroupBackgrounds() {
        GradientDrawable deleteConfirmBgDrawable = DrawableUtils.createRoundedDrawable(
                this,
                /*solidColor*/ Color.parseColor("#ffffff"),
                /*radius*/ new float[]{DimenUtils.dpToPx(15), DimenUtils.dpToPx(15), DimenUtils.dpToPx(15), DimenUtils.dpToPx(15),
                        0, 0, 0, 0
                }
        );
        ViewUtils.setBackground(binding.delConfirmGroup, deleteConfirmBgDrawable);

        GradientDrawable updateBg = DrawableUtils.createRoundedDrawable(
                this,
                /*solidColor*/ Color.parseColor("#ffffff"),
                /*radius*/ new float[]{DimenUtils.dpToPx(15), DimenUtils.dpToPx(15), DimenUtils.dpToPx(15), DimenUtils.dpToPx(15),
                        0, 0, 0, 0
                }
        );

        ViewUtils.setBackground(binding.updateGroup, updateBg);
    }

    private void updateButtonState() {
        if (adapter != null) {
            // With no selection, delete and edit drop to 0.7 alpha, and the delete label is
            // formatted with the selected count.
            int selected = adapter.getSelectedItems().size();
            //删除书籍按钮
            binding.delBook.setAlpha(selected > 0 ? 1.0f : 0.7f);
            binding.editBook.setAlpha(selected > 0 ? 1.0f : 0.7f);
            binding.delBook.setText(ResourceExtractor.getFormattedString(
                    R.string.book_delete_button, selected));
            //当全部选中时，按钮文本变成 取消全选，否则是 全选
            //全部选中
            if (adapter.getSelectedItems().size() == adapter.getItemCount()) {
                binding.selAll.setText(R.string.book_unselect_all);
            } else {
                binding.selAll.setText(R.string.book_select_all);
            }
        }
    }

    public static void start(Activity act, List<ShelfDataWrapper> shelfBooks) {
        // Passes an empty id, which preselectBook treats as no preselection.
        start(act, shelfBooks, "");
    }

    //selBookId:可以不传
    public static void start(Activity act, List<ShelfDataWrapper> shelfBooks, String selBookId) {
        Intent intent = new Intent(act, ShelfChangeActivity.class);

        List<ShelfDataWrapper> normalBooks = new ArrayList<>();
        if (shelfBooks != null) {
            for (ShelfDataWrapper shelfDataWrapper : shelfBooks) {
                // Keeps only entries with clientType 0 that are not add-type placeholders, so
                // other entries never reach the grid or the delete request. A null or empty input
                // list yields an empty JSON array, and then initView closes the screen.
                if (shelfDataWrapper.clientType == 0 && !shelfDataWrapper.bookShelfData.isAddType) {
                    normalBooks.add(shelfDataWrapper);
                }
            }
        }

        intent.putExtra(EXTRA_BOOKS, JSON.toJSONString(normalBooks));
        intent.putExtra(EXTRA_SEL_BOOK_ID, selBookId);

        act.startActivityForResult(intent, REQUEST_CODE);
        // Launch animation is cleared, and finish clears the exit animation too.
        act.overridePendingTransition(0, 0);
    }
}
