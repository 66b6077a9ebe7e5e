/*
 * Turns the inflated store_v3_s2 layout into a typed holder. inflate builds the view tree and
 * hands its root to bind. bind looks up the pager, the two text views and the included title group
 * by id, in a fixed order, and wraps the title group in its own binding. The first id that is not
 * found stops the lookup and makes bind throw a NullPointerException naming that id's resource.
 * Only bind calls the private constructor, so a holder exists only with all four views in place.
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
import androidx.viewpager2.widget.ViewPager2;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.store_v3_s2_layout. Every field is non-null once bind returns.
 */
public final class StoreV3S2LayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 bookList;

  @NonNull
  public final TextView desc;

  @NonNull
  public final TextView name;

  @NonNull
  public final LayoutBookStoreTitleBinding titleGroup;

  private StoreV3S2LayoutBinding(@NonNull LinearLayout rootView, @NonNull ViewPager2 bookList,
      @NonNull TextView desc, @NonNull TextView name,
      @NonNull LayoutBookStoreTitleBinding titleGroup) {
    this.rootView = rootView;
    this.bookList = bookList;
    this.desc = desc;
    this.name = name;
    this.titleGroup = titleGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreV3S2LayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent and never attaches the result.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreV3S2LayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the parent's layout params be applied while
    // inflate still returns the layout's own root, which bind needs; with true it would return the
    // parent instead.
    View root = inflater.inflate(R.layout.store_v3_s2_layout, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here with a NullPointerException, since
      // parent is only @Nullable for the false case.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreV3S2LayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.book_list;
      ViewPager2 bookList = ViewBindings.findChildViewById(rootView, id);
      if (bookList == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.title_group;
      View titleGroup = ViewBindings.findChildViewById(rootView, id);
      if (titleGroup == null) {
        break missingId;
      }
      // title_group is an included layout, so its root view is bound separately and the nested
      // binding, not the raw view, is what the holder stores.
      LayoutBookStoreTitleBinding binding_titleGroup = LayoutBookStoreTitleBinding.bind(titleGroup);

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new StoreV3S2LayoutBinding((LinearLayout) rootView, bookList, desc, name,
          binding_titleGroup);
    }
    // Reached only through a break, so id holds the first missing id; e.g. if book_list is found
    // but desc is absent, id is R.id.desc and the message names desc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
