/*
 * Fluent builder that collects the four values of a TabFragmentParam; build passes them to its
 * constructor as they are.
 */
package com.tormelin.reader.tab;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** Builds a TabFragmentParam: TabItemBuilder.create().setFragment(..).setTitle(..).setHolder(..).setBundle(..).build(). */
public class TabItemBuilder {
    private Class<? extends Fragment> fragmentClass;
    private String title;
    private TabItemHolder holder;
    private Bundle bundle;

    public static TabItemBuilder create() {
        return new TabItemBuilder();
    }

    public TabItemBuilder setFragment(Class<? extends Fragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
        return this;
    }

    public TabItemBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public TabItemBuilder setHolder(TabItemHolder holder) {
        this.holder = holder;
        return this;
    }

    public TabItemBuilder setBundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public TabFragmentParam build() {
        // Unset fields go through as null: a null fragment class fails later in
        // TabFragmentAdapter.createFragment, and a null holder means TabPagerLayout shows no view
        // for that tab.
        return new TabFragmentParam(fragmentClass, title, holder, bundle);
    }
}
