/*
 * Inflates activity_chang_xiang and holds typed references to fifteen views found under its
 * LinearLayout root. Every inflate path ends in bind, which resolves the ids in field order and
 * either calls the private constructor with all fifteen views or throws on the first one missing.
 * The fields are final and set once, so a binding always refers to the views of the one root it
 * was built from.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ImageView;
import com.tormelin.commonlib.view.NestedScrollListenerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.commonlib.view.ExpandableHeightGridView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.activity_chang_xiang. Every field is non-null once bind returns.
 */
public final class ActivityChangXiangBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final View bannerLine;

  @NonNull
  public final TextView bookMore;

  @NonNull
  public final TextView bookTitle;

  /**
   * One of three ExpandableHeightGridView fields, with panelIcons and panelVipCard; each comes
   * from its own id, so they are separate grids.
   */
  @NonNull
  public final ExpandableHeightGridView bookVipCard;

  @NonNull
  public final TextView bottomOpen;

  /**
   * A ViewPager2 from androidx.viewpager2, not the older ViewPager; the cast in bind fails if the
   * layout has the older class under this id.
   */
  @NonNull
  public final ViewPager2 cards;

  @NonNull
  public final ExpandableHeightGridView panelIcons;

  @NonNull
  public final View panelTask;

  @NonNull
  public final ExpandableHeightGridView panelVipCard;

  /**
   * Typed as the library's NestedScrollListenerView and bound from R.id.scroll_view; a plain
   * ScrollView under that id fails the cast in bind.
   */
  @NonNull
  public final NestedScrollListenerView scrollView;

  @NonNull
  public final TextView taskSubTitle;

  @NonNull
  public final TextView taskTitle;

  /**
   * Bound from R.id.vipMore, the one camelCase id here, while its neighbour vipTitle comes from
   * vip_title.
   */
  @NonNull
  public final TextView vipMore;

  @NonNull
  public final TextView vipTitle;

  /**
   * Parameter order must match the argument order in the return statement of bind; many parameters
   * share a type, so a swap would still compile but attach fields to the wrong views.
   */
  private ActivityChangXiangBinding(@NonNull LinearLayout rootView, @NonNull ImageView banner,
      @NonNull View bannerLine, @NonNull TextView bookMore, @NonNull TextView bookTitle,
      @NonNull ExpandableHeightGridView bookVipCard, @NonNull TextView bottomOpen,
      @NonNull ViewPager2 cards, @NonNull ExpandableHeightGridView panelIcons,
      @NonNull View panelTask, @NonNull ExpandableHeightGridView panelVipCard,
      @NonNull NestedScrollListenerView scrollView, @NonNull TextView taskSubTitle, @NonNull TextView taskTitle,
      @NonNull TextView vipMore, @NonNull TextView vipTitle) {
    this.rootView = rootView;
    this.banner = banner;
    this.bannerLine = bannerLine;
    this.bookMore = bookMore;
    this.bookTitle = bookTitle;
    this.bookVipCard = bookVipCard;
    this.bottomOpen = bottomOpen;
    this.cards = cards;
    this.panelIcons = panelIcons;
    this.panelTask = panelTask;
    this.panelVipCard = panelVipCard;
    this.scrollView = scrollView;
    this.taskSubTitle = taskSubTitle;
    this.taskTitle = taskTitle;
    this.vipMore = vipMore;
    this.vipTitle = vipTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangXiangBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has nothing to build layout params from, so the root's own
    // layout_ attributes are not applied when it is created.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangXiangBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_chang_xiang, parent, false);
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
   * so banner is reported missing and the LinearLayout cast is never reached.
   */
  @NonNull
  public static ActivityChangXiangBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // A null lookup breaks out of this labeled block with id still set to the failing id. Example:
    // if cards is missing, the six ids before it resolve, id becomes R.id.cards, the break skips
    // the last eight lookups and the message names cards.
    missingId: {
      id = R.id.banner;
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.banner_line;
      View bannerLine = ViewBindings.findChildViewById(rootView, id);
      if (bannerLine == null) {
        break missingId;
      }

      id = R.id.book_more;
      TextView bookMore = ViewBindings.findChildViewById(rootView, id);
      if (bookMore == null) {
        break missingId;
      }

      id = R.id.book_title;
      TextView bookTitle = ViewBindings.findChildViewById(rootView, id);
      if (bookTitle == null) {
        break missingId;
      }

      id = R.id.book_vip_card;
      ExpandableHeightGridView bookVipCard = ViewBindings.findChildViewById(rootView, id);
      if (bookVipCard == null) {
        break missingId;
      }

      id = R.id.bottom_open;
      TextView bottomOpen = ViewBindings.findChildViewById(rootView, id);
      if (bottomOpen == null) {
        break missingId;
      }

      id = R.id.cards;
      ViewPager2 cards = ViewBindings.findChildViewById(rootView, id);
      if (cards == null) {
        break missingId;
      }

      id = R.id.panel_icons;
      ExpandableHeightGridView panelIcons = ViewBindings.findChildViewById(rootView, id);
      if (panelIcons == null) {
        break missingId;
      }

      id = R.id.panel_task;
      View panelTask = ViewBindings.findChildViewById(rootView, id);
      if (panelTask == null) {
        break missingId;
      }

      id = R.id.panel_vip_card;
      ExpandableHeightGridView panelVipCard = ViewBindings.findChildViewById(rootView, id);
      if (panelVipCard == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollListenerView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.task_sub_title;
      TextView taskSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (taskSubTitle == null) {
        break missingId;
      }

      id = R.id.task_title;
      TextView taskTitle = ViewBindings.findChildViewById(rootView, id);
      if (taskTitle == null) {
        break missingId;
      }

      id = R.id.vipMore;
      TextView vipMore = ViewBindings.findChildViewById(rootView, id);
      if (vipMore == null) {
        break missingId;
      }

      // Last lookup; getting past it means all fifteen ids resolved.
      id = R.id.vip_title;
      TextView vipTitle = ViewBindings.findChildViewById(rootView, id);
      if (vipTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActivityChangXiangBinding((LinearLayout) rootView, banner, bannerLine, bookMore,
          bookTitle, bookVipCard, bottomOpen, cards, panelIcons, panelTask, panelVipCard,
          scrollView, taskSubTitle, taskTitle, vipMore, vipTitle);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so the message always names exactly one id, the first in field
    // order whose lookup returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
