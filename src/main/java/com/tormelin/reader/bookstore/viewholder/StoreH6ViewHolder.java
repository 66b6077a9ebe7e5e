/*
 * Shows a bookstore section with the first two books in fixed cards and any further books in a
 * horizontal RecyclerView. initView wires both cards and the list to the action listener and gives
 * each card a ReadNumHelper and its own gradient background. bindData fills the cards from books 0
 * and 1 and passes a copy of the remaining books, plus the section header, to BookAdapter.
 */
package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.reader.bookstore.StoreBookAbstractAdapter;
import com.tormelin.reader.bookstore.StoreBookAbstractViewHolder;
import com.tormelin.reader.bookstore.ReadNumHelper;
import com.tormelin.reader.bookstore.StoreBean;

import java.util.ArrayList;
import java.util.Arrays;

import reader.changdu.com.reader.databinding.StoreV3H6Book1LayoutBinding;
import reader.changdu.com.reader.databinding.StoreV3H6BookLayoutBinding;
import reader.changdu.com.reader.databinding.StoreV3H6LayoutBinding;

public class StoreH6ViewHolder extends StoreBaseViewHolder<StoreV3H6LayoutBinding> {

    private LinearLayoutManager layoutManager;

    private StoreV3H6Book1LayoutBinding book1Binding;
    private StoreV3H6Book1LayoutBinding book2Binding;

    /**
     * Section header from the last bindData call, passed to the list adapter.
     */
    Response141.BookListHeaderInfoDto header;

    ReadNumHelper readNumHelper1;
    ReadNumHelper readNumHelper2;


    @Override
    protected void initView() {

        book1Binding = binding.book1;
        book2Binding = binding.book2;

        // Both cards use the shared action listener, which reads the href tag that bindData sets
        // on each card.
        book1Binding.getRoot().setOnClickListener(actionClickListener);
        book2Binding.getRoot().setOnClickListener(actionClickListener);

        readNumHelper1 = new ReadNumHelper(book1Binding.readNumGroup, DimenUtils.dpToPx(8));
        readNumHelper2 = new ReadNumHelper(book2Binding.readNumGroup, DimenUtils.dpToPx(8));

        // Horizontal and not reversed, so books run left to right.
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);

        bookAdapter = new BookAdapter(getContext(), actionClickListener);
        binding.bookList.setAdapter((RecyclerView.Adapter) bookAdapter);
        binding.bookList.addItemDecoration(new SimpleHGapItemDecorator(
                DimenUtils.dpToPx(19), DimenUtils.dpToPx(11), DimenUtils.dpToPx(19)));
        binding.bookList.setLayoutManager(layoutManager);

        float dpToPx = DimenUtils.dpToPx(10);
        float[] radio = new float[8];
        Arrays.fill(radio, dpToPx);
        // Each card gets its own drawable instance; one Drawable shared by two views would share
        // state and callback.
        GradientDrawable gradientDrawable = DrawableUtils.createGradientDrawable(getContext(), new int[]{Color.WHITE, Color.parseColor("#f6f6f6")}, GradientDrawable.Orientation.TOP_BOTTOM, radio);
        book1Binding.bgVirew.setBackground(gradientDrawable);


        dpToPx = DimenUtils.dpToPx(10);
        float[] radio1 = new float[8];
        Arrays.fill(radio1, dpToPx);
        GradientDrawable gradientDrawable1 = DrawableUtils.createGradientDrawable(getContext(), new int[]{Color.WHITE, Color.parseColor("#f6f6f6")}, GradientDrawable.Orientation.TOP_BOTTOM, radio1);
        book2Binding.bgVirew.setBackground(gradientDrawable1);
    }

    /**
     * Row in the horizontal list for the books after the first two; it shows cover, title and read
     * count, and tags the row with its href for the click listener.
     */
    public static class BookHolder extends StoreBookAbstractViewHolder {

        private StoreV3H6BookLayoutBinding binding;

        ReadNumHelper readNumHelper;

        public BookHolder(View itemView) {
            super(itemView);
            binding = StoreV3H6BookLayoutBinding.bind(itemView);
            readNumHelper = new ReadNumHelper(binding.readNumGroup, DimenUtils.dpToPx(8));
        }

        @Override
        public void bindBook(Response141.BookInfoViewDto data, int pos) {
            itemView.setTag(R.id.style_click_wrap_data_action, data.href);
            binding.bookCover.bindBook(data);
            binding.name.setText(data.title);
            readNumHelper.bind(data);
        }
    }

    /**
     * Static, so it holds no link to the outer holder; clicks go to the listener passed in.
     */
    public static class BookAdapter extends StoreBookAbstractAdapter<BookHolder> {

        View.OnClickListener actionClickListener;

        public BookAdapter(Context context, View.OnClickListener actionClick) {
            super(context);
            this.actionClickListener = actionClick;
        }

        @NonNull
        @Override
        public BookHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(com.jr.cdxs.ereader.R.layout.store_v3_h6_book_layout, parent, false);
            BookHolder holder = new BookHolder(view);
            holder.itemView.setOnClickListener(actionClickListener);
            holder.setChannel(channel);
            // Header and channel are copied into each holder only when it is created.
            holder.setHeader(header);
            return holder;
        }
    }

    @Override
    public void bindData(StoreBean itemData, int i) {

        ArrayList<Response141.BookInfoViewDto> books = null;

        header = itemData.getData().header;

        books = itemData.getData().books;

        Response141.BookInfoViewDto data = null;

        // With an empty list the first card stays INVISIBLE rather than GONE, so the section keeps
        // its layout size.
        if (books.size() > 0) {
            data = books.get(0);
        }

        Response141.BookInfoViewDto data2 = null;

        if (data != null) {
            book1Binding.getRoot().setTag(R.id.style_click_wrap_data_action, data.href);

            book1Binding.getRoot().setVisibility(View.VISIBLE);
            book1Binding.bookCover.bindBook(data);
            book1Binding.name.setText(data.title);

            readNumHelper1.bind(data);
        } else {
            book1Binding.getRoot().setVisibility(View.INVISIBLE);
        }

        books = itemData.getData().books;
        // A single book shows card one and hides card two; card two is filled only from index 1.
        if (books.size() > 1) {
            data2 = books.get(1);
        }
        if (data2 != null) {
            book2Binding.getRoot().setTag(R.id.style_click_wrap_data_action, data2.href);

            book2Binding.getRoot().setVisibility(View.VISIBLE);
            book2Binding.bookCover.bindBook(data2);
            book2Binding.name.setText(data2.title);

            readNumHelper2.bind(data2);
        } else {
            book2Binding.getRoot().setVisibility(View.INVISIBLE);
        }

        // the first two books are shown separately above the list
        if (itemData.getData().books.size() > 2) {
            // Works on a copy, so the bound data keeps all its books; with five books the cards
            // show 0 and 1 and the list gets 2, 3 and 4.
            ArrayList<Response141.BookInfoViewDto> tempList = new ArrayList<>(itemData.getData().books);
            tempList.remove(0);
            tempList.remove(0);
            bookAdapter.setDataList(tempList);
        } else {
            // With two or fewer books the list is cleared, so rows from an earlier binding do not
            // linger.
            bookAdapter.setDataList(new ArrayList<Response141.BookInfoViewDto>());
        }

        bookAdapter.setHeader(header);
    }

    public StoreH6ViewHolder(Context context, ViewGroup parent, View.OnClickListener onClickListener,
                             View.OnClickListener moreListener, View.OnClickListener actionClick) {
        super(context, com.jr.cdxs.ereader.R.layout.store_v3_h6_layout, parent, onClickListener, moreListener, actionClick);
    }

    @Override
    public StoreV3H6LayoutBinding createBinding() {
        return StoreV3H6LayoutBinding.bind(itemView);
    }
}
