/*
 * Lazily creates one shared AddressBook on the first getInstance call and reuses it afterwards. It
 * picks OldAddressBook when the SDK level parsed from Build.VERSION.SDK is below 5, for example
 * "4", and NewAddressBook otherwise.
 */
package com.bradeza.app.data;

import android.content.Context;
import android.os.Build;

import java.util.List;

public abstract class AddressBook {
    
    private static AddressBook instance = null;
    
    public static AddressBook getInstance() {
        if (instance == null) {
            if (Integer.parseInt(Build.VERSION.SDK) < 5) {
                instance = new OldAddressBook();
            } else {
                instance = new NewAddressBook();
            }
        }
        return instance;
    }
    
    public abstract List<AddressBookContact> loadContacts(Context context);
    
}
