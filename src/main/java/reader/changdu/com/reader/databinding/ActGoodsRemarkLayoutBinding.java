/*
 * Inflates or wraps R.layout.act_goods_remark_layout and resolves three child views by id: a plain
 * View, a SmartRefreshLayout from the scwang library and a ListView. inflate always creates the
 * tree detached and then calls bind. bind is the only path to the private constructor. bind looks
 * up panel_no_data, refreshGroup and remark_list in that order and fails on the first absent one
 * with its resource name.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_goods_remark_layout. Every field is non-null once bind returns.
 */
public final class ActGoodsRemarkLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View panelNoData;

  /**
   * The exact type in the layout must be SmartRefreshLayout or a subclass, since the lookup below
   * casts to it.
   */
  @NonNull
  public final SmartRefreshLayout refreshGroup;

  @NonNull
  public final ListView remarkList;

  private ActGoodsRemarkLayoutBinding(@NonNull LinearLayout rootView, @NonNull View panelNoData,
      @NonNull SmartRefreshLayout refreshGroup, @NonNull ListView remarkList) {
    this.rootView = rootView;
    this.panelNoData = panelNoData;
    this.refreshGroup = refreshGroup;
    this.remarkList = remarkList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActGoodsRemarkLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent is allowed here only because attachToParent is false, so the addView
    // call is skipped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActGoodsRemarkLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_goods_remark_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActGoodsRemarkLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.panel_no_data;
      View panelNoData = ViewBindings.findChildViewById(rootView, id);
      if (panelNoData == null) {
        break missingId;
      }

      id = R.id.refreshGroup;
      // The id keeps its camelCase form refreshGroup, unlike the snake_case ids around it, so it
      // must match the layout's id spelling exactly.
      SmartRefreshLayout refreshGroup = ViewBindings.findChildViewById(rootView, id);
      if (refreshGroup == null) {
        break missingId;
      }

      id = R.id.remark_list;
      ListView remarkList = ViewBindings.findChildViewById(rootView, id);
      if (remarkList == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActGoodsRemarkLayoutBinding((LinearLayout) rootView, panelNoData, refreshGroup,
          remarkList);
    }
    // Reached only through a break, so id is never unassigned here. For example, a missing
    // remark_list is reported after both earlier views were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
