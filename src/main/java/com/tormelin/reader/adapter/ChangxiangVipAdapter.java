/*
 * Binds UserInfo1 entries to membership cards through the BaseAdapter holder helpers, starting
 * with no data. isSVip chooses both the card background and the corner icon. A non-empty expiry
 * string turns on the head frame.
 */
package com.tormelin.reader.adapter;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.beandata.vip.UserInfo1;
import com.tormelin.commonlib.adapter.BaseAdapter;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.tormelin.commonlib.view.UserHeadView;
import com.tormelin.commonlib.view.ViewUtils;
import com.jr.cdxs.ereader.R;

public class ChangxiangVipAdapter extends BaseAdapter<UserInfo1> {

    public ChangxiangVipAdapter() {
        super(null, R.layout.changxiang_vip_user_view);
    }

    @Override
    protected void bindItem(BaseHolder holder, UserInfo1 item, int position) {
        // Looked up by name and null-checked, so a layout without this view just skips the head
        // setup.
        UserHeadView userHeadView = (UserHeadView) holder.getViewByName("user_info_view");
        if (userHeadView != null) {
            // item is used without a null check, so every entry must be non-null.
            userHeadView.setHeadFrame(!TextUtils.isEmpty(item.expireTimeStr), item.headFrameUrl);
            userHeadView.setHeadUrl(item.headImg);
        }
        holder.setText(R.id.account, item.nick);
        ViewUtils.setBackgroundResource(holder.getView(R.id.main_root), item.isSVip ? R.drawable.bg_changxiang_svip_card : R.drawable.bg_changxiang_card);
        holder.getView(R.id.btn_open).setVisibility(item.isShowVipBtn ? View.VISIBLE : View.GONE);
        holder.setImageResource(R.id.conner, item.isSVip ? R.drawable.icon_changxiangsvip_conner : R.drawable.icon_changxiang_conner);
        holder.setText(R.id.subTitle, item.subTitle);
        holder.setText(R.id.expireText, item.expireTimeStr);
    }
}
