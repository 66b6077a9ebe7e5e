/* Stand-in for ConvenientBanner's OnItemClickListener (com.bigkoo:convenientbanner 2.1.5, not served here). */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
