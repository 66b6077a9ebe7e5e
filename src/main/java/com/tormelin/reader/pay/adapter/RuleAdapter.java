/*
 * Shows a list of rule entries, each as a title plus a content text. `setRules` hands the list to
 * the base adapter. `getView` inflates a row or reuses one, keeping its `RuleViewHolder` in the
 * view tag. `bind` fills the row, with `formatContent` turning escaped line breaks into real ones
 * first.
 */
package com.tormelin.reader.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.beandata.pay.Response_1030;
import com.tormelin.commonlib.adapter.AbsBaseAdapter;
import com.tormelin.commonlib.view.RichTextHelper;
import com.jr.cdxs.ereader.R;

public class RuleAdapter extends AbsBaseAdapter<Response_1030.Response_1030_Rule> {
    private int ruleColor;

    public RuleAdapter(Context context) {
        super(context);
    }

    public void setRules(java.util.List<Response_1030.Response_1030_Rule> rules) {
        setData(rules);
    }

    public void setRuleColor(int ruleColor) {
        this.ruleColor = ruleColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RuleViewHolder ruleViewHolder = null;
        // A new row stores its holder as the view tag, and recycled rows read it back. The custom
        // content color is applied only here. Calling `setRuleColor` after rows exist therefore
        // affects only rows inflated later. A value of 0 keeps the layout's own color.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.card_rule_item, null);
            ruleViewHolder = new RuleViewHolder(convertView);
            //设置内容颜色
            if (ruleColor != 0) {
                ruleViewHolder.setContentColor(ruleColor);
            }
            convertView.setTag(ruleViewHolder);
        } else {
            ruleViewHolder = (RuleViewHolder) convertView.getTag();
        }

        Response_1030.Response_1030_Rule item = getItem(position);
        ruleViewHolder.bind(item);
        return convertView;
    }

    class RuleViewHolder {
        TextView titleView;
        TextView contentView;

        RuleViewHolder(View root) {
            titleView = root.findViewById(androidx.media.R.id.title);
            contentView = root.findViewById(com.airbnb.lottie.R.id.content);
        }

        public void bind(Response_1030.Response_1030_Rule item) {
            titleView.setText(item.Title);
            contentView.setText(formatContent(item.Content));

            // The text left on screen is this rich-text version of the formatted content, built by
            // `RichTextHelper` with a fixed highlight color.
            contentView.setText(RichTextHelper.createRichText(context, formatContent(item.Content)
                    , null, Color.parseColor("#ff2122")));
        }

        public void setContentColor(int color) {
            contentView.setTextColor(color);
        }
    }


    public String formatContent(String content) {
        if (content != null) {
            // Escaped two-character sequences in the text become real line breaks; for example, a
            // backslash-r-backslash-n in the middle of "a…b" becomes a CRLF. The CRLF form must be
            // replaced first, because replacing backslash-n first would leave a literal
            // backslash-r before every newline. A null content is returned unchanged.
            content = content.replace("\\r\\n", "\r\n");
            content = content.replace("\\n", "\n");
        }
        return content;
    }
}
