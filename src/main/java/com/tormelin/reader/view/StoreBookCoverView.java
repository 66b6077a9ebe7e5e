/*
 * Builds a book cover tile in code: a rounded image that fills the layout, plus a ConnerMarkView
 * badge pinned to the image's top-right corner. Every constructor chains to the four-argument one,
 * which builds the children and their constraints once. The cover setters all route to loadCover,
 * and the book binders all route to bind. bind loads the DTO's image URL and hands its corner mark
 * to the badge.
 */
package com.tormelin.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.reader.ApplicationReader;
import com.changu.imageviewlib.roundimageview.RoundedImageView;

import imageloader.ImageLoader;
import imageloader.ImageLoaderProvider;

public class StoreBookCoverView extends ConstraintLayout {

    private RoundedImageView coverImage;
    private ConnerMarkView cornerMark;
    /**
     * Obtained from ImageLoaderProvider when the views are built; loadCover depends on it.
     */
    ImageLoader imageLoader;

    public StoreBookCoverView(@NonNull Context context) {
        this(context, null);
    }

    public StoreBookCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreBookCoverView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public StoreBookCoverView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }


    private void initViews() {
        imageLoader = ImageLoaderProvider.get();
        ConstraintSet constraintSet = new ConstraintSet();
        try {
            // The children are created from the application context, so their theme attributes
            // come from it rather than from the context passed to the constructor.
            coverImage = new RoundedImageView(ApplicationReader.appContext);
            coverImage.setId(View.generateViewId());
            coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // An 8dp corner radius converted to pixels, for example 16px at density 2.
            float radius = ApplicationReader.appContext.getResources().getDisplayMetrics().density * 8;
            coverImage.setCornerRadius(radius);
            addView(coverImage);
            cornerMark = new ConnerMarkView(ApplicationReader.appContext);
            cornerMark.setId(View.generateViewId());
            addView(cornerMark);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cloning after both addView calls captures the children that the constraints below refer
        // to. applyTo then writes the constraints into their layout params.
        constraintSet.clone(this);
        constraintSet.constrainWidth(coverImage.getId(), ConstraintLayout.LayoutParams.MATCH_PARENT);
        constraintSet.constrainHeight(coverImage.getId(), ConstraintLayout.LayoutParams.MATCH_PARENT);
        constraintSet.connect(coverImage.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(coverImage.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);

        // The badge wraps its text, with its top and right edges aligned to the cover's. Margins
        // set later by setCornerMark provide the inset.
        constraintSet.constrainWidth(cornerMark.getId(), ConstraintSet.WRAP_CONTENT);
        constraintSet.constrainHeight(cornerMark.getId(), ConstraintSet.WRAP_CONTENT);
        constraintSet.connect(cornerMark.getId(), ConstraintSet.TOP, coverImage.getId(), ConstraintSet.TOP);
        constraintSet.connect(cornerMark.getId(), ConstraintSet.RIGHT, coverImage.getId(), ConstraintSet.RIGHT);

        constraintSet.applyTo(this);
    }

    @Override
    public boolean isInEditMode() {
        return super.isInEditMode();
    }

    public void setCoverResource(int resid) {
        coverImage.setImageResource(resid);
    }

    public void loadCover(final String imgUrl) {
        // The default_book_cover resource is passed along with the URL. What shows before or
        // instead of the loaded image is up to the image loader.
        imageLoader.pullForImageView(imgUrl, R.drawable.default_book_cover, coverImage);
    }

    public void setCoverUrl(String imgUrl) {
        loadCover(imgUrl);
    }

    public void setCover(String imgUrl) {
        loadCover(imgUrl);
    }

    public void loadImage(String imgUrl) {
        loadCover(imgUrl);
    }

    public void setCornerMark(Response141.CornerMarkDto cornerMarkDto) {
        cornerMark.setCornerMark(cornerMarkDto);
    }

    public void bind(Response141.BookInfoViewDto bookInfoViewDto) {
        // A null DTO is ignored, which leaves the previous cover and badge in place.
        if (bookInfoViewDto != null) {
            loadCover(bookInfoViewDto.img);
            setCornerMark(bookInfoViewDto.cornerMark);
        }
    }

    public void bindBook(Response141.BookInfoViewDto bookInfoViewDto) {
        bind(bookInfoViewDto);
    }

    public void bindData(Response141.BookInfoViewDto bookInfoViewDto) {
        bind(bookInfoViewDto);
    }

    public void setBook(Response141.BookInfoViewDto bookInfoViewDto) {
        bind(bookInfoViewDto);
    }

    public void setBookInfo(Response141.BookInfoViewDto bookInfoViewDto) {
        bind(bookInfoViewDto);
    }
}
