/*
 * Shows book entries in a RecyclerView that is the panel's root view, and opens an entry's reading
 * link when it is clicked. onViewInflated creates the binding and adapter and registers this
 * holder as the adapter's item click listener. Both fields are lateinit, so onViewInflated must
 * run before onBindView, which hands each new list to the adapter. isDataValid accepts only a
 * non-null, non-empty list.
 */
package com.tormelin.welfare.ui

import android.view.View
import android.view.ViewStub
import app.welfare.common.WelfareManager
import app.welfare.sign.SignCallback
import com.tormelin.common.LazyStubView
import com.tormelin.reader.view.BannerPager
import com.tormelin.welfare.R
import com.tormelin.welfare.data.BookInfoViewDto
import com.tormelin.welfare.databinding.PanelReadBookTaskBinding
import com.tormelin.welfare.ui.adapter.WelfareBookInfoAdapter
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator

class BookTaskViewStubHolder(
    viewStub: ViewStub,
    val callBack: SignCallback
) : LazyStubView<List<BookInfoViewDto>>(viewStub), View.OnClickListener {

    lateinit var binding: PanelReadBookTaskBinding
    lateinit var adapter: WelfareBookInfoAdapter

    override fun onViewInflated(view: View) {
        binding = PanelReadBookTaskBinding.bind(view)
        adapter = WelfareBookInfoAdapter(view.context)
        binding.root.adapter = adapter
        binding.root.addItemDecoration(SimpleHGapItemDecorator(0, WelfareManager.dp2px(10f), 0))
        BannerPager.initRecyclerView(binding.root)

        adapter.setItemClickListener(this)
    }

    override fun onClick(v: View?) {
        // The entry comes from a view tag. A null view or a missing tag is ignored, and a tag of
        // any other type does nothing.
        val data = v?.getTag(R.id.style_click_wrap_data) ?: return
        if (data is BookInfoViewDto) {
            WelfareManager.openFromView(v, data.startReadingHref)
        }
    }

    override fun onBindView(view: View?, value: List<BookInfoViewDto>?) {
        adapter.setDataList(value)
    }

    override fun isDataValid(list: List<BookInfoViewDto>?): Boolean {
        return !list.isNullOrEmpty()
    }
}
