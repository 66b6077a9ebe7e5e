/*
 * Binds a week of sign-in days, using one layout for normal days and another for the last day.
 * Each bind first sets the foreground and alpha, then the background and pulse animation, then the
 * day label's rounded background, and finally the reward text. The normal layout shows stacked
 * amount and label lines in one text view. The last-day layout shows separate credit, money and
 * gift groups with separators. The pulse animator is kept in the root view's tag so that recycled
 * views restart or stop the same animator.
 */
package com.tormelin.reader.sign;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.SpannableString;
import android.view.View;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.sign.Response_6002;
import com.tormelin.commonlib.adapter.BaseAdapter;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.taghandler.ClickableHtmlHandler;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.SpannableUtils;
import com.tormelin.commonlib.view.ViewUtils;

import java.util.List;

public class WeekSignAdapter extends BaseAdapter<Response_6002.SignItem> {

    /**
     * Builds a looping pulse: X and Y scale together from 1 to 1.1 on the normal layout (type 0),
     * or to 1.03 on the last-day layout. Each leg takes 1000 ms, reversing forever until
     * cancelled.
     */
    private AnimatorSet createPulseAnimator(View root,int layoutType) {
        float[] values2;
        if (layoutType==0){
            values2=new float[]{1f, 1.1f};
        }else {
            values2=new float[]{1f, 1.03f};
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(root, "scaleX", values2);
        scaleX.setDuration(1000);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(root, "scaleY", values2);
        scaleY.setDuration(1000);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        AnimatorSet animatorSet =new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY);
        return animatorSet;
    }

    /**
     * Starts with no data and the two item layouts, the normal layout first and the last-day
     * layout second.
     */
    public WeekSignAdapter() {
        super(null, new int[]{com.jr.cdxs.ereader.R.layout.week_sign_normal_layout, com.jr.cdxs.ereader.R.layout.week_sign_last_day_layout});
    }

    /**
     * Returns 1 for a last-day item. Every other item, including a null item or list, gets the
     * base type, which onBindItem handles as the normal layout when it is 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (list != null) {
            Response_6002.SignItem item = list.get(position);
            if (item != null) {
                if (item.isLastDay) {
                    return 1;
                }
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    protected void onBindItem(BaseHolder holder, Response_6002.SignItem item, int pos) {
        // Only types 0 and 1 get text bound; any other type gets only the foreground and
        // backgrounds.
        int layoutId = getItemViewType(pos);
        updateForeground(holder, item);
        updateItemBackground(holder, item,layoutId);
        updateDayBackground(holder);
        if (layoutId == 0) {
            holder.setText(com.jr.cdxs.ereader.R.id.day, item.title);
            SpannableString str=buildSignText(holder, item);
            holder.setText(com.jr.cdxs.ereader.R.id.sign_data,str);
            holder.setVisibility(com.jr.cdxs.ereader.R.id.sign_status, item.hasSigned ? View.VISIBLE : View.GONE);
        } else if (layoutId == 1) {
            holder.setText(com.jr.cdxs.ereader.R.id.day, item.title);
            // A group is shown when its total plus extra is positive. For example, total 10 and
            // extra 5 gives "10<br>+<br>5", three stacked lines, while extra 5 alone gives just
            // "5".
            if (item.extGainJiFen + item.totalGainJiFen > 0) {
                holder.setVisibility(com.jr.cdxs.ereader.R.id.credit_group, View.VISIBLE);
                StringBuilder sb=new StringBuilder();
                if (item.totalGainJiFen>0){
                    sb.append(item.totalGainJiFen);
                }
                if (item.extGainJiFen>0){
                    if (item.totalGainJiFen>0){
                        sb.append("<br>");
                        sb.append("<fontc color='#f14827'>+</fontc>");
                        sb.append("<br>");
                    }
                    sb.append(item.extGainJiFen);
                }
                // fontc is not a standard Html tag, so Html.fromHtml hands it to the
                // ClickableHtmlHandler to apply the red colour.
                holder.setText(com.jr.cdxs.ereader.R.id.credit_text, Html.fromHtml(sb.toString(), null, new ClickableHtmlHandler()));
                // A 0.6 multiplier packs the stacked lines tightly inside the group.
                holder.getTextView(com.jr.cdxs.ereader.R.id.credit_text).
                        setLineSpacing(DimenUtils.dpToPx(1f), 0.6f);
            } else {
                holder.setVisibility(com.jr.cdxs.ereader.R.id.credit_group, View.GONE);
            }

            if (item.extGainMoney + item.totalGainMoney > 0) {

                // The and_1 separator appears only when a credit group is shown before the money
                // group.
                if (item.extGainJiFen + item.totalGainJiFen > 0){
                    holder.setVisibility(com.jr.cdxs.ereader.R.id.and_1, View.VISIBLE);
                } else {
                    holder.setVisibility(com.jr.cdxs.ereader.R.id.and_1, View.GONE);
                }

                holder.setVisibility(com.jr.cdxs.ereader.R.id.money_group, View.VISIBLE);
                StringBuilder sb=new StringBuilder();
                if (item.totalGainMoney>0){
                    sb.append(item.totalGainMoney);
                }
                if (item.extGainMoney>0){
                    if (item.totalGainMoney>0){
                        sb.append("<br>");
                        sb.append("<fontc color='#f14827'>+</fontc>");
                        sb.append("<br>");
                    }
                    sb.append(item.extGainMoney);
                }
                holder.setText(com.jr.cdxs.ereader.R.id.money_text, Html.fromHtml(sb.toString(), null, new ClickableHtmlHandler()));
                holder.getTextView(com.jr.cdxs.ereader.R.id.money_text).
                        setLineSpacing(DimenUtils.dpToPx(1f), 0.6f);
            }else {
                holder.setVisibility(com.jr.cdxs.ereader.R.id.money_group, View.GONE);
            }

            if (item.extGainGift + item.totalGainGift > 0) {

                // The and_2 separator appears when either credit or money is shown before the gift
                // group.
                if (item.extGainMoney + item.totalGainMoney > 0||item.extGainJiFen + item.totalGainJiFen > 0) {
                    holder.setVisibility(com.jr.cdxs.ereader.R.id.and_2, View.VISIBLE);
                } else {
                    holder.setVisibility(com.jr.cdxs.ereader.R.id.and_2, View.GONE);
                }

                holder.setVisibility(com.jr.cdxs.ereader.R.id.gift_group, View.VISIBLE);
                StringBuilder sb=new StringBuilder();
                if (item.totalGainGift>0){
                    sb.append(item.totalGainGift);
                }
                if (item.extGainGift>0){
                    if (item.totalGainGift>0){
                        sb.append("<br>");
                        sb.append("<fontc color='#f14827'>+</fontc>");
                        sb.append("<br>");
                    }
                    sb.append(item.extGainGift);
                }
                holder.setText(com.jr.cdxs.ereader.R.id.gift_text, Html.fromHtml(sb.toString(), null, new ClickableHtmlHandler()));
                holder.getTextView(com.jr.cdxs.ereader.R.id.gift_text).
                        setLineSpacing(DimenUtils.dpToPx(1f), 0.6f);
            } else {
                holder.setVisibility(com.jr.cdxs.ereader.R.id.gift_group, View.GONE);
                // The separator is hidden along with the gift group so that no trailing connector
                // remains.
                holder.setVisibility(com.jr.cdxs.ereader.R.id.and_2, View.GONE);
            }
        }
    }

    /**
     * Builds credit, money and gift sections in that order, skipping any whose sum is not
     * positive. Each section is the total, then "+" and the extra when both are positive, then a
     * line break and the label, with a <br> between sections. For example, total 10 and extra 5
     * credit only gives "10+5<br>" followed by the credit label.
     */
    private SpannableString buildSignText(BaseHolder holder, Response_6002.SignItem item) {
        StringBuilder sb=new StringBuilder();
        if (item.extGainJiFen + item.totalGainJiFen > 0) {
            if (sb.length()>0){
                sb.append("<br>");
            }
            if (item.totalGainJiFen>0){
                sb.append(item.totalGainJiFen);
            }
            if (item.extGainJiFen>0){
                if (item.totalGainJiFen>0){
                    sb.append("<fontc color='#000000' size ='11'>+</fontc>");
                }
                sb.append(item.extGainJiFen);
            }
            sb.append("<br>");
            sb.append(ResourceExtractor.getString2(R.string.credit));
        }
        if (item.extGainMoney + item.totalGainMoney > 0) {
            if (sb.length()>0){
                sb.append("<br>");
            }
            if (item.totalGainMoney>0){
                sb.append(item.totalGainMoney);
            }
            if (item.extGainMoney>0){
                if (item.totalGainMoney>0){
                    sb.append("<fontc color='#000000' size ='11'>+</fontc>");
                }
                sb.append(item.extGainMoney);
            }
            sb.append("<br>");
            sb.append(ResourceExtractor.getString2(R.string.money));
        }
        if (item.extGainGift + item.totalGainGift > 0) {
            if (sb.length()>0){
                sb.append("<br>");
            }
            if (item.totalGainGift>0){
                sb.append(item.totalGainGift);
            }
            if (item.extGainGift>0){
                if (item.totalGainGift>0){
                    sb.append("<fontc color='#000000' size ='11'>+</fontc>");
                }
                sb.append(item.extGainGift);
            }
            sb.append("<br>");
            sb.append(ResourceExtractor.getString2(R.string.gift_money));
        }
        // The whole text is coloured black and then enlarged to 1.2 times its size.
        SpannableString ss=SpannableUtils.colorText(holder.getContext(),Html.fromHtml(sb.toString(), null, new ClickableHtmlHandler()), ResourceExtractor.getColor5(R.color.black));
        SpannableString ss01=SpannableUtils.setRelativeSize(holder.getContext(),ss,1.2f);
        return ss01;
    }

    /**
     * Resets the scale first, because a recycled root may be caught mid-pulse. Only today's
     * unsigned item pulses. Its animator is cached in the sign_anim_key tag so that rebinding
     * restarts it instead of creating another.
     */
    private void updateItemBackground(BaseHolder holder, Response_6002.SignItem item,int layoutType) {
        try {
            View root = holder.findView(com.tormelin.share.R.id.root);
            resetScale(root);
            AnimatorSet set=null;
            if (root.getTag(R.id.sign_anim_key) instanceof AnimatorSet){
                set=(AnimatorSet)root.getTag(R.id.sign_anim_key);
            }
            if (item.isToday&&!item.hasSigned) {
                if (set!=null){
                    // Cancelling before start makes the existing set begin again from its first
                    // frame.
                    root.clearAnimation();
                    set.cancel();
                    set.start();
                }else {
                    set=createPulseAnimator(root,layoutType);
                    set.start();
                    root.setTag(R.id.sign_anim_key,set);
                }
            }else {
                if (set!=null){
                    root.clearAnimation();
                    set.cancel();
                }
            }
            // Today's item gets a drawable on the normal layout and a five-colour bottom-to-top
            // gradient with 5dp corners on the last-day layout. Other days get solid white with
            // 5dp corners.
            if (item.isToday) {
                if (layoutType == 0) {
                    ViewUtils.setBackground(root, ResourceExtractor.getDrawable4(com.jr.cdxs.ereader.R.drawable.week_sign_item_today_bg));
                }else if (layoutType==1){
                    ViewUtils.setBackground(root,DrawableUtils.createGradientDrawable(holder.getContext(),
                            new int[]{Color.parseColor("#feffc64e"),Color.parseColor("#feffbd27"),Color.parseColor("#feffb400"),Color.parseColor("#ffd777"),Color.parseColor("#fff9ed")},
                            GradientDrawable.Orientation.BOTTOM_TOP,0,0,0,0, DimenUtils.dpToPx(5f)));
                }
            } else {
                ViewUtils.setBackground(root, DrawableUtils.createSolidDrawable(holder.getContext(), ResourceExtractor.getColor5(R.color.white), DimenUtils.dpToPx(5f)));
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private void updateDayBackground(BaseHolder holder) {
        try {
            View day = holder.findView(com.jr.cdxs.ereader.R.id.day);
            // The eight radius values set 5dp on the first and third pairs and 0 on the second and
            // fourth, so only two corners are rounded.
            ViewUtils.setBackground(day, DrawableUtils.createRoundRect(day.getContext(),
                    Color.parseColor("#d9ffe3de"), Color.TRANSPARENT, 0, new float[]{DimenUtils.dpToPx(5f),DimenUtils.dpToPx(5f),0,0,DimenUtils.dpToPx(5f),DimenUtils.dpToPx(5f),0,0}));
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Signed items hide the foreground. Unsigned items show it, with a red 2dp stroke only when
     * the item is today and no background otherwise.
     */
    private void updateForeground(BaseHolder holder, Response_6002.SignItem item) {
        try {
            View fg = holder.findView(com.jr.cdxs.ereader.R.id.foreground);
            if (!item.hasSigned) {
                if (item.isToday&&!item.hasSigned) {
                    ViewUtils.setBackground(fg, DrawableUtils.createStrokeDrawable(holder.getContext(),
                            ResourceExtractor.getColor5(R.color.transparent), Color.parseColor("#d14222"), DimenUtils.dpToPx(2f), DimenUtils.dpToPx(4f)));
                } else {
                    ViewUtils.setBackground(fg, null);
                }
                fg.setVisibility(View.VISIBLE);
            } else {
                fg.setVisibility(View.GONE);
            }
            // Unsigned days other than today are dimmed to 0.75; signed days and today stay at
            // full opacity.
            float alpha;
            if (!item.hasSigned&&!item.isToday){
                alpha=0.75f;
            }else {
                alpha=1f;
            }
            View root=holder.findView(com.tormelin.share.R.id.root);
            root.setAlpha(alpha);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Sets both scales back to 1 so that a stopped pulse does not leave the view enlarged.
     */
    private void resetScale(View root){
        root.setScaleX(1);
        root.setScaleY(1);
    }
}
