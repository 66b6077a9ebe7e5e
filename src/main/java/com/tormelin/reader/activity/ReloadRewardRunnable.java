/*
 * Runnable posted after a successful reward that asks the activity's view model to load rewards
 * for its book again.
 */
package com.tormelin.reader.activity;

class ReloadRewardRunnable implements Runnable{

	 ReloadRewardRunnable( RewardResultListener listener )
		{
			super();
			this.listener = listener;
		}

		final RewardResultListener listener;

		@Override
		public void run()
		{
			RewardChapterActivity activity=listener.rewardActivity;
			activity.viewModel.loadRewards(activity.getBookId());
		}
}
