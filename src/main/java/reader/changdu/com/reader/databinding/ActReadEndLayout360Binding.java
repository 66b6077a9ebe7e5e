/*
 * Binds the act_read_end_layout_360 layout: a ConstraintLayout root holding a FrameLayout plus two
 * included sections, each wrapped in its own binding object. inflate creates the view tree and
 * hands it to bind. bind looks up the three children by ID in a fixed order and builds the
 * instance only when all are found. Fields are final and set once, so the binding keeps the views
 * it was built from.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

public final class ActReadEndLayout360Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ReadEndBottomLayoutBinding bottomGroup;

  @NonNull
  public final FrameLayout fragmentGroup;

  @NonNull
  public final ReadEndTitleLayoutBinding topBarGroup;

  private ActReadEndLayout360Binding(@NonNull ConstraintLayout rootView,
      @NonNull ReadEndBottomLayoutBinding bottomGroup, @NonNull FrameLayout fragmentGroup,
      @NonNull ReadEndTitleLayoutBinding topBarGroup) {
    this.rootView = rootView;
    this.bottomGroup = bottomGroup;
    this.fragmentGroup = fragmentGroup;
    this.topBarGroup = topBarGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActReadEndLayout360Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActReadEndLayout360Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_read_end_layout_360, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActReadEndLayout360Binding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break out of this block leaves id set
    // to the first view that was not found.
    missingId: {
      id = R.id.bottom_group;
      View bottomGroup = ViewBindings.findChildViewById(rootView, id);
      if (bottomGroup == null) {
        break missingId;
      }
      // The bottom section is wrapped before fragment_group is checked, so its own bind runs even
      // if a later lookup then fails.
      ReadEndBottomLayoutBinding bottomGroupBinding = ReadEndBottomLayoutBinding.bind(bottomGroup);

      id = R.id.fragment_group;
      FrameLayout fragmentGroup = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGroup == null) {
        break missingId;
      }

      id = R.id.top_bar_group;
      View topBarGroup = ViewBindings.findChildViewById(rootView, id);
      if (topBarGroup == null) {
        break missingId;
      }
      ReadEndTitleLayoutBinding topBarGroupBinding = ReadEndTitleLayoutBinding.bind(topBarGroup);

      return new ActReadEndLayout360Binding((ConstraintLayout) rootView, bottomGroupBinding,
          fragmentGroup, topBarGroupBinding);
    }
    // Turns the failing ID into its full resource name and reports it as a NullPointerException.
    // For example, package:id/fragment_group is named when only that child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
