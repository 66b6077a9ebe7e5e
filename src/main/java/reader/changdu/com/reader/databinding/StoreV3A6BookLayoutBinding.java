/*
 * Binds one book cell of the A6 store layout: a cover view, a name text view, a read-count
 * LinearLayout, and a tag group kept as a plain View. Both inflate overloads reach bind, which
 * looks up the four children in order under the root. It returns the holder only if each one is
 * present, and otherwise throws a NullPointerException naming the first missing id.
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

import com.tormelin.reader.view.StoreBookCoverView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.store_v3_a6_book_layout. Every field is non-null once bind returns.
 */
public final class StoreV3A6BookLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final StoreBookCoverView bookCover;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout readNumGroup;

  @NonNull
  public final View tagGroup;

  private StoreV3A6BookLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull StoreBookCoverView bookCover, @NonNull TextView name,
      @NonNull LinearLayout readNumGroup, @NonNull View tagGroup) {
    this.rootView = rootView;
    this.bookCover = bookCover;
    this.name = name;
    this.readNumGroup = readNumGroup;
    this.tagGroup = tagGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreV3A6BookLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreV3A6BookLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater, so the returned view is the layout root. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.store_v3_a6_book_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreV3A6BookLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.book_cover;
      StoreBookCoverView bookCover = ViewBindings.findChildViewById(rootView, id);
      if (bookCover == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.read_num_group;
      LinearLayout readNumGroup = ViewBindings.findChildViewById(rootView, id);
      if (readNumGroup == null) {
        break missingId;
      }

      id = R.id.tag_group;
      // Kept as View, so any view type under tag_group is accepted; only its absence fails.
      View tagGroup = ViewBindings.findChildViewById(rootView, id);
      if (tagGroup == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new StoreV3A6BookLayoutBinding((LinearLayout) rootView, bookCover, name, readNumGroup,
          tagGroup);
    }
    // Only a break gets here. For example, if name is the sole missing child, id was last set to
    // R.id.name and the message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
