package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * The service's calls, by name: the METHOD of a /GetData, /InsertUpdateRecord or /GetDataConnect
 * request, or the last path segment for the calls the app addresses by path.
 */
class Methods {

    private final Map<String, Function<Request, String>> calls = new HashMap<>();
    final Store store;
    final StandInService service;

    Methods(Store store, StandInService service) {
        this.store = store;
        this.service = service;
        OrganisationCalls.register(this);
        EventCalls.register(this);
        SessionCalls.register(this);
        CommerceCalls.register(this);
        ConnectCalls.register(this);
        ContentCalls.register(this);
    }

    void add(String name, Function<Request, String> call) {
        calls.put(name.toUpperCase(), call);
    }

    String answer(Request request) {
        Function<Request, String> call = calls.get(request.method().toUpperCase());
        if (call == null) {
            throw new StandInService.Refusal(400, "99", "Unknown method " + request.method());
        }
        return call.apply(request);
    }
}
