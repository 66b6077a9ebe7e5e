package com.tormelin.commonlib.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.tormelin.commonlib.R;

/**
 * A user's round avatar, optionally inside a head frame image (VIP or rank frame). With a frame
 * the avatar shrinks to fit inside it.
 */
public class UserHeadView extends FrameLayout {
    private static final float AVATAR_SCALE_IN_FRAME = 0.75f;
    private final RoundedImageView avatar;
    private final ImageView frame;

    public UserHeadView(Context context) {
        this(context, null);
    }

    public UserHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        avatar = new RoundedImageView(context);
        avatar.setOval(true);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(avatar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame = new AppCompatImageView(context);
        frame.setScaleType(ImageView.ScaleType.FIT_CENTER);
        frame.setVisibility(GONE);
        addView(frame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Rings the avatar with a border of this colour (seen once the width is above 0). */
    public void setBorderColor(int color) {
        avatar.setBorderColor(color);
    }

    public void setBorderWidth(float width) {
        avatar.setBorderWidth(width);
    }

    /** Loads the avatar, showing the default avatar until (or if) it loads. */
    public void setHeadUrl(String url) {
        loadAvatar(R.drawable.default_avatar, url);
    }

    public void loadAvatar(@DrawableRes int placeholder, String url) {
        if (TextUtils.isEmpty(url)) {
            Glide.with(avatar).clear(avatar);
            avatar.setImageResource(placeholder);
        } else {
            Glide.with(avatar).load(url).placeholder(placeholder).error(placeholder).into(avatar);
        }
    }

    /** Shows the frame image when there is one (the VIP flag alone draws no frame). */
    public void setHeadFrame(boolean vip, String frameUrl) {
        boolean hasFrame = !TextUtils.isEmpty(frameUrl);
        if (hasFrame) {
            Glide.with(frame).load(frameUrl).into(frame);
        } else {
            Glide.with(frame).clear(frame);
        }
        showFrame(hasFrame);
    }

    public void showHeadFrame(boolean vip, String frameUrl) {
        setHeadFrame(vip, frameUrl);
    }

    public void setVipFrame(boolean vip, String frameUrl) {
        setHeadFrame(vip, frameUrl);
    }

    public void setVipHeadFrame(boolean vip, String frameUrl) {
        setHeadFrame(vip, frameUrl);
    }

    public void setVip(boolean vip, String frameUrl) {
        setHeadFrame(vip, frameUrl);
    }

    /** The avatar inside a frame drawable (e.g. an unranked slot's frame). */
    public void setDefaultHead(@DrawableRes int frameRes, String url) {
        setHeadUrl(url);
        Glide.with(frame).clear(frame);
        frame.setImageResource(frameRes);
        showFrame(frameRes != 0);
    }

    private void showFrame(boolean show) {
        frame.setVisibility(show ? VISIBLE : GONE);
        float scale = show ? AVATAR_SCALE_IN_FRAME : 1f;
        avatar.setScaleX(scale);
        avatar.setScaleY(scale);
    }
}
