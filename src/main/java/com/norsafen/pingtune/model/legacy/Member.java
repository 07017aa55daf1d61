/*
 * ActiveAndroid table row for one member of a conversation. Repository reads and replaces these
 * rows by ConversationId, which is the indexed column.
 */
package com.norsafen.pingtune.model.legacy;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

@Table(name="Members")
public class Member extends Model {

    @Column(name="User")
    public String user;
    @Column(name="Type")
    public String type;
    @Column(name="Username")
    public String username;
    @Column(name="ConversationId",index=true)
    public String conversationId;

    public Member(){
        super();
    }

    @Override
    public String toString() {
        // Returns the username as it is, so a member with no username prints as null.
        return username;
    }

    public static List<Member> getAll() {
        List<Member> allMembers;
        try {
            allMembers = new Select()
                    .from(Member.class)
                    .execute();
        } catch (Exception ex) {
            // Any query failure gives a new empty list rather than an exception.
            allMembers = new ArrayList<>();
        }
        return allMembers;
    }
}
