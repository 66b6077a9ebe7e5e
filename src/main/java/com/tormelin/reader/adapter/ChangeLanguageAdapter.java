/*
 * Lists the languages of a Response_1301 as selectable chips in a RecyclerView. Each holder gives
 * its name view a state-list background once. bind marks the chip selected by asking the adapter
 * whether the item is the chosen one, so changing the selection only needs a rebind.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.tormelin.beandata.language.Response_1301;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.jr.cdxs.ereader.R;

public class ChangeLanguageAdapter extends AbsRecycleViewAdapter<Response_1301.LangInfo, ChangeLanguageAdapter.LangInfoViewHolder> {
    public ChangeLanguageAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ChangeLanguageAdapter.LangInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflateItemView(R.layout.list_item_change_language_info, parent);
        // The holder keeps the adapter so bind can ask it about selection.
        return new LangInfoViewHolder(view, this);
    }

    public static class LangInfoViewHolder extends AbsRecycleViewHolder<Response_1301.LangInfo> {
        public TextView nameView;
        private View itemView;
        private ChangeLanguageAdapter adapter;

        public LangInfoViewHolder(View v, ChangeLanguageAdapter adapter) {
            super(v);
            nameView = v.findViewById(R.id.name);
            this.adapter = adapter;
            itemView = v;
            // Unselected is a flat rounded fill with 8dp corners. Selected is a left-to-right
            // gradient with a 2.5dp stroke and the same radius.
            GradientDrawable painter = DrawableUtils.createRoundRect(v.getContext(), Color.parseColor("#f5f5f5"),
                    DimenUtils.dpToPx(8f));
            GradientDrawable painter_s = DrawableUtils.createGradientDrawable(v.getContext(),
                    new int[]{Color.parseColor("#fff6f7"), Color.parseColor("#fee3ef")},
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    Color.parseColor("#ff2122"), DimenUtils.dpToPx(2.5f), DimenUtils.dpToPx(8f));
            Drawable drawable = DrawableUtils.createStateListDrawable(painter, painter_s);
            ViewCompat.setBackground(nameView, drawable);
        }

        @Override
        public void bind(Response_1301.LangInfo item, int position) {
            // The tag is set even for a null item, so a click handler reading it gets null, not a
            // stale language.
            itemView.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, item);
            if (item != null) {
                nameView.setText(item.langName);
                // Selection is worked out again on every bind, so a recycled chip never keeps
                // another language's state.
                nameView.setSelected(adapter.isItemSelected(item));
            }
        }
    }
}
