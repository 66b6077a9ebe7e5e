package com.tormelin.commonlib.smiley;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Smiley codes in comment and message texts ("[smile]", "[laugh]" ...): each known code is shown
 * as its emoji by a span laid over the code, so the text keeps its characters and length (a cursor
 * position counted in the code text stays valid). Unknown codes stay plain text.
 */
public class Smileyhelper {
    /** code, emoji: the smiley panel shows them in this order. */
    static final String[][] SMILEYS = {
            {"[smile]", "\uD83D\uDE0A"}, {"[laugh]", "\uD83D\uDE04"}, {"[grin]", "\uD83D\uDE01"},
            {"[wink]", "\uD83D\uDE09"}, {"[love]", "\uD83D\uDE0D"}, {"[kiss]", "\uD83D\uDE18"},
            {"[cool]", "\uD83D\uDE0E"}, {"[think]", "\uD83E\uDD14"}, {"[shy]", "\uD83D\uDE33"},
            {"[sad]", "\uD83D\uDE22"}, {"[cry]", "\uD83D\uDE2D"}, {"[angry]", "\uD83D\uDE20"},
            {"[shock]", "\uD83D\uDE31"}, {"[sleep]", "\uD83D\uDE34"}, {"[heart]", "\u2764\uFE0F"},
            {"[like]", "\uD83D\uDC4D"}, {"[clap]", "\uD83D\uDC4F"}, {"[flower]", "\uD83C\uDF39"},
    };
    private static final Pattern CODE = Pattern.compile("\\[[a-z]+\\]");
    private static final Smileyhelper INSTANCE = new Smileyhelper();

    public static Smileyhelper getInstance() {
        return INSTANCE;
    }

    static String emojiOf(String code) {
        for (String[] smiley : SMILEYS) {
            if (smiley[0].equals(code)) {
                return smiley[1];
            }
        }
        return null;
    }

    /** Lays a smiley span over each known code of text (in place) and returns it. */
    public <T extends Spannable> T convertSmileys(T text) {
        for (SmileySpan old : text.getSpans(0, text.length(), SmileySpan.class)) {
            text.removeSpan(old);
        }
        Matcher m = CODE.matcher(text);
        while (m.find()) {
            String emoji = emojiOf(m.group());
            if (emoji != null) {
                text.setSpan(new SmileySpan(emoji), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    public SpannableString toSpannable(String text) {
        return convertSmileys(new SpannableString(text == null ? "" : text));
    }

    public SpannableString replaceSmileys(String text) {
        return toSpannable(text);
    }

    public CharSequence parseSmiley(String text) {
        return toSpannable(text);
    }

    public CharSequence convertSmiley(String text) {
        return toSpannable(text);
    }

    public CharSequence toSmileyText(String text) {
        return toSpannable(text);
    }

    /** Draws the emoji in place of the code characters it covers. */
    static class SmileySpan extends ReplacementSpan {
        final String emoji;

        SmileySpan(String emoji) {
            this.emoji = emoji;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            return Math.round(paint.measureText(emoji));
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            canvas.drawText(emoji, x, y, paint);
        }
    }
}
