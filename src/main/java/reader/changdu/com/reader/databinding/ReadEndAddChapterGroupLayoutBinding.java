/*
 * Binds the nine required children of a LinearLayout-rooted layout, among them three UserHeadView
 * slots and a CountdownView. Callers either inflate, which may attach the root to a parent before
 * binding, or pass an existing root straight to bind. bind walks the ids one at a time, and the
 * labeled block exits at the first absent view so that view can be reported. The result is an
 * immutable set of references with no behaviour of its own.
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

import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.UserHeadView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.read_end_add_chapter_group_layout. Every field is non-null once bind returns.
 */
public final class ReadEndAddChapterGroupLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addChapterBtn;

  @NonNull
  public final TextView addChapterTitle;

  @NonNull
  public final TextView authorLabel;

  @NonNull
  public final TextView authorTv;

  /**
   * header1 through header3 are separate fields with separate ids, and bind requires all three, so
   * the layout must contain every one of them.
   */
  @NonNull
  public final UserHeadView header1;

  @NonNull
  public final UserHeadView header2;

  @NonNull
  public final UserHeadView header3;

  /**
   * Plain View type: bind accepts any view class that carries reward_bg_view.
   */
  @NonNull
  public final View rewardBgView;

  @NonNull
  public final CountdownView rewardRemainTime;

  /**
   * bind is the only caller and passes only views it has checked for null.
   */
  private ReadEndAddChapterGroupLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addChapterBtn, @NonNull TextView addChapterTitle,
      @NonNull TextView authorLabel, @NonNull TextView authorTv, @NonNull UserHeadView header1,
      @NonNull UserHeadView header2, @NonNull UserHeadView header3, @NonNull View rewardBgView,
      @NonNull CountdownView rewardRemainTime) {
    this.rootView = rootView;
    this.addChapterBtn = addChapterBtn;
    this.addChapterTitle = addChapterTitle;
    this.authorLabel = authorLabel;
    this.authorTv = authorTv;
    this.header1 = header1;
    this.header2 = header2;
    this.header3 = header3;
    this.rewardBgView = rewardBgView;
    this.rewardRemainTime = rewardRemainTime;
  }

  /**
   * Returns the same LinearLayout that was passed to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadEndAddChapterGroupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the root's layout_ attributes from the XML are
    // not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadEndAddChapterGroupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.read_end_add_chapter_group_layout, parent, false);
    // parent.addView places the root after the existing children. This runs before bind, so a bind
    // failure still leaves the root attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadEndAddChapterGroupLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Nine lookups run in field order. If header2 is missing, the four text views and header1
    // succeed, the sixth lookup breaks out, the message names header2, and header3 is never
    // checked.
    missingId: {
      id = R.id.add_chapter_btn;
      TextView addChapterBtn = ViewBindings.findChildViewById(rootView, id);
      if (addChapterBtn == null) {
        break missingId;
      }

      id = R.id.add_chapter_title;
      TextView addChapterTitle = ViewBindings.findChildViewById(rootView, id);
      if (addChapterTitle == null) {
        break missingId;
      }

      id = R.id.author_label;
      TextView authorLabel = ViewBindings.findChildViewById(rootView, id);
      if (authorLabel == null) {
        break missingId;
      }

      id = R.id.author_tv;
      TextView authorTv = ViewBindings.findChildViewById(rootView, id);
      if (authorTv == null) {
        break missingId;
      }

      id = R.id.header1;
      // UserHeadView comes from a shared library; a view of any other class with id header1 makes
      // this assignment throw ClassCastException.
      UserHeadView header1 = ViewBindings.findChildViewById(rootView, id);
      if (header1 == null) {
        break missingId;
      }

      id = R.id.header2;
      UserHeadView header2 = ViewBindings.findChildViewById(rootView, id);
      if (header2 == null) {
        break missingId;
      }

      id = R.id.header3;
      UserHeadView header3 = ViewBindings.findChildViewById(rootView, id);
      if (header3 == null) {
        break missingId;
      }

      id = R.id.reward_bg_view;
      View rewardBgView = ViewBindings.findChildViewById(rootView, id);
      if (rewardBgView == null) {
        break missingId;
      }

      id = R.id.reward_remain_time;
      // This is the last lookup; only after it succeeds does control reach the cast and
      // constructor below.
      CountdownView rewardRemainTime = ViewBindings.findChildViewById(rootView, id);
      if (rewardRemainTime == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ReadEndAddChapterGroupLayoutBinding((LinearLayout) rootView, addChapterBtn,
          addChapterTitle, authorLabel, authorTv, header1, header2, header3, rewardBgView,
          rewardRemainTime);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
