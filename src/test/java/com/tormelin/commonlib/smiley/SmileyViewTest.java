/*
 * Checks that SmileyView inserts a smiley code at the EditText cursor as a single span, refuses an
 * insert that would pass the set length, and deletes a smiley whole; toSpannable spans only known
 * codes.
 */
package com.tormelin.commonlib.smiley;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmileyViewTest {

    @Test
    public void putsSmileysAtTheCursorWithinTheLimitAndDeletesThemWhole() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        SmileyView panel = new SmileyView(RuntimeEnvironment.getApplication());
        panel.setParam(edit);
        panel.setMaxLength(12);
        edit.setText("ab");
        edit.setSelection(1);

        panel.performItemClick(null, 0, 0); // [smile]
        assertEquals("a[smile]b", edit.getText().toString());
        // Inserting 7 characters at cursor 1 leaves the cursor at 1 + 7 = 8.
        assertEquals(8, edit.getSelectionStart());
        assertEquals(1, edit.getText().getSpans(0, edit.length(), Smileyhelper.SmileySpan.class).length);

        panel.performItemClick(null, 1, 1); // [laugh] would pass 12 characters
        assertEquals("a[smile]b", edit.getText().toString());

        // The position one past the last smiley removes the whole smiley before the cursor, not
        // just its last character.
        panel.performItemClick(null, Smileyhelper.SMILEYS.length, 0); // delete key
        assertEquals("ab", edit.getText().toString());

        Spanned shown = Smileyhelper.getInstance().toSpannable("hi [wink] [nope]");
        // Only [wink] gets a span; [nope] stays plain text.
        assertEquals(1, shown.getSpans(0, shown.length(), Smileyhelper.SmileySpan.class).length);
    }
}
