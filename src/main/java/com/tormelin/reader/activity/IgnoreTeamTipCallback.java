/*
 * Confirm-dialog listener that, on confirm, sends the same reward again through the listener's
 * activity with the team tip ignored; cancel does nothing.
 */
package com.tormelin.reader.activity;

import com.tormelin.commonlib.dialog.ConfirmDialog;

class IgnoreTeamTipCallback implements ConfirmDialog.ClickListener
{

	 IgnoreTeamTipCallback( RewardResultListener listener )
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
			listener.rewardActivity.requestReward(listener.view,true);
		}
}
