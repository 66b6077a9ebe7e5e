/*
 * A dialog shown when a reading-time task completes, letting the user claim points and then
 * possibly follow an extra reward ad. showTask fills the hint with minutes read and points, shows
 * the dialog and switches to the claim group. The claim button sends request 3505 with the task
 * id; the reply either switches to the reward group with a hint and ad link, shows a message as a
 * toast and dismisses, or just dismisses. The reward button runs adLink through the hosting
 * BaseActivity, and a reply message can again swap the hint and link or show a message. ViewHolder
 * binds and styles views for day or night mode and keeps exactly one of three states visible:
 * claim group, reward group or message.
 */
package com.tormelin.bookread.text.advertise;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.advertise.AdvertiseActionHandler;
import com.tormelin.advertise.app.AdPlacementTracker;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.TrackUtils;
import com.tormelin.beandata.ExtraAdData;
import com.tormelin.beandata.Response_3505;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.read.Response_500431;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.common.view.HtmlImageHelper;
import com.tormelin.commonlib.common.AbsPopupWindow;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.BaseDialog;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.taghandler.ClickableHtmlHandler;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.changu.android.compat.DensityCompat;
import com.changu.android.compat.ViewBackgroundHelper;

import app.net.RequestUrlBuilder;

public class ReadTaskTimeCompletePopWindow extends BaseDialog<ReadTaskTimeCompletePopWindow.ViewHolder> {

    /**
     * Set by the claim reply, the reward reply or showRewardRemark; while empty the reward button
     * does nothing.
     */
    private String adLink;
    /**
     * Set by showTask; claim clicks are ignored until a task is shown.
     */
    Response_500431.ReadTimeTask readTask;

    public ReadTaskTimeCompletePopWindow(Context context) {
        super(context);

        getContentHolder().actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readTask == null) {
                    return;
                }

                // Analytics failures are swallowed so the claim request is still sent.
                try {
                    AnalyticsReporter.reportClickPosition(TrackUtils.buildTypedPosition(50340301L, 0,
                            readTask.readMin + ""));
                } catch (Exception e) {

                }
                RequestUrlBuilder builder = new RequestUrlBuilder();
                builder.putParam("taskId", readTask.taskId);
                String url = builder.buildUrlForTag(3505);

                // Auto-login is on, so the claim can go through when the session needs logging in
                // first.
                HttpHelper.Companion.getClient().newBuilder()
                        .setResponseClass(Response_3505.class)
                        .setCmd(3505)
                        .setParams(url)
                        .setAutoLogin(Boolean.TRUE)
                        .pull(new HttpCallback<BaseData<Response_3505>>() {
                            @Override
                            public void onPulled(BaseData<Response_3505> data) {
                                int statusCode = data.StatusCode;
                                // Only status 10000 reads the reply; any other status dismisses.
                                // data.Description is toasted in every pulled case, even after
                                // dismissing.
                                if (statusCode == 10000) {
                                    ExtraAdData adData = data.get().extraAd;
                                    if (adData != null) {
                                        if (adData.hasExtraAd) {
                                            getContentHolder().showRewardGroup();
                                            // Day mode shows extraAdRemark, night mode
                                            // extraAdBlackRemark.
                                            getContentHolder().setRewardHint(ReadSettings.getInstance().isDayMode() ? adData.extraAdRemark : adData.extraAdBlackRemark);
                                            adLink = adData.extraAdLink;
                                        } else if (!TextUtils.isEmpty(adData.extraAdRemark)) {
                                            getContentHolder().showMessageAndDismiss(ReadSettings.getInstance().isDayMode() ? adData.extraAdRemark : adData.extraAdBlackRemark);
                                            getContentHolder().showMessage();
                                        } else {
                                            dismiss();
                                        }
                                    } else {
                                        dismiss();
                                    }

                                } else {
                                    dismiss();
                                }
                                Toaster.postShortText(data.Description);
                            }


                            @Override
                            public void onError(int errCode, @Nullable Throwable throwable) {
                                // A network error only toasts; the dialog stays open so the user
                                // can press claim again.
                                Toaster.postShortText(ResourceExtractor.getString2(com.tormelin.commonlib.R.string.no_net_toast));
                            }
                        })
                        .execute();
            }
        });
        getContentHolder().rewardActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(adLink)) {
                    // Only a BaseActivity host can run the action, so other hosts make the click a
                    // no-op.
                    Activity activity = getActivity(context);
                    if (activity instanceof BaseActivity) {
                        AdPlacementTracker.track(AdPlacementTracker.EVENT_CLICK, "page_task_reward");
                        // The placement id is added to the link so the action carries the same id
                        // used for tracking.
                        String url = NdAction.addPara(adLink, "placementid", "page_task_reward");
                        ((BaseActivity) activity).executeNdAction(url, new AdvertiseActionHandler() {
                            @Override
                            public void handleMessage(Message msg) {
                                // Only message 9088 is handled; within it, an obj that is not a
                                // Response_3505 dismisses the dialog.
                                if (msg.what == 9088) {
                                    if (msg.obj instanceof Response_3505) {
                                        Response_3505 data = (Response_3505) msg.obj;
                                        ExtraAdData adData = data.extraAd;

                                        // A null extraAd leaves the dialog in its current state.
                                        if (adData != null) {
                                            if (adData.hasExtraAd) {
                                                getContentHolder().setRewardHint(ReadSettings.getInstance().isDayMode() ? adData.extraAdRemark : adData.extraAdBlackRemark);
                                                getContentHolder().showRewardGroup();
                                                adLink = adData.extraAdLink;
                                            } else {
                                                // Unlike the claim path, the remark is shown here
                                                // without an emptiness check.
                                                getContentHolder().showMessageAndDismiss(ReadSettings.getInstance().isDayMode() ? adData.extraAdRemark : adData.extraAdBlackRemark);
                                                getContentHolder().showMessage();
                                            }
                                        }
                                    } else {
                                        dismiss();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * A null task is ignored. show and the show event fire only when the dialog is hidden, so
     * repeat calls just refresh the text and reset to the claim group.
     */
    public void showTask(Response_500431.ReadTimeTask task) {
        if (task == null)
            return;
        this.readTask = task;
        String srcHint = ResourceExtractor.getString2(R.string.readtime_popup_get);
        // %d needs getPoint to be an integer type. fontc is not a standard tag, so Html.fromHtml
        // passes it to ClickableHtmlHandler.
        String getStr = String.format("<fontc color='#FF2122'>%d</fontc>", task.getPoint);
        // For readMin 30 and getPoint 5, {0} becomes 30 and {1} becomes the colored span around 5.
        srcHint = srcHint.replace("{0}",task.readMin+"").replace("{1}",getStr);
        getContentHolder().hintView.setText(Html.fromHtml(srcHint, null, new ClickableHtmlHandler()));
        if(!isShowing()){
            show();
            AdPlacementTracker.track(AdPlacementTracker.EVENT_SHOW, "page_task_reward");
        }
        getContentHolder().showClaimGroup();
    }

    /**
     * Switches to the message state, then shows the text as a toast and dismisses.
     */
    public void showRemark(String message) {
        getContentHolder().showMessage();
        getContentHolder().showMessageAndDismiss(message);
    }


    @Override
    public void dismiss() {
        // The context is cleared after the base dismiss, so the dialog no longer holds it once
        // closed.
        super.dismiss();
        this.context = null;
    }

    @Override
    public boolean isQueued() {
        return true;
    }

    @Override
    protected int getBackgroundAlpha() {
        return 0;
    }

    @Override
    protected ViewHolder createContentHolder() {
        return new ViewHolder(this);
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.popup_read_time_complete_layout, null);
    }

    /**
     * The remark is used as given, with no day or night choice, and the link replaces any earlier
     * one.
     */
    public void showRewardRemark(String extraAdRemark, String extraAdLink) {
        getContentHolder().showRewardGroup();
        getContentHolder().setRewardHint(extraAdRemark);
        this.adLink = extraAdLink;
    }

    /**
     * Holds the dialog's views and switches between its three display states.
     */
    public static class ViewHolder implements AbsPopupWindow.ContentHolder {

        private TextView messageView;

        ImageView iconView;
        TextView hintView;
        TextView actionView;
        View claimGroup;

        View rewardGroup;
        ImageView rewardIconView;
        TextView rewardHintView;
        TextView rewardEarnView;
        TextView rewardActionView;

        /**
         * Lets showMessageAndDismiss close the dialog after handing its message view to the toast.
         */
        private ReadTaskTimeCompletePopWindow owner;

        public ViewHolder(ReadTaskTimeCompletePopWindow owner) {
            this.owner = owner;
        }

        /**
         * Day mode is read once here, so switching mode later does not restyle an already bound
         * dialog.
         */
        @Override
        public void bind(View view) {
            messageView = view.findViewById(R.id.message);

            boolean dayMode = ReadSettings.getInstance().isDayMode();

            messageView.setTextColor(Color.parseColor(dayMode ? "#ffffff" : "#B2ffffff"));

            GradientDrawable normalBgDrawable = DrawableUtils.createRoundRect(view.getContext(), Color.parseColor(dayMode ? "#a1000000" : "#3B3B3B"), DimenUtils.dp(12));
            ViewBackgroundHelper.applyBackground(messageView, normalBgDrawable);
            iconView = view.findViewById(R.id.icon);
            claimGroup = view.findViewById(R.id.read_task_claim_group);
            hintView = view.findViewById(R.id.hint);
            actionView = view.findViewById(R.id.action);

            // The corner radius is half of 42dp, which gives a pill shape if the button is 42dp
            // tall.
            GradientDrawable actionBgDrawable = DrawableUtils.createRoundRect(view.getContext(), Color.parseColor("#FF5161"), DensityCompat.dpToPx(view.getContext(), 21));
            actionView.setBackground(actionBgDrawable);

            iconView.setImageResource(dayMode ? R.drawable.read_time_gain_point_icon : R.drawable.read_time_gain_point_icon_night);

            hintView.setAlpha(dayMode ? 1 : 0.87f);

            claimGroup.setBackground(DrawableUtils.createRoundRect(view.getContext(), dayMode ? ColorUtils.withAlpha(Color.parseColor("#000000"), 0.8f) : Color.parseColor("#3B3B3B"), DensityCompat.dpToPx(view.getContext(), 8)));

            rewardGroup = view.findViewById(R.id.read_task_reward_group);
            rewardHintView = view.findViewById(R.id.read_task_reward_hint);
            rewardEarnView = view.findViewById(R.id.read_task_reward_earn);
            rewardActionView = view.findViewById(R.id.read_task_reward_action);

            rewardIconView = view.findViewById(R.id.read_task_reward_icon);

            rewardIconView.setImageResource(dayMode ? R.drawable.read_task_reward_icon : R.drawable.read_task_reward_night_icon);

            rewardGroup.setBackground(DrawableUtils.createRoundRect(view.getContext(), dayMode ? ColorUtils.withAlpha(Color.parseColor("#000000"), 0.8f) : Color.parseColor("#3B3B3B"), DensityCompat.dpToPx(view.getContext(), 8)));

            GradientDrawable rewardActionBgDrawable = DrawableUtils.createRoundRect(view.getContext(), Color.parseColor("#FF5161"), DensityCompat.dpToPx(view.getContext(), 21));
            rewardActionView.setBackground(rewardActionBgDrawable);

            Drawable rewardActionIconDrawable = hintView.getResources().getDrawable(dayMode ? R.drawable.read_task_reward_action_icon : R.drawable.read_task_reward_action_icon_night);
            // setCompoundDrawables needs explicit bounds; a square the size of the text keeps the
            // icon level with the label.
            rewardActionIconDrawable.setBounds(0, 0, (int) rewardActionView.getTextSize(), (int) rewardActionView.getTextSize());

            rewardActionView.setCompoundDrawables(rewardActionIconDrawable, null, null, null);

            // Horizontal padding only, so the button height comes from the layout.
            rewardActionView.setPadding(DimenUtils.dp(10), 0, DimenUtils.dp(10), 0);

            rewardActionView.setTextColor(Color.parseColor(dayMode ? "#ffffff" : "#B2ffffff"));

            rewardEarnView.setTextColor(Color.parseColor(dayMode ? "#ffffff" : "#B2ffffff"));
            rewardHintView.setTextColor(Color.parseColor(dayMode ? "#ffffff" : "#B2ffffff"));
        }

        /**
         * Renders the HTML, inline images included, at the text size, detaches messageView from
         * its parent because a view can have only one parent, shows it as a centered long toast,
         * then dismisses the owner.
         */
        public void showMessageAndDismiss(String txt) {
            HtmlImageHelper.setHtmlWithImages(txt, messageView, (int) messageView.getPaint().getTextSize(), (int) messageView.getPaint().getTextSize());

            if (messageView != null) {
                if (messageView != null && messageView.getParent() != null && messageView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) messageView.getParent()).removeView(messageView);
                }
            }

            Toaster.showLongViewCenter(messageView);
            if (owner != null) {
                owner.dismiss();
            }
        }

        public void setRewardHint(String message) {
            try {
                // A failed parse is logged and leaves the previous hint in place.
                CharSequence charSequence = Html.fromHtml(message);
                rewardHintView.setText(charSequence);
            } catch (Exception e) {
                LogUtils.logError(e);
            }
        }

        /**
         * Each of these three methods makes exactly one of the claim group, reward group and
         * message visible.
         */
        public void showClaimGroup() {
            rewardGroup.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
            claimGroup.setVisibility(View.VISIBLE);
        }

        public void showMessage() {
            rewardGroup.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            claimGroup.setVisibility(View.GONE);
        }

        public void showRewardGroup() {
            rewardGroup.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
            claimGroup.setVisibility(View.GONE);
        }
    }
}
