/*
 * Binds the view tree of R.layout.sign_card_fragment_layout to typed fields. inflate builds the
 * tree and passes its root to bind, which finds fourteen child ids in a fixed order. bind wraps
 * the view under R.id.kf_group in an ActAboutUsLayoutBinding by calling that class's bind. The
 * first id that finds nothing ends the lookups and is named in a NullPointerException. When all
 * are found, the root is cast to LinearLayout and every view goes to the private constructor, so a
 * returned instance has all fields set.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.commonlib.view.ExpandableHeightListView;
import com.tormelin.commonlib.view.UserHeadView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.sign_card_fragment_layout. Every field is non-null once bind returns.
 */
public final class SignCardFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView cardType;

  /**
   * The lookup casts to UserHeadView, so a view of another class under R.id.header throws
   * ClassCastException in bind.
   */
  @NonNull
  public final UserHeadView header;

  /**
   * A nested binding built from the view under R.id.kf_group; its own fields are found inside that
   * sub-tree, not directly under this root.
   */
  @NonNull
  public final ActAboutUsLayoutBinding kfGroup;

  @NonNull
  public final ExpandableHeightListView ruleList;

  @NonNull
  public final TextView signCardPlusTitle;

  @NonNull
  public final TextView signCardTitle;

  /**
   * signCards and signCardsPlus are two distinct RecyclerViews, as are the TextView pairs
   * signCardTitle/signCardPlusTitle and signCardsDesc/signCardsPlusDesc. bind matches each one by
   * its own id.
   */
  @NonNull
  public final RecyclerView signCards;

  @NonNull
  public final TextView signCardsDesc;

  @NonNull
  public final RecyclerView signCardsPlus;

  @NonNull
  public final TextView signCardsPlusDesc;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final View tipViewGroup;

  @NonNull
  public final TextView title;

  @NonNull
  public final View vipType;

  /**
   * Parameters must stay in the order bind passes them. Many share the TextView or View type, so a
   * swap would compile yet mix up the views.
   */
  private SignCardFragmentLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView cardType,
      @NonNull UserHeadView header, @NonNull ActAboutUsLayoutBinding kfGroup,
      @NonNull ExpandableHeightListView ruleList, @NonNull TextView signCardPlusTitle,
      @NonNull TextView signCardTitle, @NonNull RecyclerView signCards,
      @NonNull TextView signCardsDesc, @NonNull RecyclerView signCardsPlus,
      @NonNull TextView signCardsPlusDesc, @NonNull TextView subTitle, @NonNull View tipViewGroup,
      @NonNull TextView title, @NonNull View vipType) {
    this.rootView = rootView;
    this.cardType = cardType;
    this.header = header;
    this.kfGroup = kfGroup;
    this.ruleList = ruleList;
    this.signCardPlusTitle = signCardPlusTitle;
    this.signCardTitle = signCardTitle;
    this.signCards = signCards;
    this.signCardsDesc = signCardsDesc;
    this.signCardsPlus = signCardsPlus;
    this.signCardsPlusDesc = signCardsPlusDesc;
    this.subTitle = subTitle;
    this.tipViewGroup = tipViewGroup;
    this.title = title;
    this.vipType = vipType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignCardFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignCardFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.sign_card_fragment_layout, parent, false);
    // Root is added to parent before bind runs, so a missing child throws after the attach has
    // already happened.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignCardFragmentLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each step sets id and then breaks out on null, which skips the return. Example: if card_type
    // and header exist but kf_group does not, id is R.id.kf_group at the break and that name is
    // reported, and ActAboutUsLayoutBinding.bind is never called.
    missingId: {
      id = R.id.card_type;
      ImageView cardType = ViewBindings.findChildViewById(rootView, id);
      if (cardType == null) {
        break missingId;
      }

      id = R.id.header;
      UserHeadView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.kf_group;
      View kfGroup = ViewBindings.findChildViewById(rootView, id);
      if (kfGroup == null) {
        break missingId;
      }
      // Runs right after kf_group is found, so any exception from the nested bind is thrown before
      // rule_list and the later ids are looked up.
      ActAboutUsLayoutBinding binding_kfGroup = ActAboutUsLayoutBinding.bind(kfGroup);

      id = R.id.rule_list;
      ExpandableHeightListView ruleList = ViewBindings.findChildViewById(rootView, id);
      if (ruleList == null) {
        break missingId;
      }

      id = R.id.sign_card_plus_title;
      TextView signCardPlusTitle = ViewBindings.findChildViewById(rootView, id);
      if (signCardPlusTitle == null) {
        break missingId;
      }

      id = R.id.sign_card_title;
      TextView signCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (signCardTitle == null) {
        break missingId;
      }

      id = R.id.sign_cards;
      RecyclerView signCards = ViewBindings.findChildViewById(rootView, id);
      if (signCards == null) {
        break missingId;
      }

      id = R.id.sign_cards_desc;
      TextView signCardsDesc = ViewBindings.findChildViewById(rootView, id);
      if (signCardsDesc == null) {
        break missingId;
      }

      id = R.id.sign_cards_plus;
      RecyclerView signCardsPlus = ViewBindings.findChildViewById(rootView, id);
      if (signCardsPlus == null) {
        break missingId;
      }

      id = R.id.sign_cards_plus_desc;
      TextView signCardsPlusDesc = ViewBindings.findChildViewById(rootView, id);
      if (signCardsPlusDesc == null) {
        break missingId;
      }

      id = R.id.subTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.tip_view_group;
      View tipViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (tipViewGroup == null) {
        break missingId;
      }

      id = R.id.title;
      // The generic lookup casts the result to TextView, so a view of another class with id title
      // throws ClassCastException here.
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.vip_type;
      // vipType is typed only as View, so callers must cast it before using subclass methods;
      // tipViewGroup is the same.
      View vipType = ViewBindings.findChildViewById(rootView, id);
      if (vipType == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new SignCardFragmentLayoutBinding((LinearLayout) rootView, cardType, header,
          binding_kfGroup, ruleList, signCardPlusTitle, signCardTitle, signCards, signCardsDesc,
          signCardsPlus, signCardsPlusDesc, subTitle, tipViewGroup, title, vipType);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so id names the single lookup that returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
