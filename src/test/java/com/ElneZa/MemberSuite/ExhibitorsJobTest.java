/*
 * Covers an event's exhibitor list: the All, Selected and Visited tabs, category filters, the
 * detail screen, search, notes, booth sorting, and how one user's marks reach the service on a
 * refresh. annsExhibitors signs in, opens the event by code and picks the exhibitors footer. The
 * tests then act on LLTabList, home.mf and the search bar. Notes are kept encoded, both locally in
 * NotesDB_16 and in the service's MY_EXHIBITORS rows, so both checks decode them with
 * CommonFunctions.convertBase64ToString before comparing.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ElneZa.MemberSuite.Databases.NotesDB_16;

import com.ElneZa.MemberSuite.Events.ExhibitorDetail;
import com.ElneZa.MemberSuite.Events.ExhibitorsListActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Job 8: an event's exhibitors, by category, their detail, and the ones the user selected. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ExhibitorsJobTest extends ServiceTest {

    @Test
    public void exhibitorsByCategoryOpenTheirDetailAndAreSelected() throws Exception {
        HomeScreen home = annsExhibitors();

        View list = home.findViewById(R.id.LLTabList);
        List<String> shown = AppStart.texts(list);
        // The tab labels and a category must show beside the exhibitor names.
        assertTrue(shown.toString(), shown.containsAll(List.of("All", "Selected", "Visited", "UAV",
                "Atlantic Drone Works", "Harbour Survey Supply", "NorthStar Geosystems")));

        AppStart.tap(list, "Maritime Geomatics College");
        // String.valueOf keeps the message readable even when home.mf is null.
        assertTrue(String.valueOf(home.mf), home.mf instanceof ExhibitorDetail);
        shown = AppStart.texts(list);
        // The detail shows the exhibitor's booth, category and contact.
        assertTrue(shown.toString(), shown.containsAll(List.of("Maritime Geomatics College", "104", "Education", "Ravi Patel")));
        // Ann selects it, and finds it under Selected beside the one she selected before.
        home.mf.getView().findViewById(R.id.img_selected).performClick();
        AppStart.run(1000);
        // Back to the list before switching to Selected, since the tabs live on the list screen.
        home.onBackPressed();
        AppStart.run(3000);
        AppStart.tap(list, "Selected");
        shown = AppStart.texts(list);
        // The new selection must join the exhibitor already selected, while an unselected one
        // stays out.
        assertTrue(shown.toString(), shown.containsAll(List.of("Maritime Geomatics College", "Atlantic Drone Works"))
                && !shown.contains("NorthStar Geosystems"));

        // All of them again, by category.
        AppStart.tap(list, "All");
        // All is tapped first so the category filter applies to the whole list, not to the
        // Selected subset.
        AppStart.tap(list, "Field equipment");
        shown = AppStart.texts(list);
        assertTrue(shown.toString(), shown.contains("Harbour Survey Supply") && !shown.contains("Atlantic Drone Works"));
    }

    @Test
    public void theSearchNarrowsTheListAndANoteIsKeptOnTheExhibitor() throws Exception {
        HomeScreen home = annsExhibitors();

        View list = home.findViewById(R.id.LLTabList);
        home.findViewById(R.id.imgSearch).performClick();
        EditText search = home.findViewById(R.id.LLSearch).findViewById(R.id.et_search);
        // The search bar's icon runs the search too.
        search.setText("harbour");
        home.findViewById(R.id.LLSearch).findViewById(R.id.imgSearchBar).performClick();
        AppStart.run(2000);
        assertFalse(AppStart.texts(list).toString(), AppStart.texts(list).contains("Atlantic Drone Works"));
        // The keyboard's search action runs the search as well, and the new term replaces the
        // earlier results.
        search.setText("drone");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.run(2000);
        List<String> shown = AppStart.texts(list);
        assertTrue(shown.toString(), shown.contains("Atlantic Drone Works") && !shown.contains("Harbour Survey Supply"));

        // Ann writes a note on it; it is kept, encoded, for her and this exhibitor.
        AppStart.tap(list, "Atlantic Drone Works");
        ((EditText) home.findViewById(R.id.txtNote)).setText("Ask about RTK kits");
        home.findViewById(R.id.btnSaveNotes).performClick();
        AppStart.run(1000);
        NotesDB_16 notes = new NotesDB_16(home);
        // The note is looked up by exhibitor id, the "EXHIBITOR" type and the signed-in member's
        // id, and it comes back still encoded.
        String note = notes.GetNotes("EXB-A2", "EXHIBITOR", "1001");
        notes.close();
        assertEquals("Ask about RTK kits", CommonFunctions.convertBase64ToString(note));
    }

    @Test
    public void sortByBoothListsTheExhibitorsByBoothNumber() throws Exception {
        // No sign-in here; sorting works for a guest.
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.openEvent(home, "DST-AGM-2027");
        home.findViewById(R.id.LLExhiButton).performClick();
        AppStart.run(3000);
        home.findViewById(R.id.imgSort).performClick();
        AppStart.run(500);
        // pwMore is the list fragment's sort popup. The cast needs home.mf to still be the
        // ExhibitorsListActivity.
        AppStart.tap(((ExhibitorsListActivity) home.mf).pwMore.getContentView(), "Sort by booth");

        List<String> byBooth = List.of("NorthStar Geosystems", "Atlantic Drone Works", "Harbour Survey Supply",
                "Maritime Geomatics College");
        List<String> shown = AppStart.texts(home.findViewById(R.id.LLTabList));
        // Only the four known names are kept from the screen texts, in screen order, so headers
        // are ignored. Texts [All, A, UAV, B] filter to [A, B], which must match the booth order.
        assertEquals(shown.toString(), byBooth, shown.stream().filter(byBooth::contains).collect(Collectors.toList()));
    }

    @Test
    public void theUsersMarksComeFromTheServiceAndReachItOnARefresh() throws Exception {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        // A staff account whose marks live under user id 1002 on the service.
        AppStart.signIn(home, "omar.haddad@example.org", "staff456");
        AppStart.openEvent(home, "DST-AGM-2027");
        AppStart.footer(home, R.id.LLExhiButton);
        View list = home.findViewById(R.id.LLTabList);
        AppStart.tap(list, "Selected");
        // Before any tap here, the Selected tab already holds an exhibitor marked for this user on
        // the service.
        assertTrue(AppStart.texts(list).toString(), AppStart.texts(list).contains("Atlantic Drone Works"));

        // Omar selects the college, visits Harbour and writes a note on it, then refreshes.
        AppStart.tap(list, "All");
        AppStart.tap(list, "Maritime Geomatics College");
        home.mf.getView().findViewById(R.id.img_selected).performClick();
        home.onBackPressed();
        AppStart.run(3000);
        AppStart.tap(list, "Harbour Survey Supply");
        home.mf.getView().findViewById(R.id.img_visited).performClick();
        ((EditText) home.mf.getView().findViewById(R.id.txtNote)).setText("Tripod prices");
        home.mf.getView().findViewById(R.id.btnSaveNotes).performClick();
        home.onBackPressed();
        AppStart.run(3000);
        ((ExhibitorsListActivity) home.mf).onRefresh();
        AppStart.run(5000);

        // This user's MY_EXHIBITORS rows are keyed by EXB_ID. Collectors.toMap throws on a
        // duplicate id, so the check expects one row per exhibitor.
        Map<String, Map<String, String>> marks = service.store().select("MY_EXHIBITORS",
                row -> row.get("USER_ID").equals("1002")).stream().collect(Collectors.toMap(row -> row.get("EXB_ID"), row -> row));
        assertEquals("1", marks.get("EXB-A4").get("SELECTED"));
        assertEquals("1", marks.get("EXB-A3").get("VISITED"));
        assertEquals("Tripod prices", CommonFunctions.convertBase64ToString(marks.get("EXB-A3").get("NOTES")));
        AppStart.tap(list, "Selected");
        assertTrue(AppStart.texts(list).toString(), AppStart.texts(list).containsAll(
                List.of("Atlantic Drone Works", "Maritime Geomatics College")));

        // His note's words, searched under Selected, don't bring the exhibitor he only visited.
        home.findViewById(R.id.imgSearch).performClick();
        EditText search = home.findViewById(R.id.LLSearch).findViewById(R.id.et_search);
        search.setText("tripod");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.run(2000);
        // The visited exhibitor's note matches "tripod", but it is not selected, so it must not
        // appear under Selected.
        assertFalse(AppStart.texts(list).toString(), AppStart.texts(list).contains("Harbour Survey Supply"));
    }

    @Test
    public void theExhibitorsComeBackAfterTheSessionsTab() throws Exception {
        HomeScreen home = annsExhibitors();
        home.findViewById(R.id.LLSessButton).performClick();
        AppStart.run(3000);
        // Coming back from the sessions footer must rebuild the exhibitor list.
        home.findViewById(R.id.LLExhiButton).performClick();
        AppStart.run(3000);
        List<String> shown = AppStart.texts(home.findViewById(R.id.LLTabList));
        assertTrue(shown.toString(), shown.containsAll(List.of("Atlantic Drone Works", "NorthStar Geosystems")));
    }

    /** Ann signs in, opens the annual general meeting and its exhibitors from the footer. */
    private static HomeScreen annsExhibitors() throws InterruptedException {
        // The order matters: sign in, open the event's dashboard, then choose the exhibitors
        // footer, which only exists once the event is open.
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        AppStart.openEvent(home, "DST-AGM-2027");
        AppStart.footer(home, R.id.LLExhiButton);
        return home;
    }
}
