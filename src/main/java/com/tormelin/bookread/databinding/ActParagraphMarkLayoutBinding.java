/*
 * Gives typed access to the views of the paragraph-mark screen. inflate builds the layout without
 * attaching it, optionally adds it to a parent, and hands the root to bind. bind looks up each
 * required child in a fixed order and constructs the binding only when all nine are found.
 * Otherwise it throws, naming the first missing id. Instances are created only by bind, so getRoot
 * and the public fields never need null checks.
 */
package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.commonlib.smiley.SmileyView;

import com.tormelin.bookread.R;

/**
 * Holds the views of R.layout.act_paragraph_mark_layout. Every field is non-null once bind returns.
 */
public final class ActParagraphMarkLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final EditText chatImgTypeSelected;

  @NonNull
  public final EditText editTextContent;

  @NonNull
  public final FrameLayout mainRoot;

  @NonNull
  public final TextView markType;

  @NonNull
  public final TextView numCount;

  @NonNull
  public final TextView paraSend;

  @NonNull
  public final TextView paraStr;

  @NonNull
  public final SmileyView smileyView;

  /**
   * Private so that only bind, after every lookup has succeeded, can supply the views.
   */
  private ActParagraphMarkLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull EditText chatImgTypeSelected, @NonNull EditText editTextContent,
      @NonNull FrameLayout mainRoot, @NonNull TextView markType, @NonNull TextView numCount,
      @NonNull TextView paraSend, @NonNull TextView paraStr, @NonNull SmileyView smileyView) {
    this.rootView = rootView;
    this.back = back;
    this.chatImgTypeSelected = chatImgTypeSelected;
    this.editTextContent = editTextContent;
    this.mainRoot = mainRoot;
    this.markType = markType;
    this.numCount = numCount;
    this.paraSend = paraSend;
    this.paraStr = paraStr;
    this.smileyView = smileyView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActParagraphMarkLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the inflated root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActParagraphMarkLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.act_paragraph_mark_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a layout missing a view has already been added to parent when
    // the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ActParagraphMarkLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Any break jumps out of this labeled block straight to the throw below, skipping the return,
    // and id still holds the lookup that failed. For example, if back is found but
    // chat_img_type_selected is not, the message names chat_img_type_selected.
    missingId: {
      id = R.id.back;
      // findChildViewById searches below rootView, and its generic result is cast to the declared
      // type on assignment. A view of another class under this id therefore throws
      // ClassCastException rather than being reported missing.
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.chat_img_type_selected;
      EditText chatImgTypeSelected = ViewBindings.findChildViewById(rootView, id);
      if (chatImgTypeSelected == null) {
        break missingId;
      }

      id = R.id.edit_text_content;
      EditText editTextContent = ViewBindings.findChildViewById(rootView, id);
      if (editTextContent == null) {
        break missingId;
      }

      id = R.id.main_root;
      FrameLayout mainRoot = ViewBindings.findChildViewById(rootView, id);
      if (mainRoot == null) {
        break missingId;
      }

      id = R.id.mark_type;
      TextView markType = ViewBindings.findChildViewById(rootView, id);
      if (markType == null) {
        break missingId;
      }

      id = R.id.num_count;
      TextView numCount = ViewBindings.findChildViewById(rootView, id);
      if (numCount == null) {
        break missingId;
      }

      id = R.id.para_send;
      TextView paraSend = ViewBindings.findChildViewById(rootView, id);
      if (paraSend == null) {
        break missingId;
      }

      id = R.id.para_str;
      TextView paraStr = ViewBindings.findChildViewById(rootView, id);
      if (paraStr == null) {
        break missingId;
      }

      // Checked last, so when several views are missing, the one reported is the first in this
      // order.
      id = R.id.smiley_view;
      SmileyView smileyView = ViewBindings.findChildViewById(rootView, id);
      if (smileyView == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActParagraphMarkLayoutBinding((LinearLayout) rootView, back, chatImgTypeSelected,
          editTextContent, mainRoot, markType, numCount, paraSend, paraStr, smileyView);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, and id is assigned before every break.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
