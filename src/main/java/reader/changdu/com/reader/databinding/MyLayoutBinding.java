/*
 * Turns the my_layout tree into one holder of 37 child views plus its LinearLayout root, so screen
 * code can reach each view through a typed field. inflate builds the tree and passes its root to
 * bind. bind searches for every child by id in the same order as the fields, stops at the first
 * one it cannot find and throws, and otherwise builds the holder through the private constructor.
 * Because construction happens only after every lookup succeeds, no field is left unset, and the
 * final fields cannot later be pointed at other views.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.commonlib.view.ScrollListenerView;
import com.tormelin.commonlib.view.UserHeadView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.my_layout. Every field is non-null once bind returns.
 */
public final class MyLayoutBinding implements ViewBinding {
  /**
   * The root is the one view not found by id; bind takes it as given and casts it. It stays
   * private and is reached through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView account;

  /**
   * Declared as plain View, so the layout may put any view type under banner_group without
   * breaking bind. The same holds for the other View fields, such as bindEmail, couponRl and
   * vipGroup; callers that need a subtype must cast for themselves.
   */
  @NonNull
  public final View bannerGroup;

  @NonNull
  public final View bindEmail;

  @NonNull
  public final View bindPhone;

  /**
   * The type is checked when bind assigns the lookup result, so the element with id btns must be a
   * RecyclerView or a subclass of it.
   */
  @NonNull
  public final RecyclerView btns;

  @NonNull
  public final CustomCountDowView bundleCdv;

  @NonNull
  public final TextView bundleDisTv;

  @NonNull
  public final View bundleGroup;

  @NonNull
  public final TextView bundleTitle;

  @NonNull
  public final View changeLanguageGroup;

  @NonNull
  public final View chargeLeftGroup;

  @NonNull
  public final View chargeRightGroup;

  @NonNull
  public final ConvenientBanner convenientBanner;

  @NonNull
  public final TextView coupon;

  /**
   * EditText extends TextView, so a plain TextView under coupon_red fails the cast in bind, while
   * any EditText subclass passes.
   */
  @NonNull
  public final EditText couponRed;

  @NonNull
  public final View couponRl;

  @NonNull
  public final TextView credit;

  @NonNull
  public final TextView giftMoney;

  @NonNull
  public final View giftMoneyLl;

  @NonNull
  public final UserHeadView header;

  @NonNull
  public final ImageView invitationIcon;

  @NonNull
  public final View languagePoint;

  /**
   * Held as a ScrollListenerView and found among the root's descendants. getRoot, not this field,
   * returns the LinearLayout the tree was bound from.
   */
  @NonNull
  public final ScrollListenerView main;

  @NonNull
  public final View modelCommon;

  @NonNull
  public final TextView money;

  @NonNull
  public final View myInvitationCodeRl;

  @NonNull
  public final View myInvitationRl;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView rechargeTag;

  @NonNull
  public final TextView rechargeTv;

  @NonNull
  public final View svipGroup;

  @NonNull
  public final ImageView svipIcon;

  @NonNull
  public final TextView svipTitle;

  @NonNull
  public final TextView toSign;

  @NonNull
  public final View vipGroup;

  @NonNull
  public final TextView vipSubTitle;

  @NonNull
  public final TextView vipTitle;

  /**
   * Parameters follow the same order as the fields and as the lookups in bind, so adding a view
   * means inserting it at the matching place in all three and in the assignments below. Arguments
   * are positional and many share a type, so a misplaced one still compiles but binds the wrong
   * view.
   */
  private MyLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView account,
      @NonNull View bannerGroup, @NonNull View bindEmail, @NonNull View bindPhone,
      @NonNull RecyclerView btns, @NonNull CustomCountDowView bundleCdv,
      @NonNull TextView bundleDisTv, @NonNull View bundleGroup, @NonNull TextView bundleTitle,
      @NonNull View changeLanguageGroup, @NonNull View chargeLeftGroup,
      @NonNull View chargeRightGroup, @NonNull ConvenientBanner convenientBanner,
      @NonNull TextView coupon, @NonNull EditText couponRed, @NonNull View couponRl,
      @NonNull TextView credit, @NonNull TextView giftMoney, @NonNull View giftMoneyLl,
      @NonNull UserHeadView header, @NonNull ImageView invitationIcon, @NonNull View languagePoint,
      @NonNull ScrollListenerView main, @NonNull View modelCommon, @NonNull TextView money,
      @NonNull View myInvitationCodeRl, @NonNull View myInvitationRl, @NonNull TextView name,
      @NonNull TextView rechargeTag, @NonNull TextView rechargeTv, @NonNull View svipGroup,
      @NonNull ImageView svipIcon, @NonNull TextView svipTitle, @NonNull TextView toSign,
      @NonNull View vipGroup, @NonNull TextView vipSubTitle, @NonNull TextView vipTitle) {
    // Each assignment stores a reference only. The views stay in the tree, and any change made
    // through a field shows on screen.
    this.rootView = rootView;
    this.account = account;
    this.bannerGroup = bannerGroup;
    this.bindEmail = bindEmail;
    this.bindPhone = bindPhone;
    this.btns = btns;
    this.bundleCdv = bundleCdv;
    this.bundleDisTv = bundleDisTv;
    this.bundleGroup = bundleGroup;
    this.bundleTitle = bundleTitle;
    this.changeLanguageGroup = changeLanguageGroup;
    this.chargeLeftGroup = chargeLeftGroup;
    this.chargeRightGroup = chargeRightGroup;
    this.convenientBanner = convenientBanner;
    this.coupon = coupon;
    this.couponRed = couponRed;
    this.couponRl = couponRl;
    this.credit = credit;
    this.giftMoney = giftMoney;
    this.giftMoneyLl = giftMoneyLl;
    this.header = header;
    this.invitationIcon = invitationIcon;
    this.languagePoint = languagePoint;
    this.main = main;
    this.modelCommon = modelCommon;
    this.money = money;
    this.myInvitationCodeRl = myInvitationCodeRl;
    this.myInvitationRl = myInvitationRl;
    this.name = name;
    this.rechargeTag = rechargeTag;
    this.rechargeTv = rechargeTv;
    this.svipGroup = svipGroup;
    this.svipIcon = svipIcon;
    this.svipTitle = svipTitle;
    this.toSign = toSign;
    this.vipGroup = vipGroup;
    this.vipSubTitle = vipSubTitle;
    this.vipTitle = vipTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Typed as LinearLayout rather than View, so callers get LinearLayout methods without a cast.
    // The cast in bind makes sure the root has that type before construction.
    return rootView;
  }

  @NonNull
  public static MyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the root has no LayoutParams from the layout file
    // until some container adds it and supplies its own defaults.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.my_layout, parent, false);
    // Attaching happens before bind runs. If bind then throws, the view that failed the checks is
    // already inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // The labeled block gives all 37 null checks one shared exit. Any break skips the return and
    // lands on the throw, with id still holding the value that failed.
    missingId: {
      id = R.id.account;
      // Every lookup is a fresh search under rootView, so bind walks the tree once per field, 37
      // times in all. Keeping the holder after one bind avoids repeating that work.
      TextView account = ViewBindings.findChildViewById(rootView, id);
      if (account == null) {
        break missingId;
      }

      id = R.id.banner_group;
      View bannerGroup = ViewBindings.findChildViewById(rootView, id);
      if (bannerGroup == null) {
        break missingId;
      }

      id = R.id.bind_email;
      View bindEmail = ViewBindings.findChildViewById(rootView, id);
      if (bindEmail == null) {
        break missingId;
      }

      id = R.id.bind_phone;
      View bindPhone = ViewBindings.findChildViewById(rootView, id);
      if (bindPhone == null) {
        break missingId;
      }

      id = R.id.btns;
      RecyclerView btns = ViewBindings.findChildViewById(rootView, id);
      if (btns == null) {
        break missingId;
      }

      id = R.id.bundle_cdv;
      CustomCountDowView bundleCdv = ViewBindings.findChildViewById(rootView, id);
      if (bundleCdv == null) {
        break missingId;
      }

      id = R.id.bundle_dis_tv;
      TextView bundleDisTv = ViewBindings.findChildViewById(rootView, id);
      if (bundleDisTv == null) {
        break missingId;
      }

      id = R.id.bundle_group;
      View bundleGroup = ViewBindings.findChildViewById(rootView, id);
      if (bundleGroup == null) {
        break missingId;
      }

      id = R.id.bundle_title;
      TextView bundleTitle = ViewBindings.findChildViewById(rootView, id);
      if (bundleTitle == null) {
        break missingId;
      }

      id = R.id.change_language_group;
      View changeLanguageGroup = ViewBindings.findChildViewById(rootView, id);
      if (changeLanguageGroup == null) {
        break missingId;
      }

      id = R.id.charge_left_group;
      View chargeLeftGroup = ViewBindings.findChildViewById(rootView, id);
      if (chargeLeftGroup == null) {
        break missingId;
      }

      id = R.id.charge_right_group;
      View chargeRightGroup = ViewBindings.findChildViewById(rootView, id);
      if (chargeRightGroup == null) {
        break missingId;
      }

      // ConvenientBanner comes from a library. As with every typed lookup here, a view of another
      // class under this id makes the assignment throw ClassCastException instead of breaking to
      // the missing-id path.
      id = R.id.convenientBanner;
      ConvenientBanner convenientBanner = ViewBindings.findChildViewById(rootView, id);
      if (convenientBanner == null) {
        break missingId;
      }

      id = R.id.coupon;
      TextView coupon = ViewBindings.findChildViewById(rootView, id);
      if (coupon == null) {
        break missingId;
      }

      id = R.id.coupon_red;
      EditText couponRed = ViewBindings.findChildViewById(rootView, id);
      if (couponRed == null) {
        break missingId;
      }

      id = R.id.coupon_rl;
      View couponRl = ViewBindings.findChildViewById(rootView, id);
      if (couponRl == null) {
        break missingId;
      }

      id = R.id.credit;
      TextView credit = ViewBindings.findChildViewById(rootView, id);
      if (credit == null) {
        break missingId;
      }

      id = R.id.gift_money;
      TextView giftMoney = ViewBindings.findChildViewById(rootView, id);
      if (giftMoney == null) {
        break missingId;
      }

      id = R.id.gift_money_ll;
      View giftMoneyLl = ViewBindings.findChildViewById(rootView, id);
      if (giftMoneyLl == null) {
        break missingId;
      }

      id = R.id.header;
      UserHeadView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.invitation_icon;
      ImageView invitationIcon = ViewBindings.findChildViewById(rootView, id);
      if (invitationIcon == null) {
        break missingId;
      }

      id = R.id.language_point;
      View languagePoint = ViewBindings.findChildViewById(rootView, id);
      if (languagePoint == null) {
        break missingId;
      }

      id = R.id.main;
      ScrollListenerView main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      id = R.id.model_common;
      View modelCommon = ViewBindings.findChildViewById(rootView, id);
      if (modelCommon == null) {
        break missingId;
      }

      id = R.id.money;
      TextView money = ViewBindings.findChildViewById(rootView, id);
      if (money == null) {
        break missingId;
      }

      id = R.id.my_invitation_code_rl;
      View myInvitationCodeRl = ViewBindings.findChildViewById(rootView, id);
      if (myInvitationCodeRl == null) {
        break missingId;
      }

      id = R.id.my_invitation_rl;
      View myInvitationRl = ViewBindings.findChildViewById(rootView, id);
      if (myInvitationRl == null) {
        break missingId;
      }

      // Worked case: if name, recharge_tag and vip_title are all absent, the 27 views found before
      // name are discarded and the message reports name only, because the chain of checks stops at
      // its first miss.
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.recharge_tag;
      TextView rechargeTag = ViewBindings.findChildViewById(rootView, id);
      if (rechargeTag == null) {
        break missingId;
      }

      id = R.id.recharge_tv;
      TextView rechargeTv = ViewBindings.findChildViewById(rootView, id);
      if (rechargeTv == null) {
        break missingId;
      }

      id = R.id.svip_group;
      View svipGroup = ViewBindings.findChildViewById(rootView, id);
      if (svipGroup == null) {
        break missingId;
      }

      id = R.id.svip_icon;
      ImageView svipIcon = ViewBindings.findChildViewById(rootView, id);
      if (svipIcon == null) {
        break missingId;
      }

      id = R.id.svip_title;
      TextView svipTitle = ViewBindings.findChildViewById(rootView, id);
      if (svipTitle == null) {
        break missingId;
      }

      id = R.id.to_sign;
      TextView toSign = ViewBindings.findChildViewById(rootView, id);
      if (toSign == null) {
        break missingId;
      }

      id = R.id.vip_group;
      View vipGroup = ViewBindings.findChildViewById(rootView, id);
      if (vipGroup == null) {
        break missingId;
      }

      id = R.id.vip_sub_title;
      TextView vipSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (vipSubTitle == null) {
        break missingId;
      }

      // vip_title is the last lookup, so reaching the return below means all 37 ids were found
      // with compatible types.
      id = R.id.vip_title;
      TextView vipTitle = ViewBindings.findChildViewById(rootView, id);
      if (vipTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new MyLayoutBinding((LinearLayout) rootView, account, bannerGroup, bindEmail,
          bindPhone, btns, bundleCdv, bundleDisTv, bundleGroup, bundleTitle, changeLanguageGroup,
          chargeLeftGroup, chargeRightGroup, convenientBanner, coupon, couponRed, couponRl, credit,
          giftMoney, giftMoneyLl, header, invitationIcon, languagePoint, main, modelCommon, money,
          myInvitationCodeRl, myInvitationRl, name, rechargeTag, rechargeTv, svipGroup, svipIcon,
          svipTitle, toSign, vipGroup, vipSubTitle, vipTitle);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Only a missing view produces this NullPointerException. A view of the wrong type shows up
    // earlier as ClassCastException, so the two exceptions tell the two kinds of layout mismatch
    // apart.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
