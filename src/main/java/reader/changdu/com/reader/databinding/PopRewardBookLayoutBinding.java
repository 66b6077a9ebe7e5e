/*
 * Wraps a popup layout whose root must be a LinearLayout and which has six required child views,
 * two of them custom view classes from a shared library. inflate creates the hierarchy, attaches
 * it only when asked, and then hands it to bind. bind finds each id in turn and stops at the first
 * gap. A complete set produces an immutable holder; an incomplete one throws an exception naming
 * the missing resource.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.commonlib.view.AutoScrollViewPager;
import com.tormelin.commonlib.view.ExpandableHeightGridView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.pop_reward_book_layout. Every field is non-null once bind returns.
 */
public final class PopRewardBookLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView banlance;

  @NonNull
  public final TextView doReward;

  @NonNull
  public final FrameLayout mainRoot;

  /**
   * Typed as the library's ExpandableHeightGridView, so a different view class with this id fails
   * the cast in bind instead of being accepted.
   */
  @NonNull
  public final ExpandableHeightGridView rewardList;

  @NonNull
  public final AutoScrollViewPager rewardRemark;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances exist only after bind has verified all six views.
   */
  private PopRewardBookLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView banlance,
      @NonNull TextView doReward, @NonNull FrameLayout mainRoot,
      @NonNull ExpandableHeightGridView rewardList, @NonNull AutoScrollViewPager rewardRemark,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.banlance = banlance;
    this.doReward = doReward;
    this.mainRoot = mainRoot;
    this.rewardList = rewardList;
    this.rewardRemark = rewardRemark;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopRewardBookLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attach, so the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopRewardBookLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.pop_reward_book_layout, parent, false);
    // Attaching happens before bind, so a failing bind leaves the inflated view already inside
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopRewardBookLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Ids are checked in the order banlance, do_reward, main_root, reward_list, reward_remark,
    // title. If main_root is missing, reward_list and the later ids are never looked up, and the
    // message names main_root.
    missingId: {
      id = R.id.banlance;
      TextView banlance = ViewBindings.findChildViewById(rootView, id);
      if (banlance == null) {
        break missingId;
      }

      id = R.id.do_reward;
      TextView doReward = ViewBindings.findChildViewById(rootView, id);
      if (doReward == null) {
        break missingId;
      }

      id = R.id.main_root;
      FrameLayout mainRoot = ViewBindings.findChildViewById(rootView, id);
      if (mainRoot == null) {
        break missingId;
      }

      id = R.id.reward_list;
      ExpandableHeightGridView rewardList = ViewBindings.findChildViewById(rootView, id);
      if (rewardList == null) {
        break missingId;
      }

      id = R.id.reward_remark;
      AutoScrollViewPager rewardRemark = ViewBindings.findChildViewById(rootView, id);
      if (rewardRemark == null) {
        break missingId;
      }

      // The title lookup searches only below the root, so the root view itself is never matched
      // even if it carries this id.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new PopRewardBookLayoutBinding((LinearLayout) rootView, banlance, doReward, mainRoot,
          rewardList, rewardRemark, title);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only by a break out of the labeled block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
