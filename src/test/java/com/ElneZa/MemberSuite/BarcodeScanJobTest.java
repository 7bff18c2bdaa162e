/*
 * Runs smart scan end to end under Robolectric: each test starts at the splash, signs in through
 * AppStart, opens the AGM event and taps its way to ScanBarcodeActivity_16, then types a code by
 * hand in place of a camera scan. Results are checked twice, on screen through the dialogs and
 * toasts the scanner shows, and in the inherited service's store, whose SCANS and GAME_ACTIVITY
 * rows the calls wrote. annsScanner builds an exhibitor's start and staffChecksInToTheWorkshop a
 * staff member's, while scan repeats the hand-entry steps. annsScanner also keeps the home screen
 * in the field, which the game-zone test reads after finishing the scanner, so it must run before
 * that field is used.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.SmartScan.LeadRetrievalDetailFragment;
import com.ElneZa.MemberSuite.SmartScan.LeadRetrievalListActivity;
import com.ElneZa.MemberSuite.VisionBarcodeReader.ScanBarcodeActivity_16;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * Job 10: smart scan from the event's dashboard; a badge code entered by hand goes to the service
 * with the exhibitor's note, and an exhibitor's scanner lists her leads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class BarcodeScanJobTest extends ServiceTest {

    /** The home screen annsScanner started from. */
    private HomeScreen home;

    @Test
    public void smartScanSendsTheEnteredBadgeCode() throws Exception {
        // A local home is used here, so this test does not rely on the field that annsScanner
        // sets.
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        AppStart.openEvent(home, "DST-AGM-2027");
        View dashboard = home.findViewById(R.id.LLTabList);
        AppStart.tap(dashboard, "Smart Scan");

        // Robolectric only records the intent the dashboard started, so the test reads it from the
        // shadow and builds the scanner itself with that intent's extras.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ScanBarcodeActivity_16.class.getName(), intent.getComponent().getClassName());
        ScanBarcodeActivity_16 scanner = Robolectric.buildActivity(ScanBarcodeActivity_16.class, intent).setup().get();
        View screen = scanner.getWindow().getDecorView();
        // The code field is looked up only after this tap switches the scanner to hand entry.
        AppStart.tap(screen, "Enter code");
        EditText code = scanner.findViewById(R.id.edt_qr_code);
        code.setText("S1002");
        // Fires the field's editor action as the keyboard's done key would; the run then lets the
        // request come back and the note dialog open.
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppStart.run(3000);
        // Ann staffs a booth at the AGM: each scan asks for a note on the lead.
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.scanComment)).setText("Asked about drone training");
        AppStart.tap(note.getWindow().getDecorView(), "Submit");

        // Filters on the scanner id and the code; 1001 is the id Ann's rows carry in the feed
        // tests.
        List<Map<String, String>> scans = service.store().select("SCANS",
                row -> "1001".equals(row.get("SCANNER_ID")) && "S1002".equals(row.get("QR_TEXT")));
        // Exactly one row, so a second submit of the same scan would fail this check.
        assertEquals(1, scans.size());
        assertEquals("DST-AGM-2027", scans.get(0).get("ITEM_CODE"));
        assertEquals("Asked about drone training", scans.get(0).get("UD_FIELD1"));
    }

    @Test
    public void anExhibitorsScannerListsHerLeads() throws Exception {
        ScanBarcodeActivity_16 scanner = annsScanner();
        AppStart.tap(scanner.getWindow().getDecorView(), "Lead retrieval");

        // follow returns the list whether or not it finished, and hands a result back to the
        // scanner only if it did.
        Activity leads = AppStart.follow(scanner, 3000);
        assertEquals(LeadRetrievalListActivity.class, leads.getClass());
        List<String> shown = AppStart.texts(leads.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Priya Nair") && shown.contains("Grace Okafor"));
    }

    @Test
    public void staffChecksAnAttendeeInToAPaidSession() throws Exception {
        HomeScreen home = staffChecksInToTheWorkshop();
        AppStart.tap(home.getWindow().getDecorView(), "Scan QR code");

        // The check-in scanner is started by the session screen, so its intent is read from home
        // rather than from a dashboard tap.
        ScanBarcodeActivity_16 scanner = Robolectric.buildActivity(ScanBarcodeActivity_16.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        AppStart.tap(scanner.getWindow().getDecorView(), "Enter code");
        EditText code = scanner.findViewById(R.id.edt_qr_code);
        code.setText("M1001");
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppStart.run(3000);
        // Ann has not registered for the paid workshop: the service says so, the staff checks her in anyway.
        View alert = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppStart.texts(alert).toString(), AppStart.texts(alert).contains(
                "This is a paid session. Please register for it to add it to your schedule."));
        // Yes checks Ann in despite the paid-session warning; the stored row then carries the
        // workshop's SUB_CODE, AGM-S03.
        AppStart.tap(alert, "Yes");

        // Scanner id 1002 here, not 1001, keeps the staff's scan apart from Ann's own.
        List<Map<String, String>> scans = service.store().select("SCANS",
                row -> "1002".equals(row.get("SCANNER_ID")) && "M1001".equals(row.get("QR_TEXT")));
        assertEquals(1, scans.size());
        assertEquals("AGM-S03", scans.get(0).get("SUB_CODE"));
    }

    @Test
    public void aLeadOfTheScannersListOpensItsDetail() throws Exception {
        ScanBarcodeActivity_16 scanner = annsScanner();
        AppStart.tap(scanner.getWindow().getDecorView(), "Lead retrieval");
        Activity leads = AppStart.follow(scanner, 3000);

        AppStart.tap(leads.getWindow().getDecorView(), "Priya Nair");
        // The tapped lead shows its detail as a fragment inside the same activity, taken here as
        // the first fragment the manager holds.
        LeadRetrievalDetailFragment detail = (LeadRetrievalDetailFragment) ((FragmentActivity) leads)
                .getSupportFragmentManager().getFragments().get(0);
        List<String> shown = AppStart.texts(detail.getView());
        assertTrue(shown.toString(), shown.contains("Email: priya.nair@example.org"));
    }

    /**
     * A booth's code of the AGM's game earns the QR_SCAN rule's points, once however often it is
     * scanned, and a badge earns none; a code that is no badge and no game code is turned down.
     */
    @Test
    public void aGameCodeEarnsItsPointsOnceAndAnUnknownCodeIsTurnedDown() throws Exception {
        // Also fills the home field that the game-zone steps read further down.
        ScanBarcodeActivity_16 scanner = annsScanner();

        scan(scanner, "AGM27-BOOTH-102");
        // The first scan of the booth code shows the rule's 15 points as a toast, read through the
        // toast's view.
        assertEquals(List.of("Congratulations! You earned 15 points"), AppStart.texts(ShadowToast.getLatestToast().getView()));
        // The same code again, and a member's badge, earn nothing: saved, with no points shown.
        int toasts = ShadowToast.shownToastCount();
        scan(scanner, "AGM27-BOOTH-102");
        scan(scanner, "M1004");
        assertEquals(toasts, ShadowToast.shownToastCount());
        // The latest dialog comes from the badge M1004, the last code scanned.
        List<String> saved = AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(saved.toString(), saved.contains("The code was scanned successfully."));
        // A single GAME_ACTIVITY row for Ann, this game and this description proves the
        // twice-scanned code earned only once.
        assertEquals(1, service.store().select("GAME_ACTIVITY", row -> row.get("ID").equals("1001")
                && row.get("GAME_ID").equals("302") && row.get("DESCRIPTION").equals("Scan an exhibitor's QR code at the booth")).size());

        // A code that is neither a badge nor a game code.
        scan(scanner, "NO-SUCH-CODE");
        List<String> alert = AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(alert.toString(), alert.contains("The code could not be saved. Please try again."));

        // The points show on Ann's board in the event's game zone.
        scanner.finish();
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The test selects the pager's second page itself before looking for Game Zone in the list
        // pane.
        AppStart.run(1000);
        AppStart.tap(home.findViewById(R.id.LLTabList), "Game Zone");
        // My board must show both the 15 points and the activity's description.
        home.findViewById(R.id.card_myBoard).performClick();
        AppStart.run(3000);
        List<String> board = AppStart.texts(home.findViewById(R.id.LLTabList));
        assertTrue(board.toString(), board.containsAll(List.of("15", "Scan an exhibitor's QR code at the booth")));
    }

    /** Ann, who staffs a booth at the AGM, opens smart scan from the event's dashboard. */
    private ScanBarcodeActivity_16 annsScanner() throws InterruptedException {
        home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        AppStart.openEvent(home, "DST-AGM-2027");
        AppStart.tap(home.findViewById(R.id.LLTabList), "Smart Scan");
        return Robolectric.buildActivity(ScanBarcodeActivity_16.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Enters the code by hand and sends it with an empty note. */
    private static void scan(ScanBarcodeActivity_16 scanner, String text) throws InterruptedException {
        // Each call taps Enter code again, since every scan starts from the scanner's own screen.
        AppStart.tap(scanner.getWindow().getDecorView(), "Enter code");
        EditText code = scanner.findViewById(R.id.edt_qr_code);
        code.setText(text);
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppStart.run(3000);
        // Submits the note dialog without setting scanComment, so the note stays empty.
        AppStart.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Submit");
    }

    @Test
    public void backFromTheStaffsCheckInScanShowsTheSessionList() throws Exception {
        HomeScreen home = staffChecksInToTheWorkshop();
        // Back from the check-in leaves the scanner flow and must show the session list again.
        home.onBackPressed();
        AppStart.run(3000);
        List<String> shown = AppStart.texts(home.findViewById(R.id.LLTabList));
        assertTrue(shown.toString(), shown.contains("Workshop: GNSS reference networks in practice"));
    }

    /** Omar, the AGM's staff, opens smart scan's session check-in for the GNSS workshop. */
    private static HomeScreen staffChecksInToTheWorkshop() throws InterruptedException {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "omar.haddad@example.org", "staff456");
        AppStart.openEvent(home, "DST-AGM-2027");
        AppStart.tap(home.findViewById(R.id.LLTabList), "Smart Scan");
        // For staff, Smart Scan first opens a dialog whose Session check-in choice leads to the
        // sessions; Ann's path has no such dialog.
        AppStart.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Session check-in");
        // The session is looked for in the whole window, not only in the list pane.
        AppStart.tap(home.getWindow().getDecorView(), "Workshop: GNSS reference networks in practice");
        return home;
    }
}
