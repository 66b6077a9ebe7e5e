/*
 * Gives typed access to fourteen child views of the list_item_coin layout, whose root is a
 * ConstraintLayout. Callers either inflate the layout through one of the two inflate overloads,
 * which both end in bind, or pass an already inflated root straight to bind. bind looks up each id
 * in a fixed order and stops at the first one it cannot find, throwing with that id's resource
 * name. Otherwise it builds the binding, whose fields are final and set once in the private
 * constructor. getRoot returns the same view that bind received.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.commonlib.view.CustomCountDowView;

import reader.changdu.com.reader.R;

public final class ListItemCoinBinding implements ViewBinding {
  /**
   * The layout's outermost view, kept private and reachable only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgItem;

  @NonNull
  public final CustomCountDowView countDownView;

  @NonNull
  public final TextView extraConner;

  /**
   * A constraint Group refers to other views of the layout rather than holding them as children,
   * so it is looked up like any other id.
   */
  @NonNull
  public final Group extraGroup;

  @NonNull
  public final ImageView extraIcon;

  @NonNull
  public final TextView extraText;

  @NonNull
  public final TextView itemCorner;

  /**
   * A ConstraintLayout nested inside the root, not the root itself.
   */
  @NonNull
  public final ConstraintLayout mainGroup;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView nameIcon;

  @NonNull
  public final TextView price;

  @NonNull
  public final Group thirdGroup;

  @NonNull
  public final ImageView thirdIcon;

  @NonNull
  public final TextView thirdText;

  /**
   * Private, so instances come only from bind once every lookup has succeeded; the arguments
   * follow the order in which bind finds them.
   */
  private ListItemCoinBinding(@NonNull ConstraintLayout rootView, @NonNull View bgItem,
      @NonNull CustomCountDowView countDownView, @NonNull TextView extraConner,
      @NonNull Group extraGroup, @NonNull ImageView extraIcon, @NonNull TextView extraText,
      @NonNull TextView itemCorner, @NonNull ConstraintLayout mainGroup, @NonNull TextView name,
      @NonNull ImageView nameIcon, @NonNull TextView price, @NonNull Group thirdGroup,
      @NonNull ImageView thirdIcon, @NonNull TextView thirdText) {
    this.rootView = rootView;
    this.bgItem = bgItem;
    this.countDownView = countDownView;
    this.extraConner = extraConner;
    this.extraGroup = extraGroup;
    this.extraIcon = extraIcon;
    this.extraText = extraText;
    this.itemCorner = itemCorner;
    this.mainGroup = mainGroup;
    this.name = name;
    this.nameIcon = nameIcon;
    this.price = price;
    this.thirdGroup = thirdGroup;
    this.thirdIcon = thirdIcon;
    this.thirdText = thirdText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument form with null and false, so the root is neither attached
   * nor given layout params by a container.
   */
  @NonNull
  public static ListItemCoinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemCoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout params from it; false
    // makes inflate return the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.list_item_coin, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a missing view throws with the root already added to the
    // parent.
    return bind(root);
  }

  @NonNull
  public static ListItemCoinBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each lookup breaks out of this block at its first null, so the code after the block runs
    // only when a required view is missing, with id still set to that view.
    missingId: {
      id = R.id.bg_item;
      // The result type comes from the declared variable, so a view of another class under this id
      // fails with a cast error rather than a null.
      View bgItem = ViewBindings.findChildViewById(rootView, id);
      if (bgItem == null) {
        break missingId;
      }

      id = R.id.count_down_view;
      CustomCountDowView countDownView = ViewBindings.findChildViewById(rootView, id);
      if (countDownView == null) {
        break missingId;
      }

      id = R.id.extra_conner;
      TextView extraConner = ViewBindings.findChildViewById(rootView, id);
      if (extraConner == null) {
        break missingId;
      }

      id = R.id.extra_group;
      Group extraGroup = ViewBindings.findChildViewById(rootView, id);
      if (extraGroup == null) {
        break missingId;
      }

      id = R.id.extra_icon;
      ImageView extraIcon = ViewBindings.findChildViewById(rootView, id);
      if (extraIcon == null) {
        break missingId;
      }

      id = R.id.extra_text;
      TextView extraText = ViewBindings.findChildViewById(rootView, id);
      if (extraText == null) {
        break missingId;
      }

      id = R.id.item_corner;
      TextView itemCorner = ViewBindings.findChildViewById(rootView, id);
      if (itemCorner == null) {
        break missingId;
      }

      id = R.id.main_group;
      ConstraintLayout mainGroup = ViewBindings.findChildViewById(rootView, id);
      if (mainGroup == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.name_icon;
      ImageView nameIcon = ViewBindings.findChildViewById(rootView, id);
      if (nameIcon == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.third_group;
      Group thirdGroup = ViewBindings.findChildViewById(rootView, id);
      if (thirdGroup == null) {
        break missingId;
      }

      id = R.id.third_icon;
      ImageView thirdIcon = ViewBindings.findChildViewById(rootView, id);
      if (thirdIcon == null) {
        break missingId;
      }

      id = R.id.third_text;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups found a view; the cast throws ClassCastException if
      // the layout's root is not a ConstraintLayout.
      return new ListItemCoinBinding((ConstraintLayout) rootView, bgItem, countDownView,
          extraConner, extraGroup, extraIcon, extraText, itemCorner, mainGroup, name, nameIcon,
          price, thirdGroup, thirdIcon, thirdText);
    }
    // getResourceName gives the package:type/entry form, so a missing price view is reported by
    // the name of R.id.price rather than by a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
