package com.tormelin.reader.tab;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** One tab of a tab pager: the page's fragment class and arguments, its title and its tab view. */
public class TabFragmentParam {
    final Class<? extends Fragment> fragmentClass;
    final String title;
    final TabItemHolder holder;
    final Bundle bundle;

    TabFragmentParam(Class<? extends Fragment> fragmentClass, String title, TabItemHolder holder, Bundle bundle) {
        this.fragmentClass = fragmentClass;
        this.title = title;
        this.holder = holder;
        this.bundle = bundle;
    }

    public String getTitle() {
        return title;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
