/*
 * Drives the member directory, a company's roster, another people list and a group's staff
 * directory under Robolectric, and checks the texts those screens show. Each test starts at the
 * splash screen through AppStart and signs in where the screen needs a member, and
 * openFromDirectory does the sign-in, the directory and the tap on one entry for three of them.
 * Most checks read the flattened texts of LLTabList or of the current fragment's view, so they
 * depend on the test service's seeded rows and on the order of the texts in the view tree.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ElneZa.MemberSuite.Databases.ConnectContactsDB;
import com.ElneZa.MemberSuite.MemberLocator.CompanyRosterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 14: the member directory, a member company's roster, the member locator and a staff directory. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryJobTest extends ServiceTest {

    @Test
    public void directoryOpensACompanyAndItsRosterTheLocatorListsMembersAndAGroupListsItsOfficers() throws Exception {
        // Opening a company entry puts its contact lines, an email and a work phone, into the same
        // LLTabList pane the directory used.
        HomeScreen home = openFromDirectory("Coastline Survey Ltd");
        AppStart.run(3000);
        List<String> shown = AppStart.texts(home.findViewById(R.id.LLTabList));
        // The printed list is the failure message, so a miss shows every text on the screen.
        assertTrue(shown.toString(), shown.containsAll(List.of("info@coastline.example.org", "Work +1 902 555 0160")));

        // The company's roster: its one member.
        home.findViewById(R.id.btnRoster).performClick();
        AppStart.run(3000);
        // The roster button swaps home.mf to CompanyRosterActivity, and the texts are read from
        // that fragment's view instead of LLTabList.
        assertTrue(home.mf instanceof CompanyRosterActivity);
        shown = AppStart.texts(home.mf.getView());
        // The texts from the member's name to the end must equal a one-item list, so the name is
        // the last text: texts [Roster, name] give subList [name] and pass. If the name is absent,
        // indexOf gives -1 and subList throws.
        assertEquals(List.of("Priya Nair"), shown.subList(shown.indexOf("Priya Nair"), shown.size()));

        // After AppStart.open with index 29, all three member names must appear, in any order.
        AppStart.open(home, 29);
        shown = AppStart.texts(home.findViewById(R.id.LLTabList));
        assertTrue(shown.toString(), shown.containsAll(List.of("Daniel Cho", "Omar Haddad", "Ann Lee")));

        // The staff directory of a group: the organisation info shows five of the chapter
        // officers and a "+2" that opens them all.
        home.findViewById(R.id.img_nav_bottom_info).performClick();
        AppStart.run(3000);
        // The "+2" text is tapped to reach the full officer list, which is then read from
        // home.mf's view.
        AppStart.tap(home.findViewById(R.id.LLTabList), "+2");
        AppStart.run(3000);
        shown = AppStart.texts(home.mf.getView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Liam O'Brien", "Nova Scotia Chapter Chair", "Marc Tremblay")));
    }

    @Test
    public void aMembersPageShowsBiographyOverTheBiography() throws Exception {
        HomeScreen home = openFromDirectory("Daniel Cho");
        List<String> shown = AppStart.texts(home.findViewById(R.id.LLTabList));
        // The text just before the biography must be the "Biography" label, which is found at
        // indexOf(biography) - 1. If the biography is missing, get(-2) throws instead of failing
        // the assertion.
        assertEquals(shown.toString(), "Biography", shown.get(shown.indexOf("Multibeam surveys of harbours and approaches.") - 1));
    }

    /** Ann signs in, opens the member directory and taps the entry that shows name. */
    private static HomeScreen openFromDirectory(String name) throws InterruptedException {
        // The steps run in this order because the home screen must exist before signing in, and
        // the directory must fill LLTabList before its entry can be tapped.
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        AppStart.open(home, 8);
        AppStart.tap(home.findViewById(R.id.LLTabList), name);
        return home;
    }

    @Test
    public void backFromAMemberShowsTheDirectoryAndTheAppStaysOpen() throws Exception {
        HomeScreen home = openFromDirectory("Coastline Survey Ltd");
        home.onBackPressed();
        AppStart.run(1000);
        List<String> shown = AppStart.texts(home.findViewById(R.id.LLTabList));
        // Back from the company detail must bring back the directory list: the company name
        // returns and its email is gone.
        assertTrue(shown.toString(), shown.contains("Coastline Survey Ltd") && !shown.contains("info@coastline.example.org"));
        // Back must not finish HomeScreen.
        assertFalse(home.isFinishing());
    }

    /** The directory and the locator sync Connect only while it is licensed. */
    @Test
    public void theDirectoryAndTheLocatorLeaveConnectAloneWhileItIsUnlicensed() throws Exception {
        // No licence flag is set here, so Connect stays unlicensed.
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        AppStart.open(home, 8);
        AppStart.open(home, 29);
        // The test passes if no toast was shown, because then getTextOfLatestToast gives null,
        // which differs from the message.
        assertNotEquals("Not licensed for Connect.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDirectoryBringsTheContactsWhileConnectIsLicensed() throws Exception {
        // The licence flag is set on the service before the splash, so it is already in place when
        // the app starts.
        service.setLicensed("IS_CONNECT_LICENCED", true);
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        AppStart.open(home, 8);
        // A new ConnectContactsDB on the activity reads the synced contacts, and a count above
        // zero shows the directory wrote rows. It is closed after the check.
        ConnectContactsDB contacts = new ConnectContactsDB(home);
        assertTrue(contacts.GetCount() > 0);
        contacts.close();
    }

    @Test
    public void priyaAMemberOfTheSeedSeesTheDirectory() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        // A second seeded account reaches the same directory and must see the company.
        AppStart.signIn(home, "priya.nair@example.org", "member123");
        AppStart.open(home, 8);
        List<String> shown = AppStart.texts(home.findViewById(R.id.LLTabList));
        assertTrue(shown.toString(), shown.contains("Coastline Survey Ltd"));
    }
}
