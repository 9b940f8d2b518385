package com.galroren.core.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;

import com.galroren.core.CoreInitializer;
import com.galroren.core.offline.Contact;
import com.galroren.core.offline.DetailedContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class for dealing with device contacts.
 */
public final class ContactUtils {
	
	private ContactUtils() {}
	
	/**
	 * Resolves offline contact info by id and device id.
	 * @param contactId the contact identifier.
	 * @param displayName the display name.
	 * @param deviceId the device identifier.
	 * @return a resolved {@link Contact}; or a contact with the specified display name and no photo
	 * 			if the contact id is from a different device or can't be found.
	 * @throws IllegalArgumentException if displayName or deviceId are null.
	 */
	@SuppressWarnings("deprecation")
	public static Contact resolveContact(
			String contactId,
    		@NonNull String displayName,
    		@NonNull String deviceId) {
    	Check.Argument.isNotNull(displayName, "displayName");
    	Check.Argument.isNotNull(deviceId, "deviceId");
    	// Contact ids only mean something in the contacts provider of the device that recorded
    	// them. Ids from another device are not looked up, and only the supplied name is kept.
    	if (!deviceId.equals(DeviceUtils.getDeviceId())) {
    		// Contact id is from another device.
    		return new Contact(contactId, displayName, null);
    	}
    	// The column indexes read below follow this projection: 1 is the display name, 2 is the
    	// thumbnail URI.
    	Cursor c = CoreInitializer.getContext().getContentResolver().query(
    			ContactsContract.Contacts.CONTENT_URI,
    	    	new String[] {
    	    		ContactsContract.Contacts._ID,
    	    		ContactsContract.Contacts.DISPLAY_NAME,
    	    		ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
    	    	},
    	    	ContactsContract.Contacts._ID + " = ?",
    	    	new String[] { contactId },
    	    	null);
    	// The finally block also closes the cursor on the early return from inside the try.
    	try {
    		if (c.moveToFirst()) {
    			return new Contact(
    					contactId,
    					c.getString(1),
    					c.isNull(2) ? null : Uri.parse(c.getString(2)));
    		}
    	} finally {
    		c.close();
    	}
    	// No matching row was found, so fall back to the supplied name with no photo.
    	return new Contact(contactId, displayName, null);
	}
	
	/**
	 * Retrieve all detailed contacts from device contacts (contacts from default contact
	 * provider).
	 * @return a list of retrieved contacts sorted by display name; or empty list if no contacts were
	 * 			retrieved.
	 */
	public static List<DetailedContact> getDetailedContacts() {
		Map<Long, DetailedContact> contacts = new HashMap<Long, DetailedContact>();
		ContentResolver cr = CoreInitializer.getContext().getContentResolver();
		// Phones are read before emails so the entries created here keep their name and thumbnail.
		// The email pass only appends addresses to them and creates photo-less entries for
		// everyone else.
		getPhoneNumbers(cr, contacts);
		getEmails(cr, contacts);
		List<DetailedContact> result = new ArrayList<DetailedContact>(contacts.values());
		// Entries are made read-only only after both passes have added their numbers and emails.
		for (DetailedContact detailedContact : result) {
			detailedContact.makeReadOnly();
		}
		// Sort by display name.
		Collections.sort(result, new Comparator<DetailedContact>() {

			@Override
			public int compare(DetailedContact lhs, DetailedContact rhs) {
				// String.compareTo compares UTF-16 code units, so the order is case-sensitive:
				// "Zoe" sorts before "adam".
				return lhs.getDisplayName().compareTo(rhs.getDisplayName());
			}
		});
		return result;
	}
	
	/**
	 * Retrieve detailed contacts from phone numbers provider.
	 * @param cr the content resolver.
	 * @param contacts the map where to put detailed contacts.
	 * @throws IllegalArgumentException if cr or contacts are missing.
	 */
	private static void getPhoneNumbers(ContentResolver cr, Map<Long, DetailedContact> contacts) {
		Check.Argument.isNotNull(cr, "cr");
		Check.Argument.isNotNull(contacts, "contacts");
    	// The selection skips rows whose display name is null or empty, and rows without a phone
    	// number.
    	Cursor c = cr.query(
    			ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
    	    	new String[] {
    	    		ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
    	    		ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
    	    		ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
    	    		ContactsContract.CommonDataKinds.Phone.NUMBER,
    	    	},
    	    	"(("
				 	+ ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " NOTNULL) "
    	    		+ "AND (" + ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + "=1) AND ("
    	    		+ ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " != ''))",
    	    	null,
    	    	null);
    	try {
    		while (c.moveToNext()) {
    			long contactId = c.getLong(0);
    			// There is one row per phone number. Rows sharing a contact id merge into one
    			// entry, and the first row's name and photo are kept.
    			DetailedContact detailedContact = contacts.get(contactId);
    			if (detailedContact == null) {
    				detailedContact = new DetailedContact(
    						Long.toString(contactId),
    						c.getString(1),
    						c.isNull(2) ? null : Uri.parse(c.getString(2)));
    				contacts.put(contactId, detailedContact);
    			}
    			detailedContact.getPhoneNumbers().add(c.getString(3));
    		}
    	} finally {
    		c.close();
    	}
	}
	
	/**
	 * Retrieve detailed contacts from emails provider.
	 * @param cr the content resolver.
	 * @param contacts the map where to put detailed contacts.
	 * @throws IllegalArgumentException if cr or contacts are missing.
	 */
	private static void getEmails(ContentResolver cr, Map<Long, DetailedContact> contacts) {
		Check.Argument.isNotNull(cr, "cr");
		Check.Argument.isNotNull(contacts, "contacts");
    	// There is no selection here, so every email row is read. Its display name is used only
    	// when the phone pass didn't already create the contact.
    	Cursor c = cr.query(
    			ContactsContract.CommonDataKinds.Email.CONTENT_URI,
    	    	new String[] {
    	    		ContactsContract.CommonDataKinds.Email.CONTACT_ID,
    	    		ContactsContract.Contacts.DISPLAY_NAME,
    	    		ContactsContract.CommonDataKinds.Email.DATA1,
    	    	},
    	    	null,
    	    	null,
    	    	null);
    	try {
    		while (c.moveToNext()) {
    			long contactId = c.getLong(0);
    			DetailedContact detailedContact = contacts.get(contactId);
    			if (detailedContact == null) {
    				detailedContact = new DetailedContact(
    						Long.toString(contactId),
    						c.getString(1),
    						null);
    				contacts.put(contactId, detailedContact);
    			}
    			detailedContact.getEmails().add(c.getString(2));
    		}
    	} finally {
    		c.close();
    	}
	}
}
