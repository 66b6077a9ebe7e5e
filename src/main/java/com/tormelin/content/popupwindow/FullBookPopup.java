/*
 * Builds the whole-book purchase dialog from the full_book_buy_popup layout and routes its taps:
 * close dismisses the dialog, the top-up link calls the listener's onRecharge, and the buy button
 * calls onBuy with the book data set last. The constructor wires the clicks through
 * getContentHolder, so the base dialog must have created and bound the holder by then through
 * createHolder and createContentView. setFullBookData and setUserInfo fill the views
 * independently. The listener and the book data are read only when a click happens, so both can be
 * set after construction.
 */
package com.tormelin.content.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jr.cdxs.ereader.R;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.common.AbsPopupWindow;
import com.tormelin.commonlib.common.BaseDialog;
import com.tormelin.common.data.FullBookData;

import imageloader.ImageLoader;

/**
 * Whole-book purchase: the book's cover, name, author and price, the user's coins, a top-up link
 * and the buy button.
 */
public class FullBookPopup extends BaseDialog<FullBookPopup.Holder> {

    public interface FullBookListener {
        void onRecharge();

        void onBuy(FullBookData fullBookData);
    }

    private FullBookListener listener;
    private FullBookData fullBookData;

    public FullBookPopup(Context context) {
        super(context);
        getContentHolder().close.setOnClickListener(v -> dismiss());
        getContentHolder().recharge.setOnClickListener(v -> {
            // A tap before any listener is set is ignored.
            if (listener != null) {
                listener.onRecharge();
            }
        });
        getContentHolder().buy.setOnClickListener(v -> {
            // A buy tap needs both a listener and book data, so after setFullBookData(null) it
            // does nothing.
            if (listener != null && fullBookData != null) {
                listener.onBuy(fullBookData);
            }
        });
    }

    public void setListener(FullBookListener listener) {
        this.listener = listener;
    }

    public void setFullBookData(FullBookData data) {
        fullBookData = data;
        Holder holder = getContentHolder();
        // Clearing every field lets a reused dialog show nothing of the previous book.
        if (data == null) {
            holder.bookName.setText("");
            holder.author.setText("");
            holder.price.setText("");
            holder.cover.setImageResource(com.fenberen.pay.base.R.drawable.default_book_cover);
            return;
        }
        holder.bookName.setText(data.bookName);
        holder.author.setText(data.author);
        // needCoin is formatted into the chapter_buy_price string resource.
        holder.price.setText(context.getString(R.string.chapter_buy_price, data.needCoin));
        ImageLoader.getInstance().pullForImageView(data.cover, com.fenberen.pay.base.R.drawable.default_book_cover, holder.cover);
    }

    /** Shows the user's coins (paid and gift); without a user nothing is shown. */
    public void setUserInfo(UserInfoData user) {
        TextView balance = getContentHolder().balance;
        balance.setVisibility(user == null ? View.GONE : View.VISIBLE);
        if (user != null) {
            balance.setText(context.getString(R.string.chapter_buy_balance, user.money + user.giftMoney));
        }
    }

    @Override
    protected Holder createHolder() {
        return new Holder();
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.full_book_buy_popup, null);
    }

    /**
     * bind looks up each view by id in the inflated layout, and these fields stay null until it
     * has run.
     */
    public static class Holder implements AbsPopupWindow.ContentHolder {
        ImageView cover;
        TextView bookName;
        TextView author;
        TextView price;
        TextView balance;
        View recharge;
        View buy;
        View close;

        @Override
        public void bind(View v) {
            cover = v.findViewById(R.id.book_cover);
            bookName = v.findViewById(R.id.book_name);
            author = v.findViewById(R.id.author);
            price = v.findViewById(R.id.price);
            balance = v.findViewById(R.id.balance);
            recharge = v.findViewById(R.id.recharge);
            buy = v.findViewById(R.id.buy_btn);
            close = v.findViewById(R.id.close);
        }
    }
}
