/*
 * Gives typed access to the ten required children of gift_send_success_layout. Both inflate
 * overloads inflate the tree detached, optionally append it to a parent, then pass the root to
 * bind; bind can also be called on a tree inflated elsewhere. bind looks up each id in a fixed
 * order and either returns a binding holding every view or throws, naming the first id it could
 * not find.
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

import com.opensource.svgaplayer.SVGAImageView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.gift_send_success_layout. Every field is non-null once bind returns.
 */
public final class GiftSendSuccessLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so author_bg may be any view class in the layout without breaking the
   * lookup; successMainGroup works the same way.
   */
  @NonNull
  public final View authorBg;

  @NonNull
  public final ImageView authorHeader;

  @NonNull
  public final TextView authorName;

  @NonNull
  public final TextView authorWord;

  @NonNull
  public final TextView gainPointNum;

  @NonNull
  public final ImageView giftIcon;

  @NonNull
  public final ImageView successAnim;

  @NonNull
  public final ImageView successClose;

  @NonNull
  public final View successMainGroup;

  /**
   * If the element with id svga_anim_img is not an SVGAImageView, the typed lookup in bind throws
   * ClassCastException.
   */
  @NonNull
  public final SVGAImageView svgaAnimImg;

  /**
   * Private, so bind is the only way to build an instance. Several parameters share a type, such
   * as the three TextViews, so swapping two arguments in bind's call would still compile but
   * attach the wrong views.
   */
  private GiftSendSuccessLayoutBinding(@NonNull LinearLayout rootView, @NonNull View authorBg,
      @NonNull ImageView authorHeader, @NonNull TextView authorName, @NonNull TextView authorWord,
      @NonNull TextView gainPointNum, @NonNull ImageView giftIcon, @NonNull ImageView successAnim,
      @NonNull ImageView successClose, @NonNull View successMainGroup,
      @NonNull SVGAImageView svgaAnimImg) {
    this.rootView = rootView;
    this.authorBg = authorBg;
    this.authorHeader = authorHeader;
    this.authorName = authorName;
    this.authorWord = authorWord;
    this.gainPointNum = gainPointNum;
    this.giftIcon = giftIcon;
    this.successAnim = successAnim;
    this.successClose = successClose;
    this.successMainGroup = successMainGroup;
    this.svgaAnimImg = svgaAnimImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GiftSendSuccessLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // XML layout_width and layout_height are not applied until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GiftSendSuccessLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.gift_send_success_layout, parent, false);
    if (attachToParent) {
      // A null parent here throws NullPointerException before bind runs; otherwise the root is
      // appended as the last child.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GiftSendSuccessLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each failed lookup breaks out with id still holding the id it searched for, skipping the
    // constructor and falling through to the throw below.
    missingId: {
      // Ids are checked in alphabetical order of name, so only the first missing one is reported:
      // with gift_icon and svga_anim_img both absent, the message names gift_icon.
      id = R.id.author_bg;
      // The result is cast to the declared type, so a view found under a different class throws
      // ClassCastException instead of taking the break.
      View authorBg = ViewBindings.findChildViewById(rootView, id);
      if (authorBg == null) {
        break missingId;
      }

      id = R.id.author_header;
      ImageView authorHeader = ViewBindings.findChildViewById(rootView, id);
      if (authorHeader == null) {
        break missingId;
      }

      id = R.id.author_name;
      TextView authorName = ViewBindings.findChildViewById(rootView, id);
      if (authorName == null) {
        break missingId;
      }

      id = R.id.author_word;
      TextView authorWord = ViewBindings.findChildViewById(rootView, id);
      if (authorWord == null) {
        break missingId;
      }

      id = R.id.gain_point_num;
      TextView gainPointNum = ViewBindings.findChildViewById(rootView, id);
      if (gainPointNum == null) {
        break missingId;
      }

      id = R.id.gift_icon;
      ImageView giftIcon = ViewBindings.findChildViewById(rootView, id);
      if (giftIcon == null) {
        break missingId;
      }

      id = R.id.success_anim;
      ImageView successAnim = ViewBindings.findChildViewById(rootView, id);
      if (successAnim == null) {
        break missingId;
      }

      id = R.id.success_close;
      ImageView successClose = ViewBindings.findChildViewById(rootView, id);
      if (successClose == null) {
        break missingId;
      }

      id = R.id.success_main_group;
      View successMainGroup = ViewBindings.findChildViewById(rootView, id);
      if (successMainGroup == null) {
        break missingId;
      }

      id = R.id.svga_anim_img;
      SVGAImageView svgaAnimImg = ViewBindings.findChildViewById(rootView, id);
      if (svgaAnimImg == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new GiftSendSuccessLayoutBinding((LinearLayout) rootView, authorBg, authorHeader,
          authorName, authorWord, gainPointNum, giftIcon, successAnim, successClose,
          successMainGroup, svgaAnimImg);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // For a missing svga_anim_img the message ends in ":id/svga_anim_img".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
