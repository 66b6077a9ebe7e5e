/*
 * Binds the welfare async layout: a LinearLayout root holding an AsyncViewStub. Both inflate
 * overloads inflate the layout and hand its root to bind. bind finds the stub by id among the
 * root's descendants, then either builds the binding or throws naming the missing id.
 */
package com.tormelin.welfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.frame.inflate.AsyncViewStub;

import com.tormelin.welfare.R;

/**
 * Holds the views of R.layout.fragment_welfare_async_layout. Every field is non-null once bind returns.
 */
public final class FragmentWelfareAsyncLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AsyncViewStub welfareAsyncStub;

  private FragmentWelfareAsyncLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AsyncViewStub welfareAsyncStub) {
    this.rootView = rootView;
    this.welfareAsyncStub = welfareAsyncStub;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWelfareAsyncLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWelfareAsyncLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. With attach false, the inflater returns the
    // layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_welfare_async_layout, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWelfareAsyncLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // A null lookup breaks out of this labelled block and skips the return, so control reaches the
    // error path with id still set.
    missingId: {
      id = R.id.welfare_async_stub;
      AsyncViewStub welfareAsyncStub = ViewBindings.findChildViewById(rootView, id);
      if (welfareAsyncStub == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new FragmentWelfareAsyncLayoutBinding((LinearLayout) rootView, welfareAsyncStub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
