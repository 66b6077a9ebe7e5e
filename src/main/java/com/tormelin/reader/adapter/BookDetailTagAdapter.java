/*
 * Binds book tags into a RecyclerView. onCreateViewHolder inflates a tag layout into a TagHolder,
 * which gives the tag a white rounded background once when the holder is built. bind then only
 * sets the tag name text.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormelin.beandata.book.BookTag;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.jr.cdxs.ereader.R;

public class BookDetailTagAdapter extends AbsRecycleViewAdapter<BookTag,BookDetailTagAdapter.TagHolder> {

    public BookDetailTagAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public TagHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the view the parent's layout
        // params, and RecyclerView adds the view itself. context is inherited from
        // AbsRecycleViewAdapter.
        final View inflate = LayoutInflater.from(context).inflate(R.layout.book_detail_tag_layout,parent,false);
        return new TagHolder(inflate);
    }

    public static class TagHolder extends AbsRecycleViewHolder<BookTag>{

        public TagHolder(@NonNull View item) {
            super(item);
            tagView = (TextView) item.findViewById(R.id.tag);
            // The 15dp rounded white background is set once per holder, so rebinding a recycled
            // holder only changes its text.
            ViewUtils.setBackground(tagView,
                    DrawableUtils.createRoundedBackground(item.getContext(), Color.WHITE,
                            DimenUtils.dpToPx(15.0f)));
        }

        private TextView tagView;
        @Override
        public void bind(BookTag entity, int position) {
            tagView.setText(entity.tagName);
        }


    }
}
