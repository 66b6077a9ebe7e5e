/*
 * Callback for one sendReward call, keeping the activity, the clicked view and whether the team
 * tip is already ignored. Errors of the form code,message open a confirm dialog for codes 10001
 * and 10011; any other error is toasted whole. Success marks the activity result OK, refreshes the
 * user and reloads rewards after a delay.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.view.View;

import com.fenberen.pay.base.R;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.dialog.ConfirmDialog;
import com.tormelin.reader.viewmodel.ActionCallback;
import com.tormelin.reader.viewmodel.UserViewModel;

class RewardResultListener implements ActionCallback{

	RewardResultListener(RewardChapterActivity rewardActivity, View view, boolean ignoreTeamTip)
	{
		super();
		this.rewardActivity = rewardActivity;
		this.view = view;
		this.ignoreTeamTip = ignoreTeamTip;
	}

	final RewardChapterActivity rewardActivity;
	final View view;
	final boolean ignoreTeamTip;

	@Override
	public void onError(String errMsg)
	{
		if (errMsg.contains(","))
		{
			// Everything after the first comma is rejoined as the dialog text; e.g.
			// "10001,Low,balance" gives code 10001 and text "Low,balance".
			String[] errCodes = errMsg.split(",");
			StringBuilder errText = new StringBuilder();
			for (int i = 1; i < errCodes.length; i++)
			{
				errText.append(errCodes[i]);
				if (i != errCodes.length - 1)
				{
					errText.append(",");
				}
			}
			if ("10001".equalsIgnoreCase(errCodes[0]))
			{
				ConfirmDialog dialog = new ConfirmDialog(rewardActivity.getContext(), errText.toString(),
						ResourceExtractor.getString2(R.string.cancel),
						ResourceExtractor.getString2(R.string.comfirm), true);
				dialog.setClickListener(new RechargeCallback(this));
				// The dialog is shown only while the activity is neither finishing nor destroyed.
				if(!(rewardActivity.isFinishing()||rewardActivity.isDestroyed()))
				{
				dialog.show();
				}
				dialog.adjustWindow();
			} else if ("10011".equalsIgnoreCase(errCodes[0]) && !ignoreTeamTip)
			{
				ConfirmDialog dialog = new ConfirmDialog(rewardActivity.getContext(),errText.toString(),
						ResourceExtractor.getString2(R.string.cancel),
						ResourceExtractor.getString2(R.string.comfirm), true);
				dialog.setClickListener(new IgnoreTeamTipCallback(this));
				if(!(rewardActivity.isFinishing()||rewardActivity.isDestroyed()))
				{
				dialog.show();
				}
				dialog.adjustWindow();
			}
			else
			{
				Toaster.postShortText(errMsg);
			}
		}
		else
		{
			Toaster.postShortText(errMsg);

		}
	}

	@Override
	public void onSuccess()
	{
		rewardActivity.setResult(Activity.RESULT_OK);
		rewardActivity.getViewModel(UserViewModel.class).refreshUser();
		// Posted on the clicked view, so the reload runs 1200 ms after success.
		view.postDelayed(new ReloadRewardRunnable(this), 1200);
	}
}
