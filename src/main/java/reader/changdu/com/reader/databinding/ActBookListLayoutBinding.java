/*
 * Inflates R.layout.act_book_list_layout and exposes a RecyclerView, a NavigationView, an included
 * no-data layout and a SmartRefreshLayout as final fields. Both inflate overloads end in bind,
 * which looks up the ids one after another and builds the binding only when every one is found.
 * The included no_data view is wrapped in a NoDataLayoutBinding before refreshGroup is looked up.
 * A missing id stops bind with a NullPointerException that carries its resource name.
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

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tormelin.zone.adapter.creator.widget.NavigationView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_book_list_layout. Every field is non-null once bind returns.
 */
public final class ActBookListLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView bookListView;

  @NonNull
  public final NavigationView navigationBar;

  @NonNull
  public final NoDataLayoutBinding noData;

  @NonNull
  public final SmartRefreshLayout refreshGroup;

  /**
   * Private, so a binding exists only after bind has found all four views.
   */
  private ActBookListLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView bookListView, @NonNull NavigationView navigationBar,
      @NonNull NoDataLayoutBinding noData, @NonNull SmartRefreshLayout refreshGroup) {
    this.rootView = rootView;
    this.bookListView = bookListView;
    this.navigationBar = navigationBar;
    this.noData = noData;
    this.refreshGroup = refreshGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActBookListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached root: there is no parent for layout params and nothing to attach to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActBookListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so attaching happens only in the addView below. Calling
    // this with attachToParent true and a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.act_book_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActBookListLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // A null lookup breaks out of this block past the return, leaving id set to the view that
    // could not be found.
    missingId: {
      id = R.id.book_list_view;
      RecyclerView bookListView = ViewBindings.findChildViewById(rootView, id);
      if (bookListView == null) {
        break missingId;
      }

      id = R.id.navigationBar;
      // The navigationBar id is bound here as a NavigationView. If a view of another type sits
      // under that id, the cast inside findChildViewById throws ClassCastException.
      NavigationView navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.no_data;
      View noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }
      // Wraps the included no_data view so that its own children are reached through the noData
      // field.
      NoDataLayoutBinding binding_noData = NoDataLayoutBinding.bind(noData);

      id = R.id.refreshGroup;
      SmartRefreshLayout refreshGroup = ViewBindings.findChildViewById(rootView, id);
      if (refreshGroup == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActBookListLayoutBinding((LinearLayout) rootView, bookListView, navigationBar,
          binding_noData, refreshGroup);
    }
    // For example, if book_list_view and navigationBar are found but no_data is not, id holds
    // R.id.no_data and the message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
