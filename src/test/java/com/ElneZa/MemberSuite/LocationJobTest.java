/*
 * Drives the location-alert path under Robolectric. A label row switches the feature on, the
 * fine-location permission is granted and a GPS fix is set, and starting the app to its home
 * screen must leave exactly one pending job, for the location service. That job is then started by
 * hand after sign-in, and the stored row, the job's finished flag and the saved send time are
 * checked.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.ElneZa.MemberSuite.service.SendLocationJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * Job 18: with location alerts switched on by the organisation, the home screen schedules the
 * job that sends the device's last known position, and the service keeps it for the signed-in
 * member.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationJobTest extends ServiceTest {

    @Test
    public void theScheduledJobSendsTheLastKnownPositionOfTheSignedInMember() throws Exception {
        // Writes the label row keyed on LABEL_KEY and LANGUAGE before the splash starts, because
        // the pending job is checked straight after start-up.
        service.store().upsert("LABELS", Map.of("LABEL_KEY", "APP_EnableLocationAlerts", "LANGUAGE", "EN",
                "LABEL_TEXT", "1"), "LABEL_KEY", "LANGUAGE");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The stored coordinates are compared with this fix within 1e-6, so it has to be the GPS
        // provider's last known location before the job runs.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(44.6458);
        here.setLongitude(-63.5752);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        HomeScreen home = AppStart.home(AppStart.splash(new SplashActivity[1]));
        List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(SendLocationJobService.class.getName(), jobs.get(0).getService().getClassName());

        // The job runs later, when the member has signed in.
        AppStart.signIn(home, "ann.lee@example.org", "member123");
        // The job gets null parameters. Returning true means its work goes on after onStartJob
        // returns, so the 3000 ms run comes before reading the store.
        SendLocationJobService job = Robolectric.setupService(SendLocationJobService.class);
        assertTrue(job.onStartJob(null));
        AppStart.run(3000);

        Map<String, String> stored = service.store().first("DEVICE_LOCATIONS", row -> true);
        assertNotNull(stored);
        assertEquals("1001", stored.get("USER_ID"));
        assertEquals(44.6458, Double.parseDouble(stored.get("LATITUDE")), 1e-6);
        assertEquals(-63.5752, Double.parseDouble(stored.get("LONGITUDE")), 1e-6);
        assertTrue(shadowOf(job).getIsJobFinished());
        // A non-empty send time shows the run recorded when it last sent.
        assertTrue(AppSharedPref.getLocationWsTime().length() > 0);
    }
}
