/*
 * Inflates R.layout.act_charge_layout_new and exposes its payment views, a ViewStub and a
 * MagicIndicator tab strip as final fields. Both inflate overloads end in bind, which looks up six
 * ids in a fixed order and builds the binding only when all of them are found. The first absent id
 * ends bind with a NullPointerException carrying its resource name. The stub is held as it was
 * found at bind time, and no field refers to what it later inflates.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.lucode.hackware.magicindicator.MagicIndicator;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_charge_layout_new. Every field is non-null once bind returns.
 */
public final class ActChargeLayoutNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View aliPay;

  /**
   * Holds the ViewStub itself. After the stub is inflated it is replaced in the hierarchy, and
   * this reference does not move to the inflated view.
   */
  @NonNull
  public final ViewStub panelPayGoogleHuaweiStub;

  @NonNull
  public final View payGroup;

  @NonNull
  public final View payWayInland;

  @NonNull
  public final MagicIndicator rechargeTab;

  @NonNull
  public final View wxPay;

  /**
   * Private; bind is the only caller, and it calls only once every lookup has returned a view.
   */
  private ActChargeLayoutNewBinding(@NonNull LinearLayout rootView, @NonNull View aliPay,
      @NonNull ViewStub panelPayGoogleHuaweiStub, @NonNull View payGroup,
      @NonNull View payWayInland, @NonNull MagicIndicator rechargeTab, @NonNull View wxPay) {
    this.rootView = rootView;
    this.aliPay = aliPay;
    this.panelPayGoogleHuaweiStub = panelPayGoogleHuaweiStub;
    this.payGroup = payGroup;
    this.payWayInland = payWayInland;
    this.rechargeTab = rechargeTab;
    this.wxPay = wxPay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActChargeLayoutNewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root is built detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActChargeLayoutNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent while passing false gives the root parent's layout params without
    // attaching it. The explicit addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.act_charge_layout_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActChargeLayoutNewBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Any null lookup breaks out here and skips the return. id then still holds the id that was
    // being searched for.
    missingId: {
      id = R.id.ali_pay;
      View aliPay = ViewBindings.findChildViewById(rootView, id);
      if (aliPay == null) {
        break missingId;
      }

      id = R.id.panel_pay_google_huawei_stub;
      ViewStub panelPayGoogleHuaweiStub = ViewBindings.findChildViewById(rootView, id);
      if (panelPayGoogleHuaweiStub == null) {
        break missingId;
      }

      id = R.id.pay_group;
      View payGroup = ViewBindings.findChildViewById(rootView, id);
      if (payGroup == null) {
        break missingId;
      }

      id = R.id.pay_way_inland;
      View payWayInland = ViewBindings.findChildViewById(rootView, id);
      if (payWayInland == null) {
        break missingId;
      }

      id = R.id.recharge_tab;
      MagicIndicator rechargeTab = ViewBindings.findChildViewById(rootView, id);
      if (rechargeTab == null) {
        break missingId;
      }

      id = R.id.wx_pay;
      View wxPay = ViewBindings.findChildViewById(rootView, id);
      if (wxPay == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActChargeLayoutNewBinding((LinearLayout) rootView, aliPay,
          panelPayGoogleHuaweiStub, payGroup, payWayInland, rechargeTab, wxPay);
    }
    // Reached only after a break. For example, if ali_pay is found but
    // panel_pay_google_huawei_stub is not, that stub's resource name is put into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
