package com.tormelin.reader.tab;

import android.os.Bundle;
import android.view.View;

import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.reader.fragment.StoreTabBaseFragment;

/**
 * The view of one tab in a tab strip. Binding a tab sets its title first, then the channel its
 * arguments carry; the strip switches the selected and unselected styles.
 */
public class TabItemHolder {
    public final View itemView;
    protected Response140.ChannelDto channel;

    public TabItemHolder(View itemView) {
        this.itemView = itemView;
    }

    public void bindParam(TabFragmentParam fragmentParam) {
        setTitle(fragmentParam.getTitle());
        Bundle bundle = fragmentParam.getBundle();
        channel = bundle == null ? null : (Response140.ChannelDto) bundle.getSerializable(StoreTabBaseFragment.KEY_CHANNEL);
    }

    protected void setTitle(String title) {
    }

    protected void setSelectedStyle() {
    }

    protected void setUnselectedStyle() {
    }

    void setSelected(boolean selected) {
        if (selected) {
            setSelectedStyle();
        } else {
            setUnselectedStyle();
        }
    }
}
