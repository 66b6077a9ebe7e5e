/*
 * Inflates or wraps R.layout.act_reward_layout and resolves two children: the view under
 * main_root, wrapped in a nested PopRewardBookLayoutBinding, and a plain View under shadow.
 * inflate creates the tree, optionally attaches it, and calls bind. bind builds the nested binding
 * as soon as main_root is found, before looking for shadow.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_reward_layout. Every field is non-null once bind returns.
 */
public final class ActRewardLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the nested binding built from the main_root view, not that view itself.
   */
  @NonNull
  public final PopRewardBookLayoutBinding mainRoot;

  @NonNull
  public final View shadow;

  private ActRewardLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull PopRewardBookLayoutBinding mainRoot, @NonNull View shadow) {
    this.rootView = rootView;
    this.mainRoot = mainRoot;
    this.shadow = shadow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActRewardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent is allowed here because attachToParent is false and no addView is attempted.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActRewardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_reward_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActRewardLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.main_root;
      View mainRoot = ViewBindings.findChildViewById(rootView, id);
      if (mainRoot == null) {
        break missingId;
      }
      // Runs before shadow is checked. An exception from the nested bind therefore surfaces first
      // and is not turned into the missingId report.
      PopRewardBookLayoutBinding binding_mainRoot = PopRewardBookLayoutBinding.bind(mainRoot);

      // If this lookup fails, the nested binding built just above is dropped and the report names
      // shadow.
      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActRewardLayoutBinding((LinearLayout) rootView, binding_mainRoot, shadow);
    }
    // Only main_root or shadow can end up in id here. An exception from the nested bind skips this
    // line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
