/*
 * Binds R.layout.activity_change_language_layout. inflate creates the tree, and bind resolves the
 * language_list RecyclerView, then the sure and sure_group views, stopping at the first id not
 * found. The resulting object keeps the root and the three views in final fields and exposes the
 * root through getRoot.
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

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.activity_change_language_layout. Every field is non-null once bind returns.
 */
public final class ActivityChangeLanguageLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView languageList;

  /**
   * sure and sureGroup are held as plain View, so only View methods are available on them without
   * a cast.
   */
  @NonNull
  public final View sure;

  @NonNull
  public final View sureGroup;

  private ActivityChangeLanguageLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView languageList, @NonNull View sure, @NonNull View sureGroup) {
    this.rootView = rootView;
    this.languageList = languageList;
    this.sure = sure;
    this.sureGroup = sureGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangeLanguageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangeLanguageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets its layout parameters apply to the root. The false flag keeps
    // inflate returning the layout's root instead of the parent.
    View root = inflater.inflate(R.layout.activity_change_language_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangeLanguageLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // The lookup order is language_list, sure, sure_group. If both sure views are absent, only
    // sure is reported, because the block is left at the first null.
    missingId: {
      id = R.id.language_list;
      RecyclerView languageList = ViewBindings.findChildViewById(rootView, id);
      if (languageList == null) {
        break missingId;
      }

      id = R.id.sure;
      View sure = ViewBindings.findChildViewById(rootView, id);
      if (sure == null) {
        break missingId;
      }

      id = R.id.sure_group;
      View sureGroup = ViewBindings.findChildViewById(rootView, id);
      if (sureGroup == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActivityChangeLanguageLayoutBinding((LinearLayout) rootView, languageList, sure,
          sureGroup);
    }
    // This is reached only through a break, so id holds the first id that was not found, for
    // example R.id.sure_group when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
