/*
 * Binds a LinearLayout-rooted layout to a SpaceView, two TextViews and an ImageView. The inflate
 * overloads build the tree and delegate to bind, which is the only path to the private
 * constructor. bind looks up bg, gift_name, img and user_name in that order and constructs the
 * binding after all four are found. A missing id stops the search and is thrown as a
 * NullPointerException with its resource name.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.common.view.SpaceView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.gift_message_item_layout. Every field is non-null once bind returns.
 */
public final class GiftMessageItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SpaceView bg;

  @NonNull
  public final TextView giftName;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TextView userName;

  private GiftMessageItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull SpaceView bg,
      @NonNull TextView giftName, @NonNull ImageView img, @NonNull TextView userName) {
    this.rootView = rootView;
    this.bg = bg;
    this.giftName = giftName;
    this.img = img;
    this.userName = userName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GiftMessageItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false, so the root stays detached and its layout_
    // attributes yield no LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GiftMessageItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gift_message_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GiftMessageItemLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.bg;
      // The generic lookup casts to SpaceView here, so a view of another class under bg throws
      // ClassCastException instead of breaking out.
      SpaceView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.gift_name;
      TextView giftName = ViewBindings.findChildViewById(rootView, id);
      if (giftName == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new GiftMessageItemLayoutBinding((LinearLayout) rootView, bg, giftName, img, userName);
    }
    // Reached only after a break. If img is missing, id still equals R.id.img and user_name was
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
