/*
 * Turns a list of shelf wrappers into a mixed list of book cells, a top card, a recommendation
 * banner, a search bar and native ad cells, picking each row's layout from the wrapper's
 * clientType. Callers feed it through setShelfDatas, setReadHistory or addExtraAd. Each path
 * attaches matching BookRecord read history by case-insensitive book id, splices queued extra ads
 * in front of chosen books using buildAdQueue, then calls setDatas, which also publishes the list
 * to ShelfDataCache. Clicks go through one shared listener that reads the bound BookShelfData from
 * a view tag and forwards it to OnShelfItemClickListener. Ad placement depends on the ShelfAdInfo
 * given to setAdInfo.
 */
package com.tormelin.reader.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.advertise.AdvertiseManager;
import com.tormelin.advertise.ContainerAdvertise;
import com.tormelin.advertise.app.AdmobAdConverter;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.shelf.BookShelfData;
import com.tormelin.beandata.shelf.RecomsData;
import com.tormelin.beandata.shelf.ShelfAdInfo;
import com.tormelin.beandata.shelf.ShelfDataWrapper;
import com.tormelin.bookread.text.advertise.ChangduNormalAdvertiseAdapter;
import com.tormelin.commonlib.adapter.BaseAdapter;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.db.entry.BookRecord;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.reader.shelf.ShelfDataCache;
import com.tormelin.reader.view.ItemClickListener;
import com.tormelin.reader.view.StoreBookCoverView;
import com.tormelin.reader.view.TextBannerView;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;

public class BookShelfAdapter extends BaseAdapter<ShelfDataWrapper> {
    /**
     * Key under which each clickable view stores its bound BookShelfData; the click handlers read
     * the data back with the same key.
     */
    private static int tagKey = 1789384778;
    private Context context;
    /**
     * Shelf items without extra ads. Every rebuild starts from a copy of this list, so ads
     * inserted earlier are never counted twice.
     */
    public List<ShelfDataWrapper> shelfDatas = new ArrayList<ShelfDataWrapper>();
    /**
     * Ad wrappers loaded separately. On each rebuild the i-th entry is placed before the i-th
     * anchor book from the ad queue. Entries beyond the queue's length are not shown.
     */
    public List<ShelfDataWrapper> extraAdDatas = new ArrayList<>();
    private OnShelfItemClickListener itemClickListener;
    private boolean editMode;
    /**
     * Entries follow the same order as the ViewType constants, so a clientType value selects its
     * layout.
     */
    private static int[] layoutIds = new int[]{
            R.layout.book_shelf_item_layout,
            R.layout.book_shelf_top_layout,
            R.layout.book_shelf_recommend_layout,
            R.layout.book_shelf_search_layout,
            R.layout.book_shelf_native_ad_layout
    };

    /**
     * Both listeners are shared by every holder; they read the row's data from the view tag
     * instead of capturing it, so one instance serves all recycled rows.
     */
    private View.OnLongClickListener longClickListener = view -> onItemLongClick(view);
    private View.OnClickListener clickListener = view -> onItemViewClick(view);
    private ShelfAdInfo adInfo;
    private String adSceneId;

    /**
     * Last history given to setReadHistory; setShelfDatas reapplies it so a newly set shelf list
     * keeps its read state.
     */
    private ArrayList<BookRecord> readHistoryList = new ArrayList<>();

    /**
     * These values are the wrapper clientType values that getItemViewType returns.
     */
    public static class ViewType {
        public static final int TYPE_BOOK = 0;
        public static final int TYPE_TOP = 1;
        public static final int TYPE_RECOMMEND = 2;
        public static final int TYPE_SEARCH = 3;

        public static final int TYPE_NATIVE_AD = 4;
    }

    public BookShelfAdapter() {
        super(null, layoutIds);
    }

    public BookShelfAdapter(Context context) {
        super(null, layoutIds);
        this.context = context;
    }

    /**
     * Indexed by BookShelfData.Type. Together with firstFlagType, only types 2 and 3 reach this
     * array, so the two leading zero slots are never used as images.
     */
    private int[] flagResIds = new int[]{
            0,
            0,
            R.drawable.flag_today_free,
            R.drawable.flag_today_commend
    };

    /**
     * Types at or below this value get no corner flag, and their read text is computed locally.
     */
    private int firstFlagType = 1;

    @Override
    protected void bindViewData(BaseHolder holder, ShelfDataWrapper bookShelfData, int position) {
        // Book and top rows receive the inner BookShelfData, while the other rows receive the
        // whole wrapper; an unknown type binds nothing.
        switch (getItemViewType(position)) {
            case ViewType.TYPE_BOOK: {
                bindBookItem(holder, bookShelfData.bookShelfData, position);
            }
            break;
            case ViewType.TYPE_TOP: {
                bindTopItem(holder, bookShelfData.bookShelfData, position);
            }
            break;
            case ViewType.TYPE_RECOMMEND: {
                bindRecommend(holder, bookShelfData, position);
            }
            break;
            case ViewType.TYPE_SEARCH: {
                bindSearch(holder, bookShelfData, position);
            }
            break;

            case ViewType.TYPE_NATIVE_AD: {
                bindNativeAd(holder, bookShelfData, position);
            }
            break;
        }
    }

    private void bindSearch(BaseHolder holder, ShelfDataWrapper bookShelfData, int position) {
        View searchBg = holder.getView(R.id.search_bg);
        // Repeats the rounded background already set in onCreateViewHolder; the search click
        // listener is attached only there.
        ViewUtils.setBackground(searchBg, DrawableUtils.createRoundRect(searchBg.getContext(), Color.parseColor("#f1f1f1"), DimenUtils.dpToPx(5)));
    }

    private void bindRecommend(BaseHolder holder, ShelfDataWrapper dataWrapper, int position) {
        TextBannerView recommendView = ((TextBannerView) holder.getView(R.id.recommend_tv));

        // Titles keep the order of Recoms, so the banner index passed to the callback is also an
        // index into dataWrapper.Recoms.
        ArrayList<String> mDatas = new ArrayList<>();
        for (RecomsData data : dataWrapper.Recoms) {
            mDatas.add(data.Title);
        }
        recommendView.setDatas(mDatas);
        recommendView.setItemOnClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(String data, int index) {
                if (itemClickListener != null) {
                    itemClickListener.onRecommendClick(dataWrapper, index);
                }
            }
        });
    }

    /**
     * Views missing from the layout are skipped. The tag is reset on every bind because holders
     * are recycled and must not keep an earlier book.
     */
    private void bindClicks(int position, BaseHolder holder, BookShelfData bookShelfData, int... ids) {
        for (int i = 0; i < ids.length; i++) {
            View view = holder.getView(ids[i]);
            if (view != null) {
                view.setOnClickListener(clickListener);
                view.setTag(tagKey, bookShelfData);
            }
        }
    }

    private void bindBookItem(BaseHolder holder, BookShelfData bookShelfData, int position) {
        bindClicks(position, holder, bookShelfData, R.id.del_btn, R.id.main_group, R.id.cover);
        // Only the cover reacts to long presses; the delete button and main group get plain clicks
        // only.
        holder.getView(R.id.cover).setOnLongClickListener(longClickListener);

        ImageView leftCorner = (ImageView) holder.getView(R.id.left_corner);

        TextView updateCount = (TextView) holder.getView(R.id.update_count);
        // The badge appears only for a positive count; zero or negative values hide it.
        if (bookShelfData.NewChapterNum > 0) {
            updateCount.setVisibility(View.VISIBLE);
            updateCount.setText(String.valueOf(bookShelfData.NewChapterNum));
        } else {
            updateCount.setVisibility(View.GONE);
        }

        // For example, Type 3 shows flag_today_commend, while Type 0, 1 or 4 hides the flag.
        if (flagResIds.length > bookShelfData.Type && bookShelfData.Type > firstFlagType) {
            leftCorner.setVisibility(View.VISIBLE);
            leftCorner.setImageResource(flagResIds[bookShelfData.Type]);
        } else {
            leftCorner.setVisibility(View.GONE);
        }
        if (bookShelfData.Type <= firstFlagType || flagResIds.length <= bookShelfData.Type) {
            leftCorner.setVisibility(View.GONE);
        }

        // The add-book placeholder uses a fixed cover and no read text. In edit mode the whole
        // cell becomes INVISIBLE, which hides it but keeps its grid slot.
        if (bookShelfData.isAddType) {
            StoreBookCoverView coverView = (StoreBookCoverView) holder.getView(R.id.cover);
            coverView.setCoverResource(R.drawable.shelf_add_book);
            holder.getView(R.id.read_num).setVisibility(View.INVISIBLE);
            if (editMode) {
                holder.getItemView().setVisibility(View.INVISIBLE);
            } else {
                holder.getItemView().setVisibility(View.VISIBLE);
            }

        } else {
            holder.getView(R.id.read_num).setVisibility(View.VISIBLE);
            // Visibility is set back explicitly because a recycled holder may last have shown the
            // add cell while it was hidden in edit mode.
            holder.getItemView().setVisibility(View.VISIBLE);

            StoreBookCoverView coverView = (StoreBookCoverView) holder.getView(R.id.cover);
            coverView.setCoverUrl(bookShelfData.Cover);
            coverView.setCornerMark(bookShelfData.cornerMark);
        }
        holder.setText(R.id.book_name, bookShelfData.Name);

        // The delete button needs both edit mode and a deletable type, so Type 2 books never show
        // it.
        if (editMode && isDeletable(bookShelfData)) {
            holder.getView(R.id.del_btn).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.del_btn).setVisibility(View.GONE);
        }

        // Flagged books (Type 2 or 3) show the server-provided readNumText; every other book gets
        // text built by appendReadState.
        if (flagResIds.length > bookShelfData.Type && bookShelfData.Type > firstFlagType) {
            holder.setText(R.id.read_num, bookShelfData.readNumText);
        } else {
            StringBuffer sb = new StringBuffer();
            appendReadState(sb, bookShelfData);
            holder.setText(R.id.read_num, sb.toString());
        }
    }

    /**
     * Treats Index as the position of the chapter last read, so the chapters after it count as
     * unread. For example, with 50 chapters and Index 9, 50-9-1 = 40 is formatted into
     * chapter_none_read; with Index 49 the count is 0, giving newest_read. Index 0 with no
     * BookRecord gives none_read.
     */
    private void appendReadState(StringBuffer sb, BookShelfData bookShelfData) {
        Object data = bookShelfData.readHistory;

        BookRecord bookRecord = data instanceof BookRecord ? (BookRecord) data : null;

        final int newChapterIndex = bookShelfData.Index;

        if (newChapterIndex > 0 || null != bookRecord) {
            final int unReadCount = bookShelfData.totalChapterNum - newChapterIndex - 1;
            if (unReadCount > 0) {
                sb.append(ResourceExtractor.getFormatString(com.fenberen.pay.base.R.string.chapter_none_read, unReadCount));
            } else {
                sb.append(ResourceExtractor.getString(com.fenberen.pay.base.R.string.newest_read));
            }
        } else {
            sb.append(ResourceExtractor.getString(com.fenberen.pay.base.R.string.none_read));
        }

        // Side effect: the text built here is also stored on the book as readNumClient.
        bookShelfData.readNumClient = sb.toString();
    }

    /**
     * Builds the progress text for the top card using the same unread count as appendReadState,
     * but with different branches. With Index 0 and no history, the raw count comes first: 30
     * chapters gives "29 " plus none_read. The first test looks at the raw readHistory object, so
     * any non-null history skips that branch, even one that is not a BookRecord.
     */
    private void appendChapterState(StringBuffer sb, BookShelfData bookShelfData) {
        Object data = bookShelfData.readHistory;
        BookRecord bookRecord = data instanceof BookRecord ? (BookRecord) data : null;

        int allCharter = bookShelfData.totalChapterNum;
        int newChapterIndex = bookShelfData.Index;

        final int unReadCount = allCharter - newChapterIndex - 1;
        if (newChapterIndex == 0 && null == data) {
            sb.append(unReadCount);
            sb.append(" ");
            sb.append(ResourceExtractor.getString(com.fenberen.pay.base.R.string.none_read));
        } else if (unReadCount > 0) {
            //没有阅读最新章
            sb.append(ResourceExtractor.getFormatString(com.fenberen.pay.base.R.string.chapter_none_read, unReadCount));
        } else if (bookRecord != null && bookRecord.readLatest) {
            sb.append(ResourceExtractor.getString(com.fenberen.pay.base.R.string.newest_read));
        } else {
            // Reached when nothing is left unread but the record is not marked readLatest; a count
            // of 0 is shown as 1, and other values pass through unchanged.
            sb.append(ResourceExtractor.getFormatString(com.fenberen.pay.base.R.string.chapter_none_read, unReadCount == 0 ? 1 : unReadCount));
        }
    }

    private void bindTopItem(BaseHolder holder, BookShelfData bookShelfData, int position) {
        // Produces "state | full text chapterName | author". A chapter name longer than 15
        // characters is cut to its first 15 plus an ellipsis; a 20-character name, for example,
        // keeps 15 characters.
        StringBuffer sb = new StringBuffer();
        appendChapterState(sb, bookShelfData);
        sb.append(" | ");
        sb.append(bookShelfData.bookFullText);
        if (!TextUtils.isEmpty(bookShelfData.updateChapterName)) {
            if (bookShelfData.updateChapterName.length() > 15) {
                sb.append(" ");
                sb.append(bookShelfData.updateChapterName.substring(0, 15));
                sb.append("…");
            } else {
                sb.append(" ");
                sb.append(bookShelfData.updateChapterName);
            }
        }
        sb.append(" | ");
        sb.append(bookShelfData.authorName);


        holder.setText(R.id.book_name, bookShelfData.Name);
        holder.setText(R.id.progress, sb.toString());
        holder.loadImage(R.id.cover, bookShelfData.Cover);
        holder.setOnClickListener(R.id.top_main_view, clickListener);
        // The tag is set on top_main_view itself, because that is the view passed to
        // onItemViewClick.
        holder.getItemView().findViewById(R.id.top_main_view).setTag(tagKey, bookShelfData);
    }

    /**
     * Returns true only when a listener takes the event; otherwise false lets the view's default
     * long-press handling continue.
     */
    private boolean onItemLongClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onBookLongClick((BookShelfData) v.getTag(tagKey));
            return true;
        }
        return false;
    }

    @SensorsDataInstrumented
    private void onItemViewClick(View v) {
        // Dispatches on view id. The close_ad case passes the ad's delete URL, not book data, and
        // needs adInfo to be present.
        switch (v.getId()) {
            case R.id.del_btn:
                if (itemClickListener != null) {
                    itemClickListener.onDeleteClick((BookShelfData) v.getTag(tagKey));
                }
                break;
            case R.id.search_bg:
                if (itemClickListener != null) {
                    itemClickListener.onSearchClick();
                }
                break;
            case R.id.cover:
            case R.id.main_group:
                if (itemClickListener != null) {
                    itemClickListener.onBookClick((BookShelfData) v.getTag(tagKey));
                }
                break;
            case R.id.top_main_view:
                BookShelfData tag = (BookShelfData) v.getTag(tagKey);
                itemClickListener.onBookClick(tag);
                break;
            case R.id.close_ad:
                if (itemClickListener != null && adInfo != null) {
                    itemClickListener.onCloseAdClick(adInfo.delAdUrl);
                }
                break;
        }
        // Runs after every branch, including ids that match no case, so each click is tracked
        // once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Chooses the book wrappers that extra ads are placed in front of, in ascending list order,
     * and marks each one lastShowAd. Only clientType 0 rows count. positionIndex is 1-based for
     * the first anchor, and after it every everyNum-th book is an anchor. For example, with
     * positionIndex 3, everyNum 4 and 12 books, the anchors are indexes 2, 6 and 10.
     */
    public Queue<ShelfDataWrapper> buildAdQueue(List<ShelfDataWrapper> shelfDatas) {
        Queue<ShelfDataWrapper> adInsertList = new ArrayDeque<>();
        if (adInfo == null) {
            return adInsertList;
        }
        List<ShelfDataWrapper> rawBooks = new ArrayList<>();
        for (ShelfDataWrapper data : shelfDatas) {
            if (data.clientType == 0) {
                rawBooks.add(data);
            }
        }
        //书籍数量小于广告起始位置时，只加一个上去
        if (rawBooks.size() < adInfo.positionIndex) {
            // An empty book list makes the get throw; the exception is logged and the queue stays
            // empty.
            try {
                ShelfDataWrapper ad = rawBooks.get(rawBooks.size() - 1);
                ad.lastShowAd = true;
                adInsertList.add(ad);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        } else {
            for (int i = 0; i < rawBooks.size(); i++) {
                int index = adInfo.positionIndex;
                if (index - 1 == i) {
                    ShelfDataWrapper ad = rawBooks.get(i);
                    ad.lastShowAd = true;
                    adInsertList.add(ad);
                } else if (i >= index && adInfo.everyNum > 0 && (i - (index - 1)) % adInfo.everyNum == 0) {
                    ShelfDataWrapper ad = rawBooks.get(i);
                    ad.lastShowAd = true;
                    adInsertList.add(ad);
                }
            }
        }

        //只有固定位置时，同一项重复放入多次
        if (isFixedAdPosition()) {
            // The ten repeats let up to ten extra ads stack in front of the same book. When the
            // queue already has its head, nine more copies bring the total to ten.
            int duplicateCount = 10;
            if (adInsertList.isEmpty()) {
                if (rawBooks.size() >= adInfo.positionIndex) {
                    ShelfDataWrapper ad = rawBooks.get(adInfo.positionIndex);
                    for (int i = 0; i < duplicateCount; i++) {
                        ad.lastShowAd = true;
                        adInsertList.add(ad);
                    }
                }
            } else {
                ShelfDataWrapper ad = adInsertList.peek();
                for (int i = 0; i < duplicateCount - 1; i++) {
                    ad.lastShowAd = true;
                    adInsertList.add(ad);
                }
            }
        }

        // Keeps only the first maxNum entries and clears lastShowAd on the ones removed. For
        // example, maxNum 2 with three anchors drops the third. A maxNum of zero or less means no
        // cap.
        if (adInfo != null && adInfo.maxNum > 0 && adInsertList.size() > adInfo.maxNum) {
            Iterator<ShelfDataWrapper> adDataIterator = adInsertList.iterator();
            // The outer loop runs once. Any exception while removing is logged and stops trimming
            // at that point.
            while (true) {
                try {
                    int i = 0;
                    while (adDataIterator.hasNext()) {
                        i++;
                        ShelfDataWrapper next = adDataIterator.next();
                        if (i > adInfo.maxNum) {
                            next.lastShowAd = false;
                            adDataIterator.remove();
                        }
                    }
                    break;
                } catch (Exception e) {
                    LogUtils.logException(e);
                    break;
                }
            }
        }
        return adInsertList;
    }

    private boolean isFixedAdPosition() {
        // Fixed mode: one start position and no repeat interval.
        return adInfo != null && adInfo.positionIndex > 0 && adInfo.everyNum == 0;
    }

    /**
     * Changes the given list in place. The anchor's index is looked up again before each insert
     * because earlier inserts shift positions. In fixed mode, successive ads therefore land in
     * order just before the same book, for example [A, ad1, ad2, B].
     */
    private void insertExtraAds(List<ShelfDataWrapper> shelfDatas) {
        if (!extraAdDatas.isEmpty()) {
            Queue<ShelfDataWrapper> adQueue = buildAdQueue(shelfDatas);
            for (int i = 0; i < extraAdDatas.size(); i++) {
                ShelfDataWrapper adData = adQueue.poll();
                if (adData != null) {
                    shelfDatas.add(shelfDatas.indexOf(adData), extraAdDatas.get(i));
                }
            }
        }
    }

    private void bindNativeAd(BaseHolder holder, ShelfDataWrapper bookShelfData, int position) {
        if (null != bookShelfData) {
            ContainerAdvertise advertiseViewResult = bookShelfData.advertiseViewResult;
            if (null != advertiseViewResult) {
                // Exceptions here are logged so that a failing ad view cannot break binding of the
                // list.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("ADVERTISE_PORTRAIT", true);
                    bundle.putBoolean("KEY_NATIVE_RESUME", true);

                    Activity activity = ActivityUtils.getActivity(holder.getItemView());
                    int positionId = adInfo.shelfAdInfoAdPositionId;
                    // Renders the prepared ad view into ad_group with portrait and resume flags,
                    // tagged with the shelf position id and a show-event name.
                    advertiseViewResult.showInContainer((ViewGroup) holder.getView(R.id.ad_group), bundle, new ChangduNormalAdvertiseAdapter(activity, positionId, "bookshelfNativeAdShow"));
                } catch (Exception ex) {
                    LogUtils.logException(ex);
                }
            }
        }
        if (adInfo != null) {
            holder.setOnClickListener(R.id.close_ad, clickListener);
            holder.setVisibility(R.id.close_ad, adInfo.isShowDelAd ? View.VISIBLE : View.GONE);
            // The TrackPosition parameter of the delete URL is reported each time this cell is
            // bound, not just once.
            if (!TextUtils.isEmpty(adInfo.delAdUrl)) {
                NdAction.ActionEntity trackPositionUrlEntity = NdAction.ActionEntity.parse(adInfo.delAdUrl);
                if (trackPositionUrlEntity != null) {
                    String trackPos = trackPositionUrlEntity.getParameter("TrackPosition");
                    if (!StringUtils.isEmpty(trackPos)) {
                        AnalyticsReporter.reportTrackPosition(trackPos, new ArrayList<>());
                    }
                }
            }
        }
    }

    /**
     * Passes each ad's view result to AdvertiseManager.runOnMainThread and then empties the list.
     * The displayed list still holds the old ads until a rebuild, which setAdInfo performs.
     */
    public void releaseExtraAds() {
        for (ShelfDataWrapper adData : extraAdDatas) {
            AdvertiseManager.runOnMainThread(adData.advertiseViewResult);
        }
        extraAdDatas.clear();
    }

    /**
     * Returns an empty list when no ad info has been set.
     */
    public List<AdvertiseManager.AdvertiseConfig> getAdLoaders() {
        List<AdvertiseManager.AdvertiseConfig> result = new ArrayList<>();
        if (adInfo != null) {
            result.addAll(AdmobAdConverter.convertShelfDtos(adInfo.admobAdList));
        }
        return result;
    }

    /**
     * Returns 0 when no ad info has been set.
     */
    public int getAdPositionId() {
        if (adInfo == null) {
            return 0;
        }
        return adInfo.shelfAdInfoAdPositionId;
    }

    public boolean isDeletable(BookShelfData bookShelfData) {
        // Type 2, the same type that receives the flag_today_free corner, cannot be deleted.
        return bookShelfData.Type != 2;
    }

    /**
     * The displayed list, including inserted ads; getShelfDatas returns the list without extra
     * ads.
     */
    public List<ShelfDataWrapper> getShelfItems() {
        return dataList;
    }

    public List<ShelfDataWrapper> getShelfDatas() {
        return shelfDatas;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Matches by reference on the inner BookShelfData and removes only the first match, from both
     * lists. The ads are not re-placed afterwards. The cache is refreshed even when nothing
     * matched.
     */
    public void removeBook(BookShelfData data) {
        int index = -1;
        ShelfDataWrapper del = null;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).bookShelfData == data) {
                index = i;
                del = dataList.get(i);
                break;
            }
        }
        if (del != null) {
            dataList.remove(del);
            shelfDatas.remove(del);
            notifyItemRemoved(index);
        }
        ShelfDataCache.getInstance().setShelfData(dataList);
    }

    public void setEditMode(boolean edit) {
        // Rebinds every row so delete buttons and the add-book cell pick up the new mode.
        this.editMode = edit;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnShelfItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Works on a copy of shelfDatas, so the ad-free list is not changed by insertExtraAds. When
     * several records share a book id, the last one wins.
     */
    public void setReadHistory(List<BookRecord> datas) {
        readHistoryList.clear();
        readHistoryList.addAll(datas);

        List<ShelfDataWrapper> shelfDataWrappers = new ArrayList<>(getShelfDatas());
        if (shelfDataWrappers != null && !shelfDataWrappers.isEmpty() && datas != null) {
            for (BookRecord data : datas) {
                for (ShelfDataWrapper shelfData : shelfDataWrappers) {
                    BookShelfData bookShelfData = shelfData.bookShelfData;
                    if (bookShelfData != null && !TextUtils.isEmpty(bookShelfData.BookId)
                            && shelfData.bookShelfData.BookId.equalsIgnoreCase(data.bookId)) {
                        shelfData.bookShelfData.readHistory = data;
                    }
                }
            }
        }

        insertExtraAds(shelfDataWrappers);
        setDatas(shelfDataWrappers);
    }

    public void setAdInfo(ShelfAdInfo adInfo) {
        this.adInfo = adInfo;
        if (adInfo != null && adInfo.admobAdList != null && !adInfo.admobAdList.isEmpty()) {
            // The scene id comes from the first entry only; a later ad info with an empty list
            // keeps the earlier id.
            this.adSceneId = adInfo.admobAdList.get(0).toponsceneid;
        }

        // Only clearing the ad info with extra ads present triggers a rebuild. The copy matters
        // because setShelfDatas clears shelfDatas before refilling it from its argument.
        if (adInfo == null && !extraAdDatas.isEmpty()) {
            releaseExtraAds();
            setShelfDatas(new ArrayList<>(getShelfDatas()));
        }
    }

    /**
     * shelfDatas takes its own copy before the ads are inserted, so it stays ad-free. The caller's
     * list gets the ads and becomes the displayed list.
     */
    public void setShelfDatas(List<ShelfDataWrapper> datas) {
        shelfDatas.clear();
        shelfDatas.addAll(datas);
        if (datas != null && !datas.isEmpty() && this.readHistoryList != null) {
            for (BookRecord bookRecord : this.readHistoryList) {
                for (ShelfDataWrapper shelfData : datas) {
                    BookShelfData bookShelfData = shelfData.bookShelfData;
                    if (bookShelfData != null && !TextUtils.isEmpty(bookShelfData.BookId)
                            && shelfData.bookShelfData.BookId.equalsIgnoreCase(bookRecord.bookId)) {
                        shelfData.bookShelfData.readHistory = bookRecord;
                    }
                }
            }
        }
        insertExtraAds(datas);
        setDatas(datas);
    }

    @Override
    public int getItemViewType(int position) {
        if (dataList != null) {
            // The wrapper's clientType becomes the view type, so it must be one of the ViewType
            // values.
            return dataList.get(position).clientType;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The rounded backgrounds and the search click listener are set once per created holder
        // rather than on each bind.
        BaseHolder holder = super.onCreateViewHolder(parent, viewType);
        if (holder != null) {
            View topMain = holder.getView(R.id.top_main_view);
            if (topMain != null) {
                ViewCompat.setBackground(topMain, DrawableUtils.createRoundRect(parent.getContext(), Color.parseColor("#f1f1f1"), DimenUtils.dpToPx(2)));
            }
            View searchBg = holder.getView(R.id.search_bg);
            if (searchBg != null) {
                ViewUtils.setBackground(searchBg, DrawableUtils.createRoundRect(searchBg.getContext(), Color.parseColor("#f1f1f1"), DimenUtils.dpToPx(5)));
                searchBg.setOnClickListener(clickListener);
            }
        }
        return holder;
    }

    @Override
    public void initItemView(View convertView) {
        super.initItemView(convertView);
    }

    @Override
    public void initItemViewByType(View convertView, int viewType) {
        // Width-dependent sizes are computed here once per inflated view of that type.
        if (viewType == ViewType.TYPE_BOOK) {
            View delView = convertView.findViewById(R.id.del_btn);
            if (delView != null) {
                Drawable preDrawable = ResourceExtractor.getDrawable(R.drawable.shelf_choice_normal);
                Drawable selDrawable = ResourceExtractor.getDrawable(R.drawable.shelf_choice_sel);
                Drawable drawable = DrawableUtils.createSelector(preDrawable, selDrawable);
                ViewUtils.setBackground(delView, drawable);
            }

            View updateCount = convertView.findViewById(R.id.update_count);
            if (updateCount != null) {
                ViewUtils.setBackground(updateCount, DrawableUtils.createCornerRect(convertView.getContext(),
                        ResourceExtractor.getColor(com.fenberen.pay.base.R.color.main_color),
                        new float[]{DimenUtils.dpToPx(3), DimenUtils.dpToPx(3), 0, 0,
                                DimenUtils.dpToPx(3), DimenUtils.dpToPx(3), 0, 0}
                ));
            }

            View item = convertView.findViewById(R.id.cover);
            if (item != null) {
                int typeSpace = DimenUtils.dpToPx(16);
                int itemCols = 3;
                // Three columns with four 16dp gaps: on a 1080-px-wide screen where 16dp is 48 px,
                // (1080 - 192) / 3 = 296 px wide, and 296 × 1.3344594 ≈ 395 px tall.
                int itemWidth = (convertView.getContext().getResources().getDisplayMetrics().widthPixels - typeSpace * 4) / itemCols;
                item.getLayoutParams().height = (int) (itemWidth * 1.3344594f);
                item.getLayoutParams().width = itemWidth;
            }
        }
        if (viewType == ViewType.TYPE_NATIVE_AD) {
            View adGroup = convertView.findViewById(R.id.ad_group);
            if (adGroup != null) {
                int typeSpace = DimenUtils.dpToPx(16);
                int itemCols = 3;
                int itemWidth = (convertView.getContext().getResources().getDisplayMetrics().widthPixels - typeSpace * 4) / itemCols;
                // Ad cells get the same width as book covers so they line up with the shelf
                // columns.
                adGroup.getLayoutParams().width = itemWidth;
            }
        }
    }

    @Override
    public void setDatas(List<ShelfDataWrapper> datas) {
        super.setDatas(datas);
        // Keeps ShelfDataCache equal to the displayed list, ads included.
        ShelfDataCache.getInstance().setShelfData(datas);
    }

    /**
     * The new ad is placed along with all earlier extras into a fresh copy of the ad-free list, so
     * earlier ads are not inserted twice.
     */
    public void addExtraAd(ShelfDataWrapper adInfo) {
        this.extraAdDatas.add(adInfo);
        ArrayList<ShelfDataWrapper> mergeDatas = new ArrayList<>(getShelfDatas());
        insertExtraAds(mergeDatas);
        setDatas(mergeDatas);
    }

    /**
     * Side effect: building the queue marks the chosen books lastShowAd.
     */
    public Queue<ShelfDataWrapper> getAdQueue() {
        return buildAdQueue(shelfDatas);
    }

    /**
     * Callbacks fired by the shared click listeners; onCloseAdClick receives the ad's delete URL,
     * and onRecommendClick receives the banner index.
     */
    public interface OnShelfItemClickListener {
        void onBookClick(BookShelfData data);

        void onCloseAdClick(String adurl);

        void onDeleteClick(BookShelfData data);

        void onBookLongClick(BookShelfData data);

        void onRecommendClick(ShelfDataWrapper data, int position);

        void onSearchClick();
    }
}
