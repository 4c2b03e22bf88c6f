package com.zenretia.app.anglers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The device's address book for a test (Robolectric has no contacts provider): phone and e-mail
 * rows of contacts, kept in SQLite and answered for Phone.CONTENT_URI and Email.CONTENT_URI with
 * the caller's selection and order.
 */
public class DeviceContacts extends ContentProvider {

	private final SQLiteDatabase db = SQLiteDatabase.create(null);

	/** Puts an address book on the device; add contacts with add(). */
	public static void install() {
		DeviceContacts contacts = new DeviceContacts();
		contacts.db.execSQL("CREATE TABLE data (contact_id INTEGER, display_name TEXT, mimetype TEXT, data1 TEXT)");
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, contacts);
	}

	/** A contact with a phone number and an e-mail address, inserted as an address book app would. */
	public static void add(long id, String name, String phone, String email) {
		ContentValues values = new ContentValues();
		values.put(Phone.CONTACT_ID, id);
		values.put(Phone.DISPLAY_NAME_PRIMARY, name);
		values.put(Phone.NUMBER, phone);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
		values.put(Email.DATA, email);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Email.CONTENT_URI, values);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		values.put("mimetype", getType(uri));
		db.insert("data", null, values);
		return uri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String where = "mimetype = '" + getType(uri) + "'" + (selection != null ? " AND (" + selection + ")" : "");
		return db.query("data", projection, where, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return uri.equals(Phone.CONTENT_URI) ? Phone.CONTENT_ITEM_TYPE : Email.CONTENT_ITEM_TYPE;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
