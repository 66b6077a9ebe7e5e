package com.tormelin.reader.credit;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.tormelin.beandata.credit.AddressInfo;
import com.tormelin.beandata.credit.JiFenShopItem;
import com.tormelin.commonlib.common.ResultActivity;
import com.tormelin.reader.credit.listener.CreditChangeListener;

/**
 * Exchanges credit-shop items from a fragment through the shop's exchange dialog: the address
 * screen it opens reports back to the fragment, and an exchange short of credits offers the tasks.
 */
public class ExchangeHelper {

    public interface ExchangeCallback {
        /** Credits were short and the user chose to earn more: show the task list. */
        void onNeedScrollToTask();
    }

    private final ExchangeDialogController controller = new ExchangeDialogController();

    public void setAddress(AddressInfo address) {
        controller.updateAddress(address);
    }

    /** The balance changes only with a successful exchange. */
    public void setCreditChangeListener(final CreditChangeListener listener) {
        controller.setExchangeListener((success, jifenNoEnough, errorMsg) ->
                listener.onExchangeResult(success, success, errorMsg));
    }

    public void exchange(final Fragment fragment, JiFenShopItem item, final ExchangeCallback callback) {
        controller.showExchangeDialog(new ResultActivity() {
            @Override
            public Activity getActivity() {
                return fragment.requireActivity();
            }

            @Override
            public void startActivity(Intent intent) {
                fragment.startActivity(intent);
            }

            @Override
            public void startActivityForResult(Intent intent, int requestCode) {
                fragment.startActivityForResult(intent, requestCode);
            }

            @Override
            public boolean isFinishing() {
                return getActivity().isFinishing();
            }

            @Override
            public void showWait() {
                if (getActivity() instanceof ResultActivity) ((ResultActivity) getActivity()).showWait();
            }

            @Override
            public void hideWait() {
                if (getActivity() instanceof ResultActivity) ((ResultActivity) getActivity()).hideWait();
            }
        }, item, callback::onNeedScrollToTask);
    }
}
