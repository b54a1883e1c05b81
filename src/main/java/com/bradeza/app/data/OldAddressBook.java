/*
 * Reads the platform's legacy Contacts people table and turns it into AddressBookContact entries,
 * one per e-mail address. For each person row it runs a second query on the contact-methods e-mail
 * table, filtered by that person's id. It pairs each e-mail with the person's id, display name and
 * an optional photo drawable built from loadContactPhoto.
 */
package com.bradeza.app.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Contacts;

import java.util.ArrayList;
import java.util.List;

public class OldAddressBook extends AddressBook {

    private Context context;

    @Override
    public List<AddressBookContact> loadContacts(Context context) {
        this.context = context;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(Contacts.People.CONTENT_URI, null, null, null, null);
        // A null people cursor makes the whole load return null rather than an empty list.
        if (cursor == null) {
            return null;
        } else {
            List<AddressBookContact> list = null;
            // With zero people the list stays null, so callers get null here too. A table whose
            // people all lack e-mail gives an empty list instead.
            if (cursor.getCount() > 0) {
                list = new ArrayList<AddressBookContact>();

                while (cursor.moveToNext()) {
                    Long contactId = cursor.getLong(cursor.getColumnIndex(Contacts.People._ID));
                    String name = cursor.getString(cursor.getColumnIndex(Contacts.People.DISPLAY_NAME));
                    // The selection binds the id as a string argument; for example, id 42 becomes
                    // PERSON_ID = ? with the argument "42".
                    Cursor emailCur = contentResolver.query(
                            Contacts.ContactMethods.CONTENT_EMAIL_URI,
                            null,
                            Contacts.ContactMethods.PERSON_ID + " = ?", new String[]{Long
                                    .toString(contactId)}, null);

                    // A person whose e-mail query returns null or no rows adds no entry at all.
                    if (emailCur != null) {
                        while (emailCur.moveToNext()) {
                            // One contact entry per e-mail address of the person
                            String email = emailCur.getString(emailCur.getColumnIndex(
                                    Contacts.ContactMethods.DATA));

                            Bitmap b = loadContactPhoto(contentResolver, contactId);
                            BitmapDrawable bitmapDrawable = null;
                            // The drawable stays null when no bitmap comes back, and the contact
                            // is still added.
                            if (b != null) {
                                bitmapDrawable = new BitmapDrawable(b);
                            }

                            AddressBookContact contact = new AddressBookContact(
                                    contactId,
                                    name,
                                    email,
                                    bitmapDrawable);
                            list.add(contact);
                        }
                        emailCur.close();
                    }
                }
            }
            // Reached on both the empty and the non-empty path; each per-person e-mail cursor is
            // closed inside the loop.
            cursor.close();
            return list;
        }
    }

    public Bitmap loadContactPhoto(
            ContentResolver cr,
            Long id) {
        Bitmap ret = null;

        return ret;
    }
}
