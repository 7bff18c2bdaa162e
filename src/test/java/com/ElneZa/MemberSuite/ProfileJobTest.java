/*
 * Follows the member profile opened from the drawer: its displayed fields, edits made in a
 * separate editor activity, the membership card activity, and an admin's login-as dialog.
 * Robolectric records started activities and results but does not pass them on by itself. So
 * editProfile builds the editor from the recorded intent, waits for it to finish and feeds its
 * result back to the home screen, which then shows the saved values.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.ElneZa.MemberSuite.Member.MembershipCardsActivity;
import com.ElneZa.MemberSuite.utility.CustomInputEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Job 3: the signed-in member's profile from the drawer's header, its edit and the membership card. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest extends ServiceTest {

    @Test
    public void profileShowsTheMemberTakesAnEditAndOpensTheMembershipCard() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        AppStart.openProfile(home);
        List<String> shown = AppStart.texts(home.findViewById(R.id.LLTabList));
        // Name, job line joined with " | ", member key and membership type must each appear as a
        // separate text.
        assertTrue(shown.toString(), shown.containsAll(List.of("Ann Lee", "Surveyor | Lee Geomatics", "M1001", "Regular")));

        // Edit: a new work phone and city, saved to the service and shown on the profile.
        editProfile(home, Map.of(R.id.edit_phone_work, "+1 902 555 0199", R.id.edit_city, "Dartmouth"));
        // The city is read back from USERS by ID "1001". The work phone is checked only on the
        // refreshed profile.
        assertEquals("Dartmouth", service.store().first("USERS", row -> row.get("ID").equals("1001")).get("CITY"));
        // Her Connect setting (members connect through a request) is sent back as it was.
        assertEquals("1", service.store().first("MEMBER_PROFILES", row -> row.get("ID").equals("1001")).get("cCONNECT_THRO_REQUEST"));
        shown = AppStart.texts(home.findViewById(R.id.LLTabList));
        // Work numbers are shown with a "Work " prefix once the profile is rebuilt after the edit.
        assertTrue(shown.toString(), shown.contains("Work +1 902 555 0199"));

        // The membership card: the member's name and member key.
        home.findViewById(R.id.txt_show_mem).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The card screen is built from the intent the profile started, since that intent is only
        // recorded and not launched.
        MembershipCardsActivity cards = Robolectric.buildActivity(MembershipCardsActivity.class, intent).setup().get();
        AppStart.run(1000);
        List<String> card = AppStart.texts(cards.findViewById(R.id.llCards));
        assertTrue(card.toString(), card.containsAll(List.of("Ann Lee", "M1001")));
    }

    @Test
    public void anAdminLogsInAsTheMemberChosen() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "omar.haddad@example.org", "staff456");
        AppStart.openProfile(home);
        home.findViewById(R.id.btn_login_as).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.edit_login_id)).setText("1001");
        // The dialog has its own view with the ID btn_login_as, so the lookup runs on the dialog,
        // not on the profile's button of the same ID.
        ask.findViewById(R.id.btn_login_as).performClick();
        AppStart.run(3000);
        // After the switch, UserID holds the chosen member's ID and the profile shows that member.
        assertEquals("1001", AppSharedPref.getString(AppSharedPref.UserID));
        List<String> shown = AppStart.texts(home.findViewById(R.id.LLTabList));
        assertTrue(shown.toString(), shown.contains("Ann Lee"));
    }

    @Test
    public void theClientsEditorStoresAMobileNumber() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        AppStart.openProfile(home);
        editProfile(home, Map.of(R.id.edit_MobilePhone, "+1 902 555 0177"));
        // The editor's mobile field is stored in the TOLL_FREE column of MEMBER_PROFILES.
        assertEquals("+1 902 555 0177", service.store().first("MEMBER_PROFILES", row -> row.get("ID").equals("1001")).get("TOLL_FREE"));
        List<String> shown = AppStart.texts(home.findViewById(R.id.LLTabList));
        assertTrue(shown.toString(), shown.contains("Mobile +1 902 555 0177"));
    }

    /**
     * Taps Edit on the profile, types the values into their fields of the editor the app opens,
     * saves, and returns to the profile.
     */
    private static void editProfile(HomeScreen home, Map<Integer, String> fields) throws InterruptedException {
        home.findViewById(R.id.imgEdit).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // loadActivity gives the activity class for the recorded intent. Building it with that
        // same intent keeps the extras the profile passed to the editor.
        Activity edit = Robolectric.buildActivity(AppStart.loadActivity(intent), intent).setup().get();
        AppStart.run(2000);
        for (Map.Entry<Integer, String> field : fields.entrySet()) {
            ((CustomInputEditText) edit.findViewById(field.getKey())).setText(field.getValue());
        }
        edit.findViewById(R.id.imgSave).performClick();
        // Waits up to 100 runs of 100 ms for the save to finish the editor. If it never finishes,
        // the result is still forwarded and the later assertions fail.
        for (int i = 0; i < 100 && !edit.isFinishing(); i++) {
            AppStart.run(100);
        }
        // Passes the editor's result code and data to the home screen as a returning result, so
        // the profile can take in the edit. The 3000 ms run leaves time for its reload.
        shadowOf(home).receiveResult(intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppStart.run(3000);
    }
}
