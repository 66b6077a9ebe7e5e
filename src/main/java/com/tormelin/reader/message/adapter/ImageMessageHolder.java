/*
 * Binds a chat message that carries a rich-text body and a picture. The constructor wires an
 * optional click listener on the picture. bind localizes the text, loads the picture with a
 * default image and stores the entry on the picture's view tag, where a click handler can read
 * which message it belongs to.
 */
package com.tormelin.reader.message.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.commonlib.utils.LocaleUtils;
import com.tormelin.commonlib.view.RichTextHelper;
import com.tormelin.reader.message.MessageAdapter;
import com.jr.cdxs.ereader.R;
import imageloader.ImageLoader;

public class ImageMessageHolder extends MessageAdapter.ChatMessageHolder {
    TextView otherContent;
    ImageView image;

    public ImageMessageHolder(View convertView, TalkEntry myEntry, View.OnClickListener leftHeadImageClickListener, View.OnClickListener otherContentClickListener, View.OnLongClickListener otherContentLongClickListener, View.OnClickListener resendClickListener, View.OnClickListener imageClickListener) {
        super(convertView, myEntry, leftHeadImageClickListener, otherContentClickListener, otherContentLongClickListener, resendClickListener);
        otherContent = convertView.findViewById(R.id.other_content);

        image = convertView.findViewById(R.id.img);

        // A null imageClickListener leaves the picture without a listener of its own.
        if (imageClickListener != null)
            image.setOnClickListener(imageClickListener);
    }

    @Override
    protected void bind(TalkEntry entry) {
        super.bind(entry);

        RichTextHelper.setRichText(getContext(), otherContent, LocaleUtils.localize(entry.msgTrans.content), null, 1);
        ImageLoader.getInstance().pullForImageView(entry.msgTrans.picture, R.drawable.sms_img_defualt, image);
        // The tag is cleared when there is no picture, because holders are reused and the view
        // would otherwise keep the entry of an earlier message.
        if (!TextUtils.isEmpty(entry.msgTrans.picture)) {
            image.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, entry);
        } else {
            image.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, null);
        }
    }
}
