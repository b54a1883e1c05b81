/*
 * Reads the device contacts through ContentResolver queries and returns one AddressBookContact per
 * phone number, carrying the contact's id, name and photo. For each contact it decodes the photo
 * with loadContactPhoto, then queries that contact's phone rows. A contact with no phone numbers
 * adds nothing, and one with several appears once per number, sharing one drawable. The result is
 * null when the contacts cursor is null or empty.
 */
package com.bradeza.app.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;

import com.bradeza.app.Logging;
import com.bradeza.app.PopupDialogueInfo;
import com.bradeza.app.ui.SexyDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Address book that reads contacts and their phone numbers through ContactsContract.
 *
 */
public class NewAddressBook extends AddressBook {

    private Context context;

    /**
     * The suppression covers the BitmapDrawable(Bitmap) constructor, which takes no Resources
     * argument.
     */
    @SuppressWarnings("deprecation")
    @Override
    public List<AddressBookContact> loadContacts(Context context) {
        this.context = context;
        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        ArrayList<AddressBookContact> contacts = null;
        if (cur != null) {
            if (cur.getCount() > 0) {
                contacts = new ArrayList<AddressBookContact>();
                while (cur.moveToNext()) {
                    // Column indices are looked up on each row. The id serves both the photo
                    // lookup and the phone-row filter.
                    Long id = cur.getLong(cur.getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    Bitmap bm = loadContactPhoto(cr, id);
                    BitmapDrawable bmd = null;
                    if ( bm != null )
                        bmd = new BitmapDrawable(bm);
                    else
                        Logging.reportError("No Photo", new Object[0]);

                    // Selects only phone rows whose CONTACT_ID equals this contact's id, passed as
                    // a bound argument.
                    Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[] {String.valueOf(id)}, null);
                    if (phones != null) {
                        while (phones.moveToNext()) {
                            String phoneNo = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            contacts.add(new AddressBookContact(id, name, phoneNo, bmd));
                        }
                        phones.close();
                        // continue skips the dialog below, which shows only when the phone cursor
                        // is null; either way the loop goes on to the next contact.
                        continue;
                    }
                    new SexyDialog.Builder(context)
                            .setCancelable(true)
                            .setMessage(
                                    "ContactsContract.CommonDataKinds.Email.CONTENT_URI emailCursor is NULL!  DOUBLE YOU TEE EFFFF YO?!")
                            .setType(PopupDialogueInfo.Type.CLIENT)
                            .show();
                }
            }
            cur.close();
        } else {
            new SexyDialog.Builder(context).setCancelable(true)
                    .setMessage("ContactsContract.Contacts.CONTENT_URI cursor is NULL!  DOUBLE YOU TEE EFFFF YO?!")
                    .setType(PopupDialogueInfo.Type.CLIENT)
                    .show();
        }
        return contacts;
    }

    /**
     * Appends the id to the contacts URI, opens the photo stream and decodes it. Returns null when
     * there is no stream or decoding runs out of memory, and BitmapFactory.decodeStream may itself
     * return null for undecodable data.
     */
    public Bitmap loadContactPhoto(ContentResolver cr, Long id) {

        Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id));
        InputStream is;
        Bitmap bitmap = null;
        try {
            is = ContactsContract.Contacts.openContactPhotoInputStream(cr, contactUri);
            try {
                if (is != null)
                    bitmap = BitmapFactory.decodeStream(is);
                else {
                    Logging.logInfo("photo data stream is null", new Object[0]);
                    return null;
                }

            } finally {
                // The finally block also runs on the early return, where the stream is null, so
                // close needs this null check.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Logging.reportErrorThrowable(e, "Error closing the photo data stream");
                    }
                }

            }
        }catch (OutOfMemoryError e){
            Logging.reportErrorThrowable(e, "OUT OF  MEMORY, YO!");
        }
        return bitmap;
    }

}
