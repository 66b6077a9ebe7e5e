/*
 * Runs the gift-sent overlay. The ViewStub is inflated once, at construction. playSvga can play a
 * full-width SVGA animation, and when that animation finishes, show fills the result card and
 * fades it in. The shared state is the visibility of the root, the svga view and successMainGroup.
 * hideIfShowing reads it to decide whether a back action is consumed, and a tap on the root or the
 * close button hides the whole overlay.
 */
package com.tormelin.reader.gift;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;

import com.tormelin.beandata.gift.Response400102;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.taghandler.IconSpan;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.jr.cdxs.ereader.R;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;

import imageloader.ImageLoader;
import reader.changdu.com.reader.databinding.GiftSendSuccessLayoutBinding;
import com.opensource.svgaplayer.utils.SVGARect;

public class GiftSuccessView {
    /**
     * Used only for the single inflate in initViews. A ViewStub cannot be inflated twice, and the
     * binding check prevents a second inflate.
     */
    private ViewStub viewStub;
    GiftSendSuccessLayoutBinding binding;

    public GiftSuccessView(ViewStub viewStub) {
        this.viewStub = viewStub;
        initViews();
    }

    private void initViews() {
        if (binding != null)
            return;
        binding = GiftSendSuccessLayoutBinding.bind(viewStub.inflate());
        GradientDrawable giftAuthorBgDrawable = DrawableUtils.createRoundDrawable(binding.getRoot().getContext(), Color.parseColor("#353535"), DimenUtils.dp2px(10f));
        ViewUtils.setBackground(binding.authorBg, giftAuthorBgDrawable);
        // A repeat count of -1 means infinite, and the linear interpolator keeps the spin steady
        // at one turn every 3 seconds.
        ObjectAnimator animator = ObjectAnimator.ofFloat(binding.successAnim, "rotation", 0, 359);
        animator.setRepeatCount(-1);
        animator.setDuration(3000);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        // A tap anywhere on the overlay root dismisses it.
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });
        binding.successClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.getRoot().setVisibility(View.GONE);
            }
        });
        // The result card starts hidden and only show reveals it.
        binding.successMainGroup.setVisibility(View.GONE);
    }

    /**
     * 如果正在显示界面，则隐藏
     */
    public boolean hideIfShowing() {
        // Returns false when nothing is shown, so the caller can handle the back action itself.
        if (binding == null || binding.getRoot().getVisibility() == View.GONE)
            return false;
        // While the svga animation is visible, the overlay stays up but the back action is still
        // reported as consumed.
        if (binding.svgaAnimImg.getVisibility() == View.VISIBLE)
            return true;
        binding.getRoot().setVisibility(View.GONE);
        return true;
    }


    /**
     * Only an SVGADrawable is stopped. An exception thrown while stopping is logged, not rethrown.
     */
    public void stopSvgaAnimation() {
        Drawable drawable = binding.svgaAnimImg.getDrawable();
        try {
            if (drawable instanceof SVGADrawable) {
                ((SVGADrawable) drawable).stop();
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    Response400102 data;

    public void show(Response400102 data) {
        this.data = data;
        binding.svgaAnimImg.setVisibility(View.GONE);
        binding.getRoot().setVisibility(View.VISIBLE);
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.pullForImageView(data.giftIcon, binding.giftIcon);
        imageLoader.pullForImageView(data.authorImg, R.drawable.my_default_header, binding.authorHeader);
        // Debug builds fill in an empty author nickname so the name row can be checked. Other
        // builds hide the row when the nickname is empty.
        if (AppContext.isDebug && TextUtils.isEmpty(data.authorNick)) {
            data.authorNick = "test test";
        }
        binding.authorName.setText(data.authorNick);
        binding.authorName.setVisibility(TextUtils.isEmpty(data.authorNick) ? View.GONE : View.VISIBLE);
        Drawable rightDrawable = ResourceExtractor.getDrawable4(R.drawable.gift_author_word_left_icon);
        // Gives the icon a size of 10dp by 8dp for IconSpan to draw at.
        rightDrawable.setBounds(0, 0, DimenUtils.dp2px(10f), DimenUtils.dp2px(8f));
        String words = data.authorThankRemark;
        // The icon span covers the first 10 characters, the literal <left_img> marker, so the icon
        // takes their place. Two spaces and then the thank-you words follow.
        SpannableString spannableString = new SpannableString("<left_img>  " + words);
        spannableString.setSpan(new IconSpan(rightDrawable), 0, "<left_img>".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.authorWord.setText(spannableString);
        binding.gainPointNum.setText(data.fanValueStr);
        // Alpha is set to zero before the group becomes visible, so the 500ms fade-in starts from
        // fully transparent.
        binding.successMainGroup.setAlpha(0);
        binding.successMainGroup.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(binding.successMainGroup, "alpha", 0.0f, 1.0f);
        animator.setRepeatCount(0);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animation.getAnimatedValue();
            }
        });
        animator.start();
    }


    /**
     * 播放svga，按屏幕宽度等比设置高度，播放结束后显示结果
     */
    public void playSvga(Drawable drawable, Response400102 response400102) {
        if (binding == null)
            return;
        // The result card stays hidden while the animation plays and appears only when onFinished
        // calls replay.
        binding.successMainGroup.setVisibility(View.GONE);
        binding.getRoot().setVisibility(View.VISIBLE);
        if (drawable instanceof SVGADrawable) {
            SVGARect videoSize = ((SVGADrawable) drawable).getVideoItem().getVideoSize();
            int width=AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
            // The height keeps the animation's aspect ratio at full screen width. For example, a
            // 750 by 500 video on a 1080px-wide screen gives 500 / 750 * 1080 = 720px. Drawables
            // that are not SVGA keep the existing height.
            int height= (int) (videoSize.getHeight() / videoSize.getWidth() * width);
            binding.svgaAnimImg.getLayoutParams().height = height;
        }
        binding.svgaAnimImg.setImageDrawable(drawable);
        binding.svgaAnimImg.startAnimation();
        binding.svgaAnimImg.setVisibility(View.VISIBLE);
        binding.svgaAnimImg.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }
            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onRepeat() {

            }

            // When playback ends, the overlay switches to the result card by calling show with the
            // same response.
            @Override
            public void onFinished() {
                replay(response400102);
            }
        });
    }

    public void replay(Response400102 response400102) {
        show(response400102);
    }
}
