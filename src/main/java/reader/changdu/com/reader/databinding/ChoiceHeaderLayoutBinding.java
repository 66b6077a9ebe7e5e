/*
 * Binds R.layout.choice_header_layout, a LinearLayout with two child views, from_album and
 * from_photo. inflate builds the tree, and bind finds both children, from_album first, stopping
 * with a NullPointerException on the first one missing.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.choice_header_layout. Every field is non-null once bind returns.
 */
public final class ChoiceHeaderLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * fromAlbum and fromPhoto are plain Views; bind only checks that a view with each id exists.
   */
  @NonNull
  public final View fromAlbum;

  @NonNull
  public final View fromPhoto;

  private ChoiceHeaderLayoutBinding(@NonNull LinearLayout rootView, @NonNull View fromAlbum,
      @NonNull View fromPhoto) {
    this.rootView = rootView;
    this.fromAlbum = fromAlbum;
    this.fromPhoto = fromPhoto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChoiceHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attaching off, so the three-argument version never reaches addView
    // from this path.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChoiceHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.choice_header_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChoiceHeaderLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // On success the block returns; breaking out of it is the only way to reach the error below.
    missingId: {
      id = R.id.from_album;
      View fromAlbum = ViewBindings.findChildViewById(rootView, id);
      if (fromAlbum == null) {
        break missingId;
      }

      id = R.id.from_photo;
      View fromPhoto = ViewBindings.findChildViewById(rootView, id);
      if (fromPhoto == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ChoiceHeaderLayoutBinding((LinearLayout) rootView, fromAlbum, fromPhoto);
    }
    // For example, if from_photo is absent, id was last set to R.id.from_photo and the message
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
