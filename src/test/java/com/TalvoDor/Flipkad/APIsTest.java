/*
 * Exercises the APIs callback methods against the backend from WithBackend, passing null where an
 * activity would go. call() turns each callback into a blocking result by storing the reply in an
 * AtomicReference and waiting until it is set; signIn and names are built on it. The failure test
 * cannot use call(), because a failed request calls back with null and call() keeps waiting for a
 * non-null reply, so it watches an AtomicBoolean instead.
 */
package com.TalvoDor.Flipkad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.TalvoDor.Flipkad.httpconnection.APIs;
import com.TalvoDor.Flipkad.httpconnection.OnResult;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class APIsTest extends WithBackend {

    private static JSONObject call(Consumer<OnResult> request) {
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        // The atomic reference makes the reply visible to the waiting test thread, whichever
        // thread delivers it.
        request.accept(reply::set);
        waitFor(() -> reply.get() != null);
        return reply.get();
    }

    private static boolean signIn(String email, String password) {
        // Every sign-in uses the fixed udid "udid".
        return call(onResult -> APIs.Login(null, onResult, email, password, "udid")).optBoolean("status");
    }

    private static List<String> names(JSONObject reply) throws Exception {
        JSONArray result = reply.getJSONArray("result");
        List<String> names = new ArrayList<>();
        // Names keep the server's order, so the list assertions below check order as well as
        // content.
        for (int i = 0; i < result.length(); i++) {
            names.add(result.getJSONObject(i).getString("name"));
        }
        return names;
    }

    @Test
    public void newUserCanSignInAndADuplicateEmailIsRefused() throws Exception {
        onlyHttpsReachesTheBackend();
        // Registration succeeds and the new account signs in; registering the same email again is
        // refused even with a different password.
        assertTrue(call(onResult -> APIs.Register(null, onResult, "Mia", "Wong", "mia@example.com", "5550100",
                "mia123", "udid")).optBoolean("status"));
        assertTrue(signIn("mia@example.com", "mia123"));
        assertFalse(call(onResult -> APIs.Register(null, onResult, "Mia", "Wong", "mia@example.com", "5550100",
                "other", "udid")).optBoolean("status"));
    }

    @Test
    public void changedPasswordNeedsBothFieldsEqualAndThenSignsIn() throws Exception {
        onlyHttpsReachesTheBackend();
        // Signed in as user 2, mismatched new passwords are refused; once both fields match, the
        // new password signs in and the old one no longer does.
        signedIn("2");
        assertFalse(call(onResult -> APIs.ChangePass(null, onResult, "maple1", "maple2")).optBoolean("status"));
        assertTrue(call(onResult -> APIs.ChangePass(null, onResult, "maple1", "maple1")).optBoolean("status"));
        assertTrue(signIn("liam@example.com", "maple1"));
        assertFalse(signIn("liam@example.com", "liam123"));
    }

    @Test
    public void countryStateAndCityLists() throws Exception {
        // Countries, the states of country id 1 and the cities of state id 2, each compared as
        // ordered name lists.
        assertEquals(List.of("Canada", "India"), names(call(onResult -> APIs.getCountry(null, onResult))));
        assertEquals(List.of("Madhya Pradesh", "Maharashtra"), names(call(onResult -> APIs.getState(null, onResult, "1"))));
        assertEquals(List.of("Mumbai", "Pune"), names(call(onResult -> APIs.getCity(null, onResult, "2"))));
    }

    @Test
    public void failedRequestsStillCallBackWithNoReply() throws Exception {
        AtomicBoolean called = new AtomicBoolean();
        // With the backend stopped the connection fails, and getState must still call back, with
        // null.
        backend.stop();
        APIs.getState(null, reply -> called.set(reply == null), "1");
        waitFor(called::get);

        // Port 0 lets the system choose a free port; a length of -1 sends the 403 with no body.
        HttpServer forbidding = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        forbidding.createContext("/", exchange -> {
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
        });
        forbidding.start();
        // Re-points the http.proxyPort property at this server, so the next request meets a 403,
        // which must also give a null reply.
        System.setProperty("http.proxyPort", String.valueOf(forbidding.getAddress().getPort()));
        // Reset so the second wait cannot pass on the first request's result.
        called.set(false);
        APIs.getCountry(null, reply -> called.set(reply == null));
        try {
            waitFor(called::get);
        } finally {
            // Stopped in finally so the server is released even when the wait fails.
            forbidding.stop(0);
        }
    }
}
