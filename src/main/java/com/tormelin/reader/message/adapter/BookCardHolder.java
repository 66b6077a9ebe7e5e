/*
 * Binds a chat message that shows a book card: the base ChatMessageHolder binds the shared parts
 * of the message row, then this holder fills a rich-text body, the localized book name and author,
 * and a cover image. Every value comes from the entry's msgTrans, and the constructor passes its
 * listeners straight to the base class.
 */
package com.tormelin.reader.message.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LocaleUtils;
import com.tormelin.commonlib.view.RichTextHelper;
import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.tormelin.reader.message.MessageAdapter;
import com.jr.cdxs.ereader.R;
import imageloader.ImageLoader;

public class BookCardHolder extends MessageAdapter.ChatMessageHolder {
    TextView otherContent;
    RoundedImageView bookImage;
    TextView bookName;
    TextView bookAuthor;

    public BookCardHolder(View convertView, TalkEntry myEntry, View.OnClickListener leftHeadImageClickListener, View.OnClickListener otherContentClickListener, View.OnLongClickListener otherContentLongClickListener, View.OnClickListener resendClickListener) {
        super(convertView, myEntry, leftHeadImageClickListener, otherContentClickListener, otherContentLongClickListener, resendClickListener);
        otherContent = convertView.findViewById(R.id.other_content);
        bookImage = convertView.findViewById(R.id.img);
        bookName = convertView.findViewById(R.id.book_name);
        bookAuthor = convertView.findViewById(R.id.book_author);
        bookImage = convertView.findViewById(R.id.book_img);
    }

    @Override
    protected void bind(TalkEntry entry) {
        // Base binding runs first, so the shared parts of the row are set before the card fields.
        super.bind(entry);
        // The body is localized and then rendered by RichTextHelper, with a trailing argument of 0
        // here where the image and vote holders pass 1.
        RichTextHelper.setRichText(getContext(), otherContent, LocaleUtils.localize(entry.msgTrans.content), null, 0);
        bookName.setText(LocaleUtils.localize(entry.msgTrans.bookName));
        bookAuthor.setText(LocaleUtils.localize(entry.msgTrans.authorName));
        // The cover's layout params are set to 36 by 52 dp, converted to pixels for the current
        // display, before the picture is requested.
        ViewGroup.LayoutParams layoutParams = bookImage.getLayoutParams();
        layoutParams.width = DimenUtils.dpToPx(36f);
        layoutParams.height = DimenUtils.dpToPx(52f);
        // The cover URL is loaded into bookImage, with a default cover drawable passed as the
        // placeholder argument.
        ImageLoader.getInstance().pullForImageView(entry.msgTrans.bookPic, com.fenberen.pay.base.R.drawable.default_book_cover, bookImage);
    }

}
