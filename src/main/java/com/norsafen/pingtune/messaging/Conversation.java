package com.norsafen.pingtune.messaging;

import android.content.res.Resources;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.android.volley.DefaultRetryPolicy;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.framework.AsyncTaskWrapper$ThreadMode;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.framework.NetworkGatewayProvider;
import com.norsafen.pingtune.framework.Observable;
import com.norsafen.pingtune.model.Account;
import com.norsafen.pingtune.model.legacy.Member;
import com.norsafen.pingtune.model.legacy.Ping;
import com.norsafen.pingtune.model.legacy.Ping.Direction;
import com.norsafen.pingtune.model.legacy.Ping.Type;
import com.norsafen.pingtune.model.legacy.Repository;
import com.norsafen.pingtune.musicplayer.MediaType;
import com.norsafen.pingtune.network.request.ListMessagesInConversationRequest;
import com.norsafen.pingtune.network.request.SendMessageToConversationRequest;
import com.norsafen.pingtune.network.request.SendPingToConversationRequest;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.utils.Affirm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.LoadConversationFromDbTask;
import unnamed.ListMessagesSuccessListener;
import unnamed.ListMessagesErrorListener;
import unnamed.SaveConversationPojoTask;
import unnamed.SendPingSuccessListener;
import unnamed.SendPingErrorListener;
import unnamed.SendMessageSuccessListener;
import unnamed.SendMessageErrorListener;
import unnamed.RetryPendingMessagesTask;

/**
 * A conversation stored in the local database, with its messages and members held in memory.
 */
@Table(name = "Conversations")
public class Conversation extends Model {

    public static final String TAG = "Conversation";
    /**
     * Observers attach to this separate object because the class already extends Model.
     */
    public final Observable observableHook = new Observable();

    @Column(name = "ConversationId", index = true)
    public String conversationId;

    @Column(name = "Title")
    public String title;

    @Column(name = "CreatedAt")
    public String createdAt;

    @Column(name = "UpdatedAt", index = true)
    public String updatedAt;

    @Column(name = "ArtworkUrl")
    public String artworkUrl;

    @Column(name = "ThumbnailUrl")
    public String thumbnailUrl;

    @Column(name = "NumberOfMembers")
    public int numberOfMembers;

    @Column(name = "InboxSenderLabel")
    public String inboxSenderLabel;

    @Column(name = "Sender")
    public String sender;

    /**
     * Set to false when a message is received in this conversation.
     */
    @Column(name = "ConversationRead")
    public volatile boolean conversationRead;

    /**
     * Not a column. This list is filled only by applyPojo and addTemporaryMessage.
     */
    private List<Message> messages = new ArrayList<>();

    private List<Member> members = new ArrayList<>();

    private List<Member> knownMembers = new ArrayList<>();

    private int numberOfKnownMembers = 0;
    // Sender and others cached here so they need not be recomputed everytime the conversation is displayed.
    private String membersFormatted = "";
    private boolean dataLoaded = false;
    private AsyncTaskWrapper$ThreadMode threadMode;
    private Repository repository;
    private NetworkGateway<Conversation$ConversationPojo> pojoGateway;
    private NetworkGateway<JSONObject> jsonGateway;

    /**
     * Static accessors let the background tasks and listeners reach private state.
     */
    public static Repository getRepository(Conversation conversation) {
        return conversation.repository;
    }

    public static void invokeApplyPojo(Conversation conversation, Conversation$ConversationPojo pojo) {
        conversation.applyPojo(pojo);
    }

    public static List<Message> getMessageList(Conversation conversation) {
        return conversation.messages;
    }

    public static void invokeApplyPojoAndSave(Conversation conversation, Conversation$ConversationPojo pojo) {
        conversation.applyPojoAndSave(pojo);
    }

    public Conversation(AsyncTaskWrapper$ThreadMode threadMode, Repository repository,
                        NetworkGatewayProvider gatewayProvider) {
        Affirm.notNull(threadMode);
        Affirm.notNull(repository);
        Affirm.notNull(gatewayProvider);
        this.threadMode = threadMode;
        this.repository = repository;
        pojoGateway = gatewayProvider.get(Conversation$ConversationPojo.class);
        jsonGateway = gatewayProvider.get(JSONObject.class);
        Affirm.notNull(pojoGateway);
        Affirm.notNull(jsonGateway);
    }

    public Conversation() {
        this(PingTuneApplication.get(AsyncTaskWrapper$ThreadMode.class), PingTuneApplication.get(Repository.class),
                PingTuneApplication.get(NetworkGatewayProvider.class));
    }

    /**
     * Returns the live list, not a copy. Iterating it outside this lock can race with applyPojo.
     */
    public synchronized List<Message> getMessages() {
        return messages;
    }

    public synchronized Message getMessage(int i) {
        return messages.get(i);
    }

    public synchronized int size() {
        return messages.size();
    }

    public int getNumberOfMembers() {
        return this.numberOfMembers;
    }

    public int getNumberOfKnownMembers() {
        return this.numberOfKnownMembers;
    }

    /**
     * Subtracts the known members and one more for the current user, and never goes below 0. For
     * example, 5 members with 3 known gives 1.
     */
    public int getNumberOfOtherMembersNotIncMe() {
        int n = getNumberOfMembers() - getNumberOfKnownMembers() - 1;
        return n < 0 ? 0 : n;
    }

    public synchronized List<Member> getMembers() {
        return members;
    }

    public synchronized List<Member> getKnownMembers() {
        return knownMembers;
    }

    /**
     * Adds the provided message (param) to the array of messages, sets transient flag pending=true
     * called immediately before sending message to server.
     * <p/>
     * No db interaction needed.
     */
    public synchronized void addTemporaryMessage(final Message message) {
        // The pending flag is not a column, so it is never saved.
        message.pending = true;
        messages.add(message);
        // Now that it's added, determine if it needs a username display flag and set as required.
        setUserNameDisplayFlags(messages);
        // Notify observers
        observableHook.notifyObservers();
    }

    /**
     * @return matching message or null if no match.
     */
    public synchronized Message getMessageById(String messageId) {
        Affirm.notNull(messageId);
        // Every held message must have a non-null messageId, or equals throws.
        for (Message t : messages) {
            if (t.messageId.equals(messageId)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Loads this conversation's messages and members from the database in the background.
     */
    public void fetchDataFromDbAsync() {
        final LoadConversationFromDbTask task = new LoadConversationFromDbTask(this, threadMode);
        task.executeWrapper();
    }

    /**
     * Replaces the in-memory messages and members with those of the given pojo and notifies
     * observers.
     */
    private synchronized void applyPojo(Conversation$ConversationPojo pojo) {
        // Note the same objects as those in the pojo are held in the messages array, not a copy.
        // No deep copy! Don't accidentally change them they will be the same as the ones in the db.
        messages.clear();
        messages.addAll(pojo.messages);
        members.clear();
        members.addAll(pojo.members);
        // Known members are those with a real username.
        knownMembers.clear();
        for (Member m : pojo.members) {
            // The literal string "null" counts as no username, the same as null.
            if (m.username != null && !m.username.equals("null")) {
                knownMembers.add(m);
            }
        }
        numberOfKnownMembers = knownMembers.size();
        // Comes from the pojo's count, which can differ from the size of members.
        numberOfMembers = pojo.numberOfMembers;
        updateMembersFormatted();
        // Set before notifying, so observers see isReadyForDisplay() as true.
        dataLoaded = true;
        // Tell observers to re-read the data.
        observableHook.notifyObservers();
    }

    /**
     * Requests up to 100 messages of this conversation from the server.
     */
    public void fetchDataFromServerAsync() {
        String uid = PingTuneApplication.get(Account.class).getUserId();
        String auth = PingTuneApplication.get(Account.class).getAuthToken();

        final ListMessagesInConversationRequest request = new ListMessagesInConversationRequest(
            conversationId, uid, auth, 100, new ListMessagesSuccessListener(this),
            new ListMessagesErrorListener(this), pojoGateway);
        // 30 second timeout, one retry.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
        request.startRequest();
    }

    /**
     * Sets the display flags on the pojo's messages, then hands the pojo to a background task.
     */
    private synchronized void applyPojoAndSave(Conversation$ConversationPojo pojo) {
        // Add display flags before saving because "display user name" flag is persisted with message.
        setUserNameDisplayFlags(pojo.messages);
        SaveConversationPojoTask task = new SaveConversationPojoTask(this, threadMode, pojo);
        task.executeWrapper();
    }

    /**
     * Leaves the in-memory conversation data as is so it can still be displayed.
     */
    public synchronized void clearAllDataFromDBDontNotify() {
        // Not synchronized with the database. Observers are not notified.
        repository.clearAllMembersAndMessagesFromDb(conversationId);
    }

    /**
     * Marks the conversation as unread, saves it and notifies observers.
     */
    public void onMessageReceived() {
        // Mark conversation as unread
        conversationRead = false;
        // Write to DB.
        save();
        observableHook.notifyObservers();
    }

    public void sendMessageToConversationAsync(String text, boolean addTemporary) {
        // This overload always adds the new message as temporary, whatever addTemporary is.
        sendMessageToConversationAsync(
                new Message(text, PingTuneApplication.get(Account.class).getUsername(), conversationId), true);
    }

    public void sendMessageToConversationAsync(Message message, boolean addTemporary) {
        // Sequence number 0 is the default.
        sendMessageToConversationAsync(message, addTemporary, 0);
    }

    public void sendMessageToConversationAsync(Message message, boolean addTemporary, int sequenceNumber) {
        // If provided with a fresh message as created in phone ui, need to add that to
        // internal list so ui can display it.
        if (addTemporary) {
            addTemporaryMessage(message);
        }
        // Pings and text messages go through different requests.
        if (message.type.equals(Message.MESSAGE_TYPE_PING)) {
            sendPing(message, sequenceNumber);
        } else {
            sendRegularMessage(message, sequenceNumber);
        }
    }

    private void sendPing(Message ping, int sequenceNumber) {
        final SendPingToConversationRequest request = new SendPingToConversationRequest(
                conversationId, ping, new SendPingSuccessListener(this), new SendPingErrorListener(this),
                jsonGateway
        );
        request.setSequence(sequenceNumber);
        request.startRequest();
    }

    private void sendRegularMessage(Message message, int sequenceNumber) {
        final SendMessageToConversationRequest request = new SendMessageToConversationRequest(
                conversationId, message, new SendMessageSuccessListener(this),
                new SendMessageErrorListener(this), jsonGateway
        );
        request.setSequence(sequenceNumber);
        request.startRequest();
    }

    public synchronized String getMostRecentMessageId() {
        // The last message is the most recent, if any.
        return messages.size() == 0 ? null : messages.get(messages.size() - 1).messageId;
    }

    /**
     * Returns null for an out-of-range position or a non-ping message.
     */
    public Ping getPingForMessagePositionIfAvail(int pos) {
        Ping p = null;
        if (pos >= 0 && pos < messages.size()) {
            Message message = messages.get(pos);
            if (message.type.equals(Message.MESSAGE_TYPE_PING)) {
                Payload payload = message.payload;
                return
                        new Ping(payload.artworkUrl, payload.pingId, message.messageText, payload.mediaUrl,
                                payload.source == MediaType.YOUTUBE ? Ping.Type.YOUTUBE : Ping.Type.SOUNDCLOUD,
                                message.sentBy.equals(PingTuneApplication.get(Account.class).getUsername()) ?
                                        Ping.Direction.SENT : Ping.Direction.RECEIVED,
                                payload.duration, payload.loopLowerBound, payload.loopUpperBound, payload.exclusive, payload.availableForMilliSec
                        );
            }
        }
        return p;
    }

    public boolean isReadyForDisplay() {
        return this.dataLoaded;
    }

    /**
     * Must run in list order, because each flag depends on the message before it.
     */
    private synchronized void setUserNameDisplayFlags(List<Message> messageList) {
        for (int i = 0; i < messageList.size(); i++) {
            setUserNameDisplayFlag(messageList, i);
        }
    }

    /**
     * Sets the requiresUserNameDisplay flag on the message at position p: true for the first
     * message and whenever its sender differs from the sender of the message before it.
     */
    private synchronized void setUserNameDisplayFlag(List<Message> messages, int p) {
        Message m = messages.get(p);
        if (p == 0) {
            m.requiresUserNameDisplay = true;
        } else {
            Message nextInUp = messages.get(p - 1);
            // Requires sentBy to be non-null on every message.
            if (m.sentBy.equals(nextInUp.sentBy)) {
                m.requiresUserNameDisplay = false;
            } else {
                m.requiresUserNameDisplay = true;
            }
        }
    }

    public String getMembersFormattedAsString() {
        // An empty cache is rebuilt on every call. If the formatted result is empty, it is
        // recomputed each time.
        if (membersFormatted.length() == 0) {
            updateMembersFormatted();
        }

        return membersFormatted;

    }

    /**
     * Builds the comma-separated list of member usernames, followed by a count of the members
     * that are contacts or have no username.
     */
    private synchronized void updateMembersFormatted() {
        StringBuffer str = new StringBuffer();
        boolean first = true;
        int noUsername = 0;

        for (Member m : this.members) {
            // Contacts and members without a username are counted, not listed. For example, alice,
            // bob and one contact give "alice, bob", then the "and" string, then 1, then the
            // plural form for 1.
            if (m.type.equals("member/contact") || (m.username == null || m.username.equals("null"))) {
                /*ignore all contacts */
                noUsername++;
                continue;
            } else {
                if (!first) {
                    str.append(", ");
                }
                first = false;
                str.append(m.username);
            }

        }
        Resources res = PingTuneApplication.getInstance().getResources();
        if (noUsername > 0 ) {
            str.append(" " + res.getString(R.string.chat_members_and) + " "
            + noUsername + res.getQuantityString(R.plurals.chat_members_others, noUsername));
        }
        membersFormatted = str.toString();
    }

    /**
     * Resends all pending messages in the background.
     */
    public synchronized void retryAllPendingMessages() {
        // Runs the resend in the background task.
        new RetryPendingMessagesTask(this, threadMode).executeWrapper();
    }


}
