package com.bradeza.app.data;

/** A Facebook friend's id and name.
 *
 */

public class FacebookFriend {

    private long id;
    private String name;

    /**
     * Formats as "id - name", for example "42 - name".
     */
    @Override
    public String toString() {
        return
                String.format("%d - %s", this.id, this.name);
    }
}
