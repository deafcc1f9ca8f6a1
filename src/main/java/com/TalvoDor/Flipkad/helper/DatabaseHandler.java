/*
 * Keeps notifications, friend requests and contact rows in a local SQLite database opened through
 * SQLiteOpenHelper. The three tables are created on first open and rebuilt by resetDatabase.
 * Notification rows enter through addNode and come back out, newest first, through
 * getAllNotifications. Seen state is a text flag of 'N' or 'Y' in SeenStatus, which getUnseenCount
 * reads and the update methods flip. Each method fetches the writable database per call, and
 * several close it afterwards, so the next call reopens it.
 */
package com.TalvoDor.Flipkad.helper;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.TalvoDor.Flipkad.models.Notify;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Static, so the value is shared by every DatabaseHandler instance for the life of the
     * process.
     */
    public static long lastIdNotify;
    public static long lastIdFreq;

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "MilnaaDB";

    // Contacts table name
    private static final String TABLE_CONTACTS = "contacts";

    // Contacts Table Columns names
    private static final String KEY_ID = "ID";
    private static final String KEY_NAME = "name";
    private static final String KEY_PH_NO = "phone_number";

    //Notification Data
    private static final String TABLE_NOTIFICATION = "notifications";

    //Node User Data
    private static final String TABLE_NODE_USER = "node_user";

    //Messages Data
    private static final String TABLE_MESSAGES = "messages";

    //Friend request Data
    private static final String TABLE_FREQUEST = "frequests";

    public final static String mypreference = "mypref";
    Context ctx;
    SharedPreferences sharedpreferences;

    Context context;


    public DatabaseHandler(Context context) {
        // A null cursor factory selects the default cursor; the file is opened, and onCreate runs,
        // only on the first getWritableDatabase or getReadableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        ctx = context;

    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every statement uses IF NOT EXISTS, so running onCreate again from onUpgrade leaves any
        // table that was not dropped, and its rows, intact; onUpgrade drops only contacts.
        db.execSQL("CREATE TABLE IF NOT EXISTS contacts(ID INTEGER PRIMARY KEY,UserId VARCHAR,AuthorName VARCHAR,AvatarPath VARCHAR,CreationDate VARCHAR,ImagePath VARCHAR,LikeStaus VARCHAR,Title VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS frequests(ID INTEGER PRIMARY KEY,UserId VARCHAR,UserFullName VARCHAR,ProfilePicture VARCHAR,UserName VARCHAR,Country VARCHAR,Gender VARCHAR,SeenStatus VARCHAR,IsAccepted VARCHAR);");
        // getAllNotifications reads this table by column position (0 ID, 2 message, 3 category_id,
        // 4 date, 5 SeenStatus), so reordering or inserting columns here changes what each setter
        // receives.
        db.execSQL("CREATE TABLE IF NOT EXISTS notifications(ID INTEGER PRIMARY KEY,note_id VARCHAR,message VARCHAR,category_id VARCHAR,date VARCHAR,SeenStatus VARCHAR);");

        ctx = context;
    }

    // Upgrading Tables
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop contacts table if it already exists
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);

        // Creating tables again
        onCreate(db);
    }

    /**
     * Drops and recreates all three tables, deleting every stored row; these CREATE statements
     * must stay identical to onCreate or a reset database will differ from a fresh install.
     */
    public void resetDatabase() {
        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FREQUEST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);

        db.execSQL("CREATE TABLE IF NOT EXISTS contacts(ID INTEGER PRIMARY KEY,UserId VARCHAR,AuthorName VARCHAR,AvatarPath VARCHAR,CreationDate VARCHAR,ImagePath VARCHAR,LikeStaus VARCHAR,Title VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS frequests(ID INTEGER PRIMARY KEY,UserId VARCHAR,UserFullName VARCHAR,ProfilePicture VARCHAR,UserName VARCHAR,Country VARCHAR,Gender VARCHAR,SeenStatus VARCHAR,IsAccepted VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS notifications(ID INTEGER PRIMARY KEY,note_id VARCHAR,message VARCHAR,category_id VARCHAR,date VARCHAR,SeenStatus VARCHAR);");

        // Closing here means the next method call reopens the connection through
        // getWritableDatabase.
        db.close();
    }

    /**
     * Inserts one notification and returns its new row ID as text; SQLiteDatabase.insert reports
     * failure as -1, which comes back as "-1". The Notify id is stored in note_id, while SQLite
     * assigns the ID column.
     */
    public String addNode(Notify contact) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Inserting Row
        ContentValues values = new ContentValues();
        values.put("note_id", contact.getId());
        values.put("message", contact.getMessage());
        values.put("category_id", contact.getCat_id());
        values.put("date", contact.getDate());
        values.put("SeenStatus", contact.getSeen_status());
        long rowId = db.insert("notifications", null, values);
        db.close(); // Closing database connection
        return String.valueOf(rowId);
    }

    /**
     * Returns all notifications ordered by row ID descending, so the most recently inserted row
     * comes first; an empty table yields an empty list, never null.
     */
    public ArrayList<Notify> getAllNotifications() {
        ArrayList<Notify> contactList = new ArrayList<Notify>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + "notifications" + " ORDER BY ID DESC";
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // Looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Notify contact = new Notify();

                // Column 0 is the row's own ID, not note_id (column 1, which is skipped), so each
                // Notify carries the value updateSeenSingle matches on.
                contact.setId(cursor.getString(0));
                contact.setMessage(cursor.getString(2));
                contact.setCat_id(cursor.getString(3));
                contact.setDate(cursor.getString(4));
                contact.setSeen_status(cursor.getString(5));

                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        // Only the cursor is closed; the database connection stays open.
        cursor.close();

        // return contact list
        return contactList;
    }

    /**
     * Returns the ID of the highest-numbered friend-request row as text, or an empty string when
     * the table is empty. For rows with IDs 3, 7 and 12 the loop assigns "3", then "7", then "12"
     * and returns "12".
     */
    public String getLastFreqId() {
        String lastRecord = "";
        String selectQuery = "SELECT  * FROM " + "frequests" + " ORDER BY ID ASC";
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);
        // Walk to the last row to read its ID
        if (cursor.moveToFirst()) {
            do {
                lastRecord = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return lastRecord;
    }

    /**
     * Same walk over notifications; every row is read just to keep the last ID, so the cost grows
     * with the table.
     */
    public String getLastNotifyId() {
        String lastRecord = "";
        String selectQuery = "SELECT  * FROM " + "notifications" + " ORDER BY ID ASC";
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);
        // Walk to the last row to read its ID
        if (cursor.moveToFirst()) {
            do {
                lastRecord = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return lastRecord;
    }

    /**
     * Counts rows whose SeenStatus is exactly 'N'; rows holding 'Y', other text or NULL are not
     * counted. Full rows are fetched and only the cursor size is used.
     */
    public int getUnseenCount() {
        String countQuery = "SELECT  * FROM " + "notifications" + " WHERE SeenStatus = 'N'";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();

        return cnt;
    }

    public void updateSeenStatus() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Marks every unseen notification as seen in one statement, after which getUnseenCount
        // returns 0.
        db.execSQL("UPDATE notifications SET SeenStatus = 'Y' WHERE SeenStatus = 'N'");
        db.close();
    }

    /**
     * Matches on the ID column, the value getAllNotifications passes to Notify.setId.
     */
    public void updateSeenSingle(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("UPDATE notifications SET SeenStatus = 'Y' WHERE ID = ?", new Object[]{id});
        db.close();
    }

    /**
     * Matches on note_id, the value addNode stored from Notify.getId, so every row sharing that
     * note_id is marked seen.
     */
    public void updateSeenSingleByNote(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("UPDATE notifications SET SeenStatus = 'Y' WHERE note_id = ?", new Object[]{id});
        db.close();
    }

    /**
     * Returns true when a contacts row with this ID exists and false otherwise, closing the
     * connection afterwards.
     */
    public boolean ifNoExists(String stId) {

        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM " + TABLE_CONTACTS + " WHERE ID = ?";

        Cursor cursor = db.rawQuery(query, new String[]{stId});
        boolean exists = (cursor.getCount() > 0);
        cursor.close();
        db.close();
        return exists;
    }

    /**
     * Same test as ifNoExists, done through SQLiteDatabase.query with only the ID column selected
     * and searchItem bound as the argument; the connection is left open.
     */
    public boolean ifExists(String searchItem) {

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(TABLE_CONTACTS, new String[]{KEY_ID}, KEY_ID + "=?", new String[]{searchItem}, null, null, null, null);
        boolean exists = (cursor.getCount() > 0);
        cursor.close();
        return exists;

    }

    /**
     * Counts contacts by loading every row and reading the cursor size; an empty table gives 0.
     */
    public int getContactsCount() {
        String countQuery = "SELECT  * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

}
