/*
 * Checks sign-in state through the home screen. Tab 8 shows a guest only a log-in prompt and lists
 * members once signed in. A wrong password leaves UserID empty and shows a toast, and signing in
 * with the admin account fills Admin_UserID as well as UserID. logOut goes through the profile and
 * a confirmation dialog. After it, UserID reads "" again and the guest view returns.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 2: the login check on a members' module, signing in from it and logging out again. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest extends ServiceTest {

    @Test
    public void directoryAsksAGuestToLogInListsMembersAfterSignInAndForgetsThemAfterLogout() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.open(home, 8);
        // For a guest, the whole list must be just this one prompt text.
        assertEquals(List.of("Please log in to see this section."), AppStart.texts(home.findViewById(R.id.LLTabList)));

        AppStart.signIn(home, "ann.lee@example.org", "member123");
        List<String> shown = AppStart.texts(home.findViewById(R.id.LLTabList));
        assertTrue(shown.toString(), shown.contains("Daniel Cho") && shown.contains("Coastline Survey Ltd"));
        // UserID holds the service's ID for the signed-in account, here "1001". Logout must bring
        // it back to the empty string.
        assertEquals("1001", AppSharedPref.getString(AppSharedPref.UserID));

        logOut(home);
        assertEquals("", AppSharedPref.getString(AppSharedPref.UserID));
        AppStart.open(home, 8);
        assertEquals(List.of("Please log in to see this section."), AppStart.texts(home.findViewById(R.id.LLTabList)));
    }

    @Test
    public void aWrongPasswordShowsTheServiceErrorAndOnlyAListedAdminSignsInAsAdmin() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "wrong");
        assertEquals("", AppSharedPref.getString(AppSharedPref.UserID));
        // A failed attempt must leave no user ID and show exactly this text in the latest toast's
        // view.
        assertEquals(List.of("Invalid login ID or password."), AppStart.texts(ShadowToast.getLatestToast().getView()));

        AppStart.signIn(home, "omar.haddad@example.org", "staff456");
        assertEquals("1002", AppSharedPref.getString(AppSharedPref.UserID));
        // For the admin account, both preferences hold the same ID, "1002".
        assertEquals("1002", AppSharedPref.getString(AppSharedPref.Admin_UserID));
    }

    @Test
    public void afterLogoutTheGuestsAlertsLackTheMembersOwnAlert() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "omar.haddad@example.org", "staff456");
        AppStart.open(home, 2);
        assertTrue(AppStart.texts(home.findViewById(R.id.LLTabList)).contains("Board meeting agenda"));
        logOut(home);
        AppStart.open(home, 2);
        List<String> shown = AppStart.texts(home.findViewById(R.id.LLTabList));
        // After logout, tab 2 must still list the public alert but no longer the one the signed-in
        // admin saw.
        assertTrue(shown.toString(), shown.contains("Halifax chapter meetup") && !shown.contains("Board meeting agenda"));
    }

    /** The drawer's header opens the signed-in member's profile, whose logout asks first. */
    private static void logOut(HomeScreen home) throws InterruptedException {
        // The logout button only opens a yes/no dialog, and its positive button does the logout.
        // The 3000 ms run lets that finish before callers read the preferences.
        AppStart.openProfile(home);
        home.findViewById(R.id.btn_logout).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_positive).performClick();
        AppStart.run(3000);
    }
}
