/*
 * Keeps an in-memory list of inbox conversations, counts how many are unread and notifies
 * observers when that list changes. The constructor starts a load task at once. Server refreshes
 * go through a list request built with success and error listener objects, and deletes remove a
 * conversation locally before sending a delete request. A lookup by an id that is not cached
 * creates the conversation through the repository and puts it at the front of the list, so lookups
 * can add entries as a side effect. Most state access is synchronized on the instance, and the
 * static helpers let the task and listener objects, which are handed this service, reach its
 * private fields and methods.
 */
package com.norsafen.pingtune.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.framework.AsyncTaskWrapper$ThreadMode;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.framework.NetworkGatewayProvider;
import com.norsafen.pingtune.framework.Observable;
import com.norsafen.pingtune.legacyui.fragments.ProgressDialogFragment;
import com.norsafen.pingtune.messaging.Conversation;
import com.norsafen.pingtune.messaging.Message;
import com.norsafen.pingtune.messaging.Payload;
import com.norsafen.pingtune.model.Account;
import com.norsafen.pingtune.model.legacy.Repository;
import com.norsafen.pingtune.musicplayer.MediaType;
import com.norsafen.pingtune.network.request.DeleteConversationRequest;
import com.norsafen.pingtune.network.request.ListUsersConversationsRequest;
import com.norsafen.pingtune.utils.Affirm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import unnamed.LoadConversationsTask;
import unnamed.ConversationsFetchSuccessListener;
import unnamed.ConversationsFetchErrorListener;
import unnamed.SaveConversationsTask;
import unnamed.AddConversationToInboxRunnable;
import unnamed.DeleteConversationSuccessListener;
import unnamed.DeleteConversationErrorListener;

public class InboxService extends Observable {
    public static final String TAG = "InboxService";

    /**
     * Passed to every load and save task this service creates.
     */
    private AsyncTaskWrapper$ThreadMode threadMode;
    // Conversation data is cached here
    private List<Conversation> conversations;
    private Repository repository;
    /**
     * Stays 0 until the static setter changes it; nothing else in this class writes it.
     */
    private long lastFetchTime = 0;
    /**
     * Cached number of conversations whose conversationRead flag is false, recomputed only by
     * updateUnreadCount.
     */
    private int unreadCount = 0;
    /**
     * Typed by the inbox wrapper and handed to the list request; the JSON gateway below serves the
     * delete request.
     */
    private NetworkGateway<InboxService$InboxPojo> inboxGateway;
    private NetworkGateway<JSONObject> jsonGateway;

    /**
     * These static helpers exist for the task and listener classes, which hold this service but
     * cannot touch its private members.
     */
    public static Repository getRepository(InboxService inboxService) {
        return inboxService.repository;
    }

    public static void invokeReplaceConversations(InboxService inboxService, List<Conversation> conversations) {
        inboxService.replaceConversations(conversations);
    }

    public static void invokeStartSaveConversations(InboxService inboxService, List<Conversation> conversations) {
        inboxService.startSaveConversations(conversations);
    }

    public static void setLastFetchTime(InboxService inboxService, long lastFetchTime) {
        inboxService.lastFetchTime = lastFetchTime;
    }

    /**
     * The list is created before anything else, so the load task started at the end always finds a
     * non-null cache to fill.
     */
    public InboxService(
            AsyncTaskWrapper$ThreadMode threadMode,
            Repository repository,
            NetworkGatewayProvider networkGatewayProvider) {
        this.conversations = new ArrayList<>();

        Affirm.notNull(threadMode);
        Affirm.notNull(repository);
        Affirm.notNull(networkGatewayProvider);
        this.threadMode = threadMode;
        this.repository = repository;
        // Each gateway is requested by result class, and each Affirm fails construction early if
        // the provider returns none.
        this.inboxGateway = networkGatewayProvider.get(InboxService$InboxPojo.class);
        this.jsonGateway = networkGatewayProvider.get(JSONObject.class);
        Affirm.notNull(inboxGateway);
        Affirm.notNull(jsonGateway);

        // Runs last, after every field is set, because the task receives this partly built
        // service.
        loadConversationsAsync();
    }

    //////////  CONVERSATIONS

    public synchronized List<Conversation> getConversations() {
        // Returns the live list the service mutates rather than a copy, so later changes show
        // through this reference.
        return conversations;
    }

    public synchronized Conversation getConversation(int index) {
        // An out-of-range index throws IndexOutOfBoundsException, which deleteConversationAsync
        // catches to treat the entry as already gone.
        return conversations.get(index);
    }

    public synchronized int size() {
        return conversations.size();
    }

    public synchronized boolean hasUnreadConversations() {
        return unreadCount > 0 ? true : false;
    }

    public synchronized int getNumberOfUnreadConversations() {
        return unreadCount;
    }

    public synchronized Conversation getConversationById(String conversationId) {
        // Delegates to the two-argument lookup, so an unknown id here also creates a conversation.
        return getConversationById(conversationId, "");
    }

    /**
     * Linear scan by id. On a miss it falls through to addNewConversationClientSide, which may
     * return null and also notifies observers; the reentrant lock lets that synchronized call run
     * inside this one.
     */
    public synchronized Conversation getConversationById(String conversationId, String sendersName) {
        Affirm.notNull(conversationId);
        for (Conversation conversation : conversations) {
            if (conversation.conversationId.equals(conversationId)) {
                return conversation;
            }
        }
        return addNewConversationClientSide(conversationId, sendersName);
    }

    //////////  DATABASE

    // Load conversations off the DB and into RAM
    private void loadConversationsAsync() {
        // The task gets this service and the thread mode; the load result comes back through
        // replaceConversations.
        LoadConversationsTask loadConversationsTask = new LoadConversationsTask(this, threadMode);
        loadConversationsTask.executeWrapper();
    }

    // Replace the conversations held in RAM, no DB access here
    private synchronized void replaceConversations(List<Conversation> newConversations) {
        // Clears and refills the existing list instead of assigning a new one, so references
        // already returned by getConversations keep seeing the current data.
        conversations.clear();
        for (Conversation c : newConversations) {
            conversations.add(c);
        }
        // Observers are notified even when the unread count is unchanged, since the list contents
        // themselves changed.
        updateUnreadCount();
        notifyObservers();
    }

    //////////  NETWORK

    // Fetch conversations from the server
    public void fetchConversationsFromServerAsync() {
        // Credentials are read fresh on each fetch, so a changed account applies to the next
        // request.
        String userId = PingTuneApplication.get(Account.class).getUserId();
        String token = PingTuneApplication.get(Account.class).getAuthToken();
        ListUsersConversationsRequest listUsersConversationRequest = new ListUsersConversationsRequest(
                userId,
                token,
                new ConversationsFetchSuccessListener(this),
                new ConversationsFetchErrorListener(this),
                inboxGateway);
        // Volley policy: a 30 000 ms timeout, one retry, and a backoff multiplier of 1.0, which
        // grows the retry's timeout by 30 000 × 1.0 to 60 000 ms.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
                30000
                , 1, 1.0F);
        listUsersConversationRequest.setRetryPolicy(retryPolicy);
        listUsersConversationRequest.startRequest();
    }

    /**
     * Hands a snapshot list to the save task; the caller decides which list is written.
     */
    private synchronized void startSaveConversations(List<Conversation> conversations) {
        new SaveConversationsTask(this, threadMode, conversations).executeWrapper();
    }

    ////////// PUSH NOTIFICATIONS

    // new message pushed to us, should be asynchronous as writing to db
    public void onMessageReceivedAsync(String conversationId, String sendersDisplayName) {
        Affirm.notNull(conversationId);

        // Add/get conversation synchronously
        Conversation conversation = getConversationById(conversationId, sendersDisplayName);

        // Hand the conversation over on the main loop
        Handler handler = new Handler(Looper.getMainLooper());
        // post only queues the runnable, so it runs on the main thread after the observer
        // notification below.
        handler.post(new AddConversationToInboxRunnable(this, conversation));
        
        updateUnreadCount();
        notifyObservers();

        // Ask the server for our full set of conversations
        fetchConversationsFromServerAsync();
    }

    /**
     * If the repository returns null, the cache and observers are left untouched and null goes
     * back to the caller. Otherwise new conversations go to index 0, ahead of existing ones.
     */
    public synchronized Conversation addNewConversationClientSide(String conversationId, String withUsersDisplayName) {
        Conversation conversation = repository.addNewConversationClientSide(conversationId, withUsersDisplayName);
        if (conversation != null) {
            conversations.add(0, conversation);
            updateUnreadCount();
            notifyObservers();
        }
        return conversation;
    }

    //////////  MARK CONVERSATIONS UNREAD

    public void markConversationReadStatus(String conversationId, boolean conversationIsRead) {
        Affirm.notNull(conversationId);
        // This lookup creates a conversation when the id is unknown, so the null check only guards
        // a null from the repository.
        Conversation conversation = getConversationById(conversationId);
        if (conversation != null) {
            conversation.conversationRead = conversationIsRead;
            conversation.save();
            // Observers hear about this only if the unread count actually moved.
            checkForUnreadConversationsThenNotifyIfReq();
        }
    }

    //////////  DELETE CONVERSATIONS
    public void deleteConversationAsync(int index) {
        String conversationId;
        // Local removal happens under the lock so the index cannot shift between reading and
        // removing. The network call below runs after the lock is released.
        synchronized (this) {
            Conversation conversation;
            try {
                // Example: with 3 cached conversations, index 5 throws here and the method returns
                // without a request.
                conversation = getConversation(index);
            } catch (Throwable e) {
                // already deleted
                return;
            }
            if (conversation == null) {
                return;
            }
            conversationId = conversation.conversationId;
            // The repository delete runs before the list removal, both while the same index is
            // still valid.
            repository.deleteConversationAndAssociatedData(conversation);
            conversations.remove(index);
            updateUnreadCount();
            notifyObservers();
        }

        // Uses the id captured under the lock, because the conversation is no longer in the list.
        String userId = PingTuneApplication.get(Account.class).getUserId();
        String token = PingTuneApplication.get(Account.class).getAuthToken();

        DeleteConversationRequest deleteConversationRequest = new DeleteConversationRequest(
                userId,
                conversationId,
                token,
                new DeleteConversationSuccessListener(this),
                new DeleteConversationErrorListener(this),
                jsonGateway);

        deleteConversationRequest.startRequest();
    }

    public void deleteConversationsAsync(int[] indexes) {
        Affirm.notNull(indexes);
        // Delete from the highest index down so earlier removals don't shift later indexes
        int[] sortedIndexes = indexes.clone();
        Arrays.sort(sortedIndexes);
        for (int i = sortedIndexes.length - 1; i >= 0; i--) {
            deleteConversationAsync(sortedIndexes[i]);
        }
    }

    public synchronized void checkForUnreadConversationsThenNotifyIfReq() {
        // Recounts, then notifies only when the count moved.
        boolean unreadCountChanged = updateUnreadCount();
        if (unreadCountChanged) {
            notifyObservers();
        }
    }

    /**
     * Example: 3 conversations with 2 unread give 2; if unreadCount was already 2 this returns
     * false and leaves the field as it was.
     */
    private synchronized boolean updateUnreadCount() {
        int newCount = 0;
        for (Conversation conversation : conversations) {
            if (!conversation.conversationRead) {
                newCount++;
            }
        }
        boolean unreadCountChanged = newCount != unreadCount;
        if (unreadCountChanged) {
            unreadCount = newCount;
        }
        return unreadCountChanged;
    }

    public Message getMessageByID(String id) {
        // Reads straight from the repository; the in-memory cache is not consulted.
        return repository.getSingleMessageFromDb(id);
    }

    public long getLastTimeConversationsFetched() {
        return lastFetchTime;
    }

    public Intent updateInboxWithNewConversation(Bundle bundle, String source,
                                                 double loopLowerBound, double loopUpperBound,
                                                 String remoteId, boolean exclusive,
                                                 long availableForMilliSec, String messageText) {

        // Both ids come from the bundle's extras; the same bundle is copied onto the returned
        // Intent.
        String convId = bundle.getString("conversation_id");
        String pingId = bundle.getString("ping_id");

        Payload mediaPayload = new Payload();
        mediaPayload.pingId = pingId;
        // Stores the id that MediaType gives for the source string, not the string itself.
        mediaPayload.source = MediaType.getMediaTypeId(source);
        mediaPayload.loopLowerBound = loopLowerBound;
        mediaPayload.loopUpperBound = loopUpperBound;
        mediaPayload.remoteId = remoteId;
        mediaPayload.exclusive = exclusive;
        mediaPayload.availableForMilliSec = availableForMilliSec;

        Message message = new Message();
        message.messageText = messageText;
        message.conversationId = convId;
        message.requiresUserNameDisplay = true;
        message.payload = mediaPayload;
        // The sender is the signed-in username, which also becomes the display name if the
        // conversation has to be created.
        message.type = "message/ping";
        message.sentBy = PingTuneApplication.get(Account.class).getUsername();

        //Add the message to the conversation and force Inbox to update to show the message
        Conversation requestedConversation = PingTuneApplication.get(InboxService.class).
                getConversationById(convId, message.sentBy);
        // Attaches the message to the cached conversation object so the inbox can show it before
        // the server refresh below returns.
        requestedConversation.addTemporaryMessage(message);
        
        PingTuneApplication.get(InboxService.class).fetchConversationsFromServerAsync();
        ProgressDialogFragment.hideDialog();
        
        Intent returnIntent = new Intent();
        // Copies every extra from the incoming bundle so the caller receives the conversation and
        // ping ids back.
        if (null != bundle) {
            returnIntent.putExtras(bundle);
        }

        return returnIntent;
    }
}
