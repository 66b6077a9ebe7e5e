/*
 * Binds a store title row and, inside it, an ad-free promotion group fed from the section header.
 * setupViews builds both helpers and routes title clicks to the listener's onMoreClick with the
 * title's bound data; bindData then fills the title and the ad-free group.
 */
package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.frame.inflate.Store141DtoHelper;
import com.tormelin.reader.bookstore.StoreBean;
import com.tormelin.reader.bookstore.StoreTitleBinder;
import com.jr.cdxs.ereader.R;

import reader.changdu.com.reader.databinding.LayoutBookStoreTitleBinding;

public class StoreStoreTitleHolder extends StoreBaseViewHolder<LayoutBookStoreTitleBinding> {

	StoreTitleBinder titleHelper;
	private Store141DtoHelper adFreeHolder;

	private void onWatchAdClick(View v) {
		// get() is checked as well, because the referenced listener may no longer exist by the
		// time of the click.
		if (listenerRef != null && listenerRef.get() != null) {
			listenerRef.get().onMoreClick(titleHelper.getData());
		}
	}

	@Override
	protected void setupViews() {
		this.titleHelper = new StoreTitleBinder(itemView, moreClickListener);
		adFreeHolder = new Store141DtoHelper(binding.watchAdGroup);

		titleHelper.setOnTitleClickListener(v -> onWatchAdClick(v));
	}

	@Override
	public void bindData(StoreBean data, int position) {
		titleHelper.bind(data.getData(), channel);

		// A missing header or adFreeHeader throws inside the try, and the catch then passes null
		// to the helper instead.
		Store141DtoHelper adFreeHolder = this.adFreeHolder;
		if (adFreeHolder != null) {
			try {
				adFreeHolder.setData(data.getData().header.adFreeHeader);
			} catch (Exception e) {
				this.adFreeHolder.setData(null);
			}
		}
	}

	public StoreStoreTitleHolder(Context context, ViewGroup parent, View.OnClickListener bookClick, View.OnClickListener moreClick, View.OnClickListener actionClick) {
		super(context, R.layout.layout_book_store_title, parent, bookClick, moreClick, actionClick);
	}

	@Override
	public LayoutBookStoreTitleBinding createBinding() {
		return LayoutBookStoreTitleBinding.bind(itemView);
	}
}
