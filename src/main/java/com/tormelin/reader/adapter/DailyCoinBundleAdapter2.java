/*
 * Binds daily coin-bundle offers into cards with a cover image, a title, up to three coin-value
 * rows, and either a buy button or an expiry time. The holder looks up its views and builds the
 * white rounded buy-area background once. onBind themes the whole card from the item type, loads
 * the cover bitmap asynchronously, and fills the rows. The adapter attaches its click listener to
 * the buy button on every bind. The bound item is stored as a tag on the button, so the listener
 * can get the item from the clicked view.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.tormelin.beandata.response.ChargeBonus_3708;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.TimeFormatter;
import com.tormelin.commonlib.utils.ImageUrlUtils;
import com.tormelin.commonlib.view.SpanTextUtils;
import com.tormelin.reader.utils.TextColorUtils;
import com.jr.cdxs.ereader.R;

import java.io.File;

import imagecallback.ImageLoadCallbackDefaults;
import imagecallback.ImageLoadCallback;
import imageloader.ImageLoader;

public class DailyCoinBundleAdapter2 extends AbsRecycleViewAdapter<ChargeBonus_3708, DailyCoinBundleAdapter2.BundleViewHolder> {

    /**
     * Null until setItemClickListener is called. Because it is applied during bind, a later change
     * reaches only items bound after it.
     */
    private View.OnClickListener clickListener;

    public DailyCoinBundleAdapter2(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BundleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BundleViewHolder(inflateItemView(R.layout.item_daily_coin_bundle_2, parent));
    }

    @Override
    public void onBindItem(BundleViewHolder h, ChargeBonus_3708 item_, int position, int realPosition) {
        // The listener is attached after the base binding, on every bind, so a rebind picks up the
        // current listener.
        super.onBindItem(h, item_, position, realPosition);

        h.buyButton.setOnClickListener(this.clickListener);
    }

    /**
     * Holders already on screen keep the old listener until they are rebound.
     */
    public void setItemClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    static class BundleViewHolder extends AbsRecycleViewHolder<ChargeBonus_3708> {

        ImageView coverIcon;
        TextView bonusBg;
        TextView buyButton;
        TextView totalCoins;
        TextView totalCoinsMsg;
        TextView expireText;
        TextView expireTitle;
        TextView valueText;
        TextView valueNow;
        TextView secondValueNow;
        TextView secondValue;
        TextView thirdValueNow;
        TextView thirdValue;
        TextView titleText;
        View secondGroup;
        ImageView secondCoinIcon;
        ImageView firstCoinIcon;
        ImageView thirdCoinIcon;
        View buyBackground;

        public BundleViewHolder(View itemView) {
            super(itemView);
            coverIcon = itemView.findViewById(androidx.media.R.id.icon);
            bonusBg = itemView.findViewById(R.id.bg_bonus);
            buyButton = itemView.findViewById(R.id.buy);
            buyBackground = itemView.findViewById(R.id.bg_buy);
            totalCoins = itemView.findViewById(R.id.coins_total);
            totalCoinsMsg = itemView.findViewById(R.id.coins_total_msg);
            expireTitle = itemView.findViewById(R.id.title_expire);
            expireText = itemView.findViewById(R.id.expire);
            valueText = itemView.findViewById(R.id.value);
            valueNow = itemView.findViewById(R.id.value_now);
            secondValue = itemView.findViewById(R.id.value2);
            secondValueNow = itemView.findViewById(R.id.value_now2);
            thirdValue = itemView.findViewById(R.id.value3);
            thirdValueNow = itemView.findViewById(R.id.value_now3);
            titleText = itemView.findViewById(androidx.media.R.id.title);

            secondGroup = itemView.findViewById(R.id.group_2);
            secondCoinIcon = itemView.findViewById(R.id.coin2);
            firstCoinIcon = itemView.findViewById(R.id.coin1);
            thirdCoinIcon = itemView.findViewById(R.id.coin3);

            // Built once per holder, since the white 12dp rounded background never changes between
            // items.
            ViewCompat.setBackground(buyBackground, DrawableUtils.createRoundRect(
                    itemView.getContext(),
                    Color.WHITE,
                    0,
                    0,
                    StringUtils2.dpToPx(12.0F)));
        }

        @Override
        public void onBind(ChargeBonus_3708 data, int position) {
            Context context = itemView.getContext();
            // Only type 3 selects the plus palette and drawables. Every other type uses the
            // default ones.
            boolean isPlus = data.type == 3;
            buyButton.setBackgroundResource(isPlus ? R.drawable.bg_coin_bundle_buy_plus : R.drawable.bg_coin_bundle_buy);
            itemView.setBackgroundResource(isPlus ? R.drawable.bg_coin_bundle2_plus : R.drawable.bg_coin_bundle2);

            // Each color is set on every bind, so a recycled holder switches cleanly between the
            // two palettes.
            totalCoins.setTextColor(Color.parseColor(isPlus ? "#bc712a" : "#f24c60"));
            totalCoinsMsg.setTextColor(Color.parseColor(isPlus ? "#bc712a" : "#f24c60"));
            expireTitle.setTextColor(Color.parseColor(isPlus ? "#bc712a" : "#f24c60"));
            expireText.setTextColor(Color.parseColor(isPlus ? "#bc712a" : "#f24c60"));

            valueText.setTextColor(Color.parseColor(isPlus ? "#bc712a" : "#ffffff"));
            valueNow.setTextColor(Color.parseColor(isPlus ? "#bc712a" : "#ffffff"));

            secondValue.setTextColor(Color.parseColor(isPlus ? "#bc712a" : "#ffffff"));
            secondValueNow.setTextColor(Color.parseColor(isPlus ? "#bc712a" : "#ffffff"));

            thirdValue.setTextColor(Color.parseColor(isPlus ? "#bc712a" : "#ffffff"));
            thirdValueNow.setTextColor(Color.parseColor(isPlus ? "#bc712a" : "#ffffff"));

            titleText.setTextColor(Color.parseColor(isPlus ? "#bc712a" : "#ffffff"));
            // Eight hex digits are parsed as alpha then RGB, so e6 gives alpha 230 of 255, about
            // 90% opacity.
            buyButton.setTextColor(Color.parseColor(isPlus ? "#e67b3f19" : "#e6ffffff"));

            titleText.setText(data.title);

            // Final so the callback can compare it with the URL the loader reports back.
            final String url = ImageUrlUtils.formatImageUrl(data.imgUrl);
            ImageLoader.getInstance().getBitmap(
                    context,
                    url,
                    new ImageLoadCallback() {
                        @Override
                        public void onImageLoaded(String url2, Bitmap bitmap) {
                            // A bitmap whose URL differs from the one requested in this bind is
                            // dropped. The comparison ignores case.
                            if (!url2.equalsIgnoreCase(url))
                                return;

                            // The density parsed from the URL is applied only when it is positive.
                            // Otherwise the bitmap keeps its own density.
                            int density = ImageUrlUtils.getImageDensity(url2);
                            if (density > 0)
                                bitmap.setDensity(density);

                            coverIcon.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onFileLoaded(File file, Bitmap bitmap) {
                            ImageLoadCallbackDefaults.onFileLoaded(this, file, bitmap);
                        }

                        @Override
                        public void onLoadFailed() {
                            // Clears the cover on failure so an image from a previously bound item
                            // does not remain.
                            coverIcon.setImageBitmap(null);
                        }
                    });

            boolean buttonIsVisible = !StringUtils.isEmpty(data.btnName);
            buyButton.setVisibility(buttonIsVisible ? View.VISIBLE : View.GONE);
            if (buttonIsVisible) {
                // Scales the button name by 1.7 and colors it with the palette's opaque button
                // color.
                buyButton.setText(SpanTextUtils.createSpan(context, data.btnName, 1.7F, Color.parseColor(isPlus ? "#7b3f19" : "#ffffff"), 1));
            }
            // The click listener reads the item back from this tag, so the tag must be set on
            // every bind.
            buyButton.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, data);


            if (!StringUtils.isEmpty(data.allGetCoins)) {
                // allGetCoins is preprocessed, parsed as HTML, then enlarged by 1.3.
                totalCoins.setText(SpanTextUtils.createSizeSpan(context, Html.fromHtml(TextColorUtils.processHtml(data.allGetCoins)), 1.3F));
                totalCoinsMsg.setText(data.allGetCoinsRemark);
            }
            boolean expireTimeValid = !StringUtils.isEmpty(data.expireTime);

            // These run after the button-name check above, so the buy button's final visibility
            // follows expireTime alone. A non-empty expiry shows the expiry row in place of the
            // totals and the button.
            totalCoins.setVisibility(expireTimeValid ? View.GONE : View.VISIBLE);
            totalCoinsMsg.setVisibility(expireTimeValid ? View.GONE : View.VISIBLE);
            buyButton.setVisibility(expireTimeValid ? View.GONE : View.VISIBLE);

            expireText.setVisibility(expireTimeValid ? View.VISIBLE : View.GONE);
            expireTitle.setVisibility(expireTimeValid ? View.VISIBLE : View.GONE);
            if (expireTimeValid) {
                // The server time string is converted to local time for display.
                expireText.setText(TimeFormatter.convertToLocal(data.expireTime));
            }

            // The middle coin row and its icon appear only when atOnceGetAwartCoin is non-empty.
            boolean secondGroupIsVisible = !StringUtils.isEmpty(data.atOnceGetAwartCoin);
            secondGroup.setVisibility(secondGroupIsVisible ? View.VISIBLE : View.GONE);
            if (secondGroupIsVisible) {
                secondValue.setText(String.valueOf(data.atOnceGetAwartCoin));
                ImageLoader.getInstance().pullForImageView(ImageUrlUtils.formatImageUrl(data.atOnceGetAwartCoinImgUrl), secondCoinIcon);
            }

            // The first and third rows are always filled, with no emptiness check.
            valueText.setText(String.valueOf(data.atOnceGetCoins));
            ImageLoader.getInstance().pullForImageView(ImageUrlUtils.formatImageUrl(data.atOnceGetCoinsImgUrl), firstCoinIcon);

            thirdValue.setText(String.valueOf(data.dailyGetCoins));
            ImageLoader.getInstance().pullForImageView(ImageUrlUtils.formatImageUrl(data.dailyGetCoinsImgUrl), thirdCoinIcon);

        }
    }
}
