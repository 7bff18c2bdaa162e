/*
 * Checks what application start-up prepares without opening any screen: the singleton instance,
 * the shared preference store, the log tag and message prefix, and a copy of the regular font from
 * assets into files/fonts.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ElneZa.MemberSuite.utility.AndroidLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class MosaicApplicationTest {

    @Test
    public void startingTheApplicationPreparesPreferencesLogAndFonts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, MosaicApplication.getInstance());

        AppSharedPref.putString(AppSharedPref.UserID, "M42");
        assertEquals("M42", AppSharedPref.getUserID());

        AndroidLog.e("Start", "ready");
        ShadowLog.LogItem last = ShadowLog.getLogsForTag("Start").get(0);
        // AndroidLog.e logs under the given tag with a fixed app-name prefix and a colon before
        // the message.
        assertEquals("Mosaic 365: ready", last.msg);

        File font = new File(app.getFilesDir(), "fonts/" + app.getString(R.string.regular));
        assertTrue(font.exists());
        try (InputStream asset = app.getAssets().open(app.getString(R.string.regular))) {
            // The copied font must have the same size as its asset, with available() taken as the
            // asset's full length.
            assertEquals(asset.available(), font.length());
        }
    }
}
