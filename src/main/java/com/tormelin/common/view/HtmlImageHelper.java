/*
 * Renders HTML into a TextView with inline images loaded through ImageLoader, in two ways.
 * setHtmlText and setHtmlTextWithCallback give Html.fromHtml an HtmlImageGetter with fixed image
 * sizes and an optional success callback. setHtmlWithImages instead registers an img handler on an
 * HtmlTagHandler. That handler sizes each image from the tag's width and height attributes, then
 * from the desired size, then from the text size. In both paths each image starts as a UrlDrawable
 * placeholder, and its content is replaced when its bitmap loads.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.tormelin.commonlib.taghandler.HtmlTagHandler;
import com.tormelin.commonlib.taghandler.ImageDrawableGetter;
import com.tormelin.commonlib.taghandler.ImgTagHandler;

import java.io.File;

import org.xml.sax.Attributes;

import imagecallback.ImageLoadCallbackDefaults;
import imagecallback.ImageLoadCallback;
import imageloader.ImageLoader;

public class HtmlImageHelper {

    /**
     * Called from each image's onBitmapLoaded after the bitmap is in its placeholder and the
     * TextView is invalidated, so it fires per image, not once per text.
     */
    public interface LoadCallback {
        public void onSuccess();
    }

    public static void setHtmlText(String htmlText, TextView textView, int desiredWidth,
                                   int desiredHeight, int padding) {
        // Same as the callback variant with a null callback, so image loads are not reported.
        setHtmlTextWithCallback(htmlText, textView, desiredWidth, desiredHeight, padding, null);
    }

    public static void setHtmlTextWithCallback(String htmlText, TextView textView, int desiredWidth,
                                               int desiredHeight, int padding, LoadCallback callback) {
        // The tag handler is null, so only the image getter takes part, and it is asked for each
        // img source.
        textView.setText(Html.fromHtml(htmlText, new HtmlImageGetter(textView, desiredWidth,
                desiredHeight, padding, callback), null));
    }

    public static void setHtmlWithImages(final String htmlText,
                                         final TextView textView,
                                         final int desiredWidth,
                                         final int desiredHeight) {
        HtmlTagHandler htmlTagHandlers = new HtmlTagHandler();
        htmlTagHandlers.registerHandler("img", new ImgTagHandler(textView.getContext(), new ImageDrawableGetter() {

            @Override
            public Drawable getDrawable(String source, Attributes attributes) {
                UrlDrawable urlDrawable = new UrlDrawable(source);
                float descent = textView.getPaint().getFontMetrics().descent;
                // The attribute wins, then desiredWidth when positive, else the text size in
                // pixels: with no width attribute, desiredWidth 0 and text size 42.0, the width is
                // 42. The height follows the same order.
                int width = getIntAttribute(attributes, "width", desiredWidth > 0 ? desiredWidth : (int) textView
                        .getTextSize());
                int height = getIntAttribute(attributes, "height",
                        desiredHeight > 0 ? desiredHeight : (int) textView.getTextSize());
                // Unlike HtmlImageGetter, these bounds add no font descent and subtract no
                // padding.
                urlDrawable.setBounds(0, 0, width, height);
                ImageLoadCallback listener = new ImageLoadCallback() {
                    @Override
                    public void onBitmapLoaded(String url, Bitmap bitmap) {
                        if (null == textView) {
                            return;
                        }
                        Context context = textView.getContext();
                        BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmap);
                        // The loaded bitmap takes the placeholder's bounds, so it is drawn at the
                        // size chosen above.
                        bd.setBounds(urlDrawable.copyBounds());
                        urlDrawable.setDrawable(bd);
                        if (textView != null)
                            textView.invalidate();
                    }

                    @Override
                    public void onFileLoaded(File file, Bitmap bitmap) {
                        ImageLoadCallbackDefaults.onFileLoaded(this, file, bitmap);
                    }

                    @Override
                    public void onFailed() {
                    }
                };
                ImageLoader.getInstance().getBitmap(textView.getContext(), source, listener);
                return urlDrawable;
            }
        }));

        // With null text the handler is still built, but the TextView keeps its current text.
        if (htmlText != null)
            textView.setText(Html.fromHtml(htmlText, null, htmlTagHandlers));
    }

    /** The img tag's integer attribute, or the default when it is absent or no number. */
    private static int getIntAttribute(Attributes attributes, String name, int defaultValue) {
        String value = attributes == null ? null : attributes.getValue(name);
        try {
            // Trimming lets " 48 " parse as 48; a value such as "48px" throws and falls back to
            // the default.
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
