/*
 * Inflates the act_swipe_bind_email_layout resource and holds typed references to sixteen views
 * found under its LinearLayout root, so callers use fields instead of repeated lookups. Both
 * inflate overloads end in bind, which looks the ids up in a fixed order and either builds the
 * binding through the private constructor or throws on the first id it cannot find. All fields are
 * final and set once, so a binding keeps pointing at the same view objects for its whole life.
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

import com.tormelin.commonlib.view.SwipeBackLayout;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_swipe_bind_email_layout. Every field is non-null once bind returns.
 */
public final class ActSwipeBindEmailLayoutBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which returns it already typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView agree;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView codeEd;

  @NonNull
  public final TextView codeSendedTip;

  /**
   * Declared only as View, so just the View API is available on this field without a cast;
   * mainView, sendCode and shadow are typed the same way.
   */
  @NonNull
  public final View emailGroup;

  @NonNull
  public final RecyclerView emailTip;

  @NonNull
  public final TextView giftText;

  @NonNull
  public final View groupGift;

  @NonNull
  public final TextView mailEd;

  @NonNull
  public final View mainView;

  @NonNull
  public final TextView privacy;

  @NonNull
  public final View sendCode;

  @NonNull
  public final View shadow;

  /**
   * Typed as the library's SwipeBackLayout; bind throws ClassCastException if the view carrying
   * R.id.swipe is of an unrelated class.
   */
  @NonNull
  public final SwipeBackLayout swipe;

  @NonNull
  public final TextView toBind;

  @NonNull
  public final TextView toClaim;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found; the constructor itself does no checks and only stores the references.
   */
  private ActSwipeBindEmailLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView agree,
      @NonNull ImageView close, @NonNull TextView codeEd, @NonNull TextView codeSendedTip,
      @NonNull View emailGroup, @NonNull RecyclerView emailTip, @NonNull TextView giftText,
      @NonNull View groupGift, @NonNull TextView mailEd, @NonNull View mainView,
      @NonNull TextView privacy, @NonNull View sendCode, @NonNull View shadow,
      @NonNull SwipeBackLayout swipe, @NonNull TextView toBind, @NonNull TextView toClaim) {
    this.rootView = rootView;
    this.agree = agree;
    this.close = close;
    this.codeEd = codeEd;
    this.codeSendedTip = codeSendedTip;
    this.emailGroup = emailGroup;
    this.emailTip = emailTip;
    this.giftText = giftText;
    this.groupGift = groupGift;
    this.mailEd = mailEd;
    this.mainView = mainView;
    this.privacy = privacy;
    this.sendCode = sendCode;
    this.shadow = shadow;
    this.swipe = swipe;
    this.toBind = toBind;
    this.toClaim = toClaim;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflater has nothing to build layout params from, so the root's own layout_
   * attributes are not applied and it later gets whatever params it is added with or the new
   * parent's defaults.
   */
  @NonNull
  public static ActSwipeBindEmailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActSwipeBindEmailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.act_swipe_bind_email_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if an id is missing the exception escapes while the new root
    // stays attached to parent.
    return bind(root);
  }

  /**
   * Looks only below rootView, because ViewBindings.findChildViewById walks the root's children
   * and never matches the root itself. If rootView is not a ViewGroup every lookup returns null,
   * so agree is reported missing and the LinearLayout cast is never reached.
   */
  @NonNull
  public static ActSwipeBindEmailLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // A null lookup breaks out of this labeled block with id still set to the id that failed, so
    // later ids are never looked up and only the first missing one is reported. Example: with
    // code_ed absent, agree and close resolve, id becomes R.id.code_ed, the break skips the rest
    // and the message names code_ed.
    missingId: {
      id = R.id.agree;
      // The generic result is cast to ImageView at this assignment, so a view with this id of
      // another class throws ClassCastException here instead of yielding null.
      ImageView agree = ViewBindings.findChildViewById(rootView, id);
      if (agree == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.code_ed;
      TextView codeEd = ViewBindings.findChildViewById(rootView, id);
      if (codeEd == null) {
        break missingId;
      }

      id = R.id.code_sended_tip;
      TextView codeSendedTip = ViewBindings.findChildViewById(rootView, id);
      if (codeSendedTip == null) {
        break missingId;
      }

      id = R.id.email_group;
      View emailGroup = ViewBindings.findChildViewById(rootView, id);
      if (emailGroup == null) {
        break missingId;
      }

      id = R.id.email_tip;
      RecyclerView emailTip = ViewBindings.findChildViewById(rootView, id);
      if (emailTip == null) {
        break missingId;
      }

      id = R.id.gift_text;
      TextView giftText = ViewBindings.findChildViewById(rootView, id);
      if (giftText == null) {
        break missingId;
      }

      id = R.id.group_gift;
      View groupGift = ViewBindings.findChildViewById(rootView, id);
      if (groupGift == null) {
        break missingId;
      }

      id = R.id.mail_ed;
      TextView mailEd = ViewBindings.findChildViewById(rootView, id);
      if (mailEd == null) {
        break missingId;
      }

      id = R.id.main_view;
      View mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.privacy;
      TextView privacy = ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.send_code;
      View sendCode = ViewBindings.findChildViewById(rootView, id);
      if (sendCode == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.swipe;
      SwipeBackLayout swipe = ViewBindings.findChildViewById(rootView, id);
      if (swipe == null) {
        break missingId;
      }

      id = R.id.to_bind;
      TextView toBind = ViewBindings.findChildViewById(rootView, id);
      if (toBind == null) {
        break missingId;
      }

      // Last lookup; getting past it means all sixteen ids resolved.
      id = R.id.to_claim;
      TextView toClaim = ViewBindings.findChildViewById(rootView, id);
      if (toClaim == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActSwipeBindEmailLayoutBinding((LinearLayout) rootView, agree, close, codeEd,
          codeSendedTip, emailGroup, emailTip, giftText, groupGift, mailEd, mainView, privacy,
          sendCode, shadow, swipe, toBind, toClaim);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so the message always names exactly one id, the one whose
    // lookup returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
