/*
 * Shows one bookstore section as a horizontal ViewPager2 carousel with one book card per page, and
 * lets the user add a book to the shelf from its card. initView builds the pager and its inner
 * BookPageAdapter, which also acts as the page transformer. bindData then feeds the section's
 * header and books and returns to the page saved in the StoreBean. Shelf taps go through
 * handleClick, which calls addToShelf and then forwards the click to the shared action listener.
 * The add-shelf button's alpha doubles as the shelf state: bindBook sets it, and handleClick reads
 * it.
 */
package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.HttpCallback;
import com.tormelin.reader.bookstore.StoreBookAbstractAdapter;
import com.tormelin.reader.bookstore.StoreBookAbstractViewHolder;
import com.tormelin.reader.bookstore.StoreTagAdapter;
import com.tormelin.reader.bookstore.StoreBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.net.RequestUrlBuilder;
import app.net.ResultCodes;

import reader.changdu.com.reader.databinding.StoreV3H5LayoutBinding;
import reader.changdu.com.reader.databinding.StoreV3H5LitemLayoutBinding;

public class StoreH5ViewHolder extends StoreBaseViewHolder<StoreV3H5LayoutBinding> {

    /**
     * Created only in initView; setChannel checks it for null because it can run before that.
     */
    BookPageAdapter bookPageAdapter;
    /**
     * Bound StoreBean, which holds the selected page so it can be restored after this holder is
     * rebound.
     */
    private StoreBean itemData;

    @Override
    protected void initView() {
        binding.bookList.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        bookPageAdapter = new BookPageAdapter(getContext(), actionClickListener);
        bookPageAdapter.setChannel(channel);
        binding.bookList.setAdapter(bookPageAdapter);
        CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
        compositePageTransformer.addTransformer(bookPageAdapter);
        // The adapter is the transformer itself, so every attached page is scaled and shifted by
        // transformPage.
        binding.bookList.setPageTransformer(bookPageAdapter);
        // Keeps up to four pages on each side attached, so neighbouring cards are laid out and
        // transformed before they scroll in.
        binding.bookList.setOffscreenPageLimit(4);
        binding.bookList.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Saving the page in the data lets bindData reopen the same page when this section
                // is bound again.
                itemData.setCurrentPosition(position);
                // Tags the pager with the page, read later as the click-tracking position.
                binding.bookList.setTag(R.id.style_click_track_position, position);
            }
        });
    }

    @Override
    public void setChannel(Response140.ChannelDto channelDto) {
        super.setChannel(channelDto);
        if (bookPageAdapter != null) {
            bookPageAdapter.setChannel(channelDto);
        }
    }

    @Override
    public void bindData(StoreBean storeBean , int i) {
        itemData = storeBean;
        bookPageAdapter.setHeader(storeBean.getData().header);
        bookPageAdapter.setDataList(storeBean.getData().books);
        // Setting the adapter again makes the pager rebuild its pages from the new list before it
        // jumps to the saved page without animation.
        binding.bookList.setAdapter(bookPageAdapter);
        binding.bookList.setCurrentItem(itemData.getCurrentPosition(), false);
    }

    public StoreH5ViewHolder(Context context, ViewGroup parent, View.OnClickListener onClickListener,
                             View.OnClickListener moreListener , View.OnClickListener actionClick) {
        super(context, com.jr.cdxs.ereader.R.layout.store_v3_h5_layout, parent, onClickListener,moreListener,actionClick);
    }

    @Override
    public StoreV3H5LayoutBinding createBinding() {
        return StoreV3H5LayoutBinding.bind(itemView);
    }


    public class BookPageAdapter extends StoreBookAbstractAdapter<BookPageAdapter.BookPageHolder> implements ViewPager2.PageTransformer {

        /**
         * Routes only the add-shelf button through handleClick; the card body and read button go
         * straight to the action listener.
         */
        View.OnClickListener shelfClickListener = v -> handleClick(v);
        View.OnClickListener actionClickListener;

        public BookPageAdapter(Context context , View.OnClickListener actionClick) {
            super(context);
            this.actionClickListener = actionClick;
        }

        @SensorsDataInstrumented
        private void handleClick(View v) {
            // bindBook puts the book and its position in these tags, and the shelf request needs
            // both.
            Object tag = v.getTag(R.id.style_click_wrap_data);
            if (tag instanceof Response141.BookInfoViewDto) {
                BookPageHolder holder = null;
                if (v.getTag(R.id.holder_key) instanceof BookPageHolder) {
                    holder = (BookPageHolder) v.getTag(R.id.holder_key);
                }
                Response141.BookInfoViewDto bookInfoViewDto = (Response141.BookInfoViewDto) tag;
                // a dimmed button means the book is already on the shelf
                if (v.getAlpha() == 1f) {
                    // The position falls back to -1 when its tag is missing, so a success with no
                    // holder refreshes the whole list.
                    addToShelf(bookInfoViewDto,
                            v.getTag(R.id.style_click_position) instanceof Integer ? (Integer) v.getTag(R.id.style_click_position) :-1,
                            holder);
                }
            }

            // Forwarded on every tap, including dimmed ones and taps with no book tag, so the
            // outer listener sees each click.
            if (actionClickListener != null) {
                actionClickListener.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Sends an add-to-shelf request for the book and shows loading until a reply comes. On
         * success the book is marked as on the shelf and its card is redrawn: the given holder is
         * rebound if there is one, else item pos is refreshed, else the whole list. A null book
         * returns before loading starts.
         */
        public void addToShelf(Response141.BookInfoViewDto bookInfo, final int pos, final BookPageHolder pageHolder) {
            if (bookInfo == null) {
                return;
            }
            RequestUrlBuilder bookListBuilder = new RequestUrlBuilder();
            bookListBuilder.putParam("BookId", bookInfo.bookId);
            StoreH5ViewHolder.this.showLoading();
            String url = bookListBuilder.buildUrlForTag(ResultCodes.ADD_SHELF_CODE);
            HttpHelper.Companion.getClient().newBuilder().setResponseType(Void.class).setUrl(url).setRequestCode(ResultCodes.ADD_SHELF_CODE).setIgnoreCache(Boolean.TRUE).setCallback(new HttpCallback<BaseData<Void>>() {

                @Override
                public void onPulled(@Nullable BaseData<Void> ndData) {
                    // Only status 10000 counts as success; any other reply just hides loading with
                    // no toast.
                    if (ndData != null && ndData.StatusCode == 10000) {
                        // Marking the shared DTO makes the rebind below dim the button, so a later
                        // tap skips the request.
                        bookInfo.isInShelf = true;
                        if (pageHolder != null) {
                            pageHolder.bindBook(bookInfo, pos);
                        } else {
                            if (pos >= 0) {
                                BookPageAdapter.this.notifyItemChanged(pos);
                            } else {
                                BookPageAdapter.this.notifyDataSetChanged();
                            }
                        }
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.add_book_shelf_tooltip));
                    }
                    // Hidden on both success and failure, which balances the showLoading call
                    // above.
                    StoreH5ViewHolder.this.hideLoading();
                }

                @Override
                public void onError(int statusCode, @Nullable Throwable throwable) {
                    StoreH5ViewHolder.this.hideLoading();
                    Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                }
            }).execute();
        }

        @NonNull
        @Override
        public BookPageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(com.jr.cdxs.ereader.R.layout.store_v3_h5_litem_layout, parent, false);
            BookPageHolder bookPageHolder = new BookPageHolder(view, this);
            bookPageHolder.itemView.setOnClickListener(actionClickListener);
            bookPageHolder.binding.readNowTv.setOnClickListener(actionClickListener);
            bookPageHolder.binding.addShelf.setOnClickListener(shelfClickListener);
            // Channel and header are copied in only when the holder is created.
            bookPageHolder.setChannel(channel);
            bookPageHolder.setHeader(header);
            return bookPageHolder;
        }

        public class BookPageHolder extends StoreBookAbstractViewHolder {
            private StoreV3H5LitemLayoutBinding binding;
            private BookPageAdapter adapter;
            StoreTagAdapter tagAdapter;

            public BookPageHolder(View itemView, BookPageAdapter bookPageAdapter) {
                super(itemView);
                this.adapter = bookPageAdapter;
                binding = StoreV3H5LitemLayoutBinding.bind(itemView);
                tagAdapter = new StoreTagAdapter(itemView.getContext());
                // Gives the tag text a partly transparent white colour over the gradient card
                // background.
                tagAdapter.setTextColor(Color.parseColor("#b3ffffff"));
                tagAdapter.attachTo(binding.tags);

                // The card background is a bottom-to-top gradient with all radii at 10dp; the read
                // button is solid black with 14dp corners.
                int dpToPx = DimenUtils.dpToPx(10);
                GradientDrawable gradientDrawable = DrawableUtils.createGradientDrawable(BookPageAdapter.this.getContext(), new int[]{
                        Color.parseColor("#fc9e74"), Color.parseColor("#d84841")
                }, GradientDrawable.Orientation.BOTTOM_TOP, new float[]{
                        (float) dpToPx, (float) dpToPx, (float) dpToPx, (float) dpToPx, (float) dpToPx, (float) dpToPx, (float) dpToPx, (float) dpToPx
                });
                binding.bgView.setBackground(gradientDrawable);

                int corner = DimenUtils.dpToPx(14);
                GradientDrawable readButton = DrawableUtils.createSolidRoundDrawable(BookPageAdapter.this.getContext(), Color.BLACK, corner);
                binding.readNowTv.setBackground(readButton);
            }

            @Override
            public void bindBook(Response141.BookInfoViewDto data, int pos) {
                // The card carries the book's href and the read button the start-reading href, for
                // the action listener to use.
                itemView.setTag(R.id.style_click_wrap_data_action, data.href);
                binding.readNowTv.setTag(R.id.style_click_wrap_data_action, data.startReadingHref);
                binding.addShelf.setTag(R.id.style_click_wrap_data, data);
                binding.addShelf.setTag(R.id.style_click_position, pos);
                binding.bookCover.bindBook(data);
                binding.name.setText(data.title);
                binding.desc.setText(data.introduce);
                tagAdapter.setDataList(data.tags);
                // Alpha 0.3 marks a shelved book and 1 an unshelved one; handleClick sends the
                // request only at exactly 1.
                if (data.isInShelf) {
                    binding.addShelf.setAlpha(0.3f);
                } else {
                    binding.addShelf.setAlpha(1f);
                }
                // The label reads "continue" when the user has reading history for the book, else
                // "read now".
                binding.readNowTv.setText(ResourceExtractor.getString2(data.hasHistory ? R.string.continue_read : R.string.read_now));
            }
        }

        @Override
        public void transformPage(@NonNull View page, float position) {
            // The shift is 30dp times position, so the next page (position 1) moves 30dp left and
            // the previous one moves right, pulling neighbours into view.
            float value = -(StringUtils2.dpToPxF(20) * 1.5f * position);
            page.setTranslationX(value);
            int widthDef = page.getWidth();
            // Before layout a page has width 0, so the screen width is used and the division below
            // cannot be by zero.
            if (widthDef == 0) {
                widthDef = DimenUtils.getScreenWidth();
            }
            // The scale leaves a 40dp total margin and does not depend on position, so every page
            // shrinks alike: a 1080px page with 40dp at 120px gives 960/1080 ≈ 0.89.
            float mZoom = (float) (widthDef - DimenUtils.dpToPx(40)) / widthDef;
            page.setScaleY(mZoom);
            page.setScaleX(mZoom);
            // Pivots at the centre, so scaling trims equal space from both sides and from top and
            // bottom.
            page.setPivotY((page.getHeight() / 2));
            page.setPivotX((page.getWidth() / 2));
        }
    }
}
