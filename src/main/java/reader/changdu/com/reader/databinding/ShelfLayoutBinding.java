/*
 * Binds the view tree of R.layout.shelf_layout to typed fields. inflate builds the tree,
 * optionally attaches it to a parent and passes the root to bind. bind checks fifteen child ids in
 * a fixed order and wraps the one under R.id.ad_group in a ShelfAdLayoutBinding. A null lookup
 * ends the block early, and the id of that lookup is reported through a NullPointerException.
 * Otherwise the root, cast to LinearLayout, and all the found views go to the private constructor,
 * leaving every field set.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.shelf_layout. Every field is non-null once bind returns.
 */
public final class ShelfLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding whose only content is its root. ShelfAdLayoutBinding.bind casts the found
   * view to LinearLayout, so any other view class under ad_group throws ClassCastException.
   */
  @NonNull
  public final ShelfAdLayoutBinding adGroup;

  /**
   * Ten of the fields are typed only as View, so callers cast them before using subclass methods.
   */
  @NonNull
  public final View creitGroup;

  @NonNull
  public final View languageGroup;

  @NonNull
  public final View languagePoint;

  @NonNull
  public final View managerBtnBlack;

  @NonNull
  public final View managerPoint;

  @NonNull
  public final View messagePoint;

  @NonNull
  public final RecyclerView myList;

  @NonNull
  public final TextView readTimeWeek;

  /**
   * Once ViewStub.inflate has run, the stub is removed from its parent, so this field keeps a
   * detached stub and the inflated view must be taken from inflate's return value.
   */
  @NonNull
  public final ViewStub shelfBundleStub;

  @NonNull
  public final View shelfCreit;

  @NonNull
  public final View shelfMenu;

  @NonNull
  public final View shelfNoData;

  @NonNull
  public final View signGroup;

  @NonNull
  public final TextView toStoreView;

  /**
   * Argument order must match the call in bind. Several parameters share the type View, so a swap
   * would still compile but would bind the wrong views.
   */
  private ShelfLayoutBinding(@NonNull LinearLayout rootView, @NonNull ShelfAdLayoutBinding adGroup,
      @NonNull View creitGroup, @NonNull View languageGroup, @NonNull View languagePoint,
      @NonNull View managerBtnBlack, @NonNull View managerPoint, @NonNull View messagePoint,
      @NonNull RecyclerView myList, @NonNull TextView readTimeWeek,
      @NonNull ViewStub shelfBundleStub, @NonNull View shelfCreit, @NonNull View shelfMenu,
      @NonNull View shelfNoData, @NonNull View signGroup, @NonNull TextView toStoreView) {
    this.rootView = rootView;
    this.adGroup = adGroup;
    this.creitGroup = creitGroup;
    this.languageGroup = languageGroup;
    this.languagePoint = languagePoint;
    this.managerBtnBlack = managerBtnBlack;
    this.managerPoint = managerPoint;
    this.messagePoint = messagePoint;
    this.myList = myList;
    this.readTimeWeek = readTimeWeek;
    this.shelfBundleStub = shelfBundleStub;
    this.shelfCreit = shelfCreit;
    this.shelfMenu = shelfMenu;
    this.shelfNoData = shelfNoData;
    this.signGroup = signGroup;
    this.toStoreView = toStoreView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShelfLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShelfLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.shelf_layout, parent, false);
    // Attaching before bind means a missing child throws only after root is already in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShelfLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Lookups run in this fixed order and stop at the first null, and id is set before each so the
    // failure path names that one. Example: with ad_group (a LinearLayout) and creit_group present
    // but language_group missing, the message names language_group.
    missingId: {
      id = R.id.ad_group;
      View adGroup = ViewBindings.findChildViewById(rootView, id);
      if (adGroup == null) {
        break missingId;
      }
      // adGroup is bound right away, so an exception from ShelfAdLayoutBinding.bind, such as the
      // ClassCastException from its cast, is thrown before any later id is checked.
      ShelfAdLayoutBinding binding_adGroup = ShelfAdLayoutBinding.bind(adGroup);

      id = R.id.creit_group;
      View creitGroup = ViewBindings.findChildViewById(rootView, id);
      if (creitGroup == null) {
        break missingId;
      }

      id = R.id.language_group;
      View languageGroup = ViewBindings.findChildViewById(rootView, id);
      if (languageGroup == null) {
        break missingId;
      }

      id = R.id.language_point;
      View languagePoint = ViewBindings.findChildViewById(rootView, id);
      if (languagePoint == null) {
        break missingId;
      }

      id = R.id.manager_btn_black;
      View managerBtnBlack = ViewBindings.findChildViewById(rootView, id);
      if (managerBtnBlack == null) {
        break missingId;
      }

      id = R.id.manager_point;
      View managerPoint = ViewBindings.findChildViewById(rootView, id);
      if (managerPoint == null) {
        break missingId;
      }

      id = R.id.message_point;
      View messagePoint = ViewBindings.findChildViewById(rootView, id);
      if (messagePoint == null) {
        break missingId;
      }

      id = R.id.my_list;
      RecyclerView myList = ViewBindings.findChildViewById(rootView, id);
      if (myList == null) {
        break missingId;
      }

      id = R.id.read_time_week;
      TextView readTimeWeek = ViewBindings.findChildViewById(rootView, id);
      if (readTimeWeek == null) {
        break missingId;
      }

      id = R.id.shelf_bundle_stub;
      // If the view under shelf_bundle_stub is not a ViewStub, the generic lookup's cast throws
      // ClassCastException here instead of reaching the missing-view message.
      ViewStub shelfBundleStub = ViewBindings.findChildViewById(rootView, id);
      if (shelfBundleStub == null) {
        break missingId;
      }

      id = R.id.shelf_creit;
      View shelfCreit = ViewBindings.findChildViewById(rootView, id);
      if (shelfCreit == null) {
        break missingId;
      }

      id = R.id.shelf_menu;
      View shelfMenu = ViewBindings.findChildViewById(rootView, id);
      if (shelfMenu == null) {
        break missingId;
      }

      id = R.id.shelf_no_data;
      View shelfNoData = ViewBindings.findChildViewById(rootView, id);
      if (shelfNoData == null) {
        break missingId;
      }

      id = R.id.sign_group;
      View signGroup = ViewBindings.findChildViewById(rootView, id);
      if (signGroup == null) {
        break missingId;
      }

      id = R.id.to_store_view;
      TextView toStoreView = ViewBindings.findChildViewById(rootView, id);
      if (toStoreView == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ShelfLayoutBinding((LinearLayout) rootView, binding_adGroup, creitGroup,
          languageGroup, languagePoint, managerBtnBlack, managerPoint, messagePoint, myList,
          readTimeWeek, shelfBundleStub, shelfCreit, shelfMenu, shelfNoData, signGroup, toStoreView);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so id is always the lookup that returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
