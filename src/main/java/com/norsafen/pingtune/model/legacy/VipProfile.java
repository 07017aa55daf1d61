/*
 * ActiveAndroid row for a profile with a user id, a name, artwork, and official and auto-friend
 * flags; getAll reads the whole table.
 */
package com.norsafen.pingtune.model.legacy;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.ArrayList;

@Table(name="VipProfile")
public class VipProfile extends Model {

    @Column(name="UserId")
    public String userId;
    @Column(name="Username")
    public String username;
    @Column(name="ArtworkUrl")
    public String artworkUrl;
    @Column(name="Official")
    public boolean official;
    @Column(name="AutoFriend")
    public boolean autoFriend;

    public VipProfile() {
        super();
    }

    public static ArrayList<VipProfile> getAll() {
        ArrayList<VipProfile> allProfiles;
        try {
            // The query result is cast to ArrayList. An exception from either the query or the
            // cast gives a new empty list.
            allProfiles = (ArrayList<VipProfile>) new Select()
                    .from(VipProfile.class)
                    .execute();
        } catch (Exception ex) {
            allProfiles = new ArrayList<>();
        }
        return allProfiles;
    }
}
