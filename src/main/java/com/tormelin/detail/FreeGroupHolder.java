package com.tormelin.detail;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.tormelin.beandata.book.MarketInfo;
import com.tormelin.common.LazyStubView;
import com.tormelin.commonlib.common.ActionClickHelper;

import reader.changdu.com.reader.databinding.DetailBookFreeGroupLayoutBinding;

/**
 * The free-reading group of the book detail page, from the same market info as
 * DiscountGroupHolder: shown for every type but 0 (the discount banner's), with the title, a
 * countdown to the end time, and the info's action on a tap.
 */
public class FreeGroupHolder extends LazyStubView<MarketInfo> {
    private DetailBookFreeGroupLayoutBinding binding;

    public FreeGroupHolder(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    protected void onViewInflated(View root) {
        binding = DetailBookFreeGroupLayoutBinding.bind(root);
    }

    @Override
    protected void onBindView(View view, MarketInfo data) {
        binding.titleTv.setText(data.text);
        binding.cdv.stopCountDown();
        long diff = data.localEndTime - System.currentTimeMillis();
        binding.cdv.setVisibility(diff > 0 ? View.VISIBLE : View.GONE);
        if (diff > 0) {
            binding.cdv.startCountDown(diff);
        }
        binding.getRoot().setOnClickListener(v -> {
            if (!TextUtils.isEmpty(data.href)) {
                ActionClickHelper.executeAction(v, data.href);
            }
        });
    }

    @Override
    protected boolean isDataValid(MarketInfo data) {
        return data != null && data.type != 0;
    }
}
