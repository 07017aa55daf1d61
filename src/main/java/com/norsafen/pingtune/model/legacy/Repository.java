/*
 * Reads and writes the ActiveAndroid tables for conversations, their messages, payloads and
 * members, and for people. Merge methods match incoming objects to stored rows by id. They copy
 * selected fields onto existing rows and save new ones inside one transaction, so a failure rolls
 * back the batch. Synchronized methods share this object's lock, so merges, clears and the
 * conversation and people reads do not overlap. The plain getters for messages, members, payloads
 * and single messages take no lock.
 */
package com.norsafen.pingtune.model.legacy;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.norsafen.pingtune.messaging.Conversation;
import com.norsafen.pingtune.messaging.Conversation$ConversationPojo;
import com.norsafen.pingtune.messaging.Message;
import com.norsafen.pingtune.messaging.Payload;
import com.norsafen.pingtune.utils.L;
import com.norsafen.pingtune.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class Repository {

    private static final String TAG = "Repository";

    public synchronized void clearAllMembersAndMessagesFromDb(final String conversationId) {
        // Both lists are read before the transaction and deleted inside it. So either every
        // message and member of the conversation goes or, on an exception, none does.
        final List<Message> messages = getMessagesFromDb(conversationId);
        final List<Member> members = getMembersFromDb(conversationId);

        ActiveAndroid.beginTransaction();
        try {
            for (Message message : messages) {
                message.delete();
            }
            for (Member member : members) {
                member.delete();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public List<Message> getMessagesFromDb(final String conversationId) {
        return new Select().from(Message.class).where("ConversationId = ?", conversationId).execute();
    }

    public List<Member> getMembersFromDb(final String conversationId) {
        return new Select().from(Member.class).where("ConversationId = ?", conversationId).execute();
    }

    public Message getSingleMessageFromDb(String messageId) {
        return new Select().from(Message.class).where("MessageId = ?", messageId).executeSingle();
    }

    public Payload getSinglePayloadFromDb(String mediaUrl) {
        return new Select().from(Payload.class).where("MediaUrl = ?", mediaUrl).executeSingle();
    }

    public Conversation addNewConversationClientSide(String myUserId, String sender) {
        // The user id doubles as the conversation id. An existing conversation is returned
        // untouched, without a save.
        Conversation c = getConversationByConversationId(myUserId);
        if (c == null) {
            c = new Conversation();
            c.conversationId = myUserId;
            c.sender = sender;
            c.conversationRead = false;
            c.inboxSenderLabel = sender;
            // Each timestamp reads the clock separately, so createdAt and updatedAt can differ by
            // a millisecond.
            c.createdAt = TimeUtils.convertLongToISO(System.currentTimeMillis());
            c.updatedAt = TimeUtils.convertLongToISO(System.currentTimeMillis());
            c.save();
        }
        return c;
    }

    public synchronized void mergeMessagesIntoDB(
            Conversation conversation, Conversation$ConversationPojo pojo) {
        // Read before the transaction. Every one of these rows is deleted below and replaced by
        // pojo.members, so members are swapped wholesale, not merged.
        List<Member> oldMembers = getMembersFromDb(conversation.conversationId);

        ActiveAndroid.beginTransaction();
        try {
            for (Message msg : pojo.messages) {
                Message oldMessage = getSingleMessageFromDb(msg.messageId);
                // A message id that is not yet stored marks a new message. Its payload is either
                // saved or matched to a stored payload with the same mediaUrl, and this happens
                // before the message itself is saved.
                if (oldMessage == null) {
                    if (msg.payload != null) {
                        if (msg.payload.mediaUrl != null) {
                            Payload oldPayload = getSinglePayloadFromDb(msg.payload.mediaUrl);
                            if (oldPayload != null) {
                                oldPayload.exclusive = msg.payload.exclusive;
                                oldPayload.availableForMilliSec = msg.payload.availableForMilliSec;
                                oldPayload.save();
                                // Reusing the stored row keeps one payload per mediaUrl; only
                                // exclusive and availableForMilliSec are refreshed from the
                                // incoming payload.
                                msg.payload = oldPayload;
                            } else {
                                msg.payload.save();
                            }
                        } else {
                            msg.payload.save();
                        }
                    }
                    msg.save();
                } else {
                    // For a known message only the payload's exclusive flag is refreshed. Any
                    // failure here, such as a null payload, is logged and the loop goes on.
                    try {
                        oldMessage.payload.exclusive = msg.payload.exclusive;
                        oldMessage.payload.save();
                    } catch (Exception ex) {
                        L.e(TAG, "Failed to save Exclusive to old message");
                    }
                }
            }
            for (Member old : oldMembers) {
                old.delete();
            }
            for (Member newMember : pojo.members) {
                newMember.save();
            }
            // Reached only if no exception escaped. Otherwise endTransaction rolls the whole merge
            // back and the exception propagates to the caller.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public synchronized List<Conversation> getConversationsFromDB() {
        List<Conversation> allConversations;
        try {
            // Newest first by the stored UpdatedAt text; any query error gives an empty list.
            allConversations = new Select().all().from(Conversation.class)
                        .orderBy("UpdatedAt DESC").execute();
        } catch (Exception ex) {
            allConversations = new ArrayList<>();
        }
        return allConversations;
    }

    public synchronized void deleteConversationAndAssociatedData(Conversation c) {
        // Associated data is cleared before the conversation row itself is deleted.
        c.clearAllDataFromDBDontNotify();
        c.delete();
    }

    public synchronized Conversation getConversationByConversationId(String conversationId) {
        return new Select().from(Conversation.class).where("ConversationId = ?", conversationId).executeSingle();
    }

    public synchronized void mergeConversationsIntoDB(List<Conversation> conversations) {
        ActiveAndroid.beginTransaction();
        try {
            for (Conversation updatedConversation : conversations) {
                Conversation oldConversation = getConversationByConversationId(updatedConversation.conversationId);
                // Unknown ids are saved as given. Known ones get the eight fields below copied and
                // keep every other stored value.
                if (oldConversation == null) {
                    updatedConversation.save();
                } else {
                    oldConversation.artworkUrl = updatedConversation.artworkUrl;
                    oldConversation.createdAt = updatedConversation.createdAt;
                    oldConversation.inboxSenderLabel = updatedConversation.inboxSenderLabel;
                    oldConversation.numberOfMembers = updatedConversation.numberOfMembers;
                    oldConversation.sender = updatedConversation.sender;
                    oldConversation.thumbnailUrl = updatedConversation.thumbnailUrl;
                    oldConversation.title = updatedConversation.title;
                    oldConversation.updatedAt = updatedConversation.updatedAt;
                    oldConversation.save();
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Throwable e) {
            L.e(TAG, "Failed to merge conversations");
        } finally {
            try {
                // Guarded separately so that a failure while ending the transaction is also only
                // logged.
                ActiveAndroid.endTransaction();
            } catch (Throwable e) {
                L.e(TAG, "Failed to end transaction when attempting to merge conversations");
            }
        }
    }

    public synchronized void mergePeopleIntoDB(List<Person> newPeople) {

        ActiveAndroid.beginTransaction();
        try {
            for (Person newPerson : newPeople) {
                // Matched by personId. An existing row gets the five fields below copied onto it,
                // keeping the stored row and its id.
                Person oldPerson = getPersonById(newPerson.personId);
                if (oldPerson == null) {
                    newPerson.save();
                } else {
                    oldPerson.importedContactId = newPerson.importedContactId;
                    oldPerson.importedContactName = newPerson.importedContactName;
                    oldPerson.username = newPerson.username;
                    oldPerson.preferredMobileNumber = newPerson.preferredMobileNumber;
                    oldPerson.friendStatus = newPerson.friendStatus;
                    oldPerson.save();
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Throwable e) {
            L.e(TAG, "Failed to merge people into DB");
        } finally {
            try {
                ActiveAndroid.endTransaction();
            } catch (Throwable e) {
                L.e(TAG, "Failed to end transaction when attempting to merge people into DB");
            }
        }
    }

    public synchronized Person getPersonById(String personId) {
        // SQLite column names ignore case, so personId matches the PersonId column; returns null
        // when no row matches.
        return new Select().from(Person.class).where("personId = ?", personId).executeSingle();
    }

    public synchronized List<Person> getPeopleFromDB() {
        List<Person> allPeople;
        try {
            // Sorted by Username descending. A query error gives an empty list, which People then
            // holds as no people.
            allPeople = new Select().all().from(Person.class)
                        .orderBy("Username DESC").execute();
        } catch (Exception ex) {
            allPeople = new ArrayList<>();
        }
        return allPeople;
    }

}
