/*
 * Wraps the act_guide_none layout, whose root FrameLayout is its only bound view, so getRoot and
 * mainRoot return the same object. Callers either inflate the layout through this class or pass an
 * already inflated root to bind.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import reader.changdu.com.reader.R;

public final class ActGuideNoneBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout mainRoot;

  private ActGuideNoneBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout mainRoot) {
    this.rootView = rootView;
    this.mainRoot = mainRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActGuideNoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActGuideNoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false, so the parent, if any, only supplies layout parameters.
    // Attaching is done by hand below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.act_guide_none, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActGuideNoneBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout mainRoot = (FrameLayout) rootView;

    return new ActGuideNoneBinding((FrameLayout) rootView, mainRoot);
  }
}
