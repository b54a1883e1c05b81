/*
 * Holds one address-book entry's id, name, email and photo, all set only through the constructor.
 */
package com.bradeza.app.data;

import android.graphics.drawable.Drawable;

public class AddressBookContact {
    
    private Long id;
    private String name;
    private String email;
    private Drawable photo;
    
    public AddressBookContact(Long id, String name, String email, Drawable photo) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.photo = photo;
    }
    
    public String getName() {
        return name;
    }
    
    public String getEmail() {
        return email;
    }
    
    public Drawable getPhoto() {
        return photo;
    }
    
    @Override
    public boolean equals(Object o) {
        if (o instanceof AddressBookContact) {
            AddressBookContact other = (AddressBookContact) o;
            if (other != null) {
                return other.getEmail().equalsIgnoreCase(this.getEmail());
            }
        }
        return false;
    }
}
