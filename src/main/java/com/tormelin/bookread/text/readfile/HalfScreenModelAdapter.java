package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tormelin.beandata.response.HalfScreenModel;
import com.tormelin.bookread.R;
import com.tormelin.bookread.text.ReadActionReceiver;
import com.tormelin.bookread.text.textpanel.UpdateListener;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;

/**
 * Turns HalfScreenModel items into payment panels, one holder type per model style.
 * getItemViewType returns the item's style, and onCreateViewHolder maps styles 1 to 7 to holders
 * that each wrap a pay panel inflated from a ViewStub. Unknown styles get a bare ViewHolderA with
 * no panel, so all of its forwarding calls do nothing. After the base binding, bindHolder passes
 * the shared PayParagraph to each bound holder, and the holders pass pay info, reset, update and
 * parent calls on to their panels. setPayInfoParagraph has to be called before binding, or holders
 * receive null.
 */
public class HalfScreenModelAdapter extends AbsRecycleViewAdapter<HalfScreenModel, HalfScreenModelAdapter.ViewHolder> {
    /**
     * Shared by every holder; it reaches a holder only when that holder is bound.
     */
    protected PayParagraph payInfoParagraph;

    @Override
    public void bindHolder(ViewHolder holder, HalfScreenModel data, int pagerItemPosition, int viewHolderItemPosition) {
        super.bindHolder(holder, data, pagerItemPosition, viewHolderItemPosition);
        holder.bindPayInfo(payInfoParagraph);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder;
        // The view type is the model's style value; see getItemViewType.
        switch (viewType) {
            case 2:
                // Only the grid batch container is given explicit full-width, wrap-height params
                // here; the other FrameLayouts are created without layout params.
                FrameLayout gridBuyLayout = new FrameLayout(context);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                gridBuyLayout.setLayoutParams(layoutParams);
                holder = new AdapterGridBatchViewHolder(gridBuyLayout);
                break;

            case 3:
                holder = new AdapterCouponViewHolder(new FrameLayout(context));
                break;

            case 4:
                // Inflated with a null root, so the layout root's XML layout_ attributes are not
                // turned into LayoutParams.
                holder = new AdapterWatchAdViewHolder(View.inflate(parent.getContext(), R.layout.layout_chapter_pay_model, null));
                break;

            case 1:
                holder = new AdapterFullBookHolder(new FrameLayout(context));
                break;

            case 5:
                holder = new AdapterPreViewHolder(new FrameLayout(context));
                break;

            case 6:
                holder = new AdapterBatchAllHolder(new FrameLayout(context));
                break;

            case 7:
                holder = new AdapterUnlockNextViewHolder(new FrameLayout(context));
                break;

            // Any style without a case, such as 0, falls back to a holder whose panel is null.
            default:
                holder = new ViewHolderA(new FrameLayout(context));
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Throws if the item at this position is null, because style is read directly.
        return getItem(position).style;
    }

    public HalfScreenModelAdapter(Context context) {
        super(context);
    }

    public void setPayInfoParagraph(PayParagraph payInfoParagraph) {
        this.payInfoParagraph = payInfoParagraph;
    }

    /**
     * Base holder whose lifecycle hooks are no-ops; subclasses override them to forward to their
     * panels.
     */
    public abstract static class ViewHolder extends AbsRecycleViewHolder<HalfScreenModel> implements UpdateListener {
        protected PayParagraph payInfo;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        public abstract void onBind(HalfScreenModel data, int itemPosition);

        public void bindPayInfo(PayParagraph payInfoParagraph) {
            payInfo = payInfoParagraph;
        }

        public void bindParent(ViewGroup parent) {
        }

        public void resetPanels() {
        }

        @Override
        public void onUpdate() {

        }

        /**
         * Tells the bound paragraph that its content changed; does nothing before bindPayInfo has
         * supplied one.
         */
        public void notifyPayInfoChanged() {
            if (payInfo != null) {
                payInfo.onContentChanged();
            }
        }
    }

    public static class ViewHolderA extends ViewHolder {
        /**
         * Set by subclass constructors; stays null in a plain ViewHolderA, which is why every
         * forwarding method checks it.
         */
        BasePayPanel<HalfScreenModel> panel;
        private FrameLayout container;

        public ViewHolderA(FrameLayout view) {
            super(view);
            this.container = view;
            // With clipping off, the panel can draw past the container's bounds and padding.
            view.setClipChildren(false);
            view.setClipToPadding(false);
            // Called from the constructor, so an override runs before the subclass's own fields
            // are set and must not use them.
            int px16 = getHorizontalPadding();
            view.setPadding(px16, 0, px16, 0);
        }

        @Override
        public void onUpdate() {
            super.onUpdate();
            if (null != panel) {
                panel.refreshVisibility();
            }
        }

        @Override
        public void bindPayInfo(PayParagraph payInfoParagraph) {
            super.bindPayInfo(payInfoParagraph);
            if (panel != null) {
                panel.setPayInfo(payInfoParagraph);
            }
        }

        @Override
        public void bindParent(ViewGroup parent) {
            super.bindParent(parent);
            if (panel != null) {
                panel.bindView(parent);
            }
        }

        @Override
        public void onBind(HalfScreenModel data, int itemPosition) {
            if (panel != null) {
                panel.bindData(data);
            }
        }

        @Override
        public void resetPanels() {
            super.resetPanels();
            if (panel != null) {
                panel.onPanelReset();
            }
        }

        /**
         * Gravity is set after addView because adding a view without params gives it default
         * FrameLayout.LayoutParams, which can then be cast and edited.
         */
        protected void addToContainer(View view) {
            container.addView(view);
            ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = Gravity.CENTER;
        }

        protected int getHorizontalPadding() {
            return ReaderUtils.dpToPx(16.0f);
        }
    }

    /**
     * Same stub-and-panel pattern as its siblings, but with 9dp side padding instead of 16dp.
     */
    public static class AdapterGridBatchViewHolder extends ViewHolderA {
        public AdapterGridBatchViewHolder(FrameLayout view) {
            super(view);
            // The ViewStub stays uninflated until the panel inflates it; the panel wraps the stub
            // rather than an inflated view.
            ViewStub viewStub = new ViewStub(view.getContext(), R.layout.layout_chapter_pay_grid_batch_buy);
            addToContainer(viewStub);
            panel = new ChapterPayBatchGridViewHolder(viewStub);
        }

        @Override
        protected int getHorizontalPadding() {
            return ReaderUtils.dpToPx(9.0f);
        }
    }

    public static class AdapterCouponViewHolder extends ViewHolderA {
        public AdapterCouponViewHolder(FrameLayout view) {
            super(view);
            ViewStub viewStub = new ViewStub(view.getContext(), R.layout.layout_chapter_pay_coupon);
            addToContainer(viewStub);
            panel = new CouponPart(viewStub);
        }
    }

    public static class AdapterFullBookHolder extends ViewHolderA {
        public AdapterFullBookHolder(FrameLayout view) {
            super(view);
            ViewStub viewStub = new ViewStub(view.getContext(), R.layout.layout_chapter_pay_full_buy);
            addToContainer(viewStub);
            panel = new HalfScreenBuyHolder(viewStub);
        }
    }

    public static class AdapterPreViewHolder extends ViewHolderA {
        public AdapterPreViewHolder(FrameLayout view) {
            super(view);
            ViewStub viewStub = new ViewStub(view.getContext(), R.layout.layout_chapter_pay_preview_unlock);
            addToContainer(viewStub);
            panel = new HalfScreenVipHolder(viewStub);
        }
    }

    public static class AdapterBatchAllHolder extends ViewHolderA {
        public AdapterBatchAllHolder(FrameLayout view) {
            super(view);
            ViewStub viewStub = new ViewStub(view.getContext(), R.layout.layout_chapter_pay_all_batch_buy);
            addToContainer(viewStub);
            panel = new UnlockButtonHolder(viewStub);
        }
    }

    public static class AdapterUnlockNextViewHolder extends ViewHolderA {
        public AdapterUnlockNextViewHolder(FrameLayout view) {
            super(view);
            ViewStub viewStub = new ViewStub(view.getContext(), R.layout.layout_chapter_pay_auto_unlock);
            addToContainer(viewStub);
            panel = new CheckHintHolder(viewStub);
        }
    }

    /**
     * Holds two panels, the countdown ad panel and the disabled-ad panel. Reset, update, pay info
     * and parent calls go to both, but data goes only to the countdown panel.
     */
    public static class AdapterWatchAdViewHolder extends ViewHolder implements CallbackHolder.Dismissible, WatchMultiAdPartAbsHolder.WatchAdListener {

        private WatchAdCountdownHolder adPanel;
        private WatchAdUnenabledHolder unEnableAdPanel;
        /**
         * Iterated by each forwarding method; the null checks let either panel be absent.
         */
        private BasePayPanel[] panels;

        public AdapterWatchAdViewHolder(View view) {
            super(view);

            adPanel = new WatchAdCountdownHolder((ViewStub) findView(R.id.panel_watch_ads), this);
            unEnableAdPanel = new WatchAdUnenabledHolder((ViewStub) findView(R.id.panel_watch_ads_un_enable_stub), this);
            panels = new BasePayPanel[]{adPanel, unEnableAdPanel};
        }

        @Override
        public void resetPanels() {
            for (BasePayPanel panel : panels) {
                if (panel != null) {
                    panel.onPanelReset();
                }
            }
        }

        @Override
        public void onUpdate() {
            super.onUpdate();
            for (BasePayPanel panel : panels) {
                if (panel != null) {
                    panel.refreshVisibility();
                }
            }
        }

        @Override
        public void bindPayInfo(PayParagraph payInfoParagraph) {
            super.bindPayInfo(payInfoParagraph);

            for (BasePayPanel panel : panels) {
                if (panel != null) {
                    panel.setPayInfo(payInfoParagraph);
                }
            }
        }

        @Override
        public void bindParent(ViewGroup parent) {
            for (BasePayPanel panel : panels) {
                if (panel != null) {
                    panel.bindView(parent);
                }
            }
        }

        @Override
        public void onBind(HalfScreenModel data, int itemPosition) {
            // Only a style 4 model passes its ad data on; any other style reaching this holder
            // clears the panel with null.
            if (data != null && data.data != null) {
                adPanel.bindData(data.style == 4 ? data.data.admobAd : null);
            }
        }

        @Override
        public void onCancelPay() {
            notifyPayInfoChanged();
        }

        @Override
        public void onDismiss() {
            ReadActionReceiver.sendChapterReloadWithHint(false, 2);
        }
    }

}
