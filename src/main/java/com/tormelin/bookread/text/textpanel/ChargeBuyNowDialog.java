/*
 * Shows a buy-now popup in a dialog fragment whose content holder renders one offer with its own
 * buy button, or several offers in a RecyclerView fed by ChargeBuyNowItemAdapter. A purchase first
 * registers a temporary observer on the GoogleRechargeObservable singleton and then runs the
 * offer's href action. When that observer fires, the content closes itself and passes the recharge
 * result to the TextPanelListener. Exposure checks on the list run after each layout pass and
 * whenever scrolling comes to rest. bindData and onClick use binding and itemAdapter, which are
 * assigned in initView.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenberen.pay.base.GoogleRechargeObservable;
import com.fenberen.pay.base.data.PayParameterData;
import com.tormelin.beandata.readend.Response_400265;
import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.LayoutChargeBuyNowDialogBinding;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.common.ThemeTagApplier;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.view.RecyclerUtils;
import com.tormelin.frame.ActivityChecker;
import com.tormelin.frame.activity.ActivityHelper;
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder;
import com.tormelin.frame.inflate.ClosableViewStubHolder;
import com.tormelin.localprice.LocalPriceHelper;
import com.tormelin.netprotocol.data.BuyNowPopListVo;
import com.tormelin.netprotocol.data.BuyNowPopVo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import com.tormelin.commonlib.utils.StringUtils;
public class ChargeBuyNowDialog extends BaseDialogFragmentWithViewHolder<BuyNowPopVo, ChargeBuyNowDialog.ChargeBuyNowContent> {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the dialog do not cancel it, so the close button and the purchase
        // callback are the paths this content uses to close itself.
        setCancelableOnTouchOutside(false);
    }

    /**
     * Tells the base dialog to span the full width.
     */
    protected boolean isFullWidth() {
        return true;
    }
 
    /**
     * Called only from the close button path in onClick; the close that follows a purchase result
     * does not reach this listener.
     */
    public interface OnCloseListener {
        void onClose();
    }

    /**
     * Holder for the popup layout: it handles taps on the close and single buy button, and
     * receives item exposure reports from the adapter.
     */
    public static class ChargeBuyNowContent extends ClosableViewStubHolder<BuyNowPopVo> implements View.OnClickListener, ChargeBuyNowItemAdapter.ItemExposeListener {
        private TextPanelListener callBack;

        private Response_400265 response;

        /**
         * Set through setOnCloseListener and invoked after notifyClose when the close button is
         * tapped.
         */
        private ChargeBuyNowDialog.OnCloseListener closeListener3;

        LayoutChargeBuyNowDialogBinding binding;
        /**
         * When true, the light panel with the #ffe9dd-to-white gradient and the brighter button
         * gradient are used; when false, the #252525 panel and the darker button pair.
         */
        boolean isNightMode = true;

        ChargeBuyNowItemAdapter itemAdapter;

        public ChargeBuyNowContent(@NonNull Context context) {
            super(context, R.layout.layout_charge_buy_now_dialog);

            // Read once from the stub view; the backgrounds and theme chosen in initView depend on
            // this value.
            isNightMode = ActivityHelper.isViewEnabled(getViewOrStub());
        }

        /**
         * With no callback set, the result is dropped.
         */
        private void notifyGoogleResult(GoogleRechargeObservable.GoogleResult result) {
            if (callBack != null) {
                callBack.onRechargeResult(result);
            }
        }

        /**
         * Called after every completed layout and when scrolling goes idle, but the check only
         * runs while isHostActive() holds.
         */
        private void trackItemsExposure() {
            if (isHostActive()) {
                RecyclerUtils.checkExposure(binding.items);
            }
        }

        /**
         * The observer is registered before the href action runs, so a result that arrives during
         * the action is still caught; the weak reference keeps the pending observer on the
         * singleton from holding this holder, and a collected holder just ignores the result.
         */
        private void purchaseItem(BuyNowPopListVo item) {
            WeakReference<ChargeBuyNowContent> weakSelf = new WeakReference<>(this);
            GoogleRechargeObservable.getInstance().setTempObserver(new Observer() {
                @Override
                public void update(Observable observable, Object data) {
                    // The result is read from the singleton, not from the update arguments.
                    GoogleRechargeObservable.GoogleResult googleRechargeResult = GoogleRechargeObservable.getInstance().getGoogleRechargeResult();
                    ChargeBuyNowContent self = weakSelf.get();
                    if (null == self) {
                        return;
                    }

                    // Closing comes before the result is forwarded, so the listener sees the popup
                    // already closing.
                    self.notifyClose();
                    self.notifyGoogleResult(googleRechargeResult);
                }
            });
            // The static page source is set before the action so the payment flow started by the
            // href can read it.
            PayParameterData.tempPageSource = "chargeBuyNow";
            ActionClickHelper.executeAction(getViewOrStub(), item.href);
        }

        @Override
        protected void bindData(View content, BuyNowPopVo data) {
            // Null or empty data leaves the views as they were.
            if(data==null || data.popBuyNowList == null || data.popBuyNowList.isEmpty()){
                return;
            }

            binding.title.setText(data.popTitle);

            // A list of 3 offers shows the RecyclerView and hides groupOneItem; a list of 1 does
            // the reverse and fills the single-offer views below.
            boolean isMultipleItem = data.popBuyNowList.size() > 1;
            binding.items.setVisibility(isMultipleItem ? View.VISIBLE : View.GONE);
            if (isMultipleItem) {
                itemAdapter.setDataList(data.popBuyNowList);
            }
            binding.groupOneItem.setVisibility(isMultipleItem ? View.GONE : View.VISIBLE);
            if (!isMultipleItem) {
                // Entry 0 is also what the buy button purchases in onClick.
                BuyNowPopListVo item = data.popBuyNowList.get(0);

                boolean hasExtra = !StringUtils.isEmptyString(item.extraTitle);
                binding.textExtra.setVisibility(hasExtra ? View.VISIBLE : View.GONE);
                if (hasExtra) {
                    binding.textExtra.setText(item.extraTitle);
                }

                binding.textChapters.setText(item.nowChapter);

                // Visibility is set on every bind so an earlier original-chapter text does not
                // stay on screen when the new one is empty.
                boolean hasChatersOri = !StringUtils.isEmptyString(item.originalChapter);
                binding.textChaptersOrigin.setVisibility(hasChatersOri ? View.VISIBLE : View.GONE);
                if (hasChatersOri) {
                    binding.textChaptersOrigin.setText(item.originalChapter);
                }

                // The product id parsed from the href lets LocalPriceHelper build the button text
                // from btnName; the same call is made for list rows.
                String productId = NdAction.getItemIdFromUrl(item.href);
                String text = LocalPriceHelper.INSTANCE.getPriceText(item.btnName, productId, 12);
                binding.btnBuy.setText(text);
            }
        }

        @Override
        protected void onShow() {
            if (callBack != null) {
                callBack.onShow();
            }
        }

        @Override
        public void onClick(View v) {
            BuyNowPopVo data = getData();

            int id = v.getId();
            // Taps are dropped when checkClickInterval(id, 600) returns false, throttling repeats
            // per view id.
            if (!ActivityChecker.checkClickInterval(id, 600)) {
                return;
            }

            if (id == R.id.close) {
                notifyClose();
                if (closeListener3 != null) {
                    closeListener3.onClose();
                }
            } else if (id == R.id.btn_buy) {
                // The buy button only shows in the single-offer layout, so it buys the first
                // entry.
                if (data == null || data.popBuyNowList == null || data.popBuyNowList.isEmpty()) {
                    return;
                }
                purchaseItem(data.popBuyNowList.get(0));
            }
        }

        @Override
        public void onItemExpose(BuyNowPopListVo data) {

        }

        @Override
        public void initView(@NonNull View view) {
            binding = LayoutChargeBuyNowDialogBinding.bind(view);
            Context context = view.getContext();

            // 多按钮
            itemAdapter = new ChargeBuyNowItemAdapter(context, this);
            // A tapped row carries its offer under the tag key R.id.style_click_wrap_data; a tag
            // of any other type is ignored.
            itemAdapter.setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object data = v.getTag(R.id.style_click_wrap_data);
                    if (data instanceof BuyNowPopListVo) {
                        BuyNowPopListVo item = (BuyNowPopListVo) data;
                        purchaseItem(item);
                    }
                }
            });

            binding.btnBuy.setOnClickListener(this);
            binding.close.setOnClickListener(this);

            // The original chapter text is drawn struck through next to the current one.
            binding.textChaptersOrigin.getPaint().setStrikeThruText(true);

            GradientDrawable background;
            // One tinted color followed by twelve white ones, laid top to bottom, with a 20dp
            // value for the corners.
            if (isNightMode) {
                background = DrawableUtils.getCornerGradientDrawable(context, new int[]{
                        Color.parseColor("#ffe9dd"),
                        Color.WHITE, Color.WHITE, Color.WHITE,
                        Color.WHITE, Color.WHITE, Color.WHITE,
                        Color.WHITE, Color.WHITE, Color.WHITE,
                        Color.WHITE, Color.WHITE, Color.WHITE
                }, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, ActivityChecker.dpToPx(20f));
            } else {
                background = DrawableUtils.getRoundDrawable(context, Color.parseColor("#252525"), ActivityChecker.dpToPx(20f));
            }
            binding.main.setBackground(background);

            // Rows are forced to MATCH_PARENT width, and onLayoutCompleted runs the exposure check
            // so rows visible without scrolling are counted too.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {

                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    RecyclerView.LayoutParams params = super.generateDefaultLayoutParams();
                    params.width = RecyclerView.LayoutParams.MATCH_PARENT;
                    return params;
                }

                @Override
                public void onLayoutCompleted(RecyclerView.State state) {
                    super.onLayoutCompleted(state);
                    trackItemsExposure();
                }
            };
            binding.items.setLayoutManager(layoutManager);
            // Spacing decoration whose only nonzero value is 15dp.
            SimpleHGapItemDecorator itemDecoration = new SimpleHGapItemDecorator(0, ActivityChecker.dpToPx(15F), 0);
            binding.items.addItemDecoration(itemDecoration);
            binding.items.setAdapter(itemAdapter);

            // Same two color pairs as the adapter's non-default row buttons, with a 25dp corner
            // radius.
            GradientDrawable btnBackground = DrawableUtils.getGradientDrawable(context,
                    isNightMode ?
                            new int[]{Color.parseColor("#f52e69"), Color.parseColor("#ff2120")}
                            : new int[]{Color.parseColor("#931c3f"), Color.parseColor("#991413")},
                    GradientDrawable.Orientation.TL_BR);
            btnBackground.setCornerRadius(ActivityChecker.dpToPx(25F));
            binding.btnBuy.setBackground(btnBackground);

            // 容器滚动
            binding.items.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE){
                        trackItemsExposure();
                    }
                }
            });

            // Applies the same isNightMode to the theme tags of the whole layout.
            ThemeTagApplier.applyDayNightMode(binding.getRoot(), isNightMode);
        }

        /**
         * Receives onShow and recharge results; may stay null, in which case both are skipped.
         */
        public void setCallBack(TextPanelListener callBack) {
            this.callBack = callBack;
        }

        public void setOnCloseListener(ChargeBuyNowDialog.OnCloseListener onDismissListener) {
            closeListener3 = onDismissListener;
        }
    }

}
