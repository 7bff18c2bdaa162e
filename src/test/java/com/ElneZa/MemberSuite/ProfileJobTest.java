package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ElneZa.MemberSuite.Member.EditUserProfileActivity;
import com.ElneZa.MemberSuite.Member.MembershipCardsActivity;
import com.ElneZa.MemberSuite.utility.CustomInputEditText;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Job 3: the signed-in member's profile from the drawer's header, its edit and the membership card. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest extends ServiceTest {

    @Test
    public void profileShowsTheMemberTakesAnEditAndOpensTheMembershipCard() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) home.findViewById(R.id.nav_main_menu)).getHeaderView(0).performClick();
        drawer.closeDrawer(GravityCompat.START, false);
        AppStart.run(3000);
        List<String> shown = AppStart.texts(home.findViewById(R.id.LLTabList));
        assertTrue(shown.toString(), shown.containsAll(List.of("Ann Lee", "Surveyor | Lee Geomatics", "M1001", "Regular")));

        // Edit: a new work phone and city, saved to the service and shown on the profile.
        home.findViewById(R.id.imgEdit).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        EditUserProfileActivity edit = Robolectric.buildActivity(EditUserProfileActivity.class, intent).setup().get();
        AppStart.run(2000);
        ((CustomInputEditText) edit.findViewById(R.id.edit_phone_work)).setText("+1 902 555 0199");
        ((CustomInputEditText) edit.findViewById(R.id.edit_city)).setText("Dartmouth");
        edit.findViewById(R.id.imgSave).performClick();
        for (int i = 0; i < 100 && !edit.isFinishing(); i++) {
            AppStart.run(100);
        }
        shadowOf(home).receiveResult(intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppStart.run(3000);
        assertEquals("Dartmouth", service.store().first("USERS", row -> row.get("ID").equals("1001")).get("CITY"));
        shown = AppStart.texts(home.findViewById(R.id.LLTabList));
        assertTrue(shown.toString(), shown.contains("Work +1 902 555 0199"));

        // The membership card: the member's name and member key.
        home.findViewById(R.id.txt_show_mem).performClick();
        intent = shadowOf(home).getNextStartedActivity();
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
        ask.findViewById(R.id.btn_login_as).performClick();
        AppStart.run(3000);
        assertEquals("1001", AppSharedPref.getString(AppSharedPref.UserID));
        List<String> shown = AppStart.texts(home.findViewById(R.id.LLTabList));
        assertTrue(shown.toString(), shown.contains("Ann Lee"));
    }
}
