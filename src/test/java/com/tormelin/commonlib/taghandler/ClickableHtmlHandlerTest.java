/*
 * Checks that ClickableHtmlHandler, given to Html.fromHtml as its tag handler, turns a custom
 * fontc tag into a colour span over the tag's text and a clickable span that passes the tag's id
 * to the listener.
 */
package com.tormelin.commonlib.taghandler;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ClickableHtmlHandlerTest {

    @Test
    public void fontcTagColoursItsTextAndReportsItsLinkId() {
        List<Integer> clicked = new ArrayList<>();
        Spanned text = (Spanned) Html.fromHtml("Questions? <fontc id='2' color='#ff2122' clickable='true'>Contact us</fontc>",
                null, new ClickableHtmlHandler((widget, id) -> clicked.add(id)));

        // The tag's markup is dropped and only its text remains.
        assertEquals("Questions? Contact us", text.toString());
        ForegroundColorSpan[] colours = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, colours.length);
        // The color attribute becomes the span's colour, and the span covers exactly the tag's
        // text.
        assertEquals(Color.parseColor("#ff2122"), colours[0].getForegroundColor());
        assertEquals("Contact us", text.subSequence(text.getSpanStart(colours[0]), text.getSpanEnd(colours[0])).toString());
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Clicking reports the id attribute, 2, to the listener given to the handler.
        links[0].onClick(new View(RuntimeEnvironment.getApplication()));
        assertEquals(List.of(2), clicked);
    }
}
