package com.TalvoDor.Flipkad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.TalvoDor.Flipkad.httpconnection.APIs;
import com.TalvoDor.Flipkad.httpconnection.OnResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class APIsTest extends WithBackend {

    private static JSONObject call(Consumer<OnResult> request) {
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        request.accept(reply::set);
        waitFor(() -> reply.get() != null);
        return reply.get();
    }

    private static boolean signIn(String email, String password) {
        return call(onResult -> APIs.Login(null, onResult, email, password, "udid")).optBoolean("status");
    }

    private static List<String> names(JSONObject reply) throws Exception {
        JSONArray result = reply.getJSONArray("result");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < result.length(); i++) {
            names.add(result.getJSONObject(i).getString("name"));
        }
        return names;
    }

    @Test
    public void newUserCanSignInAndADuplicateEmailIsRefused() {
        assertTrue(call(onResult -> APIs.Register(null, onResult, "Mia", "Wong", "mia@example.com", "5550100",
                "mia123", "udid")).optBoolean("status"));
        assertTrue(signIn("mia@example.com", "mia123"));
        assertFalse(call(onResult -> APIs.Register(null, onResult, "Mia", "Wong", "mia@example.com", "5550100",
                "other", "udid")).optBoolean("status"));
    }

    @Test
    public void changedPasswordNeedsBothFieldsEqualAndThenSignsIn() {
        signedIn("2");
        assertFalse(call(onResult -> APIs.ChangePass(null, onResult, "maple1", "maple2")).optBoolean("status"));
        assertTrue(call(onResult -> APIs.ChangePass(null, onResult, "maple1", "maple1")).optBoolean("status"));
        assertTrue(signIn("liam@example.com", "maple1"));
        assertFalse(signIn("liam@example.com", "liam123"));
    }

    @Test
    public void countryStateAndCityLists() throws Exception {
        assertEquals(List.of("Canada", "India"), names(call(onResult -> APIs.getCountry(null, onResult))));
        assertEquals(List.of("Madhya Pradesh", "Maharashtra"), names(call(onResult -> APIs.getState(null, onResult, "1"))));
        assertEquals(List.of("Mumbai", "Pune"), names(call(onResult -> APIs.getCity(null, onResult, "2"))));
    }
}
