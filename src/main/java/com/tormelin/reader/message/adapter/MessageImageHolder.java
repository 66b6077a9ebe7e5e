/*
 * Binds a chat message whose msg is either a file path inside the app's external cache directory,
 * shown as an image, or text, shown with links. For an image, the image view's height is set from
 * the file's pixel size so the aspect ratio is kept, ImageLoader fills the view and the entry is
 * attached as its tag for the click listener. Text is localized unless it is a reply.
 */
package com.tormelin.reader.message.adapter;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.webview.UrlActionHandler;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LocaleUtils;
import com.tormelin.commonlib.view.RichTextHelper;
import com.tormelin.reader.message.MessageAdapter;
import com.jr.cdxs.ereader.R;

import java.io.File;

import imageloader.ImageLoader;

public class MessageImageHolder extends MessageAdapter.ChatMessageHolder {

    ImageView imageContentView;

    TextView otherContentView;

    View originalDetailView;

    /**
     * The first listeners go to ChatMessageHolder; clickListener handles image taps and reads the
     * entry from the tag set in bind.
     */
    public MessageImageHolder(View v, TalkEntry entry
            , View.OnClickListener iconClickListner
            , View.OnClickListener contentClickListener
            , View.OnLongClickListener contentLongClickListener
            , View.OnClickListener statusClickListener
            , View.OnClickListener clickListener
    ) {
        super(v, entry, iconClickListner, contentClickListener, contentLongClickListener, statusClickListener);

        otherContentView = v.findViewById(R.id.other_content);

        imageContentView = v.findViewById(R.id.image_content);

        imageContentView.setOnClickListener(clickListener);

        originalDetailView = v.findViewById(R.id.sms_detail_original);
    }

    @Override
    protected void bind(TalkEntry sms) {
        super.bind(sms);

        // a message holding the path of an existing cached file is shown as an image
        File cacheDir = getContext().getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, so every message
        // then shows as text.
        boolean showImage = sms.msg != null
                && cacheDir != null
                && sms.msg.startsWith(cacheDir.getAbsolutePath())
                && new File(sms.msg).exists();
        otherContentView.setVisibility(showImage ? View.GONE : View.VISIBLE);
        imageContentView.setVisibility(showImage ? View.VISIBLE : View.GONE);

        // Text keeps a 12 dp inset, while an image fills the detail view with no padding.
        int padding = showImage ? 0 : DimenUtils.dpToPx(12);
        originalDetailView.setPadding(padding, padding, padding, padding);

        if (showImage) {
            ViewGroup.LayoutParams lp = imageContentView.getLayoutParams();
            // Only a fixed positive width is scaled; MATCH_PARENT and WRAP_CONTENT are negative
            // and skip this. inJustDecodeBounds reads only the size, e.g. width 600 with a
            // 1200×800 image gives height 600 × 800 / 1200 = 400.
            if (lp.width > 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(sms.msg, options);
                int imgWidth = options.outWidth;
                int imgHeight = options.outHeight;

                if (imgWidth > 0 && imgHeight > 0) {
                    int vw = View.MeasureSpec.getSize(lp.width);
                    lp.height = vw * imgHeight / imgWidth;
                }
            }

            ImageLoader loader = ImageLoader.getInstance();
            loader.pullForImageView(sms.msg, imageContentView);
            imageContentView.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, sms);
        } else {
            // Replies show msg unchanged with white links; other messages are localized and use
            // red links.
            RichTextHelper.setRichTextWithLinks(getContext(), otherContentView, sms.isReply ? sms.msg : LocaleUtils.localize(sms.msg)
                    , null, 1, sms.isReply ? 0xffffffff : Color.parseColor("#ff2122"), new UrlActionHandler(getContext()));
        }

        // Reply text is white in both branches; other text uses the uniform text colour.
        otherContentView.setTextColor(sms.isReply ? 0xffffffff : ResourceExtractor.getColor5(com.fenberen.pay.base.R.color.uniform_text_1));
    }
}
