/*
 * Wraps the message screen's view tree in one object with typed fields. inflate builds the tree
 * from R.layout.act_message_layout and passes its root to bind, which can also take a tree
 * inflated elsewhere. bind looks up thirteen child views by id in a fixed order and throws on the
 * first absent one. Only a fully checked set of views reaches the private constructor, which
 * stores them in final fields.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.common.view.NavigationBar;
import com.tormelin.commonlib.smiley.SmileyView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_message_layout. Every field is non-null once bind returns.
 */
public final class ActMessageLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * btnSend and chatImgTypeSelected are ImageViews, so drawable and image methods can be used on
   * them without a cast.
   */
  @NonNull
  public final ImageView btnSend;

  @NonNull
  public final ImageView chatImgTypeSelected;

  /**
   * This field and smsEdit are both EditText, so each exposes editable text and input methods
   * directly.
   */
  @NonNull
  public final EditText chatLayoutTypeSelected;

  @NonNull
  public final View closeService;

  @NonNull
  public final View imagePick;

  @NonNull
  public final View line;

  @NonNull
  public final ListView lvMore;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final View panelBottom;

  /**
   * A RecyclerView shows no items until an adapter and a layout manager are set on it, and this
   * binding sets neither.
   */
  @NonNull
  public final RecyclerView quickTips;

  @NonNull
  public final SmileyView smileyView;

  @NonNull
  public final EditText smsEdit;

  @NonNull
  public final View tvHelpInfo;

  /**
   * Private, so every instance comes from bind and has passed all thirteen null checks.
   */
  private ActMessageLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnSend,
      @NonNull ImageView chatImgTypeSelected, @NonNull EditText chatLayoutTypeSelected,
      @NonNull View closeService, @NonNull View imagePick, @NonNull View line,
      @NonNull ListView lvMore, @NonNull NavigationBar navigationBar, @NonNull View panelBottom,
      @NonNull RecyclerView quickTips, @NonNull SmileyView smileyView, @NonNull EditText smsEdit,
      @NonNull View tvHelpInfo) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.chatImgTypeSelected = chatImgTypeSelected;
    this.chatLayoutTypeSelected = chatLayoutTypeSelected;
    this.closeService = closeService;
    this.imagePick = imagePick;
    this.line = line;
    this.lvMore = lvMore;
    this.navigationBar = navigationBar;
    this.panelBottom = panelBottom;
    this.quickTips = quickTips;
    this.smileyView = smileyView;
    this.smsEdit = smsEdit;
    this.tvHelpInfo = tvHelpInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActMessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not resolved against any parent, and
    // the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.act_message_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActMessageLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each failed lookup breaks out past the return, so the code after this block runs only for an
    // absent view, and id identifies that view.
    missingId: {
      id = R.id.btn_send;
      // The generic result is cast to ImageView at this assignment, so a view with this id but an
      // unrelated type throws ClassCastException instead of being reported as missing.
      ImageView btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.chat_img_type_selected;
      ImageView chatImgTypeSelected = ViewBindings.findChildViewById(rootView, id);
      if (chatImgTypeSelected == null) {
        break missingId;
      }

      id = R.id.chat_layout_type_selected;
      EditText chatLayoutTypeSelected = ViewBindings.findChildViewById(rootView, id);
      if (chatLayoutTypeSelected == null) {
        break missingId;
      }

      id = R.id.close_service;
      View closeService = ViewBindings.findChildViewById(rootView, id);
      if (closeService == null) {
        break missingId;
      }

      id = R.id.image_pick;
      View imagePick = ViewBindings.findChildViewById(rootView, id);
      if (imagePick == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.lv_more;
      ListView lvMore = ViewBindings.findChildViewById(rootView, id);
      if (lvMore == null) {
        break missingId;
      }

      id = R.id.navigationBar;
      // Like each lookup here, this searches the descendants of the root for the id and casts the
      // result to the declared type, here NavigationBar.
      NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.panel_bottom;
      View panelBottom = ViewBindings.findChildViewById(rootView, id);
      if (panelBottom == null) {
        break missingId;
      }

      id = R.id.quick_tips;
      RecyclerView quickTips = ViewBindings.findChildViewById(rootView, id);
      if (quickTips == null) {
        break missingId;
      }

      id = R.id.smiley_view;
      SmileyView smileyView = ViewBindings.findChildViewById(rootView, id);
      if (smileyView == null) {
        break missingId;
      }

      id = R.id.sms_edit;
      EditText smsEdit = ViewBindings.findChildViewById(rootView, id);
      if (smsEdit == null) {
        break missingId;
      }

      // Because this is the last lookup, its id is reported only when all twelve earlier views
      // were found. If smiley_view is also absent, that id is named instead.
      id = R.id.tv_help_info;
      View tvHelpInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpInfo == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActMessageLayoutBinding((LinearLayout) rootView, btnSend, chatImgTypeSelected,
          chatLayoutTypeSelected, closeService, imagePick, line, lvMore, navigationBar, panelBottom,
          quickTips, smileyView, smsEdit, tvHelpInfo);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never hold a binding that has absent
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
