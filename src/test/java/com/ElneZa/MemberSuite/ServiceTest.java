package com.ElneZa.MemberSuite;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;

import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import standin.StandInService;

/** Base of the tests that run the app's requests against the in-process stand-in service. */
public abstract class ServiceTest {

    protected StandInService service;
    protected final Context app = RuntimeEnvironment.getApplication();

    /**
     * Starts the stand-in where the build points the app's master service (the WsMainURL system
     * property), or on any free port without one.
     */
    @Before
    public void startService() throws Exception {
        String url = System.getProperty("WsMainURL");
        // Port 0 lets the system choose a free port; with WsMainURL set, the service must listen
        // on that URL's port, because that is where the app sends its requests.
        service = StandInService.start(url == null ? 0 : URI.create(url).getPort());
    }

    @After
    public void stopService() {
        // Stopped after every test so that the next test can start a service on the same port.
        service.stop();
    }

    /** Lets the background requests and their callbacks run until done[0] is set. */
    protected static void await(RunnableResponse[] done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 s. Idling the main looper runs the callbacks the
        // background requests posted. If no reply arrives in that time, done[0] stays null and the
        // caller gets null.
        for (int i = 0; i < 200 && done[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Posts a request to the service's path as the screens do, storing the reply in db when one
     * is given, and returns its callback once it has run.
     */
    protected RunnableResponse post(String path, String body, MainDB db) throws InterruptedException {
        // An array, because the anonymous callback can only capture effectively final locals.
        final RunnableResponse[] done = new RunnableResponse[1];
        WSRequest request = new WSRequest(service.url() + path, "", new RunnableResponse() {
            @Override
            public void run() {
                done[0] = this;
            }
        }, WSResponce.METHOD_POST);
        request.AddParameters("request body", body);
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(db);
        WSResponce wsr = new WSResponce(app);
        wsr.AddRequest(request);
        wsr.StartInBackGround();
        await(done);
        return done[0];
    }
}
