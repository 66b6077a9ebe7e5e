/*
 * Binds Response_40048_Items entries to image grid cells, marking each cell selected when the
 * adapter reports that item as selected.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormelin.beandata.credit.Response_40048_Items;
import com.tormelin.commonlib.adapter.ListAdapter;
import com.jr.cdxs.ereader.R;

import imageloader.ImageLoader;

public class LotteryAdapter extends ListAdapter<Response_40048_Items, LotteryAdapter.LotteryHolder> {
	public LotteryAdapter(Context context) {
		super(context);
	}

	@Override
	protected LotteryHolder onCreateHolder(ViewGroup parent, int viewType) {
		return new LotteryHolder(
				inflateView(R.layout.grid_item_lottery), this);
	}

	public static class LotteryHolder extends ListItemHolder<Response_40048_Items> {
		/**
		 * The holder keeps its adapter, so each bind can ask for the current selection instead of
		 * storing it per cell.
		 */
		private final LotteryAdapter adapter;
		public ImageView image;

		public LotteryHolder(View itemView, LotteryAdapter adapter) {
			super(itemView);
			this.adapter = adapter;
			image = (ImageView) itemView.findViewById(R.id.item);
		}

		@Override
		protected void bindData(Response_40048_Items data) {
			boolean selected = adapter.isSelected(data);
			// Selection is set on every bind, so recycled cells drop a stale selected state.
			image.setSelected(selected);
			ImageLoader.getInstance().pullForImageView(data.imgSrc, image);
		}
	}
}
