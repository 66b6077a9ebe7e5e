/*
 * Shows a book-store section as a horizontal carousel of book covers, where neighbouring pages
 * overlap and are shrunk, with the selected book's title and introduction below the pager.
 * setupViews builds the title binder and the page adapter, which doubles as the page transformer,
 * and listens for page changes to update that text. bindChannel and bindData push the channel,
 * header and book list into the adapter, whose holders tag each cover view with its book and link.
 * bindData needs setupViews to have created titleHelper and bookPageAdapter first.
 */
package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.reader.bookstore.StoreBookAbstractAdapter;
import com.tormelin.reader.bookstore.StoreBookAbstractViewHolder;
import com.tormelin.reader.bookstore.StoreBean;
import com.tormelin.reader.bookstore.StoreTitleBinder;
import com.jr.cdxs.ereader.R;

import imageloader.ImageLoader;
import reader.changdu.com.reader.databinding.StoreV3S2LayoutBinding;

public class StoreS2ViewHolder extends StoreBaseViewHolder<StoreV3S2LayoutBinding> {

	BookPageAdapter bookPageAdapter;
	Response141.BookListHeaderInfoDto header;

	@Override
	protected void setupViews() {

		titleHelper = new StoreTitleBinder(binding.titleGroup.getRoot(), moreClickListener);
		bookPageAdapter = new BookPageAdapter(getContext(), actionClick);

		binding.bookList.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
		binding.bookList.setAdapter(bookPageAdapter);

		CompositePageTransformer transformResult = new CompositePageTransformer();
		transformResult.addTransformer(bookPageAdapter);
		// The adapter itself is installed as the transformer, so its transformPage runs for every
		// attached page whenever the pager scrolls or lays out.
		binding.bookList.setPageTransformer(bookPageAdapter);
		// Keeps two pages on each side attached, so the shrunken neighbours that peek in beside
		// the current page are already laid out.
		binding.bookList.setOffscreenPageLimit(2);

		binding.bookList.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
			@Override
			public void onPageSelected(int position) {
				// Failures while reading the item or setting the text are logged instead of being
				// thrown out of the pager callback.
				try {
					Response141.BookInfoViewDto item = bookPageAdapter.getItem(position);
					// getItem can return null for a position without a book, and binding is
					// checked before the text views are touched.
					if (item != null && binding != null) {
						binding.name.setText(item.title);
						binding.desc.setText(item.introduce);
					}
				} catch (Exception e) {
					LogUtils.printException(e);
				}
			}
		});
	}

	@Override
	public void bindChannel(Response140.ChannelDto channelDto) {
		super.bindChannel(channelDto);

		// The adapter exists only after setupViews; when it does, it keeps the channel so the
		// holders it creates later get it too.
		if (bookPageAdapter != null) {
			bookPageAdapter.setChannel(channelDto);
		}
	}

	@Override
	public void bindData(StoreBean data, int position) {
		header = data.getData().header;

		titleHelper.bind(data.getData(), channel);
		bookPageAdapter.setHeader(header);
		bookPageAdapter.setDataList(data.getData().books);

		// Posting waits until the pending layout has run, so requestTransform reapplies
		// transformPage to pages that now have their measured width.
		binding.bookList.post(new Runnable() {
			@Override
			public void run() {
				if (binding.bookList != null) {
					binding.bookList.requestTransform();
				}
			}
		});
	}

	StoreTitleBinder titleHelper;

	public StoreS2ViewHolder(Context context, ViewGroup parent, View.OnClickListener bookClick,
							 View.OnClickListener moreClick, View.OnClickListener actionClick) {
		super(context, R.layout.store_v3_s2_layout, parent, bookClick, moreClick, actionClick);
	}

	@Override
	public StoreV3S2LayoutBinding createBinding() {
		return StoreV3S2LayoutBinding.bind(itemView);
	}

	public class BookPageAdapter extends StoreBookAbstractAdapter<BookPageAdapter.BookPageHolder> implements ViewPager2.PageTransformer {
		View.OnClickListener actionListener;

		public BookPageAdapter(Context context, View.OnClickListener actionListener) {
			super(context);
			this.actionListener = actionListener;
		}

		@NonNull
		@Override
		public BookPageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			// Every page gets the same click listener; bindData stores the book and its link in
			// view tags to tell the pages apart.
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_v3_s2_book_layout, parent, false);
			itemView.setOnClickListener(this.actionListener);
			BookPageHolder bookListHolder = new BookPageHolder(itemView);
			bookListHolder.setChannel(channel);
			bookListHolder.setHeader(header);
			return bookListHolder;
		}

		// Overlaps neighbouring pages and shrinks each page by a fixed margin.
		@Override
		public void transformPage(@NonNull View page, float position) {

			// 20dp is converted to pixels, and the shift is 1.5 times that per page of distance. A
			// page at position 1 moves 30dp left and one at position -1 moves 30dp right, which
			// pulls the neighbours over the current page's edges.
			float offset = 20;
			offset = StringUtils2.dpToPxF(offset);
			page.setTranslationX(-(offset * 1.5f * position));

			float scaleY;
			int width = page.getWidth();

			// Before layout the page width is 0, so the screen width is used to keep the division
			// below finite.
			if (width == 0) {
				width = DimenUtils.getScreenWidth();
			}

			float pageTranslationX = DimenUtils.dipToPx(40);
			// Takes 40dp off the width. For example, 1080px wide with 40dp = 120px gives 960 /
			// 1080 ≈ 0.89. The result does not depend on position, so the current page shrinks
			// exactly as much as its neighbours.
			scaleY = (width - pageTranslationX) / width;

			page.setScaleY(scaleY);
			page.setScaleX(scaleY);
			// Pivots at the centre so the shrink keeps the page centred; the integer division
			// drops half a pixel on odd sizes.
			page.setPivotY(page.getHeight() / 2);
			page.setPivotX(page.getWidth() / 2);

		}

		public class BookPageHolder extends StoreBookAbstractViewHolder {

			private ImageView cover;

			public BookPageHolder(View itemView) {
				super(itemView);
				cover = itemView.findViewById(R.id.book_cover);
			}

			@Override
			public void bindData(Response141.BookInfoViewDto data, int position) {
				// The book and its link travel with the view so the shared click listener can tell
				// which page was tapped.
				itemView.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, data);
				itemView.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data_action, data.href);
				ImageLoader.getInstance().pullForImageView(data.img, cover);
			}
		}
	}
}
