/*
 * Binds a chat message that can combine rich text, a picture, a reply link and a helpful or
 * not-helpful vote panel. The constructor finds the views and points both vote buttons and the
 * link at one content click listener, which receives the clicked view and can read the message
 * from that view's tag. bind shows or hides each part according to the entry's msgTrans fields.
 * For a picture, it sizes the view from a width and height carried in the picture URL, capped to
 * the room inside the message bubble.
 */
package com.tormelin.reader.message.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.webview.UrlActionHandler;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LocaleUtils;
import com.tormelin.commonlib.view.RichTextHelper;
import com.tormelin.reader.message.MessageAdapter;
import com.jr.cdxs.ereader.R;
import imageloader.ImageLoader;

public class VoteMessageHolder extends MessageAdapter.ChatMessageHolder {

    public TextView content;
    public ImageView image;
    public TextView link;
    public TextView helpButton;
    public TextView noHelpButton;

    private final View voteDivider;
    private final View votePanel;
    private final View smsView;

    public VoteMessageHolder(View convertView, TalkEntry myEntry, View.OnClickListener leftHeadImageClickListener, View.OnClickListener otherContentClickListener, View.OnLongClickListener otherContentLongClickListener, View.OnClickListener resendClickListener, View.OnClickListener imageClickListener) {
        super(convertView, myEntry, leftHeadImageClickListener, otherContentClickListener, otherContentLongClickListener, resendClickListener);
        smsView = convertView.findViewById(R.id.sms_);
        content = convertView.findViewById(com.airbnb.lottie.R.id.content);
        image = convertView.findViewById(com.airbnb.lottie.R.id.image);

        link = convertView.findViewById(R.id.link);

        helpButton = convertView.findViewById(R.id.help);
        noHelpButton = convertView.findViewById(R.id.no_help);

        voteDivider = convertView.findViewById(R.id.divider_vote);
        votePanel = convertView.findViewById(R.id.panel_vote);

        // imageClickListener is set even when it is null; bind then turns clickability on or off
        // for each message.
        image.setOnClickListener(imageClickListener);

        // Each button's left icon is a selector built from two drawables, and the selected state
        // set in bind chooses between them.
        Drawable helpDrawable = DrawableUtils.createSelector(ResourceExtractor.getDrawable4(R.drawable.icon_help), ResourceExtractor.getDrawable4(R.drawable.icon_help_select));
        Drawable noHelpDrawable = DrawableUtils.createSelector(ResourceExtractor.getDrawable4(R.drawable.icon_no_help), ResourceExtractor.getDrawable4(R.drawable.icon_no_help_select));
        helpButton.setCompoundDrawablesWithIntrinsicBounds(helpDrawable, null, null, null);
        noHelpButton.setCompoundDrawablesWithIntrinsicBounds(noHelpDrawable, null, null, null);

        // All three views share otherContentClickListener, and the entry stored on each view's tag
        // ties a click to its message.
        helpButton.setOnClickListener(otherContentClickListener);
        noHelpButton.setOnClickListener(otherContentClickListener);
        link.setOnClickListener(otherContentClickListener);
    }

    @Override
    protected void bind(TalkEntry entry) {
        super.bind(entry);

        // Without msgTrans nothing below runs, so only the base binding applies to this message.
        if (entry.msgTrans == null) return;

        boolean hasContent = !TextUtils.isEmpty(entry.msgTrans.content);
        content.setVisibility(hasContent ? View.VISIBLE : View.GONE);
        // Text is white for entries marked isReply and a red tone otherwise; links inside it are
        // handled by a UrlActionHandler.
        if (hasContent)
            RichTextHelper.setRichTextWithLinks(getContext(), content, LocaleUtils.localize(entry.msgTrans.content), null, 1, entry.isReply ? Color.WHITE : Color.parseColor("#ff2122"), new UrlActionHandler(getContext()));

        boolean hasBigPicture = !TextUtils.isEmpty(entry.msgTrans.bigPicture);

        // The picture is clickable only when a bigPicture is present, and only then is the entry
        // stored on its tag.
        image.setClickable(hasBigPicture);

        if (hasBigPicture) {
            image.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, entry);
        }

        boolean hasReplyLink = !TextUtils.isEmpty(entry.msgTrans.replyLinkUrl);
        link.setVisibility(hasReplyLink ? View.VISIBLE : View.GONE);
        // The entry is stored on the link even when the link is hidden, so the tag always matches
        // the current message.
        link.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, entry);
        if (hasReplyLink) {
            String replyLinkUrl = LocaleUtils.localize(entry.msgTrans.replyLinkUrl);

            // A single trailing "<br>" is removed in any letter case: "Open here<BR>" becomes
            // "Open here", while a "<br>" in the middle stays.
            if (replyLinkUrl.toLowerCase().endsWith("<br>"))
                replyLinkUrl = replyLinkUrl.substring(0, replyLinkUrl.toLowerCase().lastIndexOf("<br>"));

            RichTextHelper.setRichTextWithLinks(getContext(), link, replyLinkUrl, null, 1, entry.isReply ? Color.WHITE : Color.parseColor("#333333"), new UrlActionHandler(getContext()));
        }

        // replyId is text. A null, empty or non-numeric value makes Long.valueOf throw; the error
        // is ignored and replyId stays 0, which hides the vote panel.
        long replyId = 0;

        try {
            replyId = Long.valueOf(entry.msgTrans.replyId);
        } catch (Throwable e) {
        }
        boolean hasReply = replyId > 0;

        voteDivider.setVisibility(hasReply ? View.VISIBLE : View.GONE);
        votePanel.setVisibility(hasReply ? View.VISIBLE : View.GONE);

        // A message with a vote panel gets a 223 dp minimum width; others reset it to 0 because
        // holders are reused.
        smsView.setMinimumWidth(hasReply ? DimenUtils.dpToPx(223) : 0);
        if (hasReply) {
            helpButton.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, entry);
            noHelpButton.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, entry);

            // A vote above 0 selects the help button, a vote below 0 selects the no-help button,
            // and 0 selects neither.
            helpButton.setSelected(entry.msgTrans.vote > 0);
            noHelpButton.setSelected(entry.msgTrans.vote < 0);
        }

        boolean hasPicture = !TextUtils.isEmpty(entry.msgTrans.picture);

        image.setVisibility(hasPicture ? View.VISIBLE : View.GONE);

        if (hasPicture) {
            ViewGroup.LayoutParams params = image.getLayoutParams();
            // Width and height are reset to WRAP_CONTENT first, so a size from a previous picture
            // does not carry over.
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // default_mask is passed as the placeholder while the picture loads.
            ImageLoader.getInstance().pullForImageView(entry.msgTrans.picture, R.drawable.default_mask, image);

            float scaleF = 0;
            int imageW = 0;

            // The "size" query parameter holds "width|height" of the picture
            try {

                // For a URL ending in ?size=600|400, sizes is ["600", "400"], imageW is 600 and
                // scaleF is 1.5. A missing or malformed value throws inside the try and leaves
                // scaleF at 0, so the view keeps WRAP_CONTENT.
                String size = Uri.parse(entry.msgTrans.picture).getQueryParameter("size");
                if (!TextUtils.isEmpty(size)) {
                    String[] sizes = size.split("\\|");

                    imageW = Integer.valueOf(sizes[0]);
                    scaleF = imageW / Float.valueOf(sizes[1]);
                }
            } catch (Throwable e) {
            }

            if (scaleF > 0) {
                // The whole row is measured at the screen width with unbounded height, so the
                // content panel and the picture have measured sizes before layout.
                getConvertView().measure(View.MeasureSpec.makeMeasureSpec(getConvertView().getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                // maxWidth is the content panel's inner width minus the bubble's horizontal
                // padding and, below, minus the picture's own side margins.
                int maxWidth = msgContentPanel.getMeasuredWidth() - msgContentPanel.getPaddingLeft() - msgContentPanel.getPaddingRight() - smsView.getPaddingLeft() - smsView.getPaddingRight();

                if (params instanceof ViewGroup.MarginLayoutParams) {
                    maxWidth -= ((ViewGroup.MarginLayoutParams) params).leftMargin + ((ViewGroup.MarginLayoutParams) params).rightMargin;
                }

                // The width is at least the picture view's measured width and at most maxWidth.
                // With imageW 600, scaleF 1.5 and maxWidth 500, the picture becomes 500 by 333 px,
                // keeping the width-to-height ratio from the URL.
                imageW = Math.max(image.getMeasuredWidth(), imageW);
                imageW = Math.min(imageW, maxWidth);

                params.width = imageW;
                params.height = (int) (imageW / scaleF);
                image.setLayoutParams(params);
            }
        }
    }
}
