/*
 * Inflates R.layout.act_auto_sub_record_layout and looks up its swipe list, title text and
 * included no-data layout by id, handing them out as final fields. Both inflate overloads end in
 * bind, so a view tree from any source goes through the same lookups. bind checks the ids in a
 * fixed order and stops at the first one that is absent, turning it into a NullPointerException
 * that names the resource. The included no-data view is wrapped in its own NoDataLayoutBinding
 * before the object is built.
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

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_auto_sub_record_layout. Every field is non-null once bind returns.
 */
public final class ActAutoSubRecordLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwipeRecyclerView autoList;

  @NonNull
  public final TextView autoSubTitle;

  @NonNull
  public final NoDataLayoutBinding noDataLayout;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private ActAutoSubRecordLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull SwipeRecyclerView autoList, @NonNull TextView autoSubTitle,
      @NonNull NoDataLayoutBinding noDataLayout) {
    this.rootView = rootView;
    this.autoList = autoList;
    this.autoSubTitle = autoSubTitle;
    this.noDataLayout = noDataLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActAutoSubRecordLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attach give a detached root that gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActAutoSubRecordLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false lets parent supply layout params while the
    // root stays detached. It is added explicitly below, so parent must be non-null when
    // attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.act_auto_sub_record_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActAutoSubRecordLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each failed lookup breaks out of this block with id still set to the missing view's id. The
    // return inside the block is reached only when every lookup found its view.
    missingId: {
      id = R.id.auto_list;
      SwipeRecyclerView autoList = ViewBindings.findChildViewById(rootView, id);
      if (autoList == null) {
        break missingId;
      }

      id = R.id.auto_sub_title;
      TextView autoSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (autoSubTitle == null) {
        break missingId;
      }

      id = R.id.no_data_layout;
      View noDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (noDataLayout == null) {
        break missingId;
      }
      // Wraps the included no_data_layout in its own binding, so its children are reached through
      // noDataLayout rather than through fields of this class.
      NoDataLayoutBinding binding_noDataLayout = NoDataLayoutBinding.bind(noDataLayout);

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActAutoSubRecordLayoutBinding((LinearLayout) rootView, autoList, autoSubTitle,
          binding_noDataLayout);
    }
    // Turns the integer id into its resource name. For example, a missing auto_sub_title is
    // reported by that name, since the two earlier lookups passed and id was last set to
    // R.id.auto_sub_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
