/*
 * Shows a bottom sheet with three choices: take a photo, pick one from the album, or cancel, plus
 * an optional title. One click listener in the holder maps the tapped view to CANCEL, FROM_PHOTO
 * or FROM_ALBUM and passes that code to a PhotoChoiceListener. Nothing in this class dismisses the
 * popup when a choice is made.
 */
package com.tormelin.reader.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tormelin.commonlib.common.BaseBottomSheetDialog;
import com.jr.cdxs.ereader.R;

public class PhotoChoicePopup extends BaseBottomSheetDialog<PhotoChoicePopup.PhotoChoiceHolder> {
    private String title;

    /**
     * Codes passed to PhotoChoiceListener.onChoice: 0 for the cancel row, 1 for the from_photo row
     * and 2 for the from_album row.
     */
    public static int CANCEL = 0;
    public static int FROM_PHOTO = 1;
    public static int FROM_ALBUM = 2;

    public PhotoChoicePopup(Context context) {
        this(context, null);
    }

    public PhotoChoicePopup(Context context, String title) {
        super(context);

        this.title = title;
        // A null or empty title leaves the layout's own title text in place.
        if(!TextUtils.isEmpty(title)) {
            getContentHolder().titleView.setText(title);
        }
    }

    @Override
    protected PhotoChoiceHolder createHolder() {
        return new PhotoChoiceHolder();
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.choice_photo_layout, null);
    }

    public void setChoiceListener(PhotoChoiceListener listener) {
        // A null listener is ignored, so any click listeners attached earlier stay in place.
        getContentHolder().setListener(listener);
    }

    public interface PhotoChoiceListener {
        void onChoice(int way);
    }

    public static class PhotoChoiceHolder implements ViewHolder {
        public TextView fromPhotoView;
        public TextView fromAlbumView;
        public TextView cancelView;
        public TextView titleView;

        @Override
        public void bind(View v) {
            fromPhotoView = v.findViewById(R.id.from_photo);
            fromAlbumView = v.findViewById(R.id.from_album);
            cancelView = v.findViewById(R.id.cancel);
            titleView = v.findViewById(androidx.media.R.id.title);
        }

        public void setListener(PhotoChoiceListener listener) {
            if(listener == null) return;
            // One shared listener dispatches on the clicked view's id; ids outside the three cases
            // do nothing.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.cancel:
                            listener.onChoice(CANCEL);
                            break;
                        case R.id.from_photo:
                            listener.onChoice(FROM_PHOTO);
                            break;
                        case R.id.from_album:
                            listener.onChoice(FROM_ALBUM);
                            break;
                    }
                }
            };

            fromPhotoView.setOnClickListener(clickListener);
            fromAlbumView.setOnClickListener(clickListener);
            cancelView.setOnClickListener(clickListener);
        }
    }
}
