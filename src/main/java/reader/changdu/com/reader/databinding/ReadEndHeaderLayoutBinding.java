/*
 * Binds the read-end header, holding a LinearLayout root plus a ViewStub, a SpaceView, a TextView
 * and two views of unspecified type. inflate builds the hierarchy and calls bind. bind resolves
 * all five children by id in order and throws with the resource name of the first one missing. The
 * stored references are set once in the constructor.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.common.view.SpaceView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.read_end_header_layout. Every field is non-null once bind returns.
 */
public final class ReadEndHeaderLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This holds the stub itself. Inflating a ViewStub removes it from its parent, so the field
   * keeps pointing at the detached stub, and binding a root whose stub has already been inflated
   * may fail this lookup.
   */
  @NonNull
  public final ViewStub addChapterGroup;

  @NonNull
  public final SpaceView bgView;

  @NonNull
  public final TextView bookStatus;

  @NonNull
  public final View commentGroup;

  @NonNull
  public final View storeGroup;

  private ReadEndHeaderLayoutBinding(@NonNull LinearLayout rootView, @NonNull ViewStub addChapterGroup,
      @NonNull SpaceView bgView, @NonNull TextView bookStatus, @NonNull View commentGroup,
      @NonNull View storeGroup) {
    this.rootView = rootView;
    this.addChapterGroup = addChapterGroup;
    this.bgView = bgView;
    this.bookStatus = bookStatus;
    this.commentGroup = commentGroup;
    this.storeGroup = storeGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadEndHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadEndHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false only resolves layout params. The addView below
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.read_end_header_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadEndHeaderLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each step assigns id before searching, so a break always leaves id naming the view that was
    // not found. For example, if book_status is missing, the two lookups after it never run.
    missingId: {
      id = R.id.add_chapter_group;
      ViewStub addChapterGroup = ViewBindings.findChildViewById(rootView, id);
      if (addChapterGroup == null) {
        break missingId;
      }

      id = R.id.bg_view;
      SpaceView bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.book_status;
      TextView bookStatus = ViewBindings.findChildViewById(rootView, id);
      if (bookStatus == null) {
        break missingId;
      }

      id = R.id.comment_group;
      // Declared as plain View, so this lookup needs no specific widget class.
      View commentGroup = ViewBindings.findChildViewById(rootView, id);
      if (commentGroup == null) {
        break missingId;
      }

      id = R.id.store_group;
      View storeGroup = ViewBindings.findChildViewById(rootView, id);
      if (storeGroup == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ReadEndHeaderLayoutBinding((LinearLayout) rootView, addChapterGroup, bgView,
          bookStatus, commentGroup, storeGroup);
    }
    // Resolves the id that failed into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
