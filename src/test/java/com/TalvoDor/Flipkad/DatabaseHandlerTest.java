/*
 * Runs DatabaseHandler's notification store through one life on a fresh Robolectric database. It
 * starts with empty reads and three inserts. The unseen count then falls as notes are marked seen
 * in three different ways, and a reset ends it.
 */
package com.TalvoDor.Flipkad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.TalvoDor.Flipkad.helper.DatabaseHandler;
import com.TalvoDor.Flipkad.models.Notify;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    /**
     * Every note is built unseen ("N"), so each insert adds one to getUnseenCount until a
     * mark-seen call changes it.
     */
    private static Notify notify(String noteId, String message) {
        Notify notify = new Notify();
        notify.setId(noteId);
        notify.setMessage(message);
        notify.setSeen_status("N");
        return notify;
    }

    @Test
    public void notificationStoreOnAFreshInstall() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        assertEquals("", db.getLastFreqId());
        assertEquals("", db.getLastNotifyId());
        assertEquals(0, db.getContactsCount());
        assertFalse(db.ifExists("1"));
        assertFalse(db.ifNoExists("1"));

        db.addNode(notify("n1", "first"));
        // The value addNode returns is kept because updateSeenSingle takes it, while
        // updateSeenSingleByNote takes the note id set on the Notify.
        String second = db.addNode(notify("n2", "second"));
        db.addNode(notify("n3", "third"));
        List<String> messages = new ArrayList<>();
        for (Notify notify : db.getAllNotifications()) {
            messages.add(notify.getMessage());
        }
        assertEquals(List.of("third", "second", "first"), messages);
        assertEquals(3, db.getUnseenCount());
        assertEquals("3", db.getLastNotifyId());

        db.updateSeenSingle(second);
        assertEquals(2, db.getUnseenCount());
        db.updateSeenSingleByNote("n3");
        // Notes are listed newest first, so index 0 is n3, the note just marked by its note id.
        assertEquals("Y", db.getAllNotifications().get(0).getSeen_status());
        assertEquals(1, db.getUnseenCount());
        db.updateSeenStatus();
        assertEquals(0, db.getUnseenCount());

        db.resetDatabase();
        assertEquals(0, db.getAllNotifications().size());
        assertEquals("", db.getLastFreqId());
    }
}
