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

import com.ElneZa.MemberSuite.SmartScan.LeadRetrievalListActivity;
import com.ElneZa.MemberSuite.VisionBarcodeReader.ScanBarcodeActivity_16;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/**
 * Job 10: smart scan from the event's dashboard; a badge code entered by hand goes to the service
 * with the exhibitor's note, and an exhibitor's scanner lists her leads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class BarcodeScanJobTest extends ServiceTest {

    @Test
    public void smartScanSendsTheEnteredBadgeCode() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        AppStart.openEvent(home, "DST-AGM-2027");
        View dashboard = home.findViewById(R.id.LLTabList);
        AppStart.tap(dashboard, "Smart Scan");

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ScanBarcodeActivity_16.class.getName(), intent.getComponent().getClassName());
        ScanBarcodeActivity_16 scanner = Robolectric.buildActivity(ScanBarcodeActivity_16.class, intent).setup().get();
        View screen = scanner.getWindow().getDecorView();
        AppStart.tap(screen, "Enter code");
        EditText code = scanner.findViewById(R.id.edt_qr_code);
        code.setText("M1002");
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppStart.run(3000);
        // Ann staffs a booth at the AGM: each scan asks for a note on the lead.
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.scanComment)).setText("Asked about drone training");
        AppStart.tap(note.getWindow().getDecorView(), "Submit");

        List<Map<String, String>> scans = service.store().select("SCANS",
                row -> "1001".equals(row.get("SCANNER_ID")) && "M1002".equals(row.get("QR_TEXT")));
        assertEquals(1, scans.size());
        assertEquals("DST-AGM-2027", scans.get(0).get("ITEM_CODE"));
        assertEquals("Asked about drone training", scans.get(0).get("UD_FIELD1"));
    }

    @Test
    public void anExhibitorsScannerListsHerLeads() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        AppStart.openEvent(home, "DST-AGM-2027");
        AppStart.tap(home.findViewById(R.id.LLTabList), "Smart Scan");
        ScanBarcodeActivity_16 scanner = Robolectric.buildActivity(ScanBarcodeActivity_16.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        AppStart.tap(scanner.getWindow().getDecorView(), "Lead retrieval");

        Activity leads = AppStart.follow(scanner, 3000);
        assertEquals(LeadRetrievalListActivity.class, leads.getClass());
        List<String> shown = AppStart.texts(leads.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Priya Nair") && shown.contains("Grace Okafor"));
    }

    @Test
    public void staffChecksAnAttendeeInToAPaidSession() throws Exception {
        HomeScreen home = staffChecksInToTheWorkshop();
        AppStart.tap(home.getWindow().getDecorView(), "Scan QR code");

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
        AppStart.tap(alert, "Yes");

        List<Map<String, String>> scans = service.store().select("SCANS",
                row -> "1002".equals(row.get("SCANNER_ID")) && "M1001".equals(row.get("QR_TEXT")));
        assertEquals(1, scans.size());
        assertEquals("AGM-S03", scans.get(0).get("SUB_CODE"));
    }

    @Test
    public void backFromTheStaffsCheckInScanShowsTheSessionList() throws Exception {
        HomeScreen home = staffChecksInToTheWorkshop();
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
        AppStart.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Session check-in");
        AppStart.tap(home.getWindow().getDecorView(), "Workshop: GNSS reference networks in practice");
        return home;
    }
}
