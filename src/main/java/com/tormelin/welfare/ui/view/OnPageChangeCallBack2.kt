package com.tormelin.welfare.ui.view

import androidx.viewpager2.widget.ViewPager2

/** A ViewPager2 callback that only cares which page is shown now. */
abstract class OnPageChangeCallBack2 : ViewPager2.OnPageChangeCallback() {
    abstract fun onPageChanged(position: Int)

    override fun onPageSelected(position: Int) {
        onPageChanged(position)
    }
}
