/*
 * Pages points-shop items three to a page. createView inflates a page and tags it with a
 * SignExchangePageHolder, which wraps three item slots. bindPage fills the slots from that page's
 * item list and hides any slot with no item. Each filled slot's root view gets this adapter as its
 * click listener and carries its JiFenShopItem under style_click_wrap_data. onClick reads the item
 * back and passes it to itemClickListener.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.credit.JiFenShopItem;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import imageloader.ImageLoader;

public class SignExchangesViewPagerAdapter extends AbsPagerAdapter<JiFenShopItem> implements View.OnClickListener {

    @Override
    protected void bindPage(View itemView, List<JiFenShopItem> itemList, int page) {
        SignExchangePageHolder pageHolder = (SignExchangePageHolder) itemView.getTag();
        // count is always 3, the number of slots built in SignExchangePageHolder. For example,
        // with 2 items slots 0 and 1 are bound and slot 2 gets null, which hides it.
        int count = pageHolder.items.length;
        int dataSize = itemList.size();
        for (int i = 0; i < count; i++) {
            JiFenShopItem item = null;
            if (i < dataSize) {
                item = itemList.get(i);
            }
            pageHolder.items[i].bind(item);
            // The listener and data tag are set only for filled slots, so onClick can rely on the
            // tag holding a JiFenShopItem for a visible slot.
            if (item != null) {
                pageHolder.items[i].rootView.setOnClickListener(this);
                pageHolder.items[i].rootView.setTag(R.id.style_click_wrap_data, item);
            }
        }
    }

    @Override
    protected View createView(Context ctx) {
        View view = LayoutInflater.from(ctx).inflate(com.jr.cdxs.ereader.R.layout.page_item_sign_exchange, null);
        view.setTag(new SignExchangePageHolder(view));
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (itemClickListener != null) {
            // The click is passed on only when a listener is set, but the Sensors tracking below
            // runs in either case.
            itemClickListener.onItemClick(v, (JiFenShopItem) v.getTag(R.id.style_click_wrap_data));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    class SignExchangePageHolder {

        public SignExchangeItemHolder[] items;

        public SignExchangePageHolder(View view) {
            // The slot count is fixed here, and the slots match the item_0, item_1 and item_2
            // views in page_item_sign_exchange.
            items = new SignExchangeItemHolder[3];
            items[0] = new SignExchangeItemHolder(view.findViewById(com.jr.cdxs.ereader.R.id.item_0));
            items[1] = new SignExchangeItemHolder(view.findViewById(com.jr.cdxs.ereader.R.id.item_1));
            items[2] = new SignExchangeItemHolder(view.findViewById(com.jr.cdxs.ereader.R.id.item_2));
        }
    }

    public class SignExchangeItemHolder {

        public RoundedImageView image;

        public TextView title;

        public TextView desc;

        private View rootView;

        public SignExchangeItemHolder(View view) {
            image = (RoundedImageView) view.findViewById(com.jr.cdxs.ereader.R.id.imageView);
            // The cover is drawn as an oval with a 0.5dp outline, which is set once per slot
            // rather than on each bind.
            image.setOval(true);
            image.setBorderWidth(DimenUtils.dp2px(0.5f));
            image.setBorderColor(ColorStateList.valueOf(Color.parseColor("#dcdcdc")));
            title = (TextView) view.findViewById(androidx.media.R.id.text);
            desc = (TextView) view.findViewById(com.jr.cdxs.ereader.R.id.desc);
            rootView = view;
        }

        public void bind(JiFenShopItem data) {
            // INVISIBLE rather than GONE keeps the slot's space, so the remaining items stay in
            // their columns.
            rootView.setVisibility(data == null ? View.INVISIBLE : View.VISIBLE);
            if (data == null) {
                return;
            }
            title.setText(data.name);

            int jiFen = data.needJiFen;
            // Picks the singular string for 0 or 1 points and the plural for more. For example,
            // needJiFen 1 uses n_point and needJiFen 5 uses n_points. Both are then formatted with
            // the same number.
            int resId = R.string.n_point;
            if (jiFen > 1) {
                resId = R.string.n_points;
            }
            desc.setText(StringUtils.formatString(ResourceExtractor.getString2(resId), data.needJiFen));

            ImageLoader.getInstance().pullForImageView(data.imgUrl, image);
        }
    }
}
