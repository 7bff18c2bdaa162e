package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Job 11: the game zone of the annual general meeting, reached from the home dashboard's event
 * card and the event's dashboard: its rules, its quiz, whose points the service records, my board
 * with them and the leaderboard. A phone's screen, so the event dashboard has room for its items
 * under the event's banner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class GameZoneJobTest extends ServiceTest {

    /**
     * FileProvider keeps its roots per authority in a static cache, which holds the folders of an
     * earlier test of this run; each test has folders of its own.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Reads the private static field by name. If it is renamed, getDeclaredField throws and
        // every test here fails before it runs.
        Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void quizPointsReachMyBoardAndTheLeaderboard() throws Exception {
        HomeScreen home = annsAgmTile("Game Zone");
        View pane = home.findViewById(R.id.LLTabList);

        home.findViewById(R.id.card_rules).performClick();
        AppStart.run(2000);
        // The rules list shows the quiz's rule.
        assertTrue(AppStart.texts(pane).contains("Answer the AGM quiz, per correct answer"));
        home.onBackPressed();
        AppStart.run(1000);

        home.findViewById(R.id.card_Quiz).performClick();
        AppStart.run(3000);
        // Answers the first question, and Next moves to the second.
        AppStart.tap(pane, "Halifax");
        home.findViewById(R.id.txtNext).performClick();
        AppStart.run(500);
        AppStart.tap(pane, "Three");
        home.findViewById(R.id.txtNext).performClick();
        // Next on the last question asks for confirmation instead of moving on.
        AppStart.run(500);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppStart.texts(confirm.getWindow().getDecorView()).contains("Submit your answers?"));
        AppStart.tap(confirm.getWindow().getDecorView(), "Yes");
        AppStart.run(3000);
        // The service records 10 points for Ann under game 302.
        assertNotNull(service.store().first("GAME_ACTIVITY", r -> r.get("ID").equals("1001") && r.get("GAME_ID").equals("302")
                && r.get("POINTS").equals("10")));
        home.onBackPressed();
        AppStart.run(1000);

        home.findViewById(R.id.card_myBoard).performClick();
        AppStart.run(3000);
        List<String> board = AppStart.texts(pane);
        // My board shows her total and the quiz rule's line.
        assertTrue(board.toString(), board.contains("35") && board.contains("Answer the AGM quiz, per correct answer"));
        home.onBackPressed();
        AppStart.run(1000);

        home.findViewById(R.id.card_Leaderboard).performClick();
        AppStart.run(3000);
        AppStart.tap(pane, "Overall");
        AppStart.run(3000);
        // Her own row on the overall board is marked "(You)".
        assertTrue(AppStart.texts(pane).toString(), AppStart.texts(pane).contains("Ann Lee (You)"));
    }

    /**
     * The event's photo gallery (its dashboard's tile): the header's capture button, a picture
     * chosen from the gallery (the host hands back a small picture file), a caption, and the
     * upload: the picture goes to UploadPhoto and the gallery's photo with its caption and the
     * photo rule's points are stored.
     */
    @Test
    public void photoChosenFromTheGalleryIsUploadedWithItsCaption() throws Exception {
        HomeScreen home = sendAPhoto();
        Map<String, String> photo = service.store().first("GAME_PHOTOS", r -> "Registration desk is open".equals(r.get("CAPTION")));
        assertNotNull(photo);
        // Ann's id and the meeting are joined so both are checked in one assert.
        assertEquals("1001|DST-AGM-2027", photo.get("ID") + "|" + photo.get("MEETING"));
        // The stored photo points at the file name the upload gave.
        assertEquals(service.store().first("UPLOADS", r -> true).get("IMAGE_NAME"), photo.get("PHOTO_PATH"));
        // The photo's points also use game 302, so the row is told apart from the quiz's by its
        // description.
        assertNotNull(service.store().first("GAME_ACTIVITY", r -> r.get("ID").equals("1001") && r.get("GAME_ID").equals("302")
                && r.get("DESCRIPTION").equals("Share a photo in the event gallery")));
    }

    /**
     * After a photo is sent, "Upload another" with a second picture and caption uploads that
     * picture and stores the gallery's new photo at its address.
     */
    @Test
    public void uploadAnotherSendsTheSecondPicture() throws Exception {
        HomeScreen home = sendAPhoto();

        // After a send, the latest dialog offers "Upload another".
        AppStart.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Upload another");
        // A different width gives a separate file, so the two uploads differ.
        pickAndSend(home, 96, "Opening plenary");
        List<Map<String, String>> uploads = service.store().select("UPLOADS", r -> true);
        // The second upload's name is the new photo's path.
        assertEquals(2, uploads.size());
        assertEquals(uploads.get(1).get("IMAGE_NAME"),
                service.store().first("GAME_PHOTOS", r -> "Opening plenary".equals(r.get("CAPTION"))).get("PHOTO_PATH"));
    }

    /**
     * Ann opens the AGM's photo gallery from its dashboard, taps the header's capture button and
     * sends a picture with the caption "Registration desk is open".
     */
    private static HomeScreen sendAPhoto() throws Exception {
        HomeScreen home = annsAgmTile("Photo Gallery");
        // The camera permission is granted before the capture button is tapped.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.imgCapture).performClick();
        AppStart.run(500);
        pickAndSend(home, 64, "Registration desk is open");
        return home;
    }

    /**
     * Ann signs in, opens the AGM from the home dashboard's event card, swipes to its dashboard's
     * second page and taps the tile.
     */
    private static HomeScreen annsAgmTile(String tile) throws InterruptedException {
        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        View pane = home.findViewById(R.id.LLTabList);
        AppStart.tap(pane, "2027 Annual General Meeting");
        AppStart.run(3000);
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(1);
        AppStart.run(1000);
        AppStart.tap(pane, tile);
        AppStart.run(3000);
        return home;
    }

    /**
     * Chooses "Choose from gallery" in the picker the capture button opened (the host hands back a
     * picture file of the width given), types the caption and sends the photo.
     */
    private static void pickAndSend(HomeScreen home, int width, String caption) throws Exception {
        // The picker the capture button opened is the latest dialog.
        AppStart.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Choose from gallery");
        // The gallery request is the next started activity, and it is answered below.
        Intent pick = shadowOf(home).getNextStartedActivity();
        // The width is in the file name, so each call writes its own file.
        File picked = new File(home.getCacheDir(), "picked" + width + ".jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A blank picture the given width and 48 high, for example 64 x 48, saved as JPEG at
            // quality 90.
            Bitmap.createBitmap(width, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answers the gallery request with the file's URI, as the host would.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AppStart.run(2000);
        ((EditText) home.findViewById(R.id.etCaption)).setText(caption);
        home.findViewById(R.id.img_send_picture).performClick();
        // Leaves time for the upload and the photo's save.
        AppStart.run(4000);
    }
}
