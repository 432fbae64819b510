package com.telteno.Sondok;

import com.google.gson.JsonObject;
import com.telteno.stub.Backend;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.List;

/** Each test runs against a fresh backend stand-in, where the app's setting points. */
public abstract class BackendTest {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Kiosk.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The record with this id in one of the stand-in's lists, such as "employees": changes to it are served. */
    protected JsonObject stored(String list, int id) throws ReflectiveOperationException {
        for (JsonObject record : records(list)) {
            if (record.get("id").getAsInt() == id) {
                return record;
            }
        }
        throw new AssertionError("no " + list + " " + id);
    }

    /**
     * Gives the user's registered tablets a period from 30 days ago to a year ahead. The stand-in
     * never answers such a period: this test code changes the tablets in its state.
     */
    protected void periodCoversToday(int user) throws ReflectiveOperationException {
        for (JsonObject device : records("devices")) {
            if (device.get("user_id").getAsInt() == user) {
                device.addProperty("datedebut", LocalDate.now().minusDays(30).toString());
                device.addProperty("datefin", LocalDate.now().plusDays(365).toString());
            }
        }
    }

    /** One of the stand-in's private record lists, such as "devices", as it holds it. */
    @SuppressWarnings("unchecked")
    private List<JsonObject> records(String list) throws ReflectiveOperationException {
        Field records = Backend.class.getDeclaredField(list);
        records.setAccessible(true);
        return (List<JsonObject>) records.get(backend);
    }
}
