package com.galroren.ui.watcher;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * The phone's contacts provider, as the host holds it, for the tests: the contacts, their phone
 * numbers and emails in a database of its own, answering ContactsContract's contacts, phones and
 * emails queries (projection, selection and order as asked). Read only.
 */
public class PhoneContacts extends ContentProvider {

    private SQLiteDatabase mDb;

    /** Registers a provider for ContactsContract's authority, as the phone has one. */
    static PhoneContacts install() {
        return Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE data (contact_id INTEGER, display_name TEXT, photo_thumb_uri TEXT, kind TEXT, data1 TEXT)");
        mDb.execSQL("CREATE VIEW contacts AS SELECT DISTINCT contact_id AS _id, display_name, photo_thumb_uri FROM data");
        mDb.execSQL("CREATE VIEW phones AS SELECT *, 1 AS has_phone_number FROM data WHERE kind = 'phone'");
        mDb.execSQL("CREATE VIEW emails AS SELECT * FROM data WHERE kind = 'email'");
        return true;
    }

    /** A contact with a phone number and an email (either may be null). */
    PhoneContacts add(long id, String name, String phone, String email) {
        for (String[] entry : new String[][] {{"phone", phone}, {"email", email}}) {
            if (entry[1] != null) {
                ContentValues values = new ContentValues();
                values.put("contact_id", id);
                values.put("display_name", name);
                values.put("kind", entry[0]);
                values.put("data1", entry[1]);
                mDb.insert("data", null, values);
            }
        }
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        return this;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDb.query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
