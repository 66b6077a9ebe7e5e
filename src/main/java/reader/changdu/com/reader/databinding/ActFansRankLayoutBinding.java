/*
 * Collects the root and ten child views of the fans rank layout into one object with typed final
 * fields. inflate inflates the layout, optionally adds it to a parent, and passes the root to
 * bind. bind looks up each id in the fixed order written there, stops at the first absent one and
 * reports it by resource name. Otherwise it casts the root and builds the instance through the
 * private constructor.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tormelin.common.view.NavigationBar;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_fans_rank_layout. Every field is non-null once bind returns.
 */
public final class ActFansRankLayoutBinding implements ViewBinding {
  /**
   * Private, so the root is reached only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView doReward;

  @NonNull
  public final RecyclerView fansList;

  @NonNull
  public final TextView jifen;

  @NonNull
  public final TextView levelTip;

  /**
   * RoundedImageView comes from a library; the cast in bind accepts that class or a subclass,
   * while myLevel only needs to be an ImageView.
   */
  @NonNull
  public final RoundedImageView myHeader;

  @NonNull
  public final ImageView myLevel;

  @NonNull
  public final TextView myRank;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final TextView nickName;

  @NonNull
  public final SmartRefreshLayout refreshGroup;

  /**
   * Being private, the constructor can be reached only from bind, so the non-null promise on every
   * field rests on bind's checks.
   */
  private ActFansRankLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView doReward,
      @NonNull RecyclerView fansList, @NonNull TextView jifen, @NonNull TextView levelTip,
      @NonNull RoundedImageView myHeader, @NonNull ImageView myLevel, @NonNull TextView myRank,
      @NonNull NavigationBar navigationBar, @NonNull TextView nickName,
      @NonNull SmartRefreshLayout refreshGroup) {
    this.rootView = rootView;
    this.doReward = doReward;
    this.fansList = fansList;
    this.jifen = jifen;
    this.levelTip = levelTip;
    this.myHeader = myHeader;
    this.myLevel = myLevel;
    this.myRank = myRank;
    this.navigationBar = navigationBar;
    this.nickName = nickName;
    this.refreshGroup = refreshGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActFansRankLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated without a parent's layout params and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActFansRankLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.act_fans_rank_layout, parent, false);
    // Attaching after inflation keeps the inflated view as the root handed to bind. Letting the
    // inflater attach it would return the parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a view whose descendants carry all ten ids; passing one of the inner views
   * fails on the first id that is not beneath it.
   */
  @NonNull
  public static ActFansRankLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each assignment to id comes before its search. If do_reward and fans_list are found but
    // jifen is not, the break leaves id as R.id.jifen, and that is the only name in the message.
    missingId: {
      id = R.id.do_reward;
      TextView doReward = ViewBindings.findChildViewById(rootView, id);
      if (doReward == null) {
        break missingId;
      }

      id = R.id.fans_list;
      RecyclerView fansList = ViewBindings.findChildViewById(rootView, id);
      if (fansList == null) {
        break missingId;
      }

      id = R.id.jifen;
      TextView jifen = ViewBindings.findChildViewById(rootView, id);
      if (jifen == null) {
        break missingId;
      }

      id = R.id.level_tip;
      TextView levelTip = ViewBindings.findChildViewById(rootView, id);
      if (levelTip == null) {
        break missingId;
      }

      id = R.id.my_header;
      // A view with this id but of another class throws ClassCastException here, because the
      // generic return is cast on assignment.
      RoundedImageView myHeader = ViewBindings.findChildViewById(rootView, id);
      if (myHeader == null) {
        break missingId;
      }

      id = R.id.my_level;
      ImageView myLevel = ViewBindings.findChildViewById(rootView, id);
      if (myLevel == null) {
        break missingId;
      }

      id = R.id.my_rank;
      TextView myRank = ViewBindings.findChildViewById(rootView, id);
      if (myRank == null) {
        break missingId;
      }

      id = R.id.navigationBar;
      NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.nick_name;
      TextView nickName = ViewBindings.findChildViewById(rootView, id);
      if (nickName == null) {
        break missingId;
      }

      // Reaching this lookup means all nine earlier views were found; if refreshGroup alone is
      // absent, the message names refreshGroup.
      id = R.id.refreshGroup;
      SmartRefreshLayout refreshGroup = ViewBindings.findChildViewById(rootView, id);
      if (refreshGroup == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActFansRankLayoutBinding((LinearLayout) rootView, doReward, fansList, jifen,
          levelTip, myHeader, myLevel, myRank, navigationBar, nickName, refreshGroup);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException is thrown before the constructor runs, so no partly built binding
    // escapes.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
