/*
 * Shows membership cards in a ViewPager2 and is also the pager's page transformer, so the cards
 * stack. Pages left of the current one fade, shrink and slide down, and pages to the right sit
 * behind it at full size. onCreateViewHolder gives each new holder the click listener set at that
 * moment. bind fills the card from the item's UserInfo1 and picks the background and corner by
 * viewType.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.beandata.vip.ChangxiangCard;
import com.tormelin.beandata.vip.UserInfo1;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.smiley.Smileyhelper;
import com.tormelin.commonlib.view.UserHeadView;
import com.jr.cdxs.ereader.R;

public class CardPageAdapter2 extends AbsRecycleViewAdapter<ChangxiangCard, CardPageAdapter2.ViewHolder> implements ViewPager2.PageTransformer {

    private int cardHeight;

    /**
     * Handed to holders when they are created; a later setClickListener call does not reach
     * holders that already exist.
     */
    private View.OnClickListener clickListener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.changxiang_vip_user_view, parent, false);
        return new ViewHolder(this, view, cardHeight, clickListener);
    }

    @Override
    public void transformPage(@NonNull View view, float v) {
        //透明度
        view.setAlpha(Math.min(1.0f, Math.max(0.6f, 1 - Math.abs(v) * 0.6f)));
        // Alpha is 1 - |v| * 0.6 clamped to [0.6, 1]: v = 0 gives 1, v = -0.5 gives 0.7, v = ±1
        // stays at 0.6. The pivot at bottom center keeps the bottom edge fixed while scaling.
        view.setPivotY(view.getHeight());
        view.setPivotX(view.getWidth() / 2);
        //缩放
        float scaleXY = Math.min(1.0f, Math.max(0, (v + 1)) * 0.13f + 0.87f);
        // v = 0 gives 1, v = -0.5 gives 0.935, v = -1 or below gives 0.87. Positive v would give
        // more than 1 and is clamped, so right-hand pages keep full size.
        view.setScaleY(scaleXY);
        view.setScaleX(scaleXY);

        boolean isBoudary = v <= -2 || v >= 2;//边界view设置距离底部高度为0
        // Only left pages move down: v = -0.5 gives 0.4 and v = -1 gives 0.8 of the page height.
        // Positive v gives 0, and pages two or more away are reset to 0.
        float transY = isBoudary ? 0 : Math.max(-0.8f * v, 0);
        view.setTranslationY(transY * view.getHeight());
        // Right-hand pages get negative Z, e.g. v = 1 gives -1, so they draw beneath the current
        // and left pages.
        view.setTranslationZ(-Math.max(0, v));
    }

    public CardPageAdapter2(Context context) {
        super(context);
    }

    public int getCardHeight() {
        return cardHeight;
    }

    public void setCardHeight(int cardHeight) {
        this.cardHeight = cardHeight;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static class ViewHolder extends AbsRecycleViewHolder<ChangxiangCard> {
        private AbsRecycleViewAdapter<ChangxiangCard, ViewHolder> adapter;
        View mainRoot;

        UserHeadView userHeadView;

        TextView accountView;
        TextView expireTextView;
        TextView subTitleView;
        TextView openButton;

        ImageView cornerView;

        private View.OnClickListener clickListener;

        public ViewHolder(AbsRecycleViewAdapter<ChangxiangCard, ViewHolder> adapter,
                          @NonNull View itemView, int height,
                          View.OnClickListener clickListener) {
            super(itemView);
            this.adapter = adapter;
            userHeadView = itemView.findViewById(R.id.user_info_view);
            accountView = itemView.findViewById(R.id.account);
            subTitleView = itemView.findViewById(R.id.subTitle);
            openButton = itemView.findViewById(R.id.btn_open);
            expireTextView = itemView.findViewById(R.id.expireText);
            cornerView = itemView.findViewById(R.id.conner);

            mainRoot = itemView.findViewById(R.id.main_root);
            // Made clickable so the card body consumes touches itself even without a listener.
            mainRoot.setClickable(true);
            this.clickListener = clickListener;
        }

        @Override
        public void bind(ChangxiangCard item, int position) {
            // A null item hides the whole card, and the early return leaves its inner views
            // untouched.
            mainRoot.setVisibility(item == null ? View.GONE : View.VISIBLE);

            if (item == null) {
                return;
            }

            UserInfo1 userInfo1 = item.userInfo1;

            // Without user info only the button listener, corner and background are refreshed; the
            // texts keep their earlier values.
            if (userInfo1 != null) {
                // An empty nick leaves the previous account text in place rather than clearing it.
                if (!TextUtils.isEmpty(userInfo1.nick)) {
                    accountView.setText(Smileyhelper.getInstance().convertSmiley(userInfo1.nick));
                }
                userHeadView.setHeadUrl(userInfo1.headImg);

                // A non-empty expiry string turns on both the head frame and the expiry line.
                boolean hasTime = !TextUtils.isEmpty(userInfo1.expireTimeStr);
                userHeadView.setHeadFrame(hasTime, userInfo1.headFrameUrl);

                if (hasTime) {
                    expireTextView.setText(userInfo1.expireTimeStr);
                }

                // The button carries the user info under the keyed tag for the shared click
                // listener.
                openButton.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, userInfo1);
                openButton.setVisibility(userInfo1.isShowVipBtn ? View.VISIBLE : View.GONE);
                openButton.setText(userInfo1.btnTitle);
                openButton.setText(userInfo1.btnTitle);
                expireTextView.setVisibility(hasTime ? View.VISIBLE : View.GONE);
                subTitleView.setText(userInfo1.subTitle);
            }

            openButton.setOnClickListener(clickListener);
            cornerView.setImageLevel(item.viewType);


            // viewType 0 picks the regular card background; any other value picks the svip one.
            mainRoot.setBackgroundResource(item.viewType == 0 ? R.drawable.bg_changxiang_card : R.drawable.bg_changxiang_svip_card);
        }
    }
}
