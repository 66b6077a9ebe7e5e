/*
 * Gives typed access to the views of the welfare fragment layout. inflate builds the layout
 * without attaching it, attaches it to parent only on request, and passes the root to bind. bind
 * looks up each required child by id in a fixed order and casts it to its field type. The first id
 * not found stops the lookups and raises a NullPointerException that names that id. The count-down
 * area is bound through HmsCountDownLayoutBinding, so its children must be present too. Once
 * built, the binding only holds final references to the views.
 */
package com.tormelin.welfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.common.view.NavigationBar;

import com.tormelin.welfare.R;

/**
 * Holds the views of R.layout.fragment_welfare_layout. Every field is non-null once bind returns.
 */
public final class FragmentWelfareLayoutBinding implements ViewBinding {
  /**
   * The layout root, kept private and exposed through getRoot; bind casts it to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backItemImgTop;

  @NonNull
  public final ImageView backTopItemImg;

  /**
   * Holds the ViewStub itself. Inflating a stub replaces it in the hierarchy with its layout, so
   * afterwards this field still points at the stub, not at the inflated view.
   */
  @NonNull
  public final ViewStub bottomFloatStub;

  /**
   * Declared as plain View, so the view with this id can be of any type; the same holds for the
   * other View-typed fields.
   */
  @NonNull
  public final View cdvBgView;

  @NonNull
  public final View cdvViewGroup;

  @NonNull
  public final ImageView coinArrowIm;

  @NonNull
  public final View coinGroup;

  @NonNull
  public final TextView coinLabel;

  @NonNull
  public final TextView coinTv;

  @NonNull
  public final ViewStub errorPageCommon;

  @NonNull
  public final ImageView giftArrowIm;

  @NonNull
  public final View giftGroup;

  @NonNull
  public final TextView giftLabel;

  @NonNull
  public final TextView giftTv;

  /**
   * A project view type; bind throws ClassCastException if the view with this id is of another
   * type.
   */
  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final ImageView pointArrowCdvImg;

  @NonNull
  public final ImageView pointArrowIm;

  /**
   * Not a view but a nested binding, built in bind from the point_cdv view; its own fields hold
   * that layout's dividers, text views and background views.
   */
  @NonNull
  public final HmsCountDownLayoutBinding pointCdv;

  @NonNull
  public final View pointGroup;

  @NonNull
  public final TextView pointLabel;

  @NonNull
  public final TextView pointTv;

  @NonNull
  public final ImageView questionImgTop;

  /**
   * Another ViewStub; like bottomFloatStub, it keeps referring to the stub after inflation.
   */
  @NonNull
  public final ViewStub signRewardListStub;

  @NonNull
  public final RecyclerView tabList;

  @NonNull
  public final View tabTopGroup;

  @NonNull
  public final RecyclerView tabTopList;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final ImageView topBgView;

  /**
   * Typed as TextView, so bind requires the view with this id to be a TextView.
   */
  @NonNull
  public final TextView topRootView;

  @NonNull
  public final View userInfoGroup;

  @NonNull
  public final RecyclerView welfareList;

  /**
   * Private: only bind calls it, after every lookup has succeeded, so no field is ever null. The
   * parameters follow the same order as the lookups in bind.
   */
  private FragmentWelfareLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backItemImgTop, @NonNull ImageView backTopItemImg,
      @NonNull ViewStub bottomFloatStub, @NonNull View cdvBgView, @NonNull View cdvViewGroup,
      @NonNull ImageView coinArrowIm, @NonNull View coinGroup, @NonNull TextView coinLabel,
      @NonNull TextView coinTv, @NonNull ViewStub errorPageCommon, @NonNull ImageView giftArrowIm,
      @NonNull View giftGroup, @NonNull TextView giftLabel, @NonNull TextView giftTv,
      @NonNull NavigationBar navigationBar, @NonNull ImageView pointArrowCdvImg,
      @NonNull ImageView pointArrowIm, @NonNull HmsCountDownLayoutBinding pointCdv,
      @NonNull View pointGroup, @NonNull TextView pointLabel, @NonNull TextView pointTv,
      @NonNull ImageView questionImgTop, @NonNull ViewStub signRewardListStub,
      @NonNull RecyclerView tabList, @NonNull View tabTopGroup, @NonNull RecyclerView tabTopList,
      @NonNull TextView titleTv, @NonNull ImageView topBgView, @NonNull TextView topRootView,
      @NonNull View userInfoGroup, @NonNull RecyclerView welfareList) {
    this.rootView = rootView;
    this.backItemImgTop = backItemImgTop;
    this.backTopItemImg = backTopItemImg;
    this.bottomFloatStub = bottomFloatStub;
    this.cdvBgView = cdvBgView;
    this.cdvViewGroup = cdvViewGroup;
    this.coinArrowIm = coinArrowIm;
    this.coinGroup = coinGroup;
    this.coinLabel = coinLabel;
    this.coinTv = coinTv;
    this.errorPageCommon = errorPageCommon;
    this.giftArrowIm = giftArrowIm;
    this.giftGroup = giftGroup;
    this.giftLabel = giftLabel;
    this.giftTv = giftTv;
    this.navigationBar = navigationBar;
    this.pointArrowCdvImg = pointArrowCdvImg;
    this.pointArrowIm = pointArrowIm;
    this.pointCdv = pointCdv;
    this.pointGroup = pointGroup;
    this.pointLabel = pointLabel;
    this.pointTv = pointTv;
    this.questionImgTop = questionImgTop;
    this.signRewardListStub = signRewardListStub;
    this.tabList = tabList;
    this.tabTopGroup = tabTopGroup;
    this.tabTopList = tabTopList;
    this.titleTv = titleTv;
    this.topBgView = topBgView;
    this.topRootView = topRootView;
    this.userInfoGroup = userInfoGroup;
    this.welfareList = welfareList;
  }

  /**
   * Returns the root that bind cast, the same object on every call.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent: the layout root gets no layout params from a parent, and nothing is
   * attached.
   */
  @NonNull
  public static FragmentWelfareLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Whether the root is attached or not, bind runs on the freshly inflated root, so a layout
   * lacking any required id fails here rather than later.
   */
  @NonNull
  public static FragmentWelfareLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_welfare_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree, not only one from inflate, such as a view already in the hierarchy.
   * Each lookup is assigned to a typed local, so a view of the wrong type raises
   * ClassCastException at that line, while an absent one ends the block.
   */
  @NonNull
  public static FragmentWelfareLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Labelled block: break jumps past the constructor call to the error path, with id still
    // holding the id that failed. Example: if the first two images are found but bottom_float_stub
    // is absent, id is R.id.bottom_float_stub and the message names it. Only the first missing id
    // is ever reported.
    missingId: {
      // findChildViewById searches the descendants of rootView and returns null when none of them
      // has this id.
      id = R.id.back_item_img_top;
      ImageView backItemImgTop = ViewBindings.findChildViewById(rootView, id);
      if (backItemImgTop == null) {
        break missingId;
      }

      id = R.id.back_top_item_img;
      ImageView backTopItemImg = ViewBindings.findChildViewById(rootView, id);
      if (backTopItemImg == null) {
        break missingId;
      }

      id = R.id.bottom_float_stub;
      ViewStub bottomFloatStub = ViewBindings.findChildViewById(rootView, id);
      if (bottomFloatStub == null) {
        break missingId;
      }

      id = R.id.cdv_bg_view;
      View cdvBgView = ViewBindings.findChildViewById(rootView, id);
      if (cdvBgView == null) {
        break missingId;
      }

      id = R.id.cdv_view_group;
      View cdvViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (cdvViewGroup == null) {
        break missingId;
      }

      id = R.id.coin_arrow_im;
      ImageView coinArrowIm = ViewBindings.findChildViewById(rootView, id);
      if (coinArrowIm == null) {
        break missingId;
      }

      id = R.id.coin_group;
      View coinGroup = ViewBindings.findChildViewById(rootView, id);
      if (coinGroup == null) {
        break missingId;
      }

      id = R.id.coin_label;
      TextView coinLabel = ViewBindings.findChildViewById(rootView, id);
      if (coinLabel == null) {
        break missingId;
      }

      id = R.id.coin_tv;
      TextView coinTv = ViewBindings.findChildViewById(rootView, id);
      if (coinTv == null) {
        break missingId;
      }

      id = R.id.error_page_common;
      ViewStub errorPageCommon = ViewBindings.findChildViewById(rootView, id);
      if (errorPageCommon == null) {
        break missingId;
      }

      id = R.id.gift_arrow_im;
      ImageView giftArrowIm = ViewBindings.findChildViewById(rootView, id);
      if (giftArrowIm == null) {
        break missingId;
      }

      id = R.id.gift_group;
      View giftGroup = ViewBindings.findChildViewById(rootView, id);
      if (giftGroup == null) {
        break missingId;
      }

      id = R.id.gift_label;
      TextView giftLabel = ViewBindings.findChildViewById(rootView, id);
      if (giftLabel == null) {
        break missingId;
      }

      id = R.id.gift_tv;
      TextView giftTv = ViewBindings.findChildViewById(rootView, id);
      if (giftTv == null) {
        break missingId;
      }

      id = R.id.navigationBar;
      NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.point_arrow_cdv_img;
      ImageView pointArrowCdvImg = ViewBindings.findChildViewById(rootView, id);
      if (pointArrowCdvImg == null) {
        break missingId;
      }

      id = R.id.point_arrow_im;
      ImageView pointArrowIm = ViewBindings.findChildViewById(rootView, id);
      if (pointArrowIm == null) {
        break missingId;
      }

      // Looked up as a plain View first, so a missing point_cdv is reported by its own id before
      // its insides are examined.
      id = R.id.point_cdv;
      View pointCdv = ViewBindings.findChildViewById(rootView, id);
      if (pointCdv == null) {
        break missingId;
      }
      // The nested bind casts pointCdv to LinearLayout and looks up its eight children. If one is
      // absent, it throws its own NullPointerException naming that inner id, and the lookups after
      // this point never run.
      HmsCountDownLayoutBinding binding_pointCdv = HmsCountDownLayoutBinding.bind(pointCdv);

      id = R.id.point_group;
      View pointGroup = ViewBindings.findChildViewById(rootView, id);
      if (pointGroup == null) {
        break missingId;
      }

      id = R.id.point_label;
      TextView pointLabel = ViewBindings.findChildViewById(rootView, id);
      if (pointLabel == null) {
        break missingId;
      }

      id = R.id.point_tv;
      TextView pointTv = ViewBindings.findChildViewById(rootView, id);
      if (pointTv == null) {
        break missingId;
      }

      id = R.id.question_img_top;
      ImageView questionImgTop = ViewBindings.findChildViewById(rootView, id);
      if (questionImgTop == null) {
        break missingId;
      }

      id = R.id.sign_reward_list_stub;
      ViewStub signRewardListStub = ViewBindings.findChildViewById(rootView, id);
      if (signRewardListStub == null) {
        break missingId;
      }

      // tab_list, tab_top_list and welfare_list must all be RecyclerView instances for these typed
      // assignments to succeed.
      id = R.id.tab_list;
      RecyclerView tabList = ViewBindings.findChildViewById(rootView, id);
      if (tabList == null) {
        break missingId;
      }

      id = R.id.tab_top_group;
      View tabTopGroup = ViewBindings.findChildViewById(rootView, id);
      if (tabTopGroup == null) {
        break missingId;
      }

      id = R.id.tab_top_list;
      RecyclerView tabTopList = ViewBindings.findChildViewById(rootView, id);
      if (tabTopList == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.top_bg_view;
      ImageView topBgView = ViewBindings.findChildViewById(rootView, id);
      if (topBgView == null) {
        break missingId;
      }

      id = R.id.top_root_view;
      TextView topRootView = ViewBindings.findChildViewById(rootView, id);
      if (topRootView == null) {
        break missingId;
      }

      id = R.id.user_info_group;
      View userInfoGroup = ViewBindings.findChildViewById(rootView, id);
      if (userInfoGroup == null) {
        break missingId;
      }

      // Last lookup; getting past its check means every required view was found.
      id = R.id.welfare_list;
      RecyclerView welfareList = ViewBindings.findChildViewById(rootView, id);
      if (welfareList == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new FragmentWelfareLayoutBinding((LinearLayout) rootView, backItemImgTop,
          backTopItemImg, bottomFloatStub, cdvBgView, cdvViewGroup, coinArrowIm, coinGroup,
          coinLabel, coinTv, errorPageCommon, giftArrowIm, giftGroup, giftLabel, giftTv,
          navigationBar, pointArrowCdvImg, pointArrowIm, binding_pointCdv, pointGroup, pointLabel,
          pointTv, questionImgTop, signRewardListStub, tabList, tabTopGroup, tabTopList, titleTv,
          topBgView, topRootView, userInfoGroup, welfareList);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of the missing view; nothing is returned on this path.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
