/*
 * Drives the half-screen pay panel for a chapter. Binding turns the chapter's response into
 * PayParaInfo, shows the separator as an optional title, fills the recycler with the half-screen
 * item list, and binds the balance and auto-subscribe sub-panels. The sub-panels are created from
 * ViewStubs in onViewInflated and share this panel's payInfo. Reset, refresh, ready and
 * parent-binding calls are passed on to the sub-panels and to the recycler's attached item
 * holders. A balance refresh click comes back through refresh() and requests a chapter reload.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.response.Action_20018_Response;
import com.tormelin.beandata.response.HalfScreenModel;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.text.ReadActionReceiver;
import com.tormelin.bookread.util.FontUtils;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.common.LinearVerticalLayoutManager;
import com.tormelin.commonlib.view.RecyclerUtils;
import com.tormelin.content.response.BuyResponse;

public class PayPanelHolder extends BasePayPanel<BookChapterInfo> implements WatchMultiAdPartAbsHolder.WatchAdListener, CallbackHolder.Dismissible, BalancePanelHolder.RefreshListener {

    TextView unlockHint;
    RecyclerView modelRecycler;
    HalfScreenModelAdapter modelAdapter;
    private NewPayInfoView payInfoView;
    BalancePanelHolder balancePanel;
    // 自动订阅下章
    CheckHintHolder2 autoSubscribePanel;

    public PayPanelHolder(ViewStub viewStub) {
        super(viewStub);
    }

    /**
     * Both response types carry the same fields and are copied alike, except that a BuyResponse
     * always gets isMoneyEnough false. Any other response, including null, yields an info with no
     * halfScreenInfo, and onBindView then returns without binding.
     */
    private PayParaView.PayParaInfo buildPayParams(BookChapterInfo data) {
        PayParaView.PayParaInfo info = new PayParaView.PayParaInfo();

        Object temp = data.response;
        if (temp instanceof Action_20018_Response) {
            Action_20018_Response response = (Action_20018_Response) temp;
            info.speedDescriptionInfo = response.speedDescriptionNew;
            info.halfScreenInfo = response.halfScreenItem;
            info.wholeBookBuy = response.wholeBookBuyInfo;

            info.coins = response.money;
            info.gifts = response.giftMoney;
            info.userGroup = response.userGroup;

            info.isMoneyEnough = response.isMoneyEnough;
        } else if (temp instanceof BuyResponse) {
            BuyResponse response = (BuyResponse) temp;
            info.speedDescriptionInfo = response.speedDescriptionNew;
            info.halfScreenInfo = response.halfScreenItem;
            info.wholeBookBuy = response.wholeBookBuyInfo;

            info.coins = response.money;
            info.gifts = response.giftMoney;
            info.userGroup = response.userGroup;

            info.isMoneyEnough = false;
        }

        return info;
    }

    @Override
    public void onPanelReset() {
        // A hidden panel skips the reset entirely.
        if (!isVisible()) {
            return;
        }

        if (autoSubscribePanel != null) {
            autoSubscribePanel.onPanelReset();
        }

        if (balancePanel != null) {
            balancePanel.onPanelReset();
        }

        if (modelRecycler != null) {
            // getChildCount counts only the item views currently attached, so only on-screen item
            // holders get resetPanels.
            int count = modelRecycler.getChildCount();

            for (int i = 0; i < count; i++) {
                View childView = modelRecycler.getChildAt(i);
                RecyclerView.ViewHolder childViewHolder = modelRecycler.getChildViewHolder(childView);
                if (childViewHolder instanceof HalfScreenModelAdapter.ViewHolder) {
                    ((HalfScreenModelAdapter.ViewHolder) childViewHolder).resetPanels();
                }
            }
        }
    }

    @Override
    protected void onBindView(View view, BookChapterInfo data) {
        PayParaView.PayParaInfo bookBuyInfo = buildPayParams(data);
        // Without half-screen info nothing is rebound, and the views keep their earlier content.
        if (bookBuyInfo == null || bookBuyInfo.halfScreenInfo == null) {
            return;
        }

        String title = bookBuyInfo.halfScreenInfo == null || StringUtils.isEmpty(bookBuyInfo.halfScreenInfo.separator) ? "" : bookBuyInfo.halfScreenInfo.separator;
        boolean hasTitle = !StringUtils.isEmpty(title);
        // An empty separator hides the hint with GONE, so it takes no space.
        unlockHint.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
        if (hasTitle) {
            unlockHint.setText(title);
        }

        modelAdapter.setPayInfoParagraph(payInfo);
        modelAdapter.setData(bookBuyInfo.halfScreenInfo.halfScreenItemList);

        // The balance panel is bound with the whole PayParaInfo built above.
        balancePanel.bindData(bookBuyInfo);

        autoSubscribePanel.bindData(bookBuyInfo.halfScreenInfo.autoSubscribeNext);

        notifyPositionOnly(50500000);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        // The sub-view calls below are null-checked because these fields are set only in
        // onViewInflated.
        RecyclerUtils.release(modelRecycler);

        if (payInfoView != null) {
            payInfoView.onRefresh();
        }

        if (balancePanel != null) {
            balancePanel.onRefresh();
        }

        if (autoSubscribePanel != null) {
            autoSubscribePanel.onRefresh();
        }
    }

    @Override
    protected void onViewInflated(View view) {
        // The inflated root must itself be a NewPayInfoView, or this cast throws.
        payInfoView = (NewPayInfoView) view;
        payInfoView.setTxtParagraph(payInfo);

        // 初始化列表
        Context context = view.getContext();
        modelRecycler = (RecyclerView) view.findViewById(R.id.model);
        modelAdapter = new HalfScreenModelAdapter(context);
        modelRecycler.setAdapter(modelAdapter);
        modelRecycler.setLayoutManager(new LinearVerticalLayoutManager(context));

        unlockHint = (TextView) view.findViewById(R.id.unlock_hint);
        unlockHint.setTypeface(FontUtils.getTypeface(view.getContext()));

        // Passing this as the RefreshListener routes the balance panel's refresh button to
        // refresh() below.
        balancePanel = new BalancePanelHolder((ViewStub) findView(R.id.panel_balance), this);
        balancePanel.setPayInfo(payInfo);
        autoSubscribePanel = new CheckHintHolder2((ViewStub) findView(R.id.panel_multi_auto));
        autoSubscribePanel.setPayInfo(payInfo);

        // The decoration keeps the adapter so it can look up each item's style and the style of
        // the item before it.
        modelRecycler.addItemDecoration(new HalfScreenItemDecoration(modelAdapter));
    }

    @Override
    public void onViewReady() {
        RecyclerUtils.attach(modelRecycler);

        if (balancePanel != null) {
            balancePanel.refreshVisibility();
        }

        if (autoSubscribePanel != null) {
            autoSubscribePanel.refreshVisibility();
        }
    }

    @Override
    public void bindView(ViewGroup parent) {
        // Hidden panels pass nothing on, the same as onPanelReset.
        if (!isVisible()) {
            return;
        }

        if (autoSubscribePanel != null) {
            autoSubscribePanel.bindView(parent);
        }

        if (balancePanel != null) {
            balancePanel.bindView(parent);
        }

        if (modelRecycler != null) {
            int count = modelRecycler.getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = modelRecycler.getChildAt(i);
                RecyclerView.ViewHolder childViewHolder = modelRecycler.getChildViewHolder(childView);
                if (childViewHolder instanceof HalfScreenModelAdapter.ViewHolder) {
                    ((HalfScreenModelAdapter.ViewHolder) childViewHolder).bindParent(parent);
                }
            }
        }
    }

    @Override
    public void onCancelPay() {
        // Called through WatchAdListener; it cancels the pay load with false, the same call
        // CheckHintHolder makes on a toggle.
        cancelPayLoad(false);
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void refresh() {
        // A balance refresh click ends here and asks ReadActionReceiver for a chapter reload with
        // a hint.
        ReadActionReceiver.sendChapterReloadWithHint(true, 2);
    }

    /**
     * Sets only the top gap of each item, based on its style and the style of the item above.
     */
    private class HalfScreenItemDecoration extends RecyclerView.ItemDecoration {
        private HalfScreenModelAdapter adapter;

        public HalfScreenItemDecoration(HalfScreenModelAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);

            HalfScreenModel model = adapter.getItem(position);
            // The first item has no previous item, so it is treated as following a non-text item.
            HalfScreenModel last = position == 0 ? null : adapter.getItem(position - 1);

            if (model == null) {
                return;
            }

            // Example: style 2 after style 1 gives 17dp, because only one of them is a text style;
            // style 5 after style 7 gives 16dp; a first item of style 1 gives 24dp; any style
            // outside 1 to 6 gives 10dp.
            int top = 0;
            switch (model.style) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6: {
                    boolean isLastTextStyle = isTextStyle(last);
                    boolean isCurTextStyle = isTextStyle(model);
                    if (isLastTextStyle && isCurTextStyle) {
                        top = ReaderUtils.dpToPx(15);
                    } else if (model.style == 2 || (last != null && last.style == 2)) {
                        top = ReaderUtils.dpToPx(17);
                    } else if (last != null && last.style == 7) {
                        top = ReaderUtils.dpToPx(16);
                    } else {
                        top = ReaderUtils.dpToPx(24);
                    }

                    break;
                }
                default: {
                    top = ReaderUtils.dpToPx(10);
                    break;
                }
            }

            outRect.top = top;
            // The bottom is cleared so that gaps come only from the next item's top.
            outRect.bottom = 0;
        }

        /**
         * Text styles are 1, 3, 4 and 6; styles 2 and 5 and a null model are not.
         */
        private boolean isTextStyle(HalfScreenModel model) {
            if (model == null) {
                return false;
            }

            int style = model.style;
            return style == 1 || style == 6
                    || style == 3 || style == 4;
        }
    }

    @Override
    public boolean isInterceptingTouch() {
        return false;
    }
}
