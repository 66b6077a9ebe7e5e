/*
 * Collects the root and ten child views of the comment-writing layout into one object, so callers
 * read typed final fields instead of repeating id lookups. Both inflate methods inflate the layout
 * and hand its root to bind. bind is the only place that resolves ids, casts matches and builds an
 * instance, so every way of getting a binding passes the same checks. Fields are set once, and a
 * view swapped into the tree later is not seen by an existing binding.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.commonlib.smiley.SmileyView;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_comment_wtiter_layout. Every field is non-null once bind returns.
 */
public final class ActCommentWtiterLayoutBinding implements ViewBinding {
  /**
   * Kept private and typed as LinearLayout, the layout's root type, so getRoot can return that
   * narrower type in place of plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final View commentMain;

  @NonNull
  public final ImageView imgSmiley;

  @NonNull
  public final ConstraintLayout mainGroup;

  @NonNull
  public final MaterialRatingBar rating;

  @NonNull
  public final TextView scoreTv;

  @NonNull
  public final TextView sendBtn;

  @NonNull
  public final SmileyView smileyView;

  @NonNull
  public final EditText smsEdit;

  @NonNull
  public final TextView wordCount;

  /**
   * The constructor is private, so only bind creates instances and none can be built with a null
   * field.
   */
  private ActCommentWtiterLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView close,
      @NonNull View commentMain, @NonNull ImageView imgSmiley, @NonNull ConstraintLayout mainGroup,
      @NonNull MaterialRatingBar rating, @NonNull TextView scoreTv, @NonNull TextView sendBtn,
      @NonNull SmileyView smileyView, @NonNull EditText smsEdit, @NonNull TextView wordCount) {
    this.rootView = rootView;
    this.close = close;
    this.commentMain = commentMain;
    this.imgSmiley = imgSmiley;
    this.mainGroup = mainGroup;
    this.rating = rating;
    this.scoreTv = scoreTv;
    this.sendBtn = sendBtn;
    this.smileyView = smileyView;
    this.smsEdit = smsEdit;
    this.wordCount = wordCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActCommentWtiterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a parent and stays detached until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActCommentWtiterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.act_comment_wtiter_layout, parent, false);
    // The view is added here rather than by the inflater. Passing true to inflate would make it
    // return the parent, not the layout root that bind needs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both the attached and the detached root go through the same bind call, so the missing-view
    // rules are identical for either path.
    return bind(root);
  }

  @NonNull
  public static ActCommentWtiterLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Lookups stop at the first absent view. If close and comment_main are found but img_smiley is
    // missing, the block is left with id equal to R.id.img_smiley, and only that name is reported
    // even if later ids are missing too.
    missingId: {
      id = R.id.close;
      // findChildViewById returns a generic type, so a view carrying this id but of a class other
      // than ImageView fails with ClassCastException at this assignment.
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.comment_main;
      // Declared as plain View, so a view of any class with this id is accepted.
      View commentMain = ViewBindings.findChildViewById(rootView, id);
      if (commentMain == null) {
        break missingId;
      }

      id = R.id.img_smiley;
      ImageView imgSmiley = ViewBindings.findChildViewById(rootView, id);
      if (imgSmiley == null) {
        break missingId;
      }

      id = R.id.main_group;
      ConstraintLayout mainGroup = ViewBindings.findChildViewById(rootView, id);
      if (mainGroup == null) {
        break missingId;
      }

      id = R.id.rating;
      MaterialRatingBar rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.score_tv;
      TextView scoreTv = ViewBindings.findChildViewById(rootView, id);
      if (scoreTv == null) {
        break missingId;
      }

      id = R.id.send_btn;
      TextView sendBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendBtn == null) {
        break missingId;
      }

      id = R.id.smiley_view;
      // Only a SmileyView or a subclass passes the cast on this assignment.
      SmileyView smileyView = ViewBindings.findChildViewById(rootView, id);
      if (smileyView == null) {
        break missingId;
      }

      id = R.id.sms_edit;
      EditText smsEdit = ViewBindings.findChildViewById(rootView, id);
      if (smsEdit == null) {
        break missingId;
      }

      id = R.id.word_count;
      TextView wordCount = ViewBindings.findChildViewById(rootView, id);
      if (wordCount == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActCommentWtiterLayoutBinding((LinearLayout) rootView, close, commentMain,
          imgSmiley, mainGroup, rating, scoreTv, sendBtn, smileyView, smsEdit, wordCount);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Because the throw comes before any construction, a layout missing a required id never yields
    // a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
