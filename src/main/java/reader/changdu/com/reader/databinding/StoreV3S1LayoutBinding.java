/*
 * Binds store_v3_s1_layout: a SpaceView at bg_view, a RecyclerView at tag_list, and an included
 * title group under a LinearLayout root. bind resolves the two direct views first. It then passes
 * the title_group view to LayoutBookStoreTitleBinding.bind and stores the resulting nested
 * binding, so callers reach the title's views through titleGroup.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.common.view.SpaceView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.store_v3_s1_layout. Every field is non-null once bind returns.
 */
public final class StoreV3S1LayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SpaceView bgView;

  @NonNull
  public final RecyclerView tagList;

  /**
   * Holds a nested binding, not a view, created from the title_group view found in bind.
   */
  @NonNull
  public final LayoutBookStoreTitleBinding titleGroup;

  private StoreV3S1LayoutBinding(@NonNull LinearLayout rootView, @NonNull SpaceView bgView,
      @NonNull RecyclerView tagList, @NonNull LayoutBookStoreTitleBinding titleGroup) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.tagList = tagList;
    this.titleGroup = titleGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreV3S1LayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreV3S1LayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // bind always gets the layout's own root because inflation never attaches. Adding to a parent
    // is done afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.store_v3_s1_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreV3S1LayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.bg_view;
      SpaceView bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.tag_list;
      RecyclerView tagList = ViewBindings.findChildViewById(rootView, id);
      if (tagList == null) {
        break missingId;
      }

      // title_group is looked up as a plain View and typed only through the nested binding. Any
      // exception raised by that nested bind passes straight out instead of going through the
      // missingId path below.
      id = R.id.title_group;
      View titleGroup = ViewBindings.findChildViewById(rootView, id);
      if (titleGroup == null) {
        break missingId;
      }
      LayoutBookStoreTitleBinding binding_titleGroup = LayoutBookStoreTitleBinding.bind(titleGroup);

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new StoreV3S1LayoutBinding((LinearLayout) rootView, bgView, tagList, binding_titleGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
