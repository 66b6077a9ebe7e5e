/*
 * Binds one reward entry into a barrage item view: the constructor finds the avatar, nickname and
 * content views and gives the root a grey rounded background, and onBind fills them from a
 * RewardItemData.
 */
package com.tormelin.reader.chapterreward;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.UserHeadView;
import com.tormelin.commonlib.view.ViewUtils;
import com.jr.cdxs.ereader.R;
import com.dravovia.tea.barragephoto.adapter.BaseBarrageAdapter;

public class BarrageRewardHolder extends BaseBarrageAdapter.ViewHolder<RewardItemData> {
    UserHeadView headView;
    TextView nickView;
    TextView contentView;
    View rootView;
    public BarrageRewardHolder(View itemView) {
        super(itemView);
        headView = (UserHeadView) itemView.findViewById(R.id.header);
        contentView = (TextView)itemView.findViewById(com.airbnb.lottie.R.id.content);
        nickView = (TextView)itemView.findViewById(R.id.nick_name);
        rootView = itemView.findViewById(R.id.main_root);
        // Grey fill with corners rounded by 15dp, converted to pixels for the current screen.
        GradientDrawable drawable = DrawableUtils.createRoundRect(itemView.getContext(),Color.parseColor("#999999"), DimenUtils.dpToPx(15f));
        ViewUtils.setBackground(rootView,drawable);
    }

    @Override
    protected void onBind(RewardItemData packageRewardListItem) {
        // Starting from an empty string rather than the raw nick keeps a null nick from reaching
        // setText; reward itself must be non-null or this throws.
        String nick = "";
        if (!TextUtils.isEmpty(packageRewardListItem.reward.nick)) {
            nick = packageRewardListItem.reward.nick;
        }
        boolean needShow = !StringUtils.isEmpty(nick);
        // GONE rather than INVISIBLE, so an empty nickname takes no space.
        nickView.setVisibility(needShow ? View.VISIBLE : View.GONE);
        if (needShow) {
            nickView.setText(nick);
        }

        // A custom remark wins; otherwise the text is the bonusChap_count_info template formatted
        // with the reward amount.
        if (TextUtils.isEmpty(packageRewardListItem.remarkText)) {
            contentView.setText(ResourceExtractor.getFormattedString(com.fenberen.pay.base.R.string.bonusChap_count_info, packageRewardListItem.reward.rewardAmount));
        }else {
            contentView.setText(packageRewardListItem.remarkText);
        }
        headView.setHeadUrl(packageRewardListItem.reward.headImg);
    }
}
