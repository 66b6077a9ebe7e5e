/*
 * Keeps references to a purchase panel's views, found by id under the root passed to bindViews,
 * and gives the night mask a rounded, translucent dark background. Every field stays null until
 * bindViews runs, and any id missing from the layout leaves its field null.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.commonlib.common.DrawableUtils;

public class BuyPanelViews {
    public View root;

    public ImageView background;
    public TextView rightTopText;
    public TextView buyText;
    public TextView coinsText;
    public TextView getDailyText;
    public TextView getOnceText;

    public View nightMask;

    public void bindViews(View view) {
        this.root = view;
        Context context = root.getContext();
        background = root.findViewById(R.id.bg);
        rightTopText = root.findViewById(R.id.right_top_text);
        buyText = root.findViewById(R.id.buy);
        coinsText = root.findViewById(R.id.coins);
        getDailyText = root.findViewById(R.id.get_daily);
        getOnceText = root.findViewById(R.id.get_once);
        nightMask = root.findViewById(R.id.night_mask);
        // The mask is optional in the layout, so it is styled only when present, with an 8 dp
        // corner radius.
        if (null != nightMask) {
            ViewCompat.setBackground(nightMask, DrawableUtils.createRoundDrawable(context, Color.parseColor("#44000000"), 0, 0, StringUtils2.dpToPx(8)));
        }
    }
}
