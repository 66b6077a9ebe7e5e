/*
 * Gives typed access to the twenty required children of layout_chang_xiang_vip_cahrge, among them
 * thirteen TextViews, two DrawableTextViews, an ExpandableHeightListView, a ScrollView and two
 * LinearLayouts. Both inflate overloads inflate the tree detached, optionally append it to a
 * parent, then pass the root to bind, which can also bind a tree inflated elsewhere. bind either
 * returns a binding whose fields all point into that tree or throws, naming the first id it could
 * not find.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.commonlib.view.DrawableTextView;
import com.tormelin.commonlib.view.ExpandableHeightListView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.layout_chang_xiang_vip_cahrge. Every field is non-null once bind returns.
 */
public final class LayoutChangXiangVipCahrgeBinding implements ViewBinding {
  /**
   * The cast to LinearLayout happens only after all twenty child lookups succeed, so a missing
   * child is reported before a wrong root type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DrawableTextView aliPay;

  @NonNull
  public final TextView autoTip;

  @NonNull
  public final TextView bottomAnd;

  @NonNull
  public final TextView doOpen;

  @NonNull
  public final TextView goSvip;

  /**
   * Held by its concrete class, so callers use ExpandableHeightListView methods without a cast; if
   * the items element is some other list class, bind throws ClassCastException.
   */
  @NonNull
  public final ExpandableHeightListView items;

  @NonNull
  public final LinearLayout panelSvipNote;

  @NonNull
  public final TextView payHelpHintView;

  @NonNull
  public final TextView payTip;

  @NonNull
  public final LinearLayout payWays;

  @NonNull
  public final TextView readEd;

  /**
   * This ScrollView is a looked-up child, not the root, since findChildViewById in bind never
   * matches the root view itself.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView switchVip;

  @NonNull
  public final TextView tabSvip;

  @NonNull
  public final TextView tabVip;

  @NonNull
  public final TextView vipRightTitleTip;

  /**
   * Plain View type, so vip_tabs may be any view class in the layout without breaking bind.
   */
  @NonNull
  public final View vipTabs;

  @NonNull
  public final TextView vipTip;

  @NonNull
  public final TextView vipUpInfo;

  /**
   * aliPay and wxPay share the DrawableTextView type and are both required, so removing either
   * element from the layout makes bind throw.
   */
  @NonNull
  public final DrawableTextView wxPay;

  /**
   * Private, so instances come only from bind. With thirteen TextView parameters, reordering
   * bind's call would still compile yet attach text views to the wrong fields, so the argument
   * order must stay equal to this parameter order.
   */
  private LayoutChangXiangVipCahrgeBinding(@NonNull LinearLayout rootView, @NonNull DrawableTextView aliPay, @NonNull TextView autoTip, @NonNull TextView bottomAnd, @NonNull TextView doOpen, @NonNull TextView goSvip, @NonNull ExpandableHeightListView items, @NonNull LinearLayout panelSvipNote, @NonNull TextView payHelpHintView, @NonNull TextView payTip, @NonNull LinearLayout payWays, @NonNull TextView readEd, @NonNull ScrollView scrollView, @NonNull TextView switchVip, @NonNull TextView tabSvip, @NonNull TextView tabVip, @NonNull TextView vipRightTitleTip, @NonNull View vipTabs, @NonNull TextView vipTip, @NonNull TextView vipUpInfo, @NonNull DrawableTextView wxPay) {
    this.rootView = rootView;
    this.aliPay = aliPay;
    this.autoTip = autoTip;
    this.bottomAnd = bottomAnd;
    this.doOpen = doOpen;
    this.goSvip = goSvip;
    this.items = items;
    this.panelSvipNote = panelSvipNote;
    this.payHelpHintView = payHelpHintView;
    this.payTip = payTip;
    this.payWays = payWays;
    this.readEd = readEd;
    this.scrollView = scrollView;
    this.switchVip = switchVip;
    this.tabSvip = tabSvip;
    this.tabVip = tabVip;
    this.vipRightTitleTip = vipRightTitleTip;
    this.vipTabs = vipTabs;
    this.vipTip = vipTip;
    this.vipUpInfo = vipUpInfo;
    this.wxPay = wxPay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChangXiangVipCahrgeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from its XML until it is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChangXiangVipCahrgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_chang_xiang_vip_cahrge, parent, false);
    // When true, the root is appended as the parent's last child before bind runs, so a later bind
    // failure leaves the unbound tree attached; a null parent throws NullPointerException at
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChangXiangVipCahrgeBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each break leaves id set to the lookup that failed; the return inside the block is the only
    // exit that skips the throw.
    missingId: {
      // Ids are tried in alphabetical order of name; with both pay_tip and wx_pay absent, the
      // exception names pay_tip and the later ids are never looked up.
      id = R.id.ali_pay;
      // The found view is cast to the declared type, so an element of another class under this id
      // throws ClassCastException rather than taking the break.
      DrawableTextView aliPay = ViewBindings.findChildViewById(rootView, id);
      if (aliPay == null) {
        break missingId;
      }

      id = R.id.auto_tip;
      TextView autoTip = ViewBindings.findChildViewById(rootView, id);
      if (autoTip == null) {
        break missingId;
      }

      id = R.id.bottom_and;
      TextView bottomAnd = ViewBindings.findChildViewById(rootView, id);
      if (bottomAnd == null) {
        break missingId;
      }

      id = R.id.do_open;
      TextView doOpen = ViewBindings.findChildViewById(rootView, id);
      if (doOpen == null) {
        break missingId;
      }

      id = R.id.go_svip;
      TextView goSvip = ViewBindings.findChildViewById(rootView, id);
      if (goSvip == null) {
        break missingId;
      }

      id = R.id.items;
      ExpandableHeightListView items = ViewBindings.findChildViewById(rootView, id);
      if (items == null) {
        break missingId;
      }

      id = R.id.panel_svip_note;
      LinearLayout panelSvipNote = ViewBindings.findChildViewById(rootView, id);
      if (panelSvipNote == null) {
        break missingId;
      }

      id = R.id.pay_help_hint_view;
      TextView payHelpHintView = ViewBindings.findChildViewById(rootView, id);
      if (payHelpHintView == null) {
        break missingId;
      }

      id = R.id.pay_tip;
      TextView payTip = ViewBindings.findChildViewById(rootView, id);
      if (payTip == null) {
        break missingId;
      }

      id = R.id.pay_ways;
      LinearLayout payWays = ViewBindings.findChildViewById(rootView, id);
      if (payWays == null) {
        break missingId;
      }

      id = R.id.read_ed;
      TextView readEd = ViewBindings.findChildViewById(rootView, id);
      if (readEd == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.switch_vip;
      TextView switchVip = ViewBindings.findChildViewById(rootView, id);
      if (switchVip == null) {
        break missingId;
      }

      id = R.id.tab_svip;
      TextView tabSvip = ViewBindings.findChildViewById(rootView, id);
      if (tabSvip == null) {
        break missingId;
      }

      id = R.id.tab_vip;
      TextView tabVip = ViewBindings.findChildViewById(rootView, id);
      if (tabVip == null) {
        break missingId;
      }

      id = R.id.vip_right_title_tip;
      TextView vipRightTitleTip = ViewBindings.findChildViewById(rootView, id);
      if (vipRightTitleTip == null) {
        break missingId;
      }

      id = R.id.vip_tabs;
      View vipTabs = ViewBindings.findChildViewById(rootView, id);
      if (vipTabs == null) {
        break missingId;
      }

      id = R.id.vip_tip;
      TextView vipTip = ViewBindings.findChildViewById(rootView, id);
      if (vipTip == null) {
        break missingId;
      }

      id = R.id.vip_up_info;
      TextView vipUpInfo = ViewBindings.findChildViewById(rootView, id);
      if (vipUpInfo == null) {
        break missingId;
      }

      // wx_pay is the last lookup, so passing this check means all twenty children were found.
      id = R.id.wx_pay;
      DrawableTextView wxPay = ViewBindings.findChildViewById(rootView, id);
      if (wxPay == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new LayoutChangXiangVipCahrgeBinding((LinearLayout) rootView, aliPay, autoTip, bottomAnd, doOpen, goSvip, items, panelSvipNote, payHelpHintView, payTip, payWays, readEd, scrollView, switchVip, tabSvip, tabVip, vipRightTitleTip, vipTabs, vipTip, vipUpInfo, wxPay);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // For a missing vip_tabs the message is "Missing required view with ID: " followed by a
    // resource name ending in ":id/vip_tabs".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
