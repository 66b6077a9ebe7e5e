/*
 * Inflates or wraps R.layout.act_reward_chapter_right and resolves four child views: one TextView
 * and three UserHeadView instances from com.tormelin.commonlib.view. The inflate overloads create
 * the tree unattached, optionally add it to the parent, and delegate to bind. bind looks up
 * my_rank, rank1, rank2 and rank3 in that order and throws on the first one absent.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.commonlib.view.UserHeadView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_reward_chapter_right. Every field is non-null once bind returns.
 */
public final class ActRewardChapterRightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView myRank;

  /**
   * rank1, rank2 and rank3 share one type and are told apart only by id. Each must be a
   * UserHeadView or a subclass.
   */
  @NonNull
  public final UserHeadView rank1;

  @NonNull
  public final UserHeadView rank2;

  @NonNull
  public final UserHeadView rank3;

  private ActRewardChapterRightBinding(@NonNull LinearLayout rootView, @NonNull TextView myRank,
      @NonNull UserHeadView rank1, @NonNull UserHeadView rank2, @NonNull UserHeadView rank3) {
    this.rootView = rootView;
    this.myRank = myRank;
    this.rank1 = rank1;
    this.rank2 = rank2;
    this.rank3 = rank3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActRewardChapterRightBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment: the caller is responsible for adding getRoot() to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActRewardChapterRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so the returned View is always this layout's own root.
    View root = inflater.inflate(R.layout.act_reward_chapter_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActRewardChapterRightBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.my_rank;
      TextView myRank = ViewBindings.findChildViewById(rootView, id);
      if (myRank == null) {
        break missingId;
      }

      id = R.id.rank1;
      // Each UserHeadView lookup casts on assignment. A different class under rank1 throws
      // ClassCastException rather than producing the missing-view message.
      UserHeadView rank1 = ViewBindings.findChildViewById(rootView, id);
      if (rank1 == null) {
        break missingId;
      }

      id = R.id.rank2;
      UserHeadView rank2 = ViewBindings.findChildViewById(rootView, id);
      if (rank2 == null) {
        break missingId;
      }

      id = R.id.rank3;
      UserHeadView rank3 = ViewBindings.findChildViewById(rootView, id);
      if (rank3 == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActRewardChapterRightBinding((LinearLayout) rootView, myRank, rank1, rank2, rank3);
    }
    // id holds the last id tried. For example, if rank2 is absent, the message names rank2 and
    // rank3 is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
