package com.tormelin.commonlib.common;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.tormelin.commonlib.R;

/**
 * A dialog in the middle of the screen showing a title and a message. Subclasses give the layout
 * (createView); it holds a TextView title (id tv_title) and a TextView content (id tv_content).
 * In night mode the texts are light on a dark ground. A tap on the dialog closes it.
 */
public abstract class MessageDialog extends BaseDialog<MessageDialog.MessageHolder> {

    public MessageDialog(Context context, String title, String content, boolean dayMode) {
        super(context);
        MessageHolder holder = getContentHolder();
        holder.titleView.setText(title);
        holder.contentView.setText(content);
        int textColor = dayMode ? Color.BLACK : Color.LTGRAY;
        holder.titleView.setTextColor(textColor);
        holder.contentView.setTextColor(textColor);
        holder.rootView.setBackgroundColor(dayMode ? Color.WHITE : Color.DKGRAY);
        holder.rootView.setOnClickListener(v -> dismiss());
    }

    @Override
    protected View createContentView(Context context) {
        return createView(context);
    }

    protected abstract View createView(Context context);

    @Override
    protected MessageHolder createContent() {
        return new MessageHolder();
    }

    public static class MessageHolder implements ContentHolder {
        View rootView;
        TextView titleView;
        TextView contentView;

        @Override
        public void bind(View contentView) {
            this.rootView = contentView;
            this.titleView = contentView.findViewById(R.id.tv_title);
            this.contentView = contentView.findViewById(R.id.tv_content);
        }
    }
}
