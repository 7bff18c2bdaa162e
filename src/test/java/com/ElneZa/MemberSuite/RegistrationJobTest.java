/*
 * Walks the event registration flow as a chain of activities: the event on tab 3, the registration
 * options, the badge screen and its editor, checkout and card entry. Each screen is reached with
 * AppStart.follow from the one before it. Results are not returned automatically, so each finished
 * screen's result is passed back to its caller in turn. The service's payment switch decides
 * whether a card payment is declined. Orders, purchases, carts, badges and registrations are then
 * read from the store, and the fixed w411dp-h891dp qualifiers give each run the same screen size.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.ElneZa.MemberSuite.Events.CheckoutActivity;
import com.ElneZa.MemberSuite.Events.RegBadgeActivity;
import com.ElneZa.MemberSuite.Events.RegCardInfoActivity;
import com.ElneZa.MemberSuite.Events.RegistrationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/**
 * Job 5: a registered member edits her AGM registration from the event's dashboard: she adds the
 * awards dinner, passes her badge, checks out the dinner and her unpaid balance and pays by card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RegistrationJobTest extends ServiceTest {

    @Test
    public void memberAddsTheDinnerAndPaysTheCartByCard() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        AppStart.open(home, 3);
        View list = home.findViewById(R.id.LLTabList);
        assertTrue(AppStart.tap(list, "2027 Annual General Meeting"));
        // Payments are accepted before checkout, so this run's card payment goes through.
        service.setPaymentsAccepted(true);

        // Clears activities started from the event list, so the next started activity is the one
        // opened by Edit registration.
        shadowOf(home).clearNextStartedActivities();
        assertTrue(AppStart.texts(list).toString(), AppStart.tap(list, "Edit registration"));
        Activity registration = AppStart.follow(home, 500);
        assertTrue(registration instanceof RegistrationActivity);
        View screen = registration.getWindow().getDecorView();
        List<String> shown = AppStart.texts(screen);
        // Each option shows its name and price on two lines of one text. The existing 295.00
        // member registration must be listed.
        assertTrue(shown.toString(), shown.contains("Member registration\n$ 295.00"));
        assertTrue(AppStart.tap(screen, "Awards dinner\n$ 85.00"));
        assertTrue(AppStart.tap(screen, "Next"));

        Activity badge = AppStart.follow(registration, 500);
        assertTrue(badge instanceof RegBadgeActivity);
        // Her badge's last name, edited to one that starts with her first name, is saved as typed.
        badge.findViewById(R.id.imgSave).performClick();
        Activity editor = AppStart.follow(badge, 500);
        ((EditText) editor.findViewById(R.id.etLastName)).setText("Annson");
        editor.findViewById(R.id.imgSave).performClick();
        // The editor's result is passed back to the badge screen so the new last name is in place
        // before Next.
        shadowOf(badge).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        AppStart.run(500);
        assertTrue(AppStart.tap(badge.getWindow().getDecorView(), "Next"));

        Activity checkout = AppStart.follow(badge, 500);
        assertTrue(checkout instanceof CheckoutActivity);
        // The badge row, keyed on member ID and meeting code, must hold the typed last name by the
        // time checkout opens.
        assertEquals("Annson", service.store().first("BADGES",
                row -> row.get("ID").equals("1001") && row.get("MEETING").equals("DST-AGM-2027")).get("LAST_NAME"));
        shown = AppStart.texts(checkout.getWindow().getDecorView());
        // The 110.00 total is the 85.00 dinner plus 25.00 still owed on the registration.
        assertTrue(shown.toString(), shown.contains("Awards dinner") && shown.contains("Pay $110.00"));
        assertTrue(AppStart.tap(checkout.getWindow().getDecorView(), "Pay $110.00"));

        Activity card = AppStart.follow(checkout, 500);
        assertTrue(card instanceof RegCardInfoActivity);
        ((EditText) card.findViewById(R.id.etCardHolder)).setText("Ann Lee");
        ((EditText) card.findViewById(R.id.etCardNumber)).setText("4111111111111111");
        ((EditText) card.findViewById(R.id.etExpiry)).setText("12/29");
        ((EditText) card.findViewById(R.id.etCvv)).setText("123");
        // The card screen's pay button repeats the checkout total in its text.
        assertTrue(AppStart.tap(card.getWindow().getDecorView(), "Pay $110.00"));

        Dialog confirmation = ShadowDialog.getLatestDialog();
        assertTrue(AppStart.texts(confirmation.getWindow().getDecorView()).contains(
                "Thank you! Your payment was received and your registration is confirmed."));
        assertTrue(AppStart.tap(confirmation.getWindow().getDecorView(), "Back to event"));
        // Closing the confirmation must finish the card screen. The loop then checks that each
        // screen finishes and forwards its result in order: card to checkout, checkout to badge,
        // badge to registration, and registration to home.
        assertTrue(card.isFinishing());
        // Each screen hands its RESULT_OK back to the one that opened it and closes too.
        Activity[] chain = {card, checkout, badge, registration};
        Activity[] callers = {checkout, badge, registration, home};
        for (int i = 0; i < chain.length; i++) {
            assertTrue(chain[i].getClass().getSimpleName(), chain[i].isFinishing());
            shadowOf(callers[i]).receiveResult(chain[i].getIntent(), shadowOf(chain[i]).getResultCode(),
                    shadowOf(chain[i]).getResultIntent());
            AppStart.run(500);
        }

        // Order 7003 must record the 110.00 paid. The dinner must be a purchase, and the
        // registration purchase's PAID_AMOUNT must now be its full 295.00.
        Map<String, String> order = service.store().first("REG_ORDERS",
                row -> row.get("ID").equals("1001") && row.get("ORDER_ID").equals("7003"));
        assertNotNull(order);
        assertEquals("110.00", order.get("AMOUNT"));
        assertNotNull(service.store().first("REG_PURCHASES", row -> row.get("ID").equals("1001")
                && row.get("PRODUCT_CODE").equals("AGM27-DINNER")));
        assertEquals("295.00", service.store().first("REG_PURCHASES", row -> row.get("ID").equals("1001")
                && row.get("PRODUCT_CODE").equals("AGM27-REG-MEMBER")).get("PAID_AMOUNT"));
    }

    /**
     * Priya, not registered for the AGM, picks the member registration and pays by card: the
     * payment service turns it down until the test lets payments through, then her order is stored
     * and she is registered.
     */
    @Test
    public void cardPaymentIsTurnedDownUntilPaymentsAreAccepted() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "priya.nair@example.org", "member123");
        AppStart.open(home, 3);
        View list = home.findViewById(R.id.LLTabList);
        AppStart.tap(list, "2027 Annual General Meeting");
        // Clears earlier started activities, so following from home finds the registration screen
        // opened by Register.
        shadowOf(home).clearNextStartedActivities();
        // A member with no registration for the event sees Register, not Edit registration.
        AppStart.tap(list, "Register");
        Activity registration = AppStart.follow(home, 500);
        AppStart.tap(registration.getWindow().getDecorView(), "Member registration\n$ 295.00");
        AppStart.tap(registration.getWindow().getDecorView(), "Next");
        Activity badge = AppStart.follow(registration, 500);
        AppStart.tap(badge.getWindow().getDecorView(), "Next");
        Activity checkout = AppStart.follow(badge, 500);
        AppStart.tap(checkout.getWindow().getDecorView(), "Pay $295.00");
        Activity card = AppStart.follow(checkout, 500);
        ((EditText) card.findViewById(R.id.etCardHolder)).setText("Priya Nair");
        ((EditText) card.findViewById(R.id.etCardNumber)).setText("4111111111111111");
        ((EditText) card.findViewById(R.id.etExpiry)).setText("12/29");
        ((EditText) card.findViewById(R.id.etCvv)).setText("123");
        AppStart.tap(card.getWindow().getDecorView(), "Pay $295.00");

        // With payments still off, the latest dialog must show the decline text. No order may
        // exist for ID 1003, and the cart must stay OPEN.
        List<String> alert = AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(alert.toString(), alert.contains("Your card payment was declined. Nothing was charged."));
        assertNull(service.store().first("REG_ORDERS", row -> row.get("ID").equals("1003")));
        assertEquals("OPEN", service.store().first("REG_CARTS", row -> row.get("ID").equals("1003")).get("STATUS"));

        // The retry reuses the same card screen and entered details. Once payments are accepted,
        // the 295.00 order and the event registration for the meeting must both be stored.
        service.setPaymentsAccepted(true);
        AppStart.tap(card.getWindow().getDecorView(), "Pay $295.00");
        assertEquals("295.00", service.store().first("REG_ORDERS", row -> row.get("ID").equals("1003")).get("AMOUNT"));
        assertNotNull(service.store().first("EVENT_REGISTRATIONS", row -> row.get("USER_ID").equals("1003")
                && row.get("MEETING").equals("DST-AGM-2027")));
    }
}
