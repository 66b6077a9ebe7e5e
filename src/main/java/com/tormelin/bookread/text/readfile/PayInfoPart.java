/*
 * Connects a PayInfoView to the pay panel base for chapter info records that carry a response. The
 * inflated root is taken as the PayInfoView. Binding gives it the PayParagraph stored by
 * setPayInfo, tags it with the chapter index, and passes the response along with the record.
 * Reset, refresh, skin and page-release calls are forwarded when the view exists, and touch is
 * intercepted only while its coin pack is ready.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

public class PayInfoPart extends BasePayPanel<BookChapterInfo> {
	private PayParagraph payInfoListener;

	public PayInfoView payInfoView;

	public PayInfoPart(ViewStub stub) {
		super(stub);
	}

	@Override
	public void onPanelReset() {
		if (payInfoView != null) {
			payInfoView.refreshWatchAds();
		}
	}

	@Override
	public void setPayInfo(PayParagraph listener) {
		this.payInfoListener = listener;
	}

	@Override
	protected boolean isDataValid(BookChapterInfo data) {
		if (data == null) {
			return false;
		}

		if (data.response == null) {
			return false;
		}

		return true;
	}

	@Override
	protected void onBindView(View view, BookChapterInfo data) {
		if(data == null)
			return;
		
		// Passes whatever listener setPayInfo last stored, or null if it has not run.
		payInfoView.setParagraph(payInfoListener);

		payInfoView.setTag(PayInfoView.tagKey, data.chapterIndex);

		payInfoView.bind(data.response, data);
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		if (payInfoView != null) {
			payInfoView.onRefresh();
		}
	}

	@Override
	protected void onViewInflated(View view) {
		// The stub's layout root must be a PayInfoView, or this cast throws.
		payInfoView = (PayInfoView) view;
	}

	@Override
	protected void onViewReady() {
		if (payInfoView != null) {
			payInfoView.refreshSkin();
		}
	}

	@Override
	public boolean isInterceptingTouch() {
		if (payInfoView != null) {
			return payInfoView.isCoinPackReady();
		}
		
		return false;
	}

	@Override
	public void bindView(ViewGroup pageView) {
		if(payInfoView != null){
			payInfoView.releasePanels(pageView);
		}
	}
}
