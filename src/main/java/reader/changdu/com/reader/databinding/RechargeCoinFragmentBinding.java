/*
 * Gives typed access to seven required views under a LinearLayout root, among them a ViewStub, a
 * RecyclerView and a CountdownView. Both inflate overloads end in bind, which resolves the ids one
 * after another and abandons the labeled block at the first one not found. On success the root is
 * cast and every reference is stored in a final field. On failure the exception text carries the
 * missing resource name.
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
import com.tormelin.commonlib.view.CountdownView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.recharge_coin_fragment. Every field is non-null once bind returns.
 */
public final class RechargeCoinFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView chargeTipTv;

  /**
   * Holds the ViewStub object itself; content it inflates later replaces the stub in the hierarchy
   * and cannot be reached through this field.
   */
  @NonNull
  public final ViewStub panelPayGoogleHuaweiStub;

  @NonNull
  public final View payWeb;

  @NonNull
  public final View payWebExtra;

  @NonNull
  public final RecyclerView rechargeList;

  /**
   * Unlike the plain View fields, this one is typed as LinearLayout, so bind rejects any other
   * view class with id countdown_group through a ClassCastException.
   */
  @NonNull
  public final LinearLayout countdownGroup;

  @NonNull
  public final CountdownView timeCountdown;

  /**
   * Private; bind is its only caller.
   */
  private RechargeCoinFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView chargeTipTv,
      @NonNull ViewStub panelPayGoogleHuaweiStub, @NonNull View payWeb, @NonNull View payWebExtra,
      @NonNull RecyclerView rechargeList, @NonNull LinearLayout countdownGroup, @NonNull CountdownView timeCountdown) {
    this.rootView = rootView;
    this.chargeTipTv = chargeTipTv;
    this.panelPayGoogleHuaweiStub = panelPayGoogleHuaweiStub;
    this.payWeb = payWeb;
    this.payWebExtra = payWebExtra;
    this.rechargeList = rechargeList;
    this.countdownGroup = countdownGroup;
    this.timeCountdown = timeCountdown;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RechargeCoinFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller later adds getRoot to its own container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RechargeCoinFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.recharge_coin_fragment, parent, false);
    // Attaching comes before bind, so if a required id is missing the view is already in parent
    // when the exception propagates.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RechargeCoinFragmentBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // The order is charge_tip_tv, panel_pay_google_huawei_stub, pay_web, pay_web_extra,
    // recharge_list, countdown_group, time_countdown. If pay_web and time_countdown were both
    // absent, only pay_web would be reported.
    missingId: {
      id = R.id.charge_tip_tv;
      TextView chargeTipTv = ViewBindings.findChildViewById(rootView, id);
      if (chargeTipTv == null) {
        break missingId;
      }

      id = R.id.panel_pay_google_huawei_stub;
      ViewStub panelPayGoogleHuaweiStub = ViewBindings.findChildViewById(rootView, id);
      if (panelPayGoogleHuaweiStub == null) {
        break missingId;
      }

      id = R.id.pay_web;
      View payWeb = ViewBindings.findChildViewById(rootView, id);
      if (payWeb == null) {
        break missingId;
      }

      id = R.id.pay_web_extra;
      View payWebExtra = ViewBindings.findChildViewById(rootView, id);
      if (payWebExtra == null) {
        break missingId;
      }

      id = R.id.recharge_list;
      RecyclerView rechargeList = ViewBindings.findChildViewById(rootView, id);
      if (rechargeList == null) {
        break missingId;
      }

      id = R.id.countdown_group;
      LinearLayout countdownGroup = ViewBindings.findChildViewById(rootView, id);
      if (countdownGroup == null) {
        break missingId;
      }

      // time_countdown is searched from the root, not from countdownGroup, so it is found wherever
      // it sits beneath the root.
      id = R.id.time_countdown;
      CountdownView timeCountdown = ViewBindings.findChildViewById(rootView, id);
      if (timeCountdown == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new RechargeCoinFragmentBinding((LinearLayout) rootView, chargeTipTv,
          panelPayGoogleHuaweiStub, payWeb, payWebExtra, rechargeList, countdownGroup, timeCountdown);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Not reached on success because the block returns; every break lands here with id set to the
    // lookup that failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
