/*
 * Tests MainDB's generic storage of replies with a small subclass, and the web request path that
 * stores a reply before calling back. The subclass names the XML element that makes one row, the
 * table, the primary key, the tags to leave out and a required column. Replies built by reply()
 * are parsed by SetResponse and InsertRecodsFromResponce into rows; a matching key updates its row
 * and TO_DELETE removes it. The last test runs a local HTTP server and checks that WSResponce
 * posts the body and stores the reply before the callback reads the table.
 */
package com.ElneZa.MemberSuite.Databases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * These tests share no service; each one builds its replies directly or serves them from its own
 * HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainDBTest {

    /** A table shaped like ExhibitorDB's: ITEM rows keyed by EXB_ID. */
    static class BoothDB extends MainDB {
        BoothDB(Context c) {
            super(c);
        }

        @Override
        public void inisializeMainDB() {
            // Tags listed here never become columns, which is why ERROR_CODE is not a field of the
            // table.
            ExceptionFields = Arrays.asList("ROOT", "TO_DELETE", "ERROR_MESSAGE", "ERROR_CODE");
            // Each ITEM element becomes one row.
            ObjEndTag = "ITEM";
            tblTable = "Booth_TEST";
            // The key list is cleared first so EXB_ID is the only primary key, and a row arriving
            // with an existing EXB_ID updates that row.
            PrimaryKey.clear();
            PrimaryKey.add("EXB_ID");
        }

        @Override
        public void SetRequiredFields() {
            // SELECTED becomes a column even though no reply carries it, as the field_exists check
            // shows.
            ReqFilds = new String[]{"SELECTED"};
        }

        /**
         * Inserted rows get no extra default values.
         */
        @Override
        public void InsertDefaultValues(ContentValues values) {
        }

        @Override
        public String UpdateGetCountQuery() {
            return "";
        }

        /**
         * Reads the COMPANY of one booth by its key; the result of moveToFirst is not checked, so
         * the ID must already be stored.
         */
        String company(String id) {
            Cursor c = ExecuteRawQuery("select * from " + tblTable + " where EXB_ID = '" + id + "'");
            c.moveToFirst();
            String company = getString(c, "COMPANY");
            c.close();
            return company;
        }
    }

    /**
     * Wraps each item in ITEM tags inside a ROOT that reports ERROR_CODE 00; two items give ROOT,
     * the two error tags, then two ITEM elements.
     */
    private static String reply(String... items) {
        StringBuilder xml = new StringBuilder("<ROOT><ERROR_CODE>00</ERROR_CODE><ERROR_MESSAGE>success</ERROR_MESSAGE>");
        for (String item : items) {
            xml.append("<ITEM>").append(item).append("</ITEM>");
        }
        return xml.append("</ROOT>").toString();
    }

    @Test
    public void replyRowsAreStoredAndASecondReplyWithTheSameKeyUpdatesThem() {
        BoothDB db = new BoothDB(RuntimeEnvironment.getApplication());
        db.SetResponse(reply("<EXB_ID>1</EXB_ID><COMPANY>Acme</COMPANY>",
                "<EXB_ID>2</EXB_ID><COMPANY>Borealis</COMPANY>"));
        // Both rows are inserted, and the ROOT error tags are skipped because ExceptionFields
        // lists them.
        assertTrue(db.InsertRecodsFromResponce());
        assertEquals(2, db.GetCount());
        assertEquals("Borealis", db.company("2"));
        assertTrue(db.field_exists(db.tblTable, "SELECTED"));
        assertFalse(db.field_exists(db.tblTable, "ERROR_CODE"));

        // Key 1 arrives again with a new company, so its row is updated and the count stays at 2.
        db.SetResponse(reply("<EXB_ID>1</EXB_ID><COMPANY>Acme Labs</COMPANY>"));
        assertTrue(db.InsertRecodsFromResponce());
        assertEquals(2, db.GetCount());
        assertEquals("Acme Labs", db.company("1"));
    }

    @Test
    public void anErrorReplyChangesNothingAndToDeleteRemovesTheRow() {
        BoothDB db = new BoothDB(RuntimeEnvironment.getApplication());
        db.SetResponse(reply("<EXB_ID>1</EXB_ID><COMPANY>Acme</COMPANY>",
                "<EXB_ID>2</EXB_ID><COMPANY>Borealis</COMPANY>"));
        db.InsertRecodsFromResponce();

        // Even with clearing on, a reply with ERROR_CODE 21 returns false and the table is not
        // cleared, so both rows remain.
        db.DeleteAllBeforeInsert = true;
        db.SetResponse("<ROOT><ERROR_CODE>21</ERROR_CODE><ERROR_MESSAGE>No data</ERROR_MESSAGE></ROOT>");
        assertFalse(db.InsertRecodsFromResponce());
        assertEquals(2, db.GetCount());

        // With clearing off, a row whose TO_DELETE is 1 removes the stored row with that key,
        // leaving 1 of 2.
        db.DeleteAllBeforeInsert = false;
        db.SetResponse(reply("<EXB_ID>2</EXB_ID><TO_DELETE>1</TO_DELETE>"));
        db.InsertRecodsFromResponce();
        assertEquals(1, db.GetCount());
    }

    @Test
    public void aPostedRequestIsStoredBeforeItsCallbackRuns() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One-element arrays let the server handler and the callback hand values back to the test
        // thread.
        final String[] body = new String[1];
        server.createContext("/GetData", exchange -> {
            body[0] = read(exchange.getRequestBody());
            byte[] out = reply("<EXB_ID>7</EXB_ID><COMPANY>Cobalt</COMPANY>").getBytes(StandardCharsets.UTF_8);
            // The content length is the byte length of the UTF-8 reply.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        try {
            final BoothDB db = new BoothDB(RuntimeEnvironment.getApplication());
            final String[] seen = new String[1];
            RunnableResponse callback = new RunnableResponse() {
                @Override
                public void run() {
                    // The callback reads the table directly, so it sees Cobalt only if the reply
                    // was stored before it ran.
                    seen[0] = isSuccess ? db.company("7") : "failed";
                }
            };
            WSResponce wsr = new WSResponce(RuntimeEnvironment.getApplication());
            WSRequest request = new WSRequest("http://127.0.0.1:" + server.getAddress().getPort()
                    + "/GetData", "", callback, WSResponce.METHOD_POST);
            request.AddParameters("request body", "<REQUEST><METHOD>GetBooths</METHOD></REQUEST>");
            request.SetUploadJsonResponce(true);
            // Giving the request this DB is what makes the reply land in the booth table.
            request.SetdatabaseObj(db);
            wsr.AddRequest(request);
            wsr.StartInBackGround();
            // Polls up to 100 times at 50 ms, about five seconds, idling the main looper each
            // round so that work posted to the main thread runs under Robolectric.
            for (int i = 0; i < 100 && seen[0] == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("Cobalt", seen[0]);
            // The server received exactly the parameter's value as the request body.
            assertEquals("<REQUEST><METHOD>GetBooths</METHOD></REQUEST>", body[0]);
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    /**
     * Reads the whole stream and decodes it as UTF-8.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
