/*
 * Checks the create button of EnterNameActivity through the create helper, which types into the
 * input and then taps. Text with spaces around it must reach EditorActivity trimmed, as the
 * "real_txt" extra, and the screen must finish. Empty or blank text must only raise a toast.
 */
package com.velleren.threedtext.live;

import android.content.Intent;
import android.widget.EditText;

import com.velleren.mxtext.live.R;
import com.velleren.threedtext.live.activity.EditorActivity;
import com.velleren.threedtext.live.activity.EnterNameActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EnterNameTest extends AppTest {

    private EnterNameActivity screen;

    private void create(String text) {
        ((EditText) screen.findViewById(R.id.edtInputtextone)).setText(text);
        screen.findViewById(R.id.imgCreatetext).performClick();
    }

    @Test
    public void textOpensTheEditorTrimmedAndFinishes() {
        screen = start(EnterNameActivity.class, null);
        create("  Velleren  ");
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("Velleren", editor.getStringExtra("real_txt"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyOrBlankTextIsRefusedWithAToast() {
        screen = start(EnterNameActivity.class, null);
        // Both inputs are tried on the same screen, and the toast record is reset before each, so
        // each input must raise its own message.
        for (String text : new String[]{"", "   "}) {
            ShadowToast.reset();
            create(text);
            assertEquals("Please enter your text.", ShadowToast.getTextOfLatestToast());
        }
        // After both refusals no activity has been started and the screen is still open.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}
