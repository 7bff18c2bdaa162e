/*
 * Robolectric tests for two utility classes: FileProvider turning files into content addresses and
 * back under two authorities, and ApplicationWebViewClient sending phone and map links to other
 * apps and putting the user id into web addresses.
 */
package com.ElneZa.MemberSuite.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilityWidgetsTest {

    @Test
    public void fileProviderGivesTheFileBackForItsAddressUnderBothAuthorities() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // FileProvider keeps its roots per authority in a static cache, which holds the folders of
        // an earlier test of this run; each test has folders of its own.
        Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The picture's file name contains a space, so the round trip must survive encoding in the
        // content address.
        File picture = new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "123 a.jpg");
        File download = new File(app.getCacheDir(), "files/report.pdf");
        // Both authorities must give a content address that maps back to the same file, for a
        // picture folder and a cache folder alike.
        for (String authority : new String[]{app.getPackageName() + ".provider", "com.dst.app365.provider"}) {
            for (File file : new File[]{picture, download}) {
                Uri uri = FileProvider.getUriForFile(app, authority, file);
                assertEquals("content", uri.getScheme());
                // Canonical paths are compared so that different spellings of the same file still
                // match.
                assertEquals(file.getCanonicalPath(),
                        FileProvider.getFileForUri(app, authority, uri).getCanonicalPath());
            }
        }
    }

    @Test
    public void webViewClientOpensPhoneAndMapLinksInTheirApps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        ApplicationWebViewClient client = new ApplicationWebViewClient("U7", false);

        // A tel: link is handled by the client and starts a dial intent, not loaded in the page.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:123"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());

        client.shouldOverrideUrlLoading(webView, "disMap://1 Main St, Halifax");
        // The disMap: address becomes a geo query with the address percent-encoded, spaces as %20
        // and the comma as %2C.
        assertEquals("geo:0,0?q=1%20Main%20St%2C%20Halifax", shadowOf(activity).getNextStartedActivity().getDataString());

        // The token U_S_E_R_I_D in a web address is replaced by the user id given to the client,
        // here U7, and the result is opened as an intent.
        client.shouldOverrideUrlLoading(webView, "https://example.org/p?id=U_S_E_R_I_D");
        assertEquals("https://example.org/p?id=U7", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
