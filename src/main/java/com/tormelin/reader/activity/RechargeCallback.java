/*
 * Confirm-dialog listener for a failed reward: on confirm it opens the recharge screen, passing
 * book id and pay source when the reward activity has a pay source; cancel does nothing.
 */
package com.tormelin.reader.activity;

import android.text.TextUtils;

import com.tormelin.commonlib.dialog.ConfirmDialog;
import com.tormelin.reader.pay.RechargeActivity;

class RechargeCallback implements ConfirmDialog.ClickListener
{
	RechargeCallback(RewardResultListener listener)
	{
		super();
		this.listener = listener;
	}

	final RewardResultListener listener;

	@Override
	public void onCancel()
	{
		
	}

	@Override
	public void onConfirm(boolean isSel)
	{
		String paySource=listener.rewardActivity.getPaySource();
		// A null or empty pay source, as after RewardChapterActivity.launch, falls back to the
		// plain recharge start.
		if(TextUtils.isEmpty(paySource)){
			RechargeActivity.start(listener.rewardActivity.getContext());
		}
		else{
			RechargeActivity.startRecharge(listener.rewardActivity.getActivity(),listener.rewardActivity.getBookId(),paySource);
		}
	}
}
