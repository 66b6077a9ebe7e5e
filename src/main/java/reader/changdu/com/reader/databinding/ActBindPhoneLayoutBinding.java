/*
 * Binds the phone-binding screen's views: inflate builds the layout and passes its root to bind,
 * which finds nine child views by id, one after another, and stores them with the root. binded
 * must resolve to an EditText, identifyingRl to any View, and the other seven to TextViews. The
 * first id with no view ends the search with a NullPointerException naming it, so no instance ever
 * exists with a field unset.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_bind_phone_layout. Every field is non-null once bind returns.
 */
public final class ActBindPhoneLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only field typed EditText; every other text field here is held as a plain TextView.
   */
  @NonNull
  public final EditText binded;

  @NonNull
  public final TextView changeTv;

  @NonNull
  public final TextView confirmTv;

  @NonNull
  public final TextView getIdentifyingTv;

  @NonNull
  public final TextView identifyingEt;

  /**
   * Held as a plain View, so its concrete type is not checked.
   */
  @NonNull
  public final View identifyingRl;

  @NonNull
  public final TextView noReceiveTv;

  @NonNull
  public final TextView phoneEt;

  @NonNull
  public final TextView realNameTip;

  private ActBindPhoneLayoutBinding(@NonNull LinearLayout rootView, @NonNull EditText binded,
      @NonNull TextView changeTv, @NonNull TextView confirmTv, @NonNull TextView getIdentifyingTv,
      @NonNull TextView identifyingEt, @NonNull View identifyingRl, @NonNull TextView noReceiveTv,
      @NonNull TextView phoneEt, @NonNull TextView realNameTip) {
    this.rootView = rootView;
    this.binded = binded;
    this.changeTv = changeTv;
    this.confirmTv = confirmTv;
    this.getIdentifyingTv = getIdentifyingTv;
    this.identifyingEt = identifyingEt;
    this.identifyingRl = identifyingRl;
    this.noReceiveTv = noReceiveTv;
    this.phoneEt = phoneEt;
    this.realNameTip = realNameTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the layout's own root, not the parent that inflate may have attached it to.
    return rootView;
  }

  @NonNull
  public static ActBindPhoneLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout params and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActBindPhoneLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.act_bind_phone_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // root is the layout's root in both branches, because inflate was called with attach false.
    return bind(root);
  }

  @NonNull
  public static ActBindPhoneLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // A break skips the return and reaches the throw below, with id naming the view that was not
    // found.
    missingId: {
      id = R.id.binded;
      // The lookup result is cast to EditText here; a TextView that is not an EditText under this
      // id throws ClassCastException.
      EditText binded = ViewBindings.findChildViewById(rootView, id);
      if (binded == null) {
        break missingId;
      }

      id = R.id.change_tv;
      TextView changeTv = ViewBindings.findChildViewById(rootView, id);
      if (changeTv == null) {
        break missingId;
      }

      id = R.id.confirm_tv;
      TextView confirmTv = ViewBindings.findChildViewById(rootView, id);
      if (confirmTv == null) {
        break missingId;
      }

      id = R.id.get_identifying_tv;
      TextView getIdentifyingTv = ViewBindings.findChildViewById(rootView, id);
      if (getIdentifyingTv == null) {
        break missingId;
      }

      id = R.id.identifying_et;
      TextView identifyingEt = ViewBindings.findChildViewById(rootView, id);
      if (identifyingEt == null) {
        break missingId;
      }

      id = R.id.identifying_rl;
      View identifyingRl = ViewBindings.findChildViewById(rootView, id);
      if (identifyingRl == null) {
        break missingId;
      }

      id = R.id.no_receive_tv;
      TextView noReceiveTv = ViewBindings.findChildViewById(rootView, id);
      if (noReceiveTv == null) {
        break missingId;
      }

      id = R.id.phone_et;
      TextView phoneEt = ViewBindings.findChildViewById(rootView, id);
      if (phoneEt == null) {
        break missingId;
      }

      id = R.id.real_name_tip;
      TextView realNameTip = ViewBindings.findChildViewById(rootView, id);
      if (realNameTip == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActBindPhoneLayoutBinding((LinearLayout) rootView, binded, changeTv, confirmTv,
          getIdentifyingTv, identifyingEt, identifyingRl, noReceiveTv, phoneEt, realNameTip);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if only real_name_tip is missing, the eight lookups before it succeed, id ends as
    // R.id.real_name_tip and that is the name in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
