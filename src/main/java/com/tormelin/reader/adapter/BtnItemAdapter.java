/*
 * Binds the button items of an Action_1201 response into a RecyclerView. Each row shows a label, a
 * remote icon and, for type 1 buttons, an unread badge. The badge background is built once per
 * holder, and bind only shows, hides and fills it.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tormelin.beandata.user.Action_1201;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.jr.cdxs.ereader.R;

import imageloader.ImageLoader;
import reader.changdu.com.reader.databinding.LayoutBtnItemBinding;

public class BtnItemAdapter extends AbsRecycleViewAdapter<Action_1201.BtnItem, BtnItemAdapter.BtnItemViewHolder> {
    public BtnItemAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BtnItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflateView(R.layout.layout_btn_item);
        return new BtnItemViewHolder(view);
    }

    public static class BtnItemViewHolder extends AbsRecycleViewHolder<Action_1201.BtnItem> {
        LayoutBtnItemBinding binding;

        public BtnItemViewHolder(View view) {
            super(view);
            binding = LayoutBtnItemBinding.bind(view);
            // Rounded 8dp badge background, created once per holder rather than on every bind.
            Drawable drawable0 = DrawableUtils.createRoundRect(view.getContext(), Color.parseColor("#ff5959"), DimenUtils.dpToPx(8f));
            ViewUtils.setBackground(binding.contactCount, drawable0);
        }

        @Override
        public void bind(Action_1201.BtnItem item, int position) {
            binding.text.setText(item.text);

            ImageLoader.getInstance().pullForImageView(item.imgUrl, binding.image);
            // Only btnType 1 with a positive count gets a badge; a zero or negative count hides
            // it.
            boolean isShowUn = item.btnType == 1 && item.unRead > 0;
            binding.contactCount.setVisibility(isShowUn ? View.VISIBLE : View.GONE);
            if (isShowUn) {
                // Capped for display: unRead 150 shows "99", unRead 7 shows "7". The text is left
                // as it was when the badge is hidden, since the view is GONE.
                binding.contactCount.setText(String.valueOf(Math.min(item.unRead, 99)));
            }
        }
    }
}
