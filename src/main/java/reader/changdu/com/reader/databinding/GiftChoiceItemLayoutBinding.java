/*
 * Binds a LinearLayout-rooted item layout to two TextViews, two ImageViews and a FrameLayout. A
 * caller either inflates through one of the overloads, which forward the new tree to bind, or
 * calls bind on an existing view. bind resolves fans_tv, gift_icon, main_root, text and zan_icon
 * in order. It stops at the first one that is absent and reports its name.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.gift_choice_item_layout. Every field is non-null once bind returns.
 */
public final class GiftChoiceItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fansTv;

  @NonNull
  public final ImageView giftIcon;

  /**
   * The root must be a LinearLayout and this view is a FrameLayout, so mainRoot is never the same
   * object as rootView despite its name.
   */
  @NonNull
  public final FrameLayout mainRoot;

  @NonNull
  public final TextView text;

  @NonNull
  public final ImageView zanIcon;

  private GiftChoiceItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView fansTv,
      @NonNull ImageView giftIcon, @NonNull FrameLayout mainRoot, @NonNull TextView text,
      @NonNull ImageView zanIcon) {
    this.rootView = rootView;
    this.fansTv = fansTv;
    this.giftIcon = giftIcon;
    this.mainRoot = mainRoot;
    this.text = text;
    this.zanIcon = zanIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GiftChoiceItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes produce no LayoutParams until a
    // container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GiftChoiceItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gift_choice_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GiftChoiceItemLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each lookup writes id before searching, so after a break id names exactly the view that
    // failed. For example, zan_icon is named when it is missing after the other four were found.
    missingId: {
      id = R.id.fans_tv;
      TextView fansTv = ViewBindings.findChildViewById(rootView, id);
      if (fansTv == null) {
        break missingId;
      }

      id = R.id.gift_icon;
      ImageView giftIcon = ViewBindings.findChildViewById(rootView, id);
      if (giftIcon == null) {
        break missingId;
      }

      id = R.id.main_root;
      FrameLayout mainRoot = ViewBindings.findChildViewById(rootView, id);
      if (mainRoot == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.zan_icon;
      ImageView zanIcon = ViewBindings.findChildViewById(rootView, id);
      if (zanIcon == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new GiftChoiceItemLayoutBinding((LinearLayout) rootView, fansTv, giftIcon, mainRoot,
          text, zanIcon);
    }
    // getResourceName turns the int id into its package:type/entry name for the message. It throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
