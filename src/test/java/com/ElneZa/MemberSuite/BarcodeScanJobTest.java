package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ElneZa.MemberSuite.VisionBarcodeReader.ScanBarcodeActivity_16;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** Job 10: smart scan from the event's dashboard; a badge code entered by hand goes to the service. */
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

        List<Map<String, String>> scans = service.store().select("SCANS",
                row -> "1001".equals(row.get("SCANNER_ID")) && "M1002".equals(row.get("QR_TEXT")));
        assertEquals(1, scans.size());
        assertEquals("DST-AGM-2027", scans.get(0).get("ITEM_CODE"));
    }
}
