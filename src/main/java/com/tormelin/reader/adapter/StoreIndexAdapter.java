/*
 * Binds the store home page's card list. Each LocalCardData's type chooses the row layout,
 * CardViewBinder fills the row and receives the shared clickListener, and type 0 rows also get an
 * auto-turning ConvenientBanner. Clicks are decoded from view tags: a track position is reported,
 * the more button either opens the card's more link or asks for a card refresh, and other views
 * open the BookData stored under tagKey. All outcomes go to the one IndexClickListener, which
 * setOnItemActionListener builds from an OnItemActionListener, so whichever setter is called last
 * wins.
 */
package com.tormelin.reader.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.fenberen.pay.base.R;
import com.tormelin.analytics.ActionReporter;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.ExposureTracker;
import com.tormelin.analytics.TrackUtils;
import com.tormelin.beandata.basedata.BookData;
import com.tormelin.beandata.basedata.CardData;
import com.tormelin.beandata.basedata.LocalCardData;
import com.tormelin.commonlib.adapter.BaseAdapter;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.reader.adapter.viewbind.CardViewBinder;
import com.tormelin.reader.glideimageload.GlideLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;

import java.util.List;

import imageloader.ImageLoader;

public class StoreIndexAdapter extends BaseAdapter<LocalCardData> {

    /**
     * Receives every click decoded by clickListener and the banner. onItemSelect gets both banner
     * items and more links, the latter as a BookData built from the card.
     */
    public interface IndexClickListener {
        /**
         * 更多点击
         */
        void onMoreClick();

        /**
         * 小说点击
         */
        void onBookClick(BookData data);
        /**
         * 更多、Banner点击
         */
        void onItemSelect(BookData item);
    }

    /**
     * The view tag key under which rows carry their BookData or CardData. StoreIndexHotBookAdapter
     * and StoreRankAdapter use the same key, so their rows can be decoded the same way.
     */
    public static int tagKey = 811370077;

    /**
     * 模板监听
     */
    private IndexClickListener indexListener;

    /**
     * Created on the first banner bind and reused for every later one.
     */
    private CBViewHolderCreator bannerCreator = null;
    private ImageLoader imageLoader = GlideLoader.getInstance();

    public StoreIndexAdapter(List<LocalCardData> datas, int[] layoutResIds) {
        super(datas, layoutResIds);
    }

    public void setIndexClickListener(IndexClickListener indexClickListener) {
        indexListener = indexClickListener;
    }

    /** Book, action (banner / more link) and card-refresh ("more") clicks of the store page. */
    public interface OnItemActionListener {
        void onBookClick(BookData bookData);

        void onRefreshCard();

        void onActionClick(BookData bookData);
    }

    public void setOnItemActionListener(final OnItemActionListener listener) {
        // Wraps the action listener: onMoreClick maps to onRefreshCard and onItemSelect maps to
        // onActionClick. The wrapper calls listener without a null check, so a null argument fails
        // on the first click.
        setIndexClickListener(new IndexClickListener() {
            @Override
            public void onMoreClick() {
                listener.onRefreshCard();
            }

            @Override
            public void onBookClick(BookData data) {
                listener.onBookClick(data);
            }

            @Override
            public void onItemSelect(BookData item) {
                listener.onActionClick(item);
            }
        });
    }

    /**
     * View 点击事件Listener
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {

            // A non-empty track position on the clicked view is reported before any other
            // handling.
            String _position = (String) v.getTag(R.id.style_click_track_position);
            if (!StringUtils.isEmptyString(_position))
                AnalyticsReporter.reportClickPosition(_position);

            //更多 按钮监听
            if (v.getId() == com.jr.cdxs.ereader.R.id.more) {
                // A more button tagged with a CardData opens the card's more link through
                // onItemSelect, using MoreText as the title and moreUrl as the URL. Without that
                // tag it falls back to onMoreClick.
                if (v.getTag(tagKey) instanceof CardData) {
                    CardData _cardData = (CardData) v.getTag(tagKey);
                    if (indexListener != null) {
                        BookData item = new BookData();
                        item.Title = _cardData.MoreText;
                        item.Url = _cardData.moreUrl;
                        indexListener.onItemSelect(item);
                    }

                } else {
                    if (indexListener != null) {
                        indexListener.onMoreClick();
                    }
                }
            } else {
                //小说信息点击
                if (indexListener != null) {
                    BookData _bookData = null;
                    if (v.getTag(tagKey) instanceof BookData) {
                        _bookData = (BookData) v.getTag(tagKey);
                    }

                    // A view whose tag is not a BookData produces no callback.
                    if (_bookData != null) {
                        indexListener.onBookClick(_bookData);

                        List<LocalCardData> _listData = getDatas();
                        for (LocalCardData d : _listData) {
                            if (d.data != null) {
                                if (d.data.Data != null && d.data.Data.contains(_bookData)) {
                                    String _title = d.data.Title;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    protected void bindData(BaseHolder holder, LocalCardData items, int pos) {

        // Type 0 rows get the banner on top of the normal card binding.
        CardViewBinder.bindCard(
            getItemViewType(pos),
            holder,
            items.data,
            clickListener);
        if (getItemViewType(pos) == 0) {
            bindBanner(holder, items.data);
        }
    }

    @Override
    public void initItemViewOfType(View itemView, int viewType) {
        super.initItemViewOfType(itemView, viewType);

        // The background fills the screen width, and its height keeps a 450:482 ratio plus one
        // pixel. For example, a width of 1080 gives 1080 / 450 * 482 = 1156.8, which truncates to
        // 1156, and adding 1 gives 1157.
        if (viewType == 3) {
            View bg_view = itemView.findViewById(com.jr.cdxs.ereader.R.id.bg_view);
            //宽度撑满
            int widthPixels = itemView.getContext().getResources().getDisplayMetrics().widthPixels;
            //设置背景宽高
            bg_view.getLayoutParams().width = widthPixels;
            bg_view.getLayoutParams().height = (int) (widthPixels / 450F * 482F) + 1;
        }

        // Types 1, 4 and 6 get a light rounded more button, and type 3 gets a translucent one,
        // each with a 10dp radius.
        if (viewType == 1 || viewType == 4 || viewType == 6) {
            View view_more = itemView.findViewById(com.jr.cdxs.ereader.R.id.more);
            ViewUtils.setBackground(view_more, DrawableUtils.createRoundedDrawable(itemView.getContext(), Color.parseColor("#fff4f4"), DimenUtils.dp2px(10)));
        }

        if (viewType == 3) {
            View view_more = itemView.findViewById(com.jr.cdxs.ereader.R.id.more);
            ViewUtils.setBackground(view_more, DrawableUtils.createRoundedDrawable(itemView.getContext(), Color.parseColor("#1aff2122"), DimenUtils.dp2px(10)));
        }
    }

    /**
     * 更新item单个项
     *
     * @param pos
     * @param newData
     */
    public void replaceItem(int pos, LocalCardData newData) {
        // Does nothing while datas is null, and pos must be an existing index because List.set
        // does not append.
        if (datas != null) {
            datas.set(pos, newData);
            notifyItemChanged(pos);
        }
    }

    /**
     * 启动Banner
     *
     * @param holder  holder
     * @param newData 数据
     */
    private void bindBanner(BaseHolder holder, CardData newData) {
        final ConvenientBanner convenientBanner = (ConvenientBanner) holder.getView(com.jr.cdxs.ereader.R.id.convenientBanner);
        //Banner 滑动监听
        convenientBanner.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onPageSelected(int index) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Exposure is posted only when the banner's scrolling settles, not for every
                // scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ExposureTracker.postExposure(recyclerView, TrackUtils.buildPositionModule(30010100L, "Banner"));
                }
            }
        });
        if (bannerCreator == null) {
            bannerCreator = new CBViewHolderCreator() {
                @Override
                public Holder createHolder(View itemView) {
                    return new BannerHolder(itemView, imageLoader);
                }

                @Override
                public int getLayoutId() {
                    return com.jr.cdxs.ereader.R.layout.store_index_banner_item;
                }
            };
        }
        // The click handler looks up newData.Data by the page index, so the pages and the lookup
        // share the same list.
        convenientBanner.setPages(bannerCreator, newData.Data)
                //Banner点击事件
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int i) {
                        if (indexListener != null) {
                            indexListener.onItemSelect(newData.Data.get(i));
                            ActionReporter.reportActionWithS1("ShowAd", newData.Data.get(i).Url, "10030101");
                        }
                    }
                })
                .setCanLoop(true)
                //指示器图标
                .setPageIndicator(new int[]{com.jr.cdxs.ereader.R.drawable.store_banner_no_sel, com.jr.cdxs.ereader.R.drawable.store_banner_sel});
        // Starts auto-turning at 3000 ms only if it is not already turning, so rebinding does not
        // restart the timer.
        if (!convenientBanner.isTurning()) {
            convenientBanner.startTurning(3000);
        }
        // Applied after the chain above, so for zero or one item the earlier setCanLoop(true) is
        // overridden by setCanLoop(false).
        if (newData.Data.size() <= 1) {
            convenientBanner.setPointViewVisible(false).setCanLoop(false).stopTurning();
        }
        // The banner row's holder is marked not recyclable, which keeps it off the recycled pool.
        holder.setRecyclable(false);
    }

    @Override
    public int getItemViewType(int position) {
        // The row's view type is the type stored on its LocalCardData, and both layout choice and
        // bindData depend on it.
        return datas.get(position).type;
    }

    /**
     * One banner page: it loads the item's image and copies the TrackPosition parameter of its
     * action URL onto the image view.
     */
    public static class BannerHolder extends Holder<BookData> {

        private ImageLoader loader;
        private ImageView bannerImage;

        public BannerHolder(View itemView, ImageLoader loader) {
            super(itemView);
            this.bannerImage = (ImageView) itemView.findViewById(com.jr.cdxs.ereader.R.id.banner);
            this.loader = loader;
        }

        @Override
        protected void initView(View itemView) {

        }

        @Override
        public void updateUI(BookData data) {

            // An image loading failure is logged so that tagging the track position below still
            // happens.
            try {
                loader.pullForImageView(data.Img, this.bannerImage);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
            NdAction.ActionEntity actionInfo = NdAction.ActionEntity.fromUrl(data.Url);
            if (actionInfo != null) {
                // Stored under the same tag key that clickListener reads for track positions.
                // Nothing is stored when the URL does not parse or has no TrackPosition.
                String _position = actionInfo.getParam("TrackPosition");
                if (!StringUtils.isEmptyString(_position))
                    this.bannerImage.setTag(R.id.style_click_track_position, _position);
            }
        }
    }
}
