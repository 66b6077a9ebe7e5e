/*
 * Binds search results. Each row shows a name, an introduction and author with the keyword
 * highlighted, a colored score, a cover, an author icon, a corner mark, an optional status tip and
 * a nested list of tags. onItemViewCreated builds, once per row view, the tag RecyclerView with
 * its own SearchBookTagAdapter, plus the status divider drawable. convert later takes that adapter
 * back from the RecyclerView and hands it the current book, so it depends on onItemViewCreated
 * having run for the view. trimTags measures the tag row and drops trailing tags until the row
 * fits.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.search.SearchBookData;
import com.tormelin.bookread.text.readfile.HGapItemDecorator;
import com.tormelin.commonlib.adapter.BaseAdapter;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.HighLightTextHelper;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.SpanTextUtils;
import com.tormelin.reader.view.ConnerMarkView;
import com.jaygoo.widget.Utils;
import com.jr.cdxs.ereader.R;
import com.xiaofeng.flowlayoutmanager.Alignment;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import java.util.List;

public class SearchBookAdapter extends BaseAdapter<SearchBookData> {

    public SearchBookAdapter() {
        this(null);
    }

    public SearchBookAdapter(List<SearchBookData> datas) {
        super(datas, R.layout.layout_search_book_item);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onItemViewCreated(View itemView) {
        super.onItemViewCreated(itemView);

        Context context = itemView.getContext();

        RecyclerView tags = itemView.findViewById(R.id.tags);
        // Each row view gets its own tag adapter. convert finds it through tags.getAdapter() and
        // casts it, so it has to be set here.
        SearchBookTagAdapter adapter = new SearchBookTagAdapter(context);

        FlowLayoutManager layoutManager = new FlowLayoutManager(1)
                .setAlignment(Alignment.LEFT);
        // Lets the RecyclerView size itself to the tags it lays out.
        layoutManager.setAutoMeasureEnabled(true);
        tags.setLayoutManager(layoutManager);
        tags.setAdapter(adapter);
        tags.addItemDecoration(new HGapItemDecorator(18));

        int border = Utils.dp2px(context, 1.0F);
        // 1 dp is converted to pixels and passed along with the gray color to build the divider
        // drawable.
        GradientDrawable drawable = DrawableUtils.createGradientDrawable(context, Color.parseColor("#808080"), border);

        ImageView divider = itemView.findViewById(R.id.status_divider);
        divider.setImageDrawable(drawable);
    }

    @Override
    protected void convert(BaseHolder holder, SearchBookData searchBookData, int position) {
        Context context = holder.getItemView().getContext();

        holder.getItemView().setTag(com.fenberen.pay.base.R.id.style_click_track_position, searchBookData.trackPosition);

        // Uses _name when it is not empty and falls back to name otherwise.
        CharSequence bookName = TextUtils.isEmpty(searchBookData._name) ? searchBookData.name : searchBookData._name;
        holder.getTextView(R.id.book_name).setText(bookName);

        String introduce = searchBookData.introduce;
        String key = searchBookData.keyWord;
        // The same keyWord highlights the introduction, the author and, through the tag adapter,
        // the tags.
        CharSequence s = HighLightTextHelper.highlight(introduce, key);
        holder.getTextView(R.id.introduce).setText(s);

        String author = searchBookData.author;
        s = HighLightTextHelper.highlight(author, key);
        holder.getTextView(R.id.author).setText(s);
        ConnerMarkView cornerView = (ConnerMarkView) holder.getView(R.id.corner);
        // The corner view may be absent from the layout, so a null view is skipped.
        if (cornerView != null) {
            cornerView.setCornerMark(searchBookData.cornerMark);
        }
        // A space is appended to the score before formatting. The result then gets a color span in
        // #f3ad16 with a 1.4 factor.
        String score = StringUtils.getFormattedString(com.fenberen.pay.base.R.string.book_detail_score, searchBookData.score + " ");
        holder.getTextView(R.id.score).setText(SpanTextUtils.buildColorSpan(context, score, 1.4f, Color.parseColor("#f3ad16")));

        holder.loadImage(R.id.cover, com.fenberen.pay.base.R.drawable.default_book_cover, searchBookData.cover);

        RecyclerView tags = (RecyclerView) holder.getView(R.id.tags);
        ((SearchBookTagAdapter) (tags.getAdapter())).setSearchData(searchBookData);

        holder.loadImage(R.id.author_icon, com.fenberen.pay.base.R.drawable.default_avatar, searchBookData.authorIcon);

        // The status text and its divider are shown or hidden together. When they are hidden, the
        // text is not reset, because it cannot be seen.
        boolean hasStatus = !StringUtils.isEmptyString(searchBookData.bookStatusTip);
        TextView status = holder.getTextView(R.id.status);
        View statusDivider = holder.getView(R.id.status_divider);
        status.setVisibility(hasStatus ? View.VISIBLE : View.GONE);
        statusDivider.setVisibility(hasStatus ? View.VISIBLE : View.GONE);
        if (hasStatus) {
            status.setText(searchBookData.bookStatusTip);
        }
    }

    // 标签超出可用宽度时逐个移除末尾标签
    private void trimTags(RecyclerView tags, SearchBookTagAdapter adapter, SearchBookData searchBookData) {
        // UNSPECIFIED measure specs make the measured width the tag row's full natural width, not
        // a width clipped by the parent.
        tags.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = tags.getMeasuredWidth();
        // The allowed width is the screen width minus 120 dp. For example, 1080 px at density 3
        // gives 1080 − 360 = 720 px.
        int tagWidth = tags.getContext().getResources().getDisplayMetrics().widthPixels - DimenUtils.dpToPx(120.0F);
        // A width of zero or less means nothing was measured, so nothing is trimmed.
        if (width <= 0) {
            return;
        }
        if (width <= tagWidth) {
            return;
        }
        // Removes the last tag from the book's own otherInfo list, rebinds and recurses. Each pass
        // drops one tag until the measured width is at most the allowed width. The data object
        // itself is changed.
        searchBookData.otherInfo.remove(searchBookData.otherInfo.size() - 1);
        adapter.setSearchData(searchBookData);
        trimTags(tags, adapter, searchBookData);
    }
}
