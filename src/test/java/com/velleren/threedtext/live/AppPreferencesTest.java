/*
 * Checks that a value put through one AppPreferences instance can be read back through a later
 * getInstance call, and that a key never set returns the default that is passed in.
 */
package com.velleren.threedtext.live;

import com.velleren.threedtext.live.prefs.AppPreferences;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AppPreferencesTest extends AppTest {

    @Test
    public void preferencesGiveBackWhatWasPutOrTheDefault() {
        AppPreferences prefs = AppPreferences.getInstance(app);
        prefs.putString("font", "bold");
        assertEquals("bold", AppPreferences.getInstance(app).getString("font", "plain"));
        assertEquals("plain", prefs.getString("colour", "plain"));
    }
}
