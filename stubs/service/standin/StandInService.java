/*
 * STAND-IN for the app's web service, which can't be had here. A small working replacement in
 * plain Java (com.sun.net.httpserver) on 127.0.0.1: it serves the paths the app calls, reads the
 * request bodies that CommonFunctions.getRequestBody builds, and answers in the XML that the
 * app's databases and parsers read. Every answer is computed from the seed data (seed.xml beside
 * this file) and from what earlier requests wrote; nothing in src/main knows it is a stand-in.
 * Tests and the start launcher run it in-process.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class StandInService {

    private final HttpServer server;
    private final Store store;
    private final Methods methods;
    private final java.util.Set<String> refused = new java.util.HashSet<>();
    boolean paymentsAccepted;

    private StandInService(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
        this.methods = new Methods(store, this);
    }

    /** Starts the service on 127.0.0.1 at the given port (0: any free port), with the seed data. */
    public static StandInService start(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StandInService service = new StandInService(server, Store.seeded());
        server.createContext("/", service::handle);
        server.start();
        return service;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address the app is pointed at, for example http://127.0.0.1:41234/AppService.svc. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/AppService.svc";
    }

    public Store store() {
        return store;
    }

    /**
     * The organisation's licences (IS_CONNECT_LICENCED, IS_HIGHERLOGIC_LICENCED) answer "not
     * licensed" until a test's own call sets them.
     */
    public void setLicensed(String licence, boolean licensed) {
        store.set("ORGANIZATION", licence, licensed ? "1" : "0");
    }

    /**
     * A card payment is a payment service's part: the service answers it unpaid until a test's own
     * call lets payments through.
     */
    public void setPaymentsAccepted(boolean accepted) {
        paymentsAccepted = accepted;
    }

    /** From now on the service turns down the call (a method or path name), as when it is down. */
    public void refuse(String call) {
        refused.add(call.toUpperCase());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        int status = 200;
        try {
            String path = exchange.getRequestURI().getPath();
            String operation = path.substring(path.lastIndexOf('/') + 1);
            Request request = Request.parse(operation, body(exchange));
            if (refused.contains(request.method().toUpperCase())) {
                throw new Refusal(503, "99", "Service unavailable");
            }
            reply = methods.answer(request);
        } catch (Refusal refusal) {
            status = refusal.status;
            reply = Xml.error(refusal.code, refusal.getMessage());
        } catch (Exception e) {
            status = 500;
            reply = Xml.error("99", String.valueOf(e));
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The request body, whether sent as raw XML or as the form field "request body". */
    private static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(buffer);
        }
        String body = buffer.toString(StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            for (String field : body.split("&")) {
                int eq = field.indexOf('=');
                String name = URLDecoder.decode(field.substring(0, Math.max(eq, 0)), StandardCharsets.UTF_8);
                if (name.equals("request body")) {
                    return URLDecoder.decode(field.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return body;
    }

    /** A request the service turns down: the app sees the HTTP status and ERROR_MESSAGE. */
    static class Refusal extends RuntimeException {
        final int status;
        final String code;

        Refusal(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }
}
