/*
 * Inflates act_welfare_layout and holds typed references to thirty-one views found under its
 * LinearLayout root. Both inflate overloads hand the new root to bind, which resolves the
 * thirty-one ids one after another in the order the fields are declared and, only when all are
 * present, passes them in that same order to the private constructor. A failed lookup ends bind
 * with an exception naming that id, so a binding object never exists with one of its views
 * missing.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.tormelin.common.view.NavigationBar;
import com.tormelin.commonlib.view.AutoScrollViewPager;
import com.tormelin.commonlib.view.ExpandableHeightGridView;
import com.tormelin.commonlib.view.ExpandableHeightRecyclerView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_welfare_layout. Every field is non-null once bind returns.
 */
public final class ActWelfareLayoutBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot; the root is not one of the thirty-one looked-up
   * views, since every lookup searches only below it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addShelf;

  @NonNull
  public final ImageView bgNewerHead;

  /**
   * Declared only as View, like bgWelfareItems, moreCategories, readNow and scroll, so only the
   * View API is available on these fields without a cast.
   */
  @NonNull
  public final View bgPreview;

  @NonNull
  public final View bgWelfareItems;

  /**
   * R.id.book_list is a plain integer that other layouts may reuse for other view classes; in this
   * layout it must resolve to a ViewPager, and the cast at the assignment in bind enforces that.
   */
  @NonNull
  public final ViewPager bookList;

  @NonNull
  public final TextView bookName;

  @NonNull
  public final TextView bookNote;

  /**
   * Typed as the library's ExpandableHeightRecyclerView rather than plain RecyclerView, so its own
   * methods can be called on the field without a cast.
   */
  @NonNull
  public final ExpandableHeightRecyclerView categories;

  @NonNull
  public final TextView categorySubTitle;

  @NonNull
  public final TextView categoryTitle;

  @NonNull
  public final ImageView dailyNotifyState;

  @NonNull
  public final TextView dailyTitle;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView endTip;

  @NonNull
  public final TextView giftTitle;

  @NonNull
  public final ImageView greedImg;

  @NonNull
  public final ExpandableHeightGridView gridWelfareItem;

  @NonNull
  public final View moreCategories;

  /**
   * Bound from R.id.navigationBar, the one camelCase id in this layout; the field carries the same
   * name as the id.
   */
  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final TextView pickGift;

  /**
   * preAnnounce and taskPager share the AutoScrollViewPager type but come from distinct ids, so
   * they are two separate view objects that callers set up independently.
   */
  @NonNull
  public final AutoScrollViewPager preAnnounce;

  @NonNull
  public final View readNow;

  @NonNull
  public final TextView remainMsg;

  @NonNull
  public final TextView remainTime;

  @NonNull
  public final View scroll;

  @NonNull
  public final TextView step1Title;

  @NonNull
  public final TextView step2SubTitle;

  @NonNull
  public final TextView step2Title;

  @NonNull
  public final TextView step3Title;

  @NonNull
  public final AutoScrollViewPager taskPager;

  @NonNull
  public final TextView titlePreview;

  /**
   * Parameter order must match the argument order in the return statement of bind; since many
   * parameters share the TextView type, swapping two of them would still compile but attach each
   * field to the wrong view.
   */
  private ActWelfareLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView addShelf,
      @NonNull ImageView bgNewerHead, @NonNull View bgPreview, @NonNull View bgWelfareItems,
      @NonNull ViewPager bookList, @NonNull TextView bookName, @NonNull TextView bookNote,
      @NonNull ExpandableHeightRecyclerView categories, @NonNull TextView categorySubTitle,
      @NonNull TextView categoryTitle, @NonNull ImageView dailyNotifyState,
      @NonNull TextView dailyTitle, @NonNull TextView description, @NonNull TextView endTip,
      @NonNull TextView giftTitle, @NonNull ImageView greedImg,
      @NonNull ExpandableHeightGridView gridWelfareItem, @NonNull View moreCategories,
      @NonNull NavigationBar navigationBar, @NonNull TextView pickGift,
      @NonNull AutoScrollViewPager preAnnounce, @NonNull View readNow, @NonNull TextView remainMsg,
      @NonNull TextView remainTime, @NonNull View scroll, @NonNull TextView step1Title,
      @NonNull TextView step2SubTitle, @NonNull TextView step2Title, @NonNull TextView step3Title,
      @NonNull AutoScrollViewPager taskPager, @NonNull TextView titlePreview) {
    this.rootView = rootView;
    this.addShelf = addShelf;
    this.bgNewerHead = bgNewerHead;
    this.bgPreview = bgPreview;
    this.bgWelfareItems = bgWelfareItems;
    this.bookList = bookList;
    this.bookName = bookName;
    this.bookNote = bookNote;
    this.categories = categories;
    this.categorySubTitle = categorySubTitle;
    this.categoryTitle = categoryTitle;
    this.dailyNotifyState = dailyNotifyState;
    this.dailyTitle = dailyTitle;
    this.description = description;
    this.endTip = endTip;
    this.giftTitle = giftTitle;
    this.greedImg = greedImg;
    this.gridWelfareItem = gridWelfareItem;
    this.moreCategories = moreCategories;
    this.navigationBar = navigationBar;
    this.pickGift = pickGift;
    this.preAnnounce = preAnnounce;
    this.readNow = readNow;
    this.remainMsg = remainMsg;
    this.remainTime = remainTime;
    this.scroll = scroll;
    this.step1Title = step1Title;
    this.step2SubTitle = step2SubTitle;
    this.step2Title = step2Title;
    this.step3Title = step3Title;
    this.taskPager = taskPager;
    this.titlePreview = titlePreview;
  }

  /**
   * Returns the same LinearLayout that bind cast; every public field points at a view inside it.
   */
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
  public static ActWelfareLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActWelfareLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.act_welfare_layout, parent, false);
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
   * so add_shelf is reported missing and the LinearLayout cast is never reached.
   */
  @NonNull
  public static ActWelfareLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // A null lookup breaks out of this labeled block with id still set to the id that failed, so
    // later ids are never looked up. Example: if bg_preview is missing, add_shelf and
    // bg_newer_head resolve, id is set to R.id.bg_preview, the break skips the remaining
    // twenty-eight lookups and the message names bg_preview.
    missingId: {
      id = R.id.add_shelf;
      TextView addShelf = ViewBindings.findChildViewById(rootView, id);
      if (addShelf == null) {
        break missingId;
      }

      id = R.id.bg_newer_head;
      ImageView bgNewerHead = ViewBindings.findChildViewById(rootView, id);
      if (bgNewerHead == null) {
        break missingId;
      }

      id = R.id.bg_preview;
      View bgPreview = ViewBindings.findChildViewById(rootView, id);
      if (bgPreview == null) {
        break missingId;
      }

      id = R.id.bg_welfare_items;
      View bgWelfareItems = ViewBindings.findChildViewById(rootView, id);
      if (bgWelfareItems == null) {
        break missingId;
      }

      id = R.id.book_list;
      ViewPager bookList = ViewBindings.findChildViewById(rootView, id);
      if (bookList == null) {
        break missingId;
      }

      id = R.id.book_name;
      TextView bookName = ViewBindings.findChildViewById(rootView, id);
      if (bookName == null) {
        break missingId;
      }

      id = R.id.book_note;
      TextView bookNote = ViewBindings.findChildViewById(rootView, id);
      if (bookNote == null) {
        break missingId;
      }

      id = R.id.categories;
      // The assignment casts the found view to ExpandableHeightRecyclerView, so a plain
      // RecyclerView under this id fails here with ClassCastException rather than returning null.
      ExpandableHeightRecyclerView categories = ViewBindings.findChildViewById(rootView, id);
      if (categories == null) {
        break missingId;
      }

      id = R.id.category_sub_title;
      TextView categorySubTitle = ViewBindings.findChildViewById(rootView, id);
      if (categorySubTitle == null) {
        break missingId;
      }

      id = R.id.category_title;
      TextView categoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (categoryTitle == null) {
        break missingId;
      }

      id = R.id.daily_notify_state;
      ImageView dailyNotifyState = ViewBindings.findChildViewById(rootView, id);
      if (dailyNotifyState == null) {
        break missingId;
      }

      id = R.id.daily_title;
      TextView dailyTitle = ViewBindings.findChildViewById(rootView, id);
      if (dailyTitle == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.end_tip;
      TextView endTip = ViewBindings.findChildViewById(rootView, id);
      if (endTip == null) {
        break missingId;
      }

      id = R.id.gift_title;
      TextView giftTitle = ViewBindings.findChildViewById(rootView, id);
      if (giftTitle == null) {
        break missingId;
      }

      id = R.id.greed_img;
      ImageView greedImg = ViewBindings.findChildViewById(rootView, id);
      if (greedImg == null) {
        break missingId;
      }

      id = R.id.grid_welfare_item;
      ExpandableHeightGridView gridWelfareItem = ViewBindings.findChildViewById(rootView, id);
      if (gridWelfareItem == null) {
        break missingId;
      }

      id = R.id.more_categories;
      View moreCategories = ViewBindings.findChildViewById(rootView, id);
      if (moreCategories == null) {
        break missingId;
      }

      id = R.id.navigationBar;
      NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.pick_gift;
      TextView pickGift = ViewBindings.findChildViewById(rootView, id);
      if (pickGift == null) {
        break missingId;
      }

      id = R.id.pre_announce;
      AutoScrollViewPager preAnnounce = ViewBindings.findChildViewById(rootView, id);
      if (preAnnounce == null) {
        break missingId;
      }

      id = R.id.read_now;
      View readNow = ViewBindings.findChildViewById(rootView, id);
      if (readNow == null) {
        break missingId;
      }

      id = R.id.remain_msg;
      TextView remainMsg = ViewBindings.findChildViewById(rootView, id);
      if (remainMsg == null) {
        break missingId;
      }

      id = R.id.remain_time;
      TextView remainTime = ViewBindings.findChildViewById(rootView, id);
      if (remainTime == null) {
        break missingId;
      }

      id = R.id.scroll;
      View scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.step1_title;
      TextView step1Title = ViewBindings.findChildViewById(rootView, id);
      if (step1Title == null) {
        break missingId;
      }

      id = R.id.step2_sub_title;
      TextView step2SubTitle = ViewBindings.findChildViewById(rootView, id);
      if (step2SubTitle == null) {
        break missingId;
      }

      id = R.id.step2_title;
      TextView step2Title = ViewBindings.findChildViewById(rootView, id);
      if (step2Title == null) {
        break missingId;
      }

      id = R.id.step3_title;
      TextView step3Title = ViewBindings.findChildViewById(rootView, id);
      if (step3Title == null) {
        break missingId;
      }

      id = R.id.task_pager;
      // Looked up separately from pre_announce; if both ids were missing, only pre_announce would
      // be reported because it comes first.
      AutoScrollViewPager taskPager = ViewBindings.findChildViewById(rootView, id);
      if (taskPager == null) {
        break missingId;
      }

      // Last of the thirty-one lookups; passing it leads straight to the return and the
      // LinearLayout cast.
      id = R.id.title_preview;
      TextView titlePreview = ViewBindings.findChildViewById(rootView, id);
      if (titlePreview == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActWelfareLayoutBinding((LinearLayout) rootView, addShelf, bgNewerHead, bgPreview,
          bgWelfareItems, bookList, bookName, bookNote, categories, categorySubTitle, categoryTitle,
          dailyNotifyState, dailyTitle, description, endTip, giftTitle, greedImg, gridWelfareItem,
          moreCategories, navigationBar, pickGift, preAnnounce, readNow, remainMsg, remainTime,
          scroll, step1Title, step2SubTitle, step2Title, step3Title, taskPager, titlePreview);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so it always names the first missing id in field order and
    // nothing else, and no binding is returned in that case.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
