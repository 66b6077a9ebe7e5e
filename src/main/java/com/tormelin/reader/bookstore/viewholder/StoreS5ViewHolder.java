/*
 * Shows a banner carousel: a ViewPager2 of banner images that loops and auto-scrolls when there is
 * more than one banner, plus a row of indicator dots marking the current one. setupViews must run
 * before bindData. It wires a click wrapper, a page-change callback that moves the dot selection,
 * an auto-scroller whose delay comes from each banner's timer, and the indicator list. bindData
 * loads the banners into both adapters, picks the starting page and turns looping and auto-scroll
 * on or off. Exposure is reported for a banner when its view is clicked and when the holders are
 * refreshed through onRefresh.
 */
package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.math.MathUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.fenberen.pay.base.R;
import com.tormelin.analytics.ExposureReporter;
import com.tormelin.analytics.RefreshCallback;
import com.tormelin.analytics.TrackConstants;
import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.view.RecyclerUtils;
import com.tormelin.reader.bookstore.StoreBannerAbstractAdapter;
import com.tormelin.reader.bookstore.StoreBannerAbstractViewHolder;
import com.tormelin.reader.bookstore.StoreBean;
import com.tormelin.reader.view.BannerPager;
import com.tormelin.widgets.ViewPage2AutoScroller;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import imageloader.ImageLoader;
import reader.changdu.com.reader.databinding.StoreV3S5LayoutBinding;

public class StoreS5ViewHolder extends StoreBaseViewHolder<StoreV3S5LayoutBinding> implements RefreshCallback {
	BookPageAdapter bannerAdapter;
	ViewPage2AutoScroller autoScroller;
	Response141.BookListHeaderInfoDto header;

	IndicatorAdapter<Response141.BannerDto> indicatorAdapter;

	@Override
	public void onRefresh() {
		if (binding != null) {
			// Asks RecyclerUtils to refresh the pager's child views; the banner holders have their
			// own onRefresh, which reports exposure.
			RecyclerUtils.refreshChildren(binding.bookList);
		}
	}

	@Override
	protected void setupViews() {

		final View.OnClickListener tempClick = new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {

				// The outer action handler runs first. Then a tapped banner is reported as an
				// element exposure under the banner ad position, and finally the click goes to the
				// analytics auto-tracker.
				actionClick.onClick(v);

				// The tag is set by BookPageHolder.bindData; a view without a banner tag skips the
				// exposure report.
				Object tag = v.getTag(R.id.style_click_wrap_data);
				if (tag instanceof Response141.BannerDto) {
					Response141.BannerDto bannerDto = (Response141.BannerDto) tag;
					ExposureReporter.reportElementExposure(itemView,
							null, 0, null, bannerDto.sensorsData, TrackConstants.BANNER_POSITION.adId, false);
				}

				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		};

		bannerAdapter = new BookPageAdapter(getContext(), tempClick);

		binding.bookList.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
		binding.bookList.setAdapter(bannerAdapter);
		BannerPager.configure(binding.bookList);
		binding.bookList.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
			@Override
			public void onPageSelected(int position) {
				// Wraps the current banner in a one-element list so exactly that banner is marked
				// selected, then rebinds every dot so each one rechecks its state.
				Response141.BannerDto item = bannerAdapter.getItem(position);
				ArrayList<Response141.BannerDto> banners = new ArrayList<>();
				banners.add(item);
				indicatorAdapter.setSelectedItems(banners);
				indicatorAdapter.notifyDataSetChanged();
				// Refreshes the banner holders so the newly shown banner reports its exposure.
				RecyclerUtils.refreshChildren(binding.bookList);
			}
		});

		autoScroller = new ViewPage2AutoScroller(binding.bookList) {
			@Override
			protected int getDelayMillis(int currentItem) {
				Response141.BannerDto item = bannerAdapter.getItem(currentItem);
				if (item != null) {
					// The timer is in seconds with a floor of one: timer 5 gives 5000 ms, and
					// timer 0 or below gives 1000 ms. With no banner at that position, the
					// scroller's default delay applies.
					return Math.max(item.timer, 1) * 1000;
				}
				return super.getDelayMillis(currentItem);
			}
		};

		indicatorAdapter = new IndicatorAdapter<Response141.BannerDto>(getContext());
		binding.indicator.setAdapter(indicatorAdapter);
		// Adds a 3dp horizontal gap between dots.
		binding.indicator.addItemDecoration(new SimpleHGapItemDecorator(0, StringUtils2.dpToPx(3), 0));
		binding.indicator.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
	}

	@Override
	public void bindChannel(Response140.ChannelDto channelDto) {
		super.bindChannel(channelDto);

		if (bannerAdapter != null) {
			// Present only after setupViews; it passes the channel on so newly created banner
			// holders carry it.
			bannerAdapter.setChannel(channelDto);
		}
	}

	@Override
	public void onFragmentVisible(Fragment mRootFragment) {
		super.onFragmentVisible(mRootFragment);

		if (autoScroller != null) {
			// The scroller is given the root fragment each time it becomes visible; it is null
			// only before setupViews has run.
			autoScroller.bindFragment(mRootFragment);
		}
	}

	@Override
	public void bindData(StoreBean data, int position) {
		header = data.getData().header;

		ArrayList<Response141.BannerDto> banners = data.getData().banner;
		int pageCount = banners.size();
		// Looping, the dot row and auto-scroll all depend on having at least two banners; a single
		// banner stays a fixed page.
		boolean isMultiPage = pageCount > 1;
		bannerAdapter.setInfiniteLoop(isMultiPage);
		bannerAdapter.setHeader(header);
		bannerAdapter.setDataList(banners);
		indicatorAdapter.setDataList(banners);

		binding.indicator.setVisibility(pageCount <= 1 ? View.GONE : View.VISIBLE);

		binding.bookList.setAdapter(bannerAdapter);
		// The guard keeps the division and the modulo below from dividing by zero when the banner
		// list is empty.
		if (pageCount > 0) {
			// Start near the middle of the looped page range.
			binding.bookList.setCurrentItem(bannerAdapter.getItemCount() / pageCount, false);
		}

		if (pageCount > 0) {
			int currentItem = binding.bookList.getCurrentItem();
			// Maps the looped pager position back to a banner index. For example, position 250
			// with 4 banners gives 250 % 4 = 2, the third banner. The clamp keeps the index in
			// range even for a negative remainder.
			int currentItemIndex = MathUtils.clamp(currentItem % pageCount, 0, pageCount - 1);
			Response141.BannerDto currentBanner = banners.get(currentItemIndex);
			binding.bookList.setCurrentItem(currentItem, false);
			// Marks that banner's dot so the indicator matches the starting page on first display.
			indicatorAdapter.setSelectedItem(currentBanner);
		}

		autoScroller.setAutoScroll(isMultiPage);
	}

	public StoreS5ViewHolder(Context context, ViewGroup parent, View.OnClickListener bookClick,
							 View.OnClickListener moreClick, View.OnClickListener actionClick) {
		super(context, com.jr.cdxs.ereader.R.layout.store_v3_s5_layout, parent, bookClick, moreClick, actionClick);
	}

	@Override
	public StoreV3S5LayoutBinding createBinding() {
		return StoreV3S5LayoutBinding.bind(itemView);
	}

	public class BookPageAdapter extends StoreBannerAbstractAdapter<BookPageAdapter.BookPageHolder> {

		View.OnClickListener actionListener;

		public BookPageAdapter(Context context, View.OnClickListener actionListener) {
			super(context);
			this.actionListener = actionListener;
		}

		@NonNull
		@Override
		public BookPageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			// All banners share the wrapped click listener from setupViews, which finds the banner
			// through the tags set in bindData.
			View itemView = LayoutInflater.from(context).inflate(com.jr.cdxs.ereader.R.layout.store_index_banner_item, parent, false);
			itemView.setOnClickListener(this.actionListener);
			BookPageHolder bookListHolder = new BookPageHolder(itemView);
			bookListHolder.setChannel(channel);
			bookListHolder.setHeader(header);
			return bookListHolder;
		}

		public class BookPageHolder extends StoreBannerAbstractViewHolder implements RefreshCallback {

			private ImageView cover;

			public BookPageHolder(View itemView) {
				super(itemView);
				cover = itemView.findViewById(com.jr.cdxs.ereader.R.id.banner);
			}

			@Override
			public void onRefresh() {
				// Reports exposure only when the holder has banner data bound.
				Response141.BannerDto data = (Response141.BannerDto) getData();
				if (data != null) {
					ExposureReporter.reportExposure(itemView,
							null, 0, null, data.sensorsData, TrackConstants.BANNER_POSITION.adId, true, true);
				}
			}

			@Override
			public void bindData(Response141.BannerDto data, int position) {
				itemView.setTag(R.id.style_click_wrap_data, data);
				itemView.setTag(R.id.style_click_wrap_data_action, data.href);
				// Image loading errors are printed and swallowed instead of propagating out of
				// bindData.
				try {
					ImageLoader.getInstance().pullForImageView(data.img, cover);
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}
			}
		}
	}

	/**
	 * Generic dot adapter: one plain View per item, whose selected state follows the adapter's
	 * selection as set by setSelectedItems or setSelectedItem.
	 */
	public static class IndicatorAdapter<D>
			extends AbsRecycleViewAdapter<D, IndicatorAdapter<D>.ViewHolder> {

		@NonNull
		@Override
		public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			Context context = parent.getContext();

			View view = new View(context);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			Drawable ds1 = ResourceExtractor.getDrawable4(com.jr.cdxs.ereader.R.drawable.store_banner_sel);
			Drawable ds2 = ResourceExtractor.getDrawable4(com.jr.cdxs.ereader.R.drawable.store_banner_no_sel);

			// A selector of the selected and unselected dot drawables, so flipping the view's
			// selected state switches the dot's look without swapping backgrounds.
			Drawable wd = DrawableUtils.getSelectorDrawable(ds2, ds1);
			view.setBackground(wd);

			return new ViewHolder(view);
		}

		public IndicatorAdapter(Context context) {
			super(context);
		}

		public class ViewHolder extends AbsRecycleViewHolder<D> {

			public ViewHolder(View itemView) {
				super(itemView);
			}

			@Override
			public void bindData(D item, int position) {
				// A dot is selected when its item is in the adapter's current selection; after a
				// page change, notifyDataSetChanged reruns this for every dot.
				boolean isCur = IndicatorAdapter.this.isSelected(item);
				itemView.setSelected(isCur);
			}
		}
	}
}
