/*
 * Binds the views of the add_reward_item_layout layout for one copy of its view tree. inflate
 * builds the tree from the layout resource, adds it to the given parent only on request, and
 * passes the root to bind. bind looks up seven child views by id in a fixed order. It either
 * returns a binding holding all of them or throws at the first id it cannot find.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.UserHeadView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.add_reward_item_layout. Every field is non-null once bind returns.
 */
public final class AddRewardItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Group headerGroup;

  @NonNull
  public final UserHeadView rewardHeader1;

  @NonNull
  public final UserHeadView rewardHeader2;

  @NonNull
  public final UserHeadView rewardHeader3;

  @NonNull
  public final ImageView rewardHeaderFire;

  @NonNull
  public final CountdownView rewardRemainTime;

  @NonNull
  public final TextView rewardTitle;

  /**
   * Only bind calls this, after checking each argument, so no field can hold null.
   */
  private AddRewardItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull Group headerGroup,
      @NonNull UserHeadView rewardHeader1, @NonNull UserHeadView rewardHeader2,
      @NonNull UserHeadView rewardHeader3, @NonNull ImageView rewardHeaderFire,
      @NonNull CountdownView rewardRemainTime, @NonNull TextView rewardTitle) {
    this.rootView = rootView;
    this.headerGroup = headerGroup;
    this.rewardHeader1 = rewardHeader1;
    this.rewardHeader2 = rewardHeader2;
    this.rewardHeader3 = rewardHeader3;
    this.rewardHeaderFire = rewardHeaderFire;
    this.rewardRemainTime = rewardRemainTime;
    this.rewardTitle = rewardTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddRewardItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root comes back detached and without layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddRewardItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.add_reward_item_layout, parent, false);
    if (attachToParent) {
      // The inflate call above passes false, so this addView is the only place the root gets
      // attached. A view that already had a parent would make addView throw IllegalStateException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddRewardItemLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.header_group;
      // A ConstraintLayout Group is a View subclass, so it is found by id like the other children.
      Group headerGroup = ViewBindings.findChildViewById(rootView, id);
      if (headerGroup == null) {
        break missingId;
      }

      id = R.id.reward_header1;
      // Each of the three header views is looked up on its own, so a layout missing reward_header2
      // fails here even when reward_header1 is present.
      UserHeadView rewardHeader1 = ViewBindings.findChildViewById(rootView, id);
      if (rewardHeader1 == null) {
        break missingId;
      }

      id = R.id.reward_header2;
      UserHeadView rewardHeader2 = ViewBindings.findChildViewById(rootView, id);
      if (rewardHeader2 == null) {
        break missingId;
      }

      id = R.id.reward_header3;
      UserHeadView rewardHeader3 = ViewBindings.findChildViewById(rootView, id);
      if (rewardHeader3 == null) {
        break missingId;
      }

      id = R.id.reward_header_fire;
      ImageView rewardHeaderFire = ViewBindings.findChildViewById(rootView, id);
      if (rewardHeaderFire == null) {
        break missingId;
      }

      id = R.id.reward_remain_time;
      CountdownView rewardRemainTime = ViewBindings.findChildViewById(rootView, id);
      if (rewardRemainTime == null) {
        break missingId;
      }

      id = R.id.reward_title;
      TextView rewardTitle = ViewBindings.findChildViewById(rootView, id);
      if (rewardTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new AddRewardItemLayoutBinding((LinearLayout) rootView, headerGroup, rewardHeader1,
          rewardHeader2, rewardHeader3, rewardHeaderFire, rewardRemainTime, rewardTitle);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The message names the first missing id in lookup order. For example, a layout with the six
    // earlier ids but no reward_title gives a message ending in id/reward_title.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
