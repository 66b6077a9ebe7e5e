/*
 * Binds a ranking list of books. bindData tags each row with its BookData, track position and book
 * id string, fills the cover, corner mark, texts and hot count, and shows a numbered badge on the
 * first five rows. A row click with a non-empty href goes to ActionClickHelper; any other row
 * click sends the book id to rankListener.onTagClick. Tapping a row's badge area opens the whole
 * rank through onRankClick, but only after both setRankListener and setRank have been called.
 */
package com.tormelin.reader.adapter;

import android.text.TextUtils;
import android.view.View;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.basedata.BookData;
import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.beandata.rank.RankData;
import com.tormelin.commonlib.adapter.BaseAdapter;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.reader.view.ConnerMarkView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class StoreRankAdapter extends BaseAdapter<BookData>
{

    /**
     * The view tag key under which each row stores its book id as a string.
     */
    private static int tagBookId = -1383387676;

    private static int tagBookData = -807191182;

    private static int tagRankIndex = 1789384778;

    public interface RankClickListener
    {
        void onTagClick(String bookType);

        void onRankClick(RankData rankDate);
    }

    private Response140.ChannelDto channel;

    /**
     * 模板监听
     */
    private RankClickListener rankListener;

    /** The rank whose books the rows show: a row's rank badge opens its whole list. */
    private RankData rank;

    public StoreRankAdapter(List<BookData> datas, int[ ] layoutResIds)
    {
        super(datas, layoutResIds);
    }

    @Override
    public void destroy()
    {
        // Dropping the listener stops any click that arrives after destroy from calling back out.
        super.destroy();
        rankListener = null;
    }

    public void setChannel(Response140.ChannelDto channel)
    {
        this.channel = channel;
    }

    public void setRank(RankData rank)
    {
        this.rank = rank;
    }

    public void setRankListener(RankClickListener rankListener)
    {
        this.rankListener = rankListener;
    }

    @Override
    public void initItemView(View convertView)
    {
        super.initItemView(convertView);
        // Row clicks go to clickListener, and the optional badge header gets its own rank-opening
        // handler.
        convertView.setOnClickListener(clickListener);
        View top = convertView.findViewById(com.jr.cdxs.ereader.R.id.type_3_top);
        if (top != null)
        {
            top.setOnClickListener(v -> {
                if (rankListener != null && rank != null)
                    rankListener.onRankClick(rank);
            });
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener()
    {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v)
        {
            //小说信息点击
            Object tag = v.getTag(StoreIndexAdapter.tagKey);
            if (tag instanceof BookData)
            {
                BookData _bookData = (BookData) tag;
                // A book with a non-empty href is handled by ActionClickHelper and stops here.
                // Otherwise the click falls through to onTagClick.
                if (!TextUtils.isEmpty(_bookData.href))
                {
                    ActionClickHelper.handleClick(v, _bookData.href);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
            }

            if (rankListener != null)
            {
                // The value is the string form of BookId written in bindData. For example, BookId
                // 42 is stored as "42".
                rankListener.onTagClick((String) v.getTag(tagBookId));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    protected void bindData(BaseHolder holder, BookData items, int pos)
    {
        holder.getConvertView().setTag(StoreIndexAdapter.tagKey, items);

        String _position = items.trackPosition;
        holder.getConvertView().setTag(R.id.style_click_track_position, _position);

        holder.getConvertView().setTag(tagBookId, items.BookId + "");
        holder.setImage(com.jr.cdxs.ereader.R.id.cover, R.drawable.default_book_cover, items.Cover);

        ConnerMarkView connerMark = (ConnerMarkView) holder.getView(com.jr.cdxs.ereader.R.id.corner_tv);
        Response141.CornerMarkDto cornerMarkDto = items.cornerMark;
        if (cornerMarkDto != null)
            connerMark.setCornerMark(cornerMarkDto);
        connerMark.setVisibility(items.cornerMark != null? View.VISIBLE: View.GONE);

        holder.setText(com.jr.cdxs.ereader.R.id.book_name, items.Name);
        holder.setText(com.jr.cdxs.ereader.R.id.desc, items.introduce);
        holder.setText(com.jr.cdxs.ereader.R.id.author, items.Author);

        View top = holder.getView(com.jr.cdxs.ereader.R.id.type_3_top);
        if (top != null)
        {
            // Only the first five rows show a badge. Index 1 to 3 pick search_hot_no1 to
            // search_hot_no3, while 4 and 5 pick search_hot_no_other. The text is "0" plus the
            // index, so pos 2 shows "03".
            if (pos < 5)
            {
                int index = pos + 1;
                String addText = index < 4 ? String.valueOf(index) : "_other";

                StringBuffer stringBuffer = new StringBuffer("search_hot_no");
                stringBuffer.append(addText);
                String drawableName = stringBuffer.toString();
                // The drawable is looked up by name at runtime, so a renamed drawable is not
                // caught at compile time.
                int resourceId = holder.getContext().getResources().getIdentifier(drawableName, "drawable", holder.getContext().getPackageName());
                if (resourceId != -1)
                    holder.setImageResource(com.jr.cdxs.ereader.R.id.rank_group, resourceId);
                holder.setText(com.jr.cdxs.ereader.R.id.rank_tv, "0" + (index));
                top.setVisibility(View.VISIBLE);
            }
            else
            {
                top.setVisibility(View.GONE);
            }
        }

        View bottom = holder.getView(com.jr.cdxs.ereader.R.id.type_3_bottom);
        if (bottom != null)
        {
            bottom.setVisibility(View.VISIBLE);
            // The hot icon is red for the first five rows and gray after them, next to the read
            // count text.
            holder.setImageResource(com.jr.cdxs.ereader.R.id.hot_img, pos < 5 ? com.jr.cdxs.ereader.R.drawable.store_rank_hot_red : com.jr.cdxs.ereader.R.drawable.store_rank_hot_gray);
            holder.setText(com.jr.cdxs.ereader.R.id.type_3_hot_info, items.readNumText);
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // Returns the base class's view type unchanged.
        return super.getItemViewType(position);
    }

}
