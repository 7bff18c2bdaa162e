/*
 * Covers the organisation screens. In the More list on tab 5, a text item loads as HTML data and a
 * link loads its URL in a web view. A file offered by a page is saved in the cache and handed to a
 * viewer, help items open their pages, and the info tab shows contact details. Other tests check
 * that the organisation's FONT_SIZE scales text and that settings switch the labels and stored
 * language to French. They also check that Back from a More page returns to the list without
 * closing the app. web and find locate the visible web view by walking the window's view tree.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** Job 17: organisation info, more, help, web pages and file download; settings. */
@RunWith(RobolectricTestRunner.class)
public class OrganisationJobTest extends ServiceTest {

    @Test
    public void moreAndHelpOpenTheirPagesAndAPageDownloadsTheFileItOffers() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.open(home, 5);
        // Tab 5 must list exactly these four items, in this order.
        assertEquals(List.of("About the Trust", "Code of Ethics", "Privacy Policy", "Contact the Office"),
                AppStart.texts(home.findViewById(R.id.LLTabList)));
        // A text item shows its contents, a link its web page.
        AppStart.tap(home.findViewById(R.id.LLTabList), "About the Trust");
        AppStart.run(2000);
        // A text item is loaded as data with a base URL, so its body is read from
        // getLastLoadDataWithBaseURL, not from a loaded URL.
        assertTrue(shadowOf(web(home)).getLastLoadDataWithBaseURL().data.contains("since 1961"));
        home.onBackPressed();
        AppStart.run(1000);
        AppStart.tap(home.findViewById(R.id.LLTabList), "Code of Ethics");
        AppStart.run(2000);
        WebView page = web(home);
        assertEquals("https://www.example.org/ethics", shadowOf(page).getLastLoadedUrl());

        // The page offers a file, as a web view does for a link it can't show: the file (here the
        // service's help list) is downloaded into the cache and handed to a viewer.
        String url = service.url() + "/GetHelp";
        // Calling the download listener the app set on the web view acts as the page offering a
        // file. The content length -1 means unknown, and the content-disposition header names
        // help.xml, the name the cached file is then looked up under.
        shadowOf(page).getDownloadListener().onDownloadStart(url, "Mozilla/5.0", "attachment; filename=\"help.xml\"", "text/xml", -1);
        AppStart.run(3000);
        File file = CommonFunctions.GetCatcheFilePathWithoutUpdate("help.xml", home);
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("Signing in"));
        // The viewer intent must use ACTION_VIEW and carry the download's MIME type, text/xml.
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("text/xml", viewer.getType());

        home.findViewById(R.id.img_nav_bottom_help).performClick();
        AppStart.run(3000);
        // The help list is read after a 3000 ms run, since its items come from the service.
        assertEquals(List.of("Signing in", "Registering for an event", "Using Connect"),
                AppStart.texts(home.findViewById(R.id.LLTabList)));
        AppStart.tap(home.findViewById(R.id.LLTabList), "Registering for an event");
        AppStart.run(2000);
        assertEquals("https://www.example.org/help/events", shadowOf(web(home)).getLastLoadedUrl());

        home.findViewById(R.id.img_nav_bottom_info).performClick();
        AppStart.run(3000);
        List<String> info = AppStart.texts(home.findViewById(R.id.LLTabList));
        // The info list must contain the organisation's name, phone and email among its texts.
        assertTrue(info.toString(), info.containsAll(List.of("Delta Surveyors Trust", "+1 902 555 0100", "office@example.org")));
    }

    @Test
    public void theOrganisationsFontSizeScalesTextsAndSettingsSwitchTheLabelsToFrench() throws Exception {
        // The ORGANIZATION row is changed in the store before the splash, so the app reads
        // FONT_SIZE 21 at start-up.
        Map<String, String> org = service.store().first("ORGANIZATION", row -> true);
        org.put("FONT_SIZE", "21");
        service.store().upsert("ORGANIZATION", org, "ORG_ID");
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        home.findViewById(R.id.img_nav_bottom_info).performClick();
        AppStart.run(3000);
        TextView name = home.findViewById(R.id.OrgName);
        assertEquals(21, Constants.FontSize);
        // The name's text size must be 1.5 times the size kept in its font_size tag, within 0.01.
        assertEquals((Float) name.getTag(R.id.font_size) * 1.5f, name.getTextSize(), 0.01f);

        List<String> shown = switchToFrench(home);
        // The list captured before the switch is still in English and names the current language.
        assertTrue(shown.toString(), shown.containsAll(List.of("Change language", "English")));
        assertEquals("fr", AppSharedPref.getAppLanguage());
        assertEquals("Paramètres", CommonActivity.getMessage(home, "APP_Settings"));

        // The settings again, now in French.
        home.findViewById(R.id.img_nav_bottom_help).performClick();
        AppStart.run(2000);
        // Settings is opened again after visiting help, so its list is built anew and must now
        // show the French labels.
        home.findViewById(R.id.img_nav_bottom_setting).performClick();
        AppStart.run(3000);
        shown = AppStart.texts(home.findViewById(R.id.LLTabList));
        assertTrue(shown.toString(), shown.containsAll(List.of("Changer de langue", "français")));
    }

    @Test
    public void aMemberSwitchingToFrenchStaysSignedInWithHerProfile() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        switchToFrench(home);
        AppStart.openProfile(home);
        List<String> shown = AppStart.texts(home.findViewById(R.id.LLTabList));
        assertTrue(shown.toString(), shown.contains("Ann Lee"));
    }

    /** Opens the settings, switches the language to French and returns what they showed before. */
    private static List<String> switchToFrench(HomeScreen home) throws InterruptedException {
        home.findViewById(R.id.img_nav_bottom_setting).performClick();
        AppStart.run(3000);
        List<String> shown = AppStart.texts(home.findViewById(R.id.LLTabList));
        home.findViewById(R.id.ll_change_language).performClick();
        // Item 1 of the language chooser selects French. A second dialog then asks for
        // confirmation, and the 5000 ms run allows time for the labels to reload.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_positive).performClick();
        AppStart.run(5000);
        return shown;
    }

    @Test
    public void backFromAMorePageShowsTheListAndTheAppStaysOpen() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.open(home, 5);
        AppStart.tap(home.findViewById(R.id.LLTabList), "About the Trust");
        // Back is pressed with no run after the tap, while the page may still be loading. The web
        // view must then be gone, the list restored and the activity not finishing.
        home.onBackPressed();
        AppStart.run(1000);
        assertNull(web(home));
        assertEquals(List.of("About the Trust", "Code of Ethics", "Privacy Policy", "Contact the Office"),
                AppStart.texts(home.findViewById(R.id.LLTabList)));
        assertFalse(home.isFinishing());
    }

    /** The web view on top. */
    private static WebView web(HomeScreen home) {
        // Searches from the decor view, so a web view inside any container of the window is found.
        return find(home.getWindow().getDecorView());
    }

    /**
     * Depth-first search that visits children from last to first, so a later-added visible web
     * view is found before earlier ones. A web view that is not VISIBLE is never returned, and
     * null means none is showing, which the Back test relies on.
     */
    private static WebView find(View view) {
        if (view instanceof WebView && view.getVisibility() == View.VISIBLE) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                WebView web = find(((ViewGroup) view).getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }
}
