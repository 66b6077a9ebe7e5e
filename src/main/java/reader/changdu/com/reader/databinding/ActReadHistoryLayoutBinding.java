/*
 * Inflates or wraps the act_read_history_layout view tree and exposes its LinearLayout root and
 * nine child views as final, typed fields. inflate builds the tree and calls bind. bind searches
 * the root for each id in field order and, at the first one it cannot find, jumps out of a
 * labelled block to throw an exception naming that id. When every id resolves, bind builds the
 * binding through the private constructor.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tormelin.common.view.NavigationBar;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_read_history_layout. Every field is non-null once bind returns.
 */
public final class ActReadHistoryLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * delCancel, delConfirm, delConfirmGroup and delFrame are all held as plain View, so bind checks
   * only that their ids exist, not their classes.
   */
  @NonNull
  public final View delCancel;

  @NonNull
  public final View delConfirm;

  @NonNull
  public final View delConfirmGroup;

  @NonNull
  public final View delFrame;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final View noneDate;

  /**
   * A typed field, so a view with id read_history must really be a RecyclerView or bind fails on
   * the cast.
   */
  @NonNull
  public final RecyclerView readHistory;

  @NonNull
  public final SmartRefreshLayout refreshGroup;

  @NonNull
  public final TextView toStoreView;

  /**
   * Private so that bind, after checking every id, is the only creator.
   */
  private ActReadHistoryLayoutBinding(@NonNull LinearLayout rootView, @NonNull View delCancel,
      @NonNull View delConfirm, @NonNull View delConfirmGroup, @NonNull View delFrame,
      @NonNull NavigationBar navigationBar, @NonNull View noneDate,
      @NonNull RecyclerView readHistory, @NonNull SmartRefreshLayout refreshGroup,
      @NonNull TextView toStoreView) {
    this.rootView = rootView;
    this.delCancel = delCancel;
    this.delConfirm = delConfirm;
    this.delConfirmGroup = delConfirmGroup;
    this.delFrame = delFrame;
    this.navigationBar = navigationBar;
    this.noneDate = noneDate;
    this.readHistory = readHistory;
    this.refreshGroup = refreshGroup;
    this.toStoreView = toStoreView;
  }

  /**
   * Returns the stored root unchanged; it is the same object bind received.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates unattached with no parent, leaving the caller to add the root and supply its layout
   * params.
   */
  @NonNull
  public static ActReadHistoryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActReadHistoryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.act_read_history_layout, parent, false);
    // Adding by hand after inflating with attachToRoot false means root is always the layout's own
    // top view, which bind then casts.
    if (attachToParent) {
      parent.addView(root);
    }
    // Because parent.addView has already run, a missing-view exception from bind leaves the root
    // attached.
    return bind(root);
  }

  @NonNull
  public static ActReadHistoryLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Every break here lands after the block with id set to the failing lookup; the return inside
    // the block is reached only when all nine succeed.
    missingId: {
      id = R.id.del_cancel;
      View delCancel = ViewBindings.findChildViewById(rootView, id);
      if (delCancel == null) {
        break missingId;
      }

      id = R.id.del_confirm;
      View delConfirm = ViewBindings.findChildViewById(rootView, id);
      if (delConfirm == null) {
        break missingId;
      }

      id = R.id.del_confirm_group;
      View delConfirmGroup = ViewBindings.findChildViewById(rootView, id);
      if (delConfirmGroup == null) {
        break missingId;
      }

      id = R.id.del_frame;
      View delFrame = ViewBindings.findChildViewById(rootView, id);
      if (delFrame == null) {
        break missingId;
      }

      // navigationBar is the first lookup in this method whose result is cast to a specific class;
      // the four before it accept any View.
      id = R.id.navigationBar;
      NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.none_date;
      View noneDate = ViewBindings.findChildViewById(rootView, id);
      if (noneDate == null) {
        break missingId;
      }

      id = R.id.read_history;
      RecyclerView readHistory = ViewBindings.findChildViewById(rootView, id);
      if (readHistory == null) {
        break missingId;
      }

      id = R.id.refreshGroup;
      SmartRefreshLayout refreshGroup = ViewBindings.findChildViewById(rootView, id);
      if (refreshGroup == null) {
        break missingId;
      }

      // This is the last lookup, so if only to_store_view is absent, the eight earlier lookups
      // still run before the exception is thrown.
      id = R.id.to_store_view;
      TextView toStoreView = ViewBindings.findChildViewById(rootView, id);
      if (toStoreView == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActReadHistoryLayoutBinding((LinearLayout) rootView, delCancel, delConfirm,
          delConfirmGroup, delFrame, navigationBar, noneDate, readHistory, refreshGroup, toStoreView);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name, not the raw integer id, goes into the message, so the absent view is
    // readable from the exception text.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
