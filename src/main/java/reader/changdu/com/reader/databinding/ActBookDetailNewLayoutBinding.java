/*
 * Binds the views of one book detail screen to typed fields. inflate builds the tree from
 * R.layout.act_book_detail_new_layout and hands its root to bind. bind looks up thirty-three
 * descendant views by id and passes them, with the root, to the private constructor. The fields
 * are fixed at construction and the object holds no other state. A failed lookup throws before any
 * binding object is created, so a caller never sees a partly filled one.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.common.view.NavigationBar;
import com.tormelin.reader.view.StoreBookCoverView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_book_detail_new_layout. Every field is non-null once bind returns.
 */
public final class ActBookDetailNewLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot. This is the view handed to bind itself, not a child found by id, so no id
   * check covers it; only the cast at the end of bind constrains it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * One of five ViewStub fields, along with bannerGroupStub, bookDetailCommentLayoutStub,
   * fansGroupStub and similarGroupStub. Inflating a ViewStub replaces it in its parent, so
   * afterwards this field still points at the detached stub. Reach the inflated content through
   * the view that ViewStub.inflate returns.
   */
  @NonNull
  public final ViewStub addChapterRewardStub;

  @NonNull
  public final ImageView addShelfIm;

  @NonNull
  public final TextView author;

  @NonNull
  public final ViewStub bannerGroupStub;

  @NonNull
  public final StoreBookCoverView bookCover;

  @NonNull
  public final ImageView bookCoverBottomShadow;

  @NonNull
  public final ViewStub bookDetailCommentLayoutStub;

  @NonNull
  public final TextView bookName;

  /**
   * Typed as plain View, like content, contentGroup, introduceGroup, svipGroup and tagGroup. Only
   * View methods are available on it without a cast.
   */
  @NonNull
  public final View bookSvipGroup;

  @NonNull
  public final TextView classify;

  @NonNull
  public final View content;

  @NonNull
  public final View contentGroup;

  @NonNull
  public final ImageView extern;

  @NonNull
  public final ViewStub fansGroupStub;

  @NonNull
  public final TextView introduce;

  @NonNull
  public final View introduceGroup;

  @NonNull
  public final TextView lastChapter;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final TextView peopleRate;

  @NonNull
  public final RatingBar rating;

  @NonNull
  public final TextView readNowTv;

  @NonNull
  public final TextView readNum;

  @NonNull
  public final TextView scoreTv;

  @NonNull
  public final ViewStub similarGroupStub;

  @NonNull
  public final TextView svipBtnOpen;

  @NonNull
  public final View svipGroup;

  @NonNull
  public final ImageView svipIcon;

  @NonNull
  public final TextView svipSubTitle;

  @NonNull
  public final TextView svipTitle;

  @NonNull
  public final View tagGroup;

  @NonNull
  public final RecyclerView tagList;

  @NonNull
  public final TextView updateTime;

  @NonNull
  public final TextView wordCount;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded. The parameters
   * follow the same order as bind's lookups. Adding a view takes a field, a parameter, an
   * assignment and a lookup, kept in that matching order.
   */
  private ActBookDetailNewLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ViewStub addChapterRewardStub, @NonNull ImageView addShelfIm,
      @NonNull TextView author, @NonNull ViewStub bannerGroupStub,
      @NonNull StoreBookCoverView bookCover, @NonNull ImageView bookCoverBottomShadow,
      @NonNull ViewStub bookDetailCommentLayoutStub, @NonNull TextView bookName,
      @NonNull View bookSvipGroup, @NonNull TextView classify, @NonNull View content,
      @NonNull View contentGroup, @NonNull ImageView extern, @NonNull ViewStub fansGroupStub,
      @NonNull TextView introduce, @NonNull View introduceGroup, @NonNull TextView lastChapter,
      @NonNull NavigationBar navigationBar, @NonNull TextView peopleRate, @NonNull RatingBar rating,
      @NonNull TextView readNowTv, @NonNull TextView readNum, @NonNull TextView scoreTv,
      @NonNull ViewStub similarGroupStub, @NonNull TextView svipBtnOpen, @NonNull View svipGroup,
      @NonNull ImageView svipIcon, @NonNull TextView svipSubTitle, @NonNull TextView svipTitle,
      @NonNull View tagGroup, @NonNull RecyclerView tagList, @NonNull TextView updateTime,
      @NonNull TextView wordCount) {
    this.rootView = rootView;
    this.addChapterRewardStub = addChapterRewardStub;
    this.addShelfIm = addShelfIm;
    this.author = author;
    this.bannerGroupStub = bannerGroupStub;
    this.bookCover = bookCover;
    this.bookCoverBottomShadow = bookCoverBottomShadow;
    this.bookDetailCommentLayoutStub = bookDetailCommentLayoutStub;
    this.bookName = bookName;
    this.bookSvipGroup = bookSvipGroup;
    this.classify = classify;
    this.content = content;
    this.contentGroup = contentGroup;
    this.extern = extern;
    this.fansGroupStub = fansGroupStub;
    this.introduce = introduce;
    this.introduceGroup = introduceGroup;
    this.lastChapter = lastChapter;
    this.navigationBar = navigationBar;
    this.peopleRate = peopleRate;
    this.rating = rating;
    this.readNowTv = readNowTv;
    this.readNum = readNum;
    this.scoreTv = scoreTv;
    this.similarGroupStub = similarGroupStub;
    this.svipBtnOpen = svipBtnOpen;
    this.svipGroup = svipGroup;
    this.svipIcon = svipIcon;
    this.svipSubTitle = svipSubTitle;
    this.svipTitle = svipTitle;
    this.tagGroup = tagGroup;
    this.tagList = tagList;
    this.updateTime = updateTime;
    this.wordCount = wordCount;
  }

  /**
   * Narrows the View return type declared by ViewBinding to LinearLayout. It returns exactly the
   * object that was passed to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root's layout_ attributes from the XML are not resolved against any
   * container. The returned tree is detached, and the caller must add it to a window or group.
   */
  @NonNull
  public static ActBookDetailNewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActBookDetailNewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.act_book_detail_new_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Trees inflated here go through the same bind path as trees inflated elsewhere, so the same
    // id checks apply to both.
    return bind(root);
  }

  /**
   * The ids are searched among rootView's descendants by ViewBindings.findChildViewById, not on
   * rootView itself. rootView must also be a LinearLayout for the final cast to succeed.
   */
  @NonNull
  public static ActBookDetailNewLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Every failed lookup breaks out of this labeled block. The block's last statement returns, so
    // the code after the block runs only after a break, with id still holding the id that was not
    // found.
    missingId: {
      // Lookups stop at the first miss. Example: if R.id.extern were absent, the twelve lookups
      // before it succeed, id is set to R.id.extern, the null check breaks, and the error names
      // that id. Any ids missing after it go unreported.
      id = R.id.add_chapter_reward_stub;
      // findChildViewById is generic, so assigning to a ViewStub inserts a cast. A view that has
      // this id but a different class fails with ClassCastException, not the missing-view error.
      ViewStub addChapterRewardStub = ViewBindings.findChildViewById(rootView, id);
      if (addChapterRewardStub == null) {
        break missingId;
      }

      id = R.id.add_shelf_im;
      ImageView addShelfIm = ViewBindings.findChildViewById(rootView, id);
      if (addShelfIm == null) {
        break missingId;
      }

      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.banner_group_stub;
      ViewStub bannerGroupStub = ViewBindings.findChildViewById(rootView, id);
      if (bannerGroupStub == null) {
        break missingId;
      }

      id = R.id.book_cover;
      // The same implicit cast applies here: the view under R.id.book_cover must be a
      // StoreBookCoverView or one of its subclasses.
      StoreBookCoverView bookCover = ViewBindings.findChildViewById(rootView, id);
      if (bookCover == null) {
        break missingId;
      }

      id = R.id.book_cover_bottom_shadow;
      ImageView bookCoverBottomShadow = ViewBindings.findChildViewById(rootView, id);
      if (bookCoverBottomShadow == null) {
        break missingId;
      }

      id = R.id.book_detail_comment_layout_stub;
      ViewStub bookDetailCommentLayoutStub = ViewBindings.findChildViewById(rootView, id);
      if (bookDetailCommentLayoutStub == null) {
        break missingId;
      }

      id = R.id.book_name;
      TextView bookName = ViewBindings.findChildViewById(rootView, id);
      if (bookName == null) {
        break missingId;
      }

      id = R.id.book_svip_group;
      View bookSvipGroup = ViewBindings.findChildViewById(rootView, id);
      if (bookSvipGroup == null) {
        break missingId;
      }

      id = R.id.classify;
      TextView classify = ViewBindings.findChildViewById(rootView, id);
      if (classify == null) {
        break missingId;
      }

      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.content_group;
      View contentGroup = ViewBindings.findChildViewById(rootView, id);
      if (contentGroup == null) {
        break missingId;
      }

      id = R.id.extern;
      ImageView extern = ViewBindings.findChildViewById(rootView, id);
      if (extern == null) {
        break missingId;
      }

      id = R.id.fans_group_stub;
      ViewStub fansGroupStub = ViewBindings.findChildViewById(rootView, id);
      if (fansGroupStub == null) {
        break missingId;
      }

      id = R.id.introduce;
      TextView introduce = ViewBindings.findChildViewById(rootView, id);
      if (introduce == null) {
        break missingId;
      }

      id = R.id.introduce_group;
      View introduceGroup = ViewBindings.findChildViewById(rootView, id);
      if (introduceGroup == null) {
        break missingId;
      }

      id = R.id.last_chapter;
      TextView lastChapter = ViewBindings.findChildViewById(rootView, id);
      if (lastChapter == null) {
        break missingId;
      }

      id = R.id.navigationBar;
      NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.people_rate;
      TextView peopleRate = ViewBindings.findChildViewById(rootView, id);
      if (peopleRate == null) {
        break missingId;
      }

      id = R.id.rating;
      RatingBar rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.read_now_tv;
      TextView readNowTv = ViewBindings.findChildViewById(rootView, id);
      if (readNowTv == null) {
        break missingId;
      }

      id = R.id.read_num;
      TextView readNum = ViewBindings.findChildViewById(rootView, id);
      if (readNum == null) {
        break missingId;
      }

      id = R.id.score_tv;
      TextView scoreTv = ViewBindings.findChildViewById(rootView, id);
      if (scoreTv == null) {
        break missingId;
      }

      id = R.id.similar_group_stub;
      ViewStub similarGroupStub = ViewBindings.findChildViewById(rootView, id);
      if (similarGroupStub == null) {
        break missingId;
      }

      id = R.id.svip_btn_open;
      TextView svipBtnOpen = ViewBindings.findChildViewById(rootView, id);
      if (svipBtnOpen == null) {
        break missingId;
      }

      id = R.id.svip_group;
      View svipGroup = ViewBindings.findChildViewById(rootView, id);
      if (svipGroup == null) {
        break missingId;
      }

      id = R.id.svip_icon;
      ImageView svipIcon = ViewBindings.findChildViewById(rootView, id);
      if (svipIcon == null) {
        break missingId;
      }

      id = R.id.svip_sub_title;
      TextView svipSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (svipSubTitle == null) {
        break missingId;
      }

      id = R.id.svip_title;
      TextView svipTitle = ViewBindings.findChildViewById(rootView, id);
      if (svipTitle == null) {
        break missingId;
      }

      id = R.id.tag_group;
      View tagGroup = ViewBindings.findChildViewById(rootView, id);
      if (tagGroup == null) {
        break missingId;
      }

      id = R.id.tag_list;
      RecyclerView tagList = ViewBindings.findChildViewById(rootView, id);
      if (tagList == null) {
        break missingId;
      }

      id = R.id.update_time;
      TextView updateTime = ViewBindings.findChildViewById(rootView, id);
      if (updateTime == null) {
        break missingId;
      }

      // This is the last of the thirty-three checks. Only when it passes does control reach the
      // constructor call.
      id = R.id.word_count;
      TextView wordCount = ViewBindings.findChildViewById(rootView, id);
      if (wordCount == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActBookDetailNewLayoutBinding((LinearLayout) rootView, addChapterRewardStub,
          addShelfIm, author, bannerGroupStub, bookCover, bookCoverBottomShadow,
          bookDetailCommentLayoutStub, bookName, bookSvipGroup, classify, content, contentGroup,
          extern, fansGroupStub, introduce, introduceGroup, lastChapter, navigationBar, peopleRate,
          rating, readNowTv, readNum, scoreTv, similarGroupStub, svipBtnOpen, svipGroup, svipIcon,
          svipSubTitle, svipTitle, tagGroup, tagList, updateTime, wordCount);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Only one id is ever reported, the first one missing in lookup order. Example: a missing
    // word_count view with every other view present gives a message ending in id/word_count.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
