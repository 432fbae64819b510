/*
 * Exercises the book screen against the test backend. Fields filled by fill, button clicks and
 * direct calls to getBook and listAllBooks each end in a toast, and toast reads them by count,
 * since ShadowToast keeps a running total over the test. The backend's stored books and its
 * request log confirm what each action sent.
 */
package com.telteno.Sondok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 15: the book screen's Save, Edit and Delete, and its getBook() and listAllBooks(). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends BackendTest {
    @Test
    public void saveEditDeleteAndReadAnswerFromTheStandIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        fill(main, "Germinal", "9.90", "Emile Zola", "Charpentier");
        // Save posts a new book that the backend then holds under id 8, and the title field is
        // emptied once it succeeds.
        main.findViewById(R.id.save).performClick();
        assertEquals("Success", toast(1));
        assertEquals("Emile Zola", book(8).get("author").getAsString());
        assertEquals("", ((EditText) main.findViewById(R.id.title)).getText().toString());

        fill(main, "Le Tour du monde", "5.00", "J. Verne", "Hetzel");
        // Edit and Delete act on book 7 with the current form values, as the PUT and DELETE paths
        // in the request log show.
        main.findViewById(R.id.edit).performClick();
        assertEquals("Success: J. Verne", toast(2));
        assertEquals("Le Tour du monde", book(7).get("title").getAsString());

        main.findViewById(R.id.delete).performClick();
        assertEquals("Success \"Book 7 deleted\"", toast(3));
        assertNull(book(7));

        main.getBook();
        assertEquals("Success Antoine de Saint-Exupéry", toast(4));
        main.listAllBooks();
        assertEquals("Success Antoine de Saint-Exupéry", toast(5));
        // One request per action, in the same order as the toasts.
        assertEquals(java.util.Arrays.asList("POST /api/books", "PUT /api/books/7", "DELETE /api/books/7",
                "GET /api/books/1", "GET /api/books/"), backend.requests());
    }

    @Test
    public void editOfAMissingBookOrWithoutTheStandInSaysSo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This first delete removes book 7, so the edit and the second delete below act on a book
        // that no longer exists; its toast is awaited but not checked.
        main.findViewById(R.id.delete).performClick();
        toast(1);
        main.findViewById(R.id.edit).performClick();
        assertEquals("Error auth: :(", toast(2));
        main.findViewById(R.id.delete).performClick();
        assertEquals("Failure", toast(3));

        int shown = 3;
        // Deletes every remaining book, one toast each, so getBook and listAllBooks then find
        // nothing and report Failure.
        for (JsonObject b : backend.books()) {
            main.deleteBook(b.get("id").getAsInt());
            toast(++shown);
        }
        main.getBook();
        assertEquals("Failure", toast(++shown));
        main.listAllBooks();
        assertEquals("Failure", toast(++shown));
        // With the backend stopped, Save cannot reach it and also shows Failure.
        backend.stop();
        main.findViewById(R.id.save).performClick();
        assertEquals("Failure", toast(++shown));
    }

    private static void fill(MainActivity main, String title, String price, String author, String editor) {
        ((EditText) main.findViewById(R.id.title)).setText(title);
        ((EditText) main.findViewById(R.id.price)).setText(price);
        ((EditText) main.findViewById(R.id.author)).setText(author);
        ((EditText) main.findViewById(R.id.editor)).setText(editor);
    }

    /** The text of the count-th toast, once it is shown. */
    private static String toast(int count) {
        // Waits for exactly count toasts; a count already passed never matches again, so the wait
        // times out after 20 s.
        Kiosk.waitUntil(() -> ShadowToast.shownToastCount() == count);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Returns null when no stored book has the id, which is how the deletion is checked.
     */
    private JsonObject book(int id) {
        for (JsonObject b : backend.books()) {
            if (b.get("id").getAsInt() == id) {
                return b;
            }
        }
        return null;
    }
}
