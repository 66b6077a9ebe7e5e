/*
 * Inflates or wraps the act_reward_chapter_layout view tree and exposes its LinearLayout root and
 * fifteen child views as final, typed fields. Both inflate overloads build the tree and pass it to
 * bind. bind finds every id under the root in field order, leaves a labelled block at the first
 * one absent, and throws an exception naming it. Otherwise it hands all views to the private
 * constructor. Several fields use library or app view classes, such as BarrageView,
 * StoreBookCoverView, NavigationBar and GridView, so bind also fails when a found view is not of
 * the declared class.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovia.tea.barragephoto.ui.BarrageView;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.reader.view.StoreBookCoverView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_reward_chapter_layout. Every field is non-null once bind returns.
 */
public final class ActRewardChapterLayoutBinding implements ViewBinding {
  /**
   * The object getRoot returns, fixed at construction and typed by the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addChapterNum;

  @NonNull
  public final View addRules;

  @NonNull
  public final TextView banlance;

  /**
   * Resolved as BarrageView, so a view with id barrage of any other class throws
   * ClassCastException during bind.
   */
  @NonNull
  public final BarrageView barrage;

  /**
   * Typed StoreBookCoverView, so the book_cover view in the layout must be that class or a
   * subclass for bind to succeed.
   */
  @NonNull
  public final StoreBookCoverView bookCover;

  @NonNull
  public final View closeRule;

  @NonNull
  public final TextView dashangDatailsInfo;

  @NonNull
  public final View dmSwitch;

  @NonNull
  public final TextView doReward;

  @NonNull
  public final NavigationBar navigationBar;

  /**
   * A GridView here, so a view of another list class under reward_list fails the cast in bind.
   */
  @NonNull
  public final GridView rewardList;

  @NonNull
  public final TextView ruleContent;

  @NonNull
  public final View ruleGroup;

  @NonNull
  public final View ruleRoot;

  @NonNull
  public final TextView totalAddNum;

  /**
   * Private so that instances come only from bind, after all fifteen lookups have succeeded.
   */
  private ActRewardChapterLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addChapterNum, @NonNull View addRules, @NonNull TextView banlance,
      @NonNull BarrageView barrage, @NonNull StoreBookCoverView bookCover, @NonNull View closeRule,
      @NonNull TextView dashangDatailsInfo, @NonNull View dmSwitch, @NonNull TextView doReward,
      @NonNull NavigationBar navigationBar, @NonNull GridView rewardList,
      @NonNull TextView ruleContent, @NonNull View ruleGroup, @NonNull View ruleRoot,
      @NonNull TextView totalAddNum) {
    this.rootView = rootView;
    this.addChapterNum = addChapterNum;
    this.addRules = addRules;
    this.banlance = banlance;
    this.barrage = barrage;
    this.bookCover = bookCover;
    this.closeRule = closeRule;
    this.dashangDatailsInfo = dashangDatailsInfo;
    this.dmSwitch = dmSwitch;
    this.doReward = doReward;
    this.navigationBar = navigationBar;
    this.rewardList = rewardList;
    this.ruleContent = ruleContent;
    this.ruleGroup = ruleGroup;
    this.ruleRoot = ruleRoot;
    this.totalAddNum = totalAddNum;
  }

  /**
   * Returns the stored root, the same object that bind was given.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent without attaching, so the caller must add the root to a container and
   * supply its layout params.
   */
  @NonNull
  public static ActRewardChapterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActRewardChapterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.act_reward_chapter_layout, parent, false);
    // Adding after an unattached inflate keeps root as the layout's own top view; inflating with
    // attachToRoot true would return parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so an absent view throws while the root is already inside parent.
    return bind(root);
  }

  /**
   * Either returns a binding with every field set or throws; it never returns null.
   */
  @NonNull
  public static ActRewardChapterLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each break leaves this block with id equal to the failing lookup, skips the return, and
    // reaches the exception code below.
    missingId: {
      id = R.id.add_chapter_num;
      TextView addChapterNum = ViewBindings.findChildViewById(rootView, id);
      if (addChapterNum == null) {
        break missingId;
      }

      id = R.id.add_rules;
      View addRules = ViewBindings.findChildViewById(rootView, id);
      if (addRules == null) {
        break missingId;
      }

      id = R.id.banlance;
      TextView banlance = ViewBindings.findChildViewById(rootView, id);
      if (banlance == null) {
        break missingId;
      }

      // Fourth lookup: if add_chapter_num, add_rules and banlance are present but barrage is
      // absent, the exception names barrage and the later ids are never checked.
      id = R.id.barrage;
      BarrageView barrage = ViewBindings.findChildViewById(rootView, id);
      if (barrage == null) {
        break missingId;
      }

      id = R.id.book_cover;
      StoreBookCoverView bookCover = ViewBindings.findChildViewById(rootView, id);
      if (bookCover == null) {
        break missingId;
      }

      id = R.id.close_rule;
      View closeRule = ViewBindings.findChildViewById(rootView, id);
      if (closeRule == null) {
        break missingId;
      }

      id = R.id.dashang_datails_info;
      TextView dashangDatailsInfo = ViewBindings.findChildViewById(rootView, id);
      if (dashangDatailsInfo == null) {
        break missingId;
      }

      id = R.id.dm_switch;
      View dmSwitch = ViewBindings.findChildViewById(rootView, id);
      if (dmSwitch == null) {
        break missingId;
      }

      id = R.id.do_reward;
      TextView doReward = ViewBindings.findChildViewById(rootView, id);
      if (doReward == null) {
        break missingId;
      }

      id = R.id.navigationBar;
      NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      // This id resolves to a GridView here, while other layouts bind a RecyclerView under
      // reward_list, so the class check applies only within this binding.
      id = R.id.reward_list;
      GridView rewardList = ViewBindings.findChildViewById(rootView, id);
      if (rewardList == null) {
        break missingId;
      }

      id = R.id.rule_content;
      TextView ruleContent = ViewBindings.findChildViewById(rootView, id);
      if (ruleContent == null) {
        break missingId;
      }

      id = R.id.rule_group;
      View ruleGroup = ViewBindings.findChildViewById(rootView, id);
      if (ruleGroup == null) {
        break missingId;
      }

      id = R.id.rule_root;
      View ruleRoot = ViewBindings.findChildViewById(rootView, id);
      if (ruleRoot == null) {
        break missingId;
      }

      // This is the last lookup, so passing this check means all fifteen views exist with the
      // declared classes.
      id = R.id.total_add_num;
      TextView totalAddNum = ViewBindings.findChildViewById(rootView, id);
      if (totalAddNum == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActRewardChapterLayoutBinding((LinearLayout) rootView, addChapterNum, addRules,
          banlance, barrage, bookCover, closeRule, dashangDatailsInfo, dmSwitch, doReward,
          navigationBar, rewardList, ruleContent, ruleGroup, ruleRoot, totalAddNum);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name is looked up only on the failure path, so the success path never touches
    // getResources.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
