/*
 * Drives a panel that offers ad removal, with a title, a message and an animated arrow. bindAdInfo
 * decides from the ad info whether the panel shows, fills it and hands its click listener the
 * removal link as a view tag. show later restores that decision, while hide always hides the
 * panel. release stops the animation and drops the panel, after which hide, show and isVisible
 * cannot be used.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.bookread.R;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.content.response.DelAdInfo;

public class RemoveAdPanel {
	
	private View panel;
	
	private TextView titleView;
	
	private TextView messageView;
	
	private ImageView arrowView;
	
	private boolean adShown = false;
	
	Animation arrowAnimation = null;
	
	public RemoveAdPanel(View panel) {
		this.panel = panel;
		titleView = (TextView) panel.findViewById(R.id.title_remove_ad);
		messageView = (TextView) panel.findViewById(R.id.message_remove_ad);
		arrowView = (ImageView) panel.findViewById(R.id.icon_arrow_remove_add);
		arrowAnimation = AnimationUtils.loadAnimation(panel.getContext(), R.anim.animate_scale);
	}
	
	public void bindAdInfo(DelAdInfo adInfo, View.OnClickListener onClickListener) {
		if (ActivityUtils.isViewDestroyed(panel)) {
			return;
		}
		
		// The panel shows only for non-null info with isShowDelAd set. Otherwise the texts, tag
		// and click listener keep their earlier values and only the visibility changes.
		adShown = adInfo != null && adInfo.isShowDelAd;
		if(adShown){
			if(arrowAnimation!=null){
				arrowView.startAnimation(arrowAnimation);
			}
			
			titleView.setText(adInfo.delAdRemark);
			messageView.setText(adInfo.delAdDetail);
			
			panel.setTag(R.id.style_click_wrap_data, adInfo.delAdUrl);
			panel.setOnClickListener(onClickListener);
		}
		panel.setVisibility(adShown ? View.VISIBLE : View.GONE);
	}
	
	public void release(){
		if(arrowView != null) {
			arrowView.clearAnimation();
		}
		
		if(arrowAnimation!=null){
			arrowAnimation.cancel();
			arrowAnimation = null;
		}
		
		panel = null;
	}
	
	public View getPanel() {
		return panel;
	}
	
	public void hide(){
		panel.setVisibility(View.GONE);
	}
	
	public boolean isVisible(){
		return panel.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Shows the panel only if the last bindAdInfo decided to; before any bind it stays hidden.
	 */
	public void show(){
		panel.setVisibility(adShown ? View.VISIBLE : View.GONE);
	}

}
