/*
 * Binds the sign-result layout to its exit button and four text views. inflate builds the tree
 * from layout_sign_result and bind finds each child by id, in a fixed order. The first missing
 * child stops bind with a NullPointerException naming it. Once bind returns, all five fields are
 * non-null.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import reader.changdu.com.reader.R;

public final class LayoutSignResultBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Found under R.id.btn_exit; the other four fields share their resource id's spelling.
   */
  public final ImageView btnExit;

  public final TextView result;

  public final TextView rewardCount;

  public final TextView rewardText;

  public final TextView watch;

  /**
   * Private, so instances exist only after bind has found every child.
   */
  private LayoutSignResultBinding(LinearLayout rootView, ImageView btnExit, TextView result,
      TextView rewardCount, TextView rewardText, TextView watch) {
    this.rootView = rootView;
    this.btnExit = btnExit;
    this.result = result;
    this.rewardCount = rewardCount;
    this.rewardText = rewardText;
    this.watch = watch;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutSignResultBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutSignResultBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
      // Inflated without attaching and then added to parent by hand, so the parent still gives
      // layout params; parent must be non-null when attachToParent is true.
      View view = inflater.inflate(R.layout.layout_sign_result, parent, false);
      if (attachToParent) {
          parent.addView(view);
      }
      return bind(view);
  }

  /**
   * Any view tree holding all five ids can be bound, for example one already inflated elsewhere.
   */
  public static LayoutSignResultBinding bind(View rootView) {
    int id;
    String missingId;
    // missingId is updated before each lookup, so breaking out of this block always names the
    // child that was just searched for.
    missingId: {
      id = R.id.btn_exit;
      missingId = "btnExit";
      ImageView btnExit = rootView.findViewById(id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.result;
      missingId = "result";
      TextView result = rootView.findViewById(id);
      if (result == null) {
        break missingId;
      }

      id = R.id.rewardCount;
      missingId = "rewardCount";
      TextView rewardCount = rootView.findViewById(id);
      if (rewardCount == null) {
        break missingId;
      }

      id = R.id.rewardText;
      missingId = "rewardText";
      TextView rewardText = rootView.findViewById(id);
      if (rewardText == null) {
        break missingId;
      }

      id = R.id.watch;
      missingId = "watch";
      TextView watch = rootView.findViewById(id);
      if (watch == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new LayoutSignResultBinding((LinearLayout) rootView, btnExit, result, rewardCount,
          rewardText, watch);
    }
    // Only a break reaches here; a missing R.id.btn_exit gives "Missing required view with ID:
    // btnExit".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
