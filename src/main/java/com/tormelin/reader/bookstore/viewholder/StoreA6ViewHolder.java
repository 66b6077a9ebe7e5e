/*
 * Shows a titled grid of books in a RecyclerView, two columns by default. initViews sets up the
 * grid manager, a BookAdapter carrying the action listener, read-count flag and channel, a gap
 * decorator and the title binder. bindData applies getSpanCount and getItemGap, which subclasses
 * can override, and hands the header and book list from the bean's data to the adapter. Each
 * nested ViewHolder binds one book.
 */
package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.reader.bookstore.ReadNumHelper;
import com.tormelin.reader.bookstore.StoreBean;
import com.tormelin.reader.bookstore.StoreBookAbstractAdapter;
import com.tormelin.reader.bookstore.StoreBookAbstractViewHolder;
import com.tormelin.reader.bookstore.StoreTitleBinder;
import com.jr.cdxs.ereader.R;

import reader.changdu.com.reader.databinding.StoreV3A6BookLayoutBinding;
import reader.changdu.com.reader.databinding.StoreV3A6LayoutBinding;

/**
 * 分成双列布满
 */
public class StoreA6ViewHolder extends StoreBaseViewHolder<StoreV3A6LayoutBinding> {

    BookAdapter bookAdapter;

    GridLayoutManager layoutManager;

    StoreTitleBinder titleHelper;

    SimpleHGapItemDecorator itemDecorator;

    @Override
    protected void initViews() {
        // Starts with two columns; bindData switches to getSpanCount when an override returns
        // another count.
        layoutManager = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);

        binding.bookList.setLayoutManager(layoutManager);

        bookAdapter = new BookAdapter(getContext(), actionClickListener);

        // Read only here, so the flag is fixed for this holder's adapter once initViews has run.
        bookAdapter.setShowReadNum(shouldShowReadNum());

        bookAdapter.setChannel(channel);

        binding.bookList.setAdapter(bookAdapter);

        itemDecorator = new SimpleHGapItemDecorator(0, 0, 0);
        // 19 dp at setup; bindData resets it to getItemGap on every bind.
        itemDecorator.setGap(DimenUtils.dpToPx(19));

        binding.bookList.addItemDecoration(itemDecorator);

        titleHelper = new StoreTitleBinder(binding.titleGroup.getRoot(), moreClickListener);
    }

    public int getSpanCount() {
        return 2;
    }

    @Override
    public void bindChannel(Response140.ChannelDto channelEntity) {
        super.bindChannel(channelEntity);

        // The adapter is created in initViews; the check skips forwarding while it does not exist
        // yet.
        if (bookAdapter != null) {
            bookAdapter.setChannel(channelEntity);
        }
    }

    @Override
    public void bindData(StoreBean bean, int postion) {
        if (titleHelper != null) {
            titleHelper.bind(bean.getData(), channel);
        }

        // The count is compared before setting, so the layout manager is only touched when it
        // differs: a subclass returning 3 moves the grid from 2 to 3 on the first bind and leaves
        // it alone afterwards.
        int mSpanCount = getSpanCount();

        // 只在列数变化时才重新设置
        if (this.layoutManager.getSpanCount() != mSpanCount) {
            this.layoutManager.setSpanCount(mSpanCount);
        }

        itemDecorator.updateGap(getItemGap());

        bookAdapter.setHeader(bean.getData().header);

        bookAdapter.setItems(bean.getData().books);
    }

    public StoreA6ViewHolder(Context context, ViewGroup parent,
                             View.OnClickListener itemClickListener,
                             View.OnClickListener moreClickListener,
                             View.OnClickListener jumpClickListener) {
        super(context, R.layout.store_v3_a6_layout, parent, itemClickListener, moreClickListener, jumpClickListener);
    }

    @Override
    public StoreV3A6LayoutBinding getBinding() {
        return StoreV3A6LayoutBinding.bind(itemView);
    }

    public boolean shouldShowReadNum() {
        return true;
    }


    public int getItemGap() {
        return DimenUtils.dpToPx(19);
    }

    public static class BookAdapter extends StoreBookAbstractAdapter<BookAdapter.ViewHolder> {
        protected View.OnClickListener itemActionListener;

        boolean showReadNum;

        public BookAdapter(Context context, View.OnClickListener onClickListener) {
            super(context);
            this.itemActionListener = onClickListener;
        }

        @NonNull
        @Override
        public BookAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            BookAdapter.ViewHolder vp =  new BookAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.store_v3_a6_book_layout , parent, false), this);
            // Every cell shares the holder's action listener; the clicked view's tags carry the
            // book and its href.
            vp.itemView.setOnClickListener(itemActionListener);
            vp.setChannel(channel);
            vp.setHeader(header);
            return vp;
        }

        public boolean isShowReadNum() {
            return showReadNum;
        }

        public void setShowReadNum(boolean showReadNum) {
            this.showReadNum = showReadNum;
        }

        public static class ViewHolder extends StoreBookAbstractViewHolder{
            /**
             * Back-reference read on each bind, so the adapter's current showReadNum flag decides
             * the tag group.
             */
            BookAdapter adapter;
            ReadNumHelper readNumHelper;
            StoreV3A6BookLayoutBinding binding;

            public ViewHolder(View itemView, BookAdapter adapter) {
                super(itemView);
                Context context = itemView.getContext();
                binding = StoreV3A6BookLayoutBinding.bind(itemView);
                readNumHelper = new ReadNumHelper(binding.readNumGroup, DimenUtils.dpToPx(8));
                this.adapter = adapter;
            }

            @Override
            public void bindData(Response141.BookInfoViewDto book, int position) {
                // A null book makes the cell INVISIBLE rather than GONE, so it keeps its place in
                // the grid, and its data tag is set to null.
                itemView.setVisibility(book == null ? View.INVISIBLE : View.VISIBLE);
                itemView.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, book);
                if (book == null) {
                    return;
                }
                itemView.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data_action, book.href);
                readNumHelper.bind(book);
                binding.name.setText(book.title);
                binding.bookCover.setBook(book);

                // A null or empty readNum hides the tag group even when read counts are enabled.
                boolean hasDesc = !TextUtils.isEmpty(book.readNum);

                binding.tagGroup.setVisibility(adapter.isShowReadNum() && hasDesc ? View.VISIBLE : View.GONE);
            }
        }
    }
}
