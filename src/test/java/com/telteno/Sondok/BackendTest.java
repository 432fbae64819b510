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
    @SuppressWarnings("unchecked")
    protected JsonObject stored(String list, int id) throws ReflectiveOperationException {
        Field records = Backend.class.getDeclaredField(list);
        records.setAccessible(true);
        for (JsonObject record : (List<JsonObject>) records.get(backend)) {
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
    @SuppressWarnings("unchecked")
    protected void periodCoversToday(int user) throws ReflectiveOperationException {
        Field devices = Backend.class.getDeclaredField("devices");
        devices.setAccessible(true);
        for (JsonObject device : (List<JsonObject>) devices.get(backend)) {
            if (device.get("user_id").getAsInt() == user) {
                device.addProperty("datedebut", LocalDate.now().minusDays(30).toString());
                device.addProperty("datefin", LocalDate.now().plusDays(365).toString());
            }
        }
    }
}
