/*
 * Builds styled text by setting spans on a new SpannableStringBuilder made from the input, with
 * null read as empty. Public methods funnel into a few private helpers: whole styles the full
 * range, numbers styles each NUMBER match, and style attaches only the spans whose setting differs
 * from its default. The brace path first deletes each marker's braces, tracking how offsets shift,
 * then styles the inner text. No call keeps state between calls.
 */
package com.tormelin.commonlib.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import com.tormelin.commonlib.taghandler.IconSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Styled text. Three kinds of calls:
 * - with a {@link SpanStyle}: the style applies to the whole text, or to its numbers only when
 *   {@link SpanStyle#type} is 1;
 * - (context, text, scale[, color]): the numbers in the text are scaled (and coloured);
 * - (context, text, color, bold, italic, sizePx): server texts mark the part to emphasise with
 *   braces, "Get {500} coins"; the braces are dropped and the marked part takes the colour (0 keeps
 *   the text colour), the typeface and the size in pixels (0 keeps the text size).
 */
public final class SpanTextUtils {
    /**
     * Matches a brace pair with no brace inside, group 1 being the inner text. In "{a{b}c}" only
     * "{b}" matches, and "{}" matches with an empty group.
     */
    private static final Pattern MARKED = Pattern.compile("\\{([^{}]*)\\}");
    /**
     * Digits followed by optional dot- or comma-separated groups. "1,299.50" is one match, while
     * "1." matches only "1"; signs and currency symbols stay unstyled.
     */
    private static final Pattern NUMBER = Pattern.compile("\\d+(?:[.,]\\d+)*");

    private SpanTextUtils() {
    }

    /** Style of a span. Several fields name the same setting; a set (non-zero) value wins. */
    public static class SpanStyle {
        /** 0: the whole text; 1: only its numbers. */
        public int type;
        public float scale, sizeScale, relativeSize, textScale;
        public int typeface, typefaceStyle, fontStyle, textStyle;
        public int color, spanColor;
        public boolean strikeThrough, strikethrough;

        /**
         * For example, scale 0 and sizeScale 1.5 give 1.5. All zero gives 0, which style treats as
         * no size change.
         */
        float size() {
            return scale != 0 ? scale : sizeScale != 0 ? sizeScale : relativeSize != 0 ? relativeSize : textScale;
        }

        int style() {
            // Style fields are OR'd rather than one winning, so BOLD in one field and ITALIC in
            // another give BOLD_ITALIC.
            return typeface | typefaceStyle | fontStyle | textStyle;
        }

        int textColor() {
            // A colour of 0 counts as unset, so spanColor is used only when color is 0.
            return color != 0 ? color : spanColor;
        }
    }

    /** A matcher for the brace-marked part of the text; a match includes the braces. */
    public static Matcher getMatcher(CharSequence text) {
        // Null text gets a matcher over an empty string, which finds nothing.
        return MARKED.matcher(text == null ? "" : text);
    }

    private static void style(SpannableStringBuilder sb, int start, int end, float scale, int color, int typefaceStyle, boolean strike) {
        // Empty or reversed ranges get no spans, such as an empty text or the inside of a "{}"
        // marker.
        if (start >= end) {
            return;
        }
        // With exclusive bounds, text later inserted at either edge does not take the style, such
        // as the space added by formatSpanText.
        int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        // A scale that is 0, negative or exactly 1 adds no size span.
        if (scale > 0 && scale != 1f) sb.setSpan(new RelativeSizeSpan(scale), start, end, flag);
        if (color != 0) sb.setSpan(new ForegroundColorSpan(color), start, end, flag);
        // Typeface.NORMAL is 0, so a zero style adds no StyleSpan.
        if (typefaceStyle != Typeface.NORMAL) sb.setSpan(new StyleSpan(typefaceStyle), start, end, flag);
        if (strike) sb.setSpan(new StrikethroughSpan(), start, end, flag);
    }

    private static SpannableStringBuilder numbers(CharSequence text, float scale, int color, int typefaceStyle, boolean strike) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
        // Matching runs over the builder itself; adding spans doesn't change its characters, so
        // match offsets stay valid.
        Matcher m = NUMBER.matcher(sb);
        while (m.find()) {
            style(sb, m.start(), m.end(), scale, color, typefaceStyle, strike);
        }
        return sb;
    }

    private static SpannableString whole(CharSequence text, float scale, int color, int typefaceStyle, boolean strike) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
        style(sb, 0, sb.length(), scale, color, typefaceStyle, strike);
        return new SpannableString(sb);
    }

    // ---- SpanStyle ----

    public static SpannableString applyStyle(CharSequence text, SpanStyle style) {
        if (style == null) {
            // Without a style the text comes back unstyled.
            return new SpannableString(text == null ? "" : text);
        }
        if (style.type == 1) {
            // Either strike flag turns strikethrough on.
            return new SpannableString(numbers(text, style.size(), style.textColor(), style.style(), style.strikeThrough || style.strikethrough));
        }
        return whole(text, style.size(), style.textColor(), style.style(), style.strikeThrough || style.strikethrough);
    }

    public static SpannableString applySpan(CharSequence text, SpanStyle style) {
        // From here to formatSpan, each method only forwards to applyStyle.
        return applyStyle(text, style);
    }

    public static SpannableString buildSpan(CharSequence text, SpanStyle style) {
        return applyStyle(text, style);
    }

    public static SpannableString buildSpannable(CharSequence text, SpanStyle style) {
        return applyStyle(text, style);
    }

    public static SpannableString buildStyled(CharSequence text, SpanStyle style) {
        return applyStyle(text, style);
    }

    public static SpannableString createSpan(CharSequence text, SpanStyle style) {
        return applyStyle(text, style);
    }

    public static SpannableString format(CharSequence text, SpanStyle style) {
        return applyStyle(text, style);
    }

    public static SpannableString formatSpan(CharSequence text, SpanStyle style) {
        return applyStyle(text, style);
    }

    /** The style on the whole text; a size in pixels (> 0) replaces the text size. */
    public static SpannableString buildStyledText(CharSequence text, Context context, SpanStyle style, int sizePx) {
        // This span covers the whole text, even when type 1 styled only its numbers.
        SpannableString ss = applyStyle(text, style);
        if (sizePx > 0) {
            ss.setSpan(new AbsoluteSizeSpan(sizePx), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    // ---- the whole text: (context, text, scale, color, typeface style) ----

    public static SpannableString createSpan(Context context, CharSequence text, float scale, int color, int typefaceStyle) {
        return whole(text, scale, color, typefaceStyle, false);
    }

    public static SpannableString createSpanText(Context context, CharSequence text, float scale, int color, int typefaceStyle) {
        return createSpan(context, text, scale, color, typefaceStyle);
    }

    public static SpannableString createColorText(Context context, CharSequence text, int color) {
        // Scale 0 keeps the size, so only a ForegroundColorSpan is added, and no span at all when
        // color is 0.
        return whole(text, 0, color, Typeface.NORMAL, false);
    }

    public static CharSequence appendImageSpan(CharSequence text, Drawable drawable) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
        if (drawable != null) {
            // A space separates the icon from the text, and the five placeholder characters after
            // it carry the IconSpan. A null drawable returns the text unchanged.
            sb.append(' ');
            int start = sb.length();
            sb.append("<img>");
            sb.setSpan(new IconSpan(drawable), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    // ---- the numbers in the text: (context, text, scale[, color]) ----

    public static SpannableStringBuilder scaleNumbers(Context context, CharSequence text, float scale) {
        // Colour 0 adds no colour span, so only the size of the numbers changes.
        return numbers(text, scale, 0, Typeface.NORMAL, false);
    }

    public static SpannableStringBuilder scaleAndColorNumbers(Context context, CharSequence text, float scale, int color) {
        return numbers(text, scale, color, Typeface.NORMAL, false);
    }

    public static SpannableStringBuilder scaleText(Context context, CharSequence text, float scale) {
        // From here to formatAmount, methods forward to scaleNumbers or scaleAndColorNumbers,
        // buildPriceSpan copying the result into a SpannableString.
        return scaleNumbers(context, text, scale);
    }

    public static SpannableStringBuilder createSizeSpan(Context context, CharSequence text, float scale) {
        return scaleNumbers(context, text, scale);
    }

    public static SpannableString buildPriceSpan(Context context, CharSequence text, float scale) {
        return new SpannableString(scaleNumbers(context, text, scale));
    }

    public static SpannableStringBuilder formatSpan(Context context, CharSequence text, float scale) {
        return scaleNumbers(context, text, scale);
    }

    public static SpannableStringBuilder buildColorSpan(Context context, CharSequence text, float scale, int color) {
        return scaleAndColorNumbers(context, text, scale, color);
    }

    public static SpannableStringBuilder formatPrice(Context context, CharSequence text, float scale, int color) {
        return scaleAndColorNumbers(context, text, scale, color);
    }

    public static SpannableStringBuilder formatAmount(Context context, CharSequence text, float scale, int color) {
        return scaleAndColorNumbers(context, text, scale, color);
    }

    public static SpannableStringBuilder highlight(Context context, CharSequence text, int color) {
        // Scale 0 adds no size span, so the numbers change only colour.
        return numbers(text, 0, color, Typeface.NORMAL, false);
    }

    // ---- the brace-marked part: (context, text, color, bold, italic, sizePx) ----

    public static SpannableStringBuilder createSpanText(Context context, CharSequence text, int color, boolean bold, boolean italic, int sizePx) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
        // Bold and italic together give BOLD_ITALIC.
        int typefaceStyle = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        // The matcher runs over a snapshot string, so its offsets refer to the original text. The
        // removed count maps them onto the builder as braces are deleted, two per earlier match.
        Matcher m = MARKED.matcher(sb.toString());
        int removed = 0;
        while (m.find()) {
            int start = m.start() - removed;
            // The closing brace goes first so the opening brace still sits at start. Tracing "Get
            // {500} coins": the match is at 4 with group "500", index 8 and then index 4 are
            // deleted, leaving "Get 500 coins" with 500 at 4 to 7.
            sb.delete(start + 1 + m.group(1).length(), start + 2 + m.group(1).length());
            sb.delete(start, start + 1);
            removed += 2;
            int end = start + m.group(1).length();
            // Size 0 adds no relative size here; the pixel size is a separate span. An empty "{}"
            // only loses its braces.
            style(sb, start, end, 0, color, typefaceStyle, false);
            // A sizePx of 0 or less keeps the text size.
            if (sizePx > 0 && start < end) {
                sb.setSpan(new AbsoluteSizeSpan(sizePx), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sb;
    }

    public static SpannableStringBuilder createSpannable(Context context, CharSequence text, int color, boolean bold, boolean italic, int sizePx) {
        // From here to formatSpannable, methods forward to createSpanText, some with sizePx placed
        // before the flags.
        return createSpanText(context, text, color, bold, italic, sizePx);
    }

    public static SpannableStringBuilder buildColoredText(Context context, CharSequence text, int color, boolean bold, boolean italic, int sizePx) {
        return createSpanText(context, text, color, bold, italic, sizePx);
    }

    public static SpannableStringBuilder formatColorText(Context context, CharSequence text, int color, boolean bold, boolean italic, int sizePx) {
        return createSpanText(context, text, color, bold, italic, sizePx);
    }

    public static SpannableStringBuilder formatColoredText(Context context, CharSequence text, int color, boolean bold, boolean italic, int sizePx) {
        return createSpanText(context, text, color, bold, italic, sizePx);
    }

    public static SpannableStringBuilder formatRichText(Context context, CharSequence text, int color, boolean bold, boolean italic, int sizePx) {
        return createSpanText(context, text, color, bold, italic, sizePx);
    }

    public static SpannableStringBuilder buildRichText(Context context, CharSequence text, int color, boolean bold, boolean italic, int sizePx) {
        return createSpanText(context, text, color, bold, italic, sizePx);
    }

    public static SpannableStringBuilder buildStyledText(Context context, CharSequence text, int color, int sizePx, boolean bold, boolean italic) {
        return createSpanText(context, text, color, bold, italic, sizePx);
    }

    public static SpannableStringBuilder buildStyledText(Context context, CharSequence text, int color, float sizePx, boolean bold, boolean italic) {
        // The float size is truncated, so 15.9 becomes 15 px and any size below 1 adds no size
        // span.
        return createSpanText(context, text, color, bold, italic, (int) sizePx);
    }

    public static SpannableStringBuilder formatSpannable(Context context, CharSequence text, int color, int sizePx, boolean bold, boolean italic) {
        return createSpanText(context, text, color, bold, italic, sizePx);
    }

    /** As createSpanText; with appendSpace a trailing space follows the text. */
    public static SpannableStringBuilder formatSpanText(Context context, CharSequence text, int color, boolean bold, boolean italic, int sizePx, boolean appendSpace) {
        SpannableStringBuilder sb = createSpanText(context, text, color, bold, italic, sizePx);
        // The space is appended after styling, so the exclusive spans leave it unstyled even when
        // the text ends with a marker.
        return appendSpace ? sb.append(' ') : sb;
    }

    public static SpannableStringBuilder formatStyledText(Context context, CharSequence text, int color, boolean bold, boolean italic, int sizePx, boolean appendSpace) {
        return formatSpanText(context, text, color, bold, italic, sizePx, appendSpace);
    }
}
