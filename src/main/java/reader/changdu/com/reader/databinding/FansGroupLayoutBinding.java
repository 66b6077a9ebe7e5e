/*
 * Binds a LinearLayout-rooted layout to three UserHeadView children and two plain View containers.
 * The inflate overloads create the tree and forward it to bind. bind checks fans1, fans2, fans3,
 * fans_group and reward_group in that order and passes them to the private constructor only when
 * every lookup succeeded. The first missing id aborts binding with a NullPointerException carrying
 * its resource name.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.commonlib.view.UserHeadView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.fans_group_layout. Every field is non-null once bind returns.
 */
public final class FansGroupLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final UserHeadView fans1;

  @NonNull
  public final UserHeadView fans2;

  @NonNull
  public final UserHeadView fans3;

  @NonNull
  public final View fansGroup;

  @NonNull
  public final View rewardGroup;

  /**
   * Private, so bind is the only way to get an instance, and every field is set once from views
   * already checked for null.
   */
  private FansGroupLayoutBinding(@NonNull LinearLayout rootView, @NonNull UserHeadView fans1,
      @NonNull UserHeadView fans2, @NonNull UserHeadView fans3, @NonNull View fansGroup,
      @NonNull View rewardGroup) {
    this.rootView = rootView;
    this.fans1 = fans1;
    this.fans2 = fans2;
    this.fans3 = fans3;
    this.fansGroup = fansGroup;
    this.rewardGroup = rewardGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FansGroupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FansGroupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and attaching manually afterwards keeps the returned root as the
    // layout itself, not parent. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fans_group_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FansGroupLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.fans1;
      // A child under this id whose class is not UserHeadView makes this assignment throw
      // ClassCastException, since the generic lookup casts to the target type.
      UserHeadView fans1 = ViewBindings.findChildViewById(rootView, id);
      if (fans1 == null) {
        break missingId;
      }

      id = R.id.fans2;
      UserHeadView fans2 = ViewBindings.findChildViewById(rootView, id);
      if (fans2 == null) {
        break missingId;
      }

      id = R.id.fans3;
      UserHeadView fans3 = ViewBindings.findChildViewById(rootView, id);
      if (fans3 == null) {
        break missingId;
      }

      id = R.id.fans_group;
      View fansGroup = ViewBindings.findChildViewById(rootView, id);
      if (fansGroup == null) {
        break missingId;
      }

      id = R.id.reward_group;
      View rewardGroup = ViewBindings.findChildViewById(rootView, id);
      if (rewardGroup == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new FansGroupLayoutBinding((LinearLayout) rootView, fans1, fans2, fans3, fansGroup,
          rewardGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
