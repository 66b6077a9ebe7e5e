/*
 * Pager adapter for end-of-book recommendations. createPageView inflates each page, attaches click
 * handling and stores a BookViewHolder as the page's tag. bindPage later reads that tag back to
 * fill the page. When offsetEnabled is set, the adapter also acts as the page transformer,
 * shifting pages by 40dp per page of position and padding each page's right panel by the same
 * 40dp. Clicks on the read button pass the book info stored on that button to the
 * OnReadClickListener.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.tormelin.beandata.readend.Response_40026_BookInfo;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.jr.cdxs.ereader.R;

import java.util.List;

import imageloader.ImageLoader;

public class EndBookPagerAdapter extends AbsPagerAdapter<Response_40026_BookInfo> implements View.OnClickListener, ViewPager.PageTransformer {

    public interface OnReadClickListener {
        void onReadClick(Response_40026_BookInfo bookInfo);
    }

    private EndBookPagerAdapter.OnReadClickListener listener;

    @Override
    protected void bindPage(View pageView, List<Response_40026_BookInfo> pageData, int position) {
        BookViewHolder tag = (BookViewHolder) pageView.getTag();
        tag.bindData(pageData, position, this);
        // The 40dp right padding matches the transformer's 40dp shift. It is reset to 0 when
        // offsetEnabled is off, so reused pages don't keep it.
        tag.rightPanel.setPadding(0, 0, offsetEnabled ? StringUtils2.dpToPx(40.0F) : 0, 0);
    }

    @Override
    protected View createPageView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.page_item_end_book_recommend, null);
        BookViewHolder holder = new BookViewHolder(view);
        // The page itself also uses this listener, but onClick acts only on the read button's id.
        view.setOnClickListener(this);
        holder.readButton.setOnClickListener(this);

        view.setTag(holder);

        return view;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.read) {
            // The tag is set in bindData, and it is null if the page has not been bound yet.
            Response_40026_BookInfo tag = (Response_40026_BookInfo) v.getTag(com.fenberen.pay.base.R.id.style_click_wrap_data);
            if (listener != null) {
                listener.onReadClick(tag);
            }
        }
    }


    @Override
    public void transformPage(@NonNull View page, float position) {
        if (offsetEnabled) {
            // The shift is the negated position times 40dp. For example, position 1 gives -40dp,
            // and position -0.5 gives +20dp.
            float offset = (-position) * StringUtils2.dpToPx(40.0F);
            page.setTranslationX(offset);
        }
    }


    @Override
    public void setItemClickListener(AbsPagerAdapter.ItemClickListener<Response_40026_BookInfo> listener) {
        super.setItemClickListener(listener);
    }

    public void setBookClickListener(OnReadClickListener listener) {
        this.listener = listener;
    }

    public static class BookViewHolder {

        ImageView cover;
        TextView bookName;
        TextView author;
        TextView bookState;
        TextView readState;
        View readButton;
        View rightPanel;

        private View itemView;

        public BookViewHolder(View itemView) {
            this.cover = itemView.findViewById(R.id.img);
            this.bookName = itemView.findViewById(R.id.book_name);
            this.rightPanel = itemView.findViewById(com.fenberen.pay.base.R.id.right_panel);
            this.author = itemView.findViewById(R.id.author);
            this.bookState = itemView.findViewById(R.id.book_state);
            this.readState = itemView.findViewById(R.id.read_state);
            this.readButton = itemView.findViewById(R.id.read);

            this.itemView = itemView;

            ViewUtils.setBackgroundDrawable(readButton, DrawableUtils.createRoundRect(
                    itemView.getContext(),
                    0,
                    Color.parseColor("#ffcfcf"),
                    StringUtils2.dpToPx(0.7F),
                    StringUtils2.dpToPx(15.0F))
            );
        }


        public void bindData(List<Response_40026_BookInfo> datas, int position, View.OnClickListener listener) {
            // Only the first element is used and position is ignored. An empty list throws
            // IndexOutOfBoundsException.
            Response_40026_BookInfo info = datas.get(0);

            // TrackPosition comes from the readOnlineHref action and becomes an empty string when
            // the href is empty.
            NdAction.ActionEntity action = StringUtils.isEmptyString(info.readOnlineHref) ? null : NdAction.ActionEntity.fromUrl(info.readOnlineHref);

            String trackPosition = action == null ? "" : action.getParam("TrackPosition");

            itemView.setTag(com.fenberen.pay.base.R.id.style_click_track_position, trackPosition);
            ImageLoader.getInstance().pullForImageView(info.imgUrl, cover);
            this.bookName.setText(info.bookName);
            this.author.setText(info.authorName);
            this.bookState.setText(info.isFull);
            this.readState.setText(info.extMsg);
            // onClick reads this tag to find which book's read button was tapped.
            this.readButton.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, info);

        }
    }
}
