package com.ElneZa.MemberSuite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a start under Robolectric: creates the splash as Android would, lets its
 * timer and the service calls run, opens the screen it starts, taps the drawer, and tells what a
 * screen shows.
 */
final class AppStart {

    private AppStart() {
    }

    /** Lets the main looper's clock run for millis while the background requests come back. */
    static void run(long millis) throws InterruptedException {
        // Each 50 ms step of looper time also sleeps 10 ms of real time, so the background
        // threads' requests can answer. For example, run(3000) takes 60 steps and about 600 ms of
        // real time.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Starts SplashActivity and runs it until it opens its next screen; null when it opens none. */
    static Intent splash(SplashActivity[] shown) throws InterruptedException {
        // setup() takes the activity through create, start and resume, as a real launch would.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shown[0] = splash;
        // Gives the splash up to 200 × 100 ms = 20 s of looper time before returning null.
        for (int i = 0; i < 200; i++) {
            run(100);
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /** Opens HomeScreen as the splash asked, and lets its first calls run. */
    static HomeScreen home(Intent intent) throws InterruptedException {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, intent).setup().get();
        run(3000);
        return home;
    }

    /**
     * Taps the drawer's entry of the module, as a user opening the drawer would. Robolectric
     * draws no frames, so the drawer's slide is finished at once.
     */
    static void open(HomeScreen home, int module) throws InterruptedException {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // false skips the slide animation, which Robolectric would never finish.
        drawer.openDrawer(GravityCompat.START, false);
        run(500);
        NavigationView navigation = home.findViewById(R.id.nav_main_menu);
        // The module number is the menu item id; performIdentifierAction calls the drawer's item
        // listener as a tap would.
        navigation.getMenu().performIdentifierAction(module, 0);
        drawer.closeDrawer(GravityCompat.START, false);
        run(5000);
    }

    /**
     * Signs in from the home screen as a user would: HomeScreen opens the login screen, the user
     * types the login and password and taps the button, and the result returns to HomeScreen.
     */
    static void signIn(HomeScreen home, String login, String password) throws InterruptedException {
        home.startLoginActivityForResult();
        // Robolectric only records the login intent, so the login screen is built by hand from it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(loadActivity(intent), intent).setup().get();
        ((EditText) screen.findViewById(R.id.edit_LoginID)).setText(login);
        ((EditText) screen.findViewById(R.id.edit_Password)).setText(password);
        screen.findViewById(R.id.btn_LoginIn).performClick();
        // Waits at most 100 × 100 ms. The result is handed back even if the screen has not
        // finished, and is then whatever it holds at that moment.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            run(100);
        }
        // receiveResult matches the intent to its request code and calls HomeScreen's
        // onActivityResult.
        shadowOf(home).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        run(3000);
    }

    /** Opens the signed-in member's profile from the drawer's header, as a user would. */
    static void openProfile(HomeScreen home) throws InterruptedException {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) home.findViewById(R.id.nav_main_menu)).getHeaderView(0).performClick();
        drawer.closeDrawer(GravityCompat.START, false);
        run(3000);
    }

    /**
     * Opens the event of the meeting code as the events list does when its row is tapped: the
     * events are fetched into the local database (GetEvents, as the list fetches them) and
     * HomeScreen.goNxt opens the event with its footer, whose dashboard downloads the event's data.
     */
    static void openEvent(HomeScreen home, String meeting) throws InterruptedException {
        NewEventInfoParser events = new NewEventInfoParser(home);
        events.DeleteAllBeforeInsert = true;
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
        request.AddParameters("request body",
                CommonFunctions.getRequestBody(home.getString(R.string.GetEvents), "TO_DELETE=0", ""));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(events);
        WSResponce responce = new WSResponce(home);
        responce.showProgressDialog(false);
        responce.AddRequest(request);
        responce.Start();
        run(2000);
        // A second parser reads the events the request just stored; it is closed before the event
        // is opened.
        NewEventInfoParser parser = new NewEventInfoParser(home);
        NewEventInfo info = parser.getEventFromMeetingCode(meeting);
        parser.close();
        home.goNxt(info, false);
        run(5000);
    }

    /** Taps a button of the event's footer and returns the list pane the screen it opens fills. */
    static View footer(HomeScreen home, int button) throws InterruptedException {
        home.findViewById(button).performClick();
        run(3000);
        return home.findViewById(R.id.LLTabList);
    }

    /**
     * Taps the view that shows text under root, as a user would: the nearest view holding it that
     * listens to clicks, or the list row holding it, gets the click (else the nearest clickable one). Fails when nothing under root shows
     * the text.
     */
    static boolean tap(View root, String text) throws InterruptedException {
        View view = find(root, text);
        View clickable = null;
        // Climbs from the text view until a view with a click listener, or a direct child of an
        // AdapterView, remembering the first clickable view passed.
        while (view != null && !view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            if (clickable == null && view.isClickable()) {
                clickable = view;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        // When the climb reaches the top with no match, the first clickable view found is used
        // instead.
        view = view != null ? view : clickable;
        if (view == null) {
            throw new AssertionError("Nothing to tap shows \"" + text + "\": " + texts(root));
        }
        // A list row with no listener of its own is tapped through its list, so the list's
        // OnItemClickListener runs; performClick on the row would not call it.
        if (!view.hasOnClickListeners() && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        run(3000);
        return true;
    }

    private static View find(View view, String text) {
        // Only the view's own visibility is checked; a GONE or INVISIBLE view hides its whole
        // subtree from the search.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The trimmed text must match whole; the first match in depth-first order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the activity that from started last, lets it run until it finishes (or for at most
     * millis), hands its result back to from, and returns it.
     */
    static Activity follow(Activity from, long millis) throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Activity screen = Robolectric.buildActivity(loadActivity(intent), intent).setup().get();
        for (long t = 0; t < millis && !screen.isFinishing(); t += 100) {
            run(100);
        }
        // The result goes back only when the screen finished; otherwise it is returned still
        // running.
        if (screen.isFinishing()) {
            shadowOf(from).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            run(3000);
        }
        return screen;
    }

    /** The activity class the intent names, as Android would start it. */
    @SuppressWarnings("unchecked")
    static Class<Activity> loadActivity(Intent intent) {
        try {
            // getComponent() is null for an implicit intent, so the intent must name its class.
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The drawer's entries, in order. */
    static List<String> menu(HomeScreen home) {
        List<String> entries = new ArrayList<>();
        NavigationView navigation = home.findViewById(R.id.nav_main_menu);
        for (int i = 0; i < navigation.getMenu().size(); i++) {
            entries.add(String.valueOf(navigation.getMenu().getItem(i).getTitle()));
        }
        return entries;
    }

    /** The texts shown under the view, in order, those hidden left out. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped, and texts are trimmed as in find.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The screen that is up and its texts. */
    static String describe(Activity activity, View content) {
        return activity.getClass().getSimpleName() + ": " + String.join(" | ", texts(content));
    }
}
