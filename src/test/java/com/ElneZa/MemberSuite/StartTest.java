/*
 * Checks the app's start against the service. When the service answers, splash yields an intent
 * for HomeScreen whose menu includes the seeded modules. When GetOrganization is refused, splash
 * yields null and the latest dialog shows the server error.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServiceTest {

    @Test
    public void splashFetchesTheOrganisationAndOpensHomeScreenWithTheSeededMenu() throws Exception {
        Intent next = AppStart.splash(new SplashActivity[1]);
        assertNotNull(next);
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());

        HomeScreen home = AppStart.home(next);
        List<String> menu = AppStart.menu(home);
        // containsAll is used, so order and any further menu entries do not matter.
        assertTrue(menu.toString(), menu.containsAll(List.of("Home", "Alerts", "Events", "News", "Job Board")));
    }

    @Test
    public void refusedOrganisationCallShowsTheServerErrorAndNoHomeScreen() throws Exception {
        service.refuse("GetOrganization");
        SplashActivity[] splash = new SplashActivity[1];
        assertNull(AppStart.splash(splash));

        // This is read right after splash, so the error dialog must be the last one shown.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertNotNull(alert);
        assertTrue(AppStart.texts(alert.getWindow().getDecorView()).toString().contains("The server is returning an error"));
    }
}
