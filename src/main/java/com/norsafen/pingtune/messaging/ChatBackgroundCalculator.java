/*
 * Chooses which ping in a conversation should supply a chat screen's background, from the visible
 * range and scroll edges of the list showing it. It observes the current Conversation. On each
 * change, somethingChanged rebuilds a list of pings tagged with their message index, and
 * getBackgroundPing searches that list, using the list view's positions as message indices. Both
 * methods are synchronized on this object, so a rebuild and a lookup do not interleave on the
 * shared list. Lookups find nothing until setConversation has given it a conversation.
 */
package com.norsafen.pingtune.messaging;

import android.widget.ListView;

import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.framework.Observable;
import com.norsafen.pingtune.framework.Observer;
import com.norsafen.pingtune.model.Account;
import com.norsafen.pingtune.model.legacy.Ping;
import com.norsafen.pingtune.model.legacy.Ping.Direction;
import com.norsafen.pingtune.model.legacy.Ping.Type;
import com.norsafen.pingtune.musicplayer.MediaType;

import java.util.ArrayList;
import java.util.List;

/**
 * Works out which ping's background a chat screen should show, given the messages in the
 * conversation and the first/last visible positions and scroll state of the list.
 */
public class ChatBackgroundCalculator extends Observable implements Observer {

    /**
     * Source of messages; null until setConversation. The before/after scans and isAtBottom read
     * its message list.
     */
    private Conversation conversation;
    /**
     * One entry per ping message, in message order, so any range taken from it stays sorted by
     * position.
     */
    private List<ChatBackgroundCalculator$PingSpec> pingSpecs = new ArrayList<>();

    public ChatBackgroundCalculator() {
    }

    /**
     * Moves the observer registration from the old conversation to the new one; passing null
     * detaches and leaves the ping list empty.
     */
    public void setConversation(Conversation conversation) {
        if (this.conversation != null) {
            this.conversation.observableHook.removeObserver(this);
        }
        this.conversation = conversation;
        if (this.conversation != null) {
            this.conversation.observableHook.addObserver(this);
        }
        // Rebuild the ping list for the new conversation.
        somethingChanged();
    }

    /**
     * Looks at the conversation and the scroll position of a provided ListView instance, to
     * determine which Ping if any should be the displayed background. Scrolling to top, rules,
     * list items with one item only, scroll position in middle (two cases)
     *
     * @return the Ping we want to provide the background image for, or null if nothing.
     */
    public synchronized Ping getBackgroundPing(ListView chatListView) {
        // List positions are compared directly with message indices, so this relies on one list
        // row per message, in message order.
        int firstVisiblePosition = chatListView.getFirstVisiblePosition();
        int lastVisiblePosition = chatListView.getLastVisiblePosition();
        Ping ping = null;

        if (getPingSpecCount() == 0) {
            ping = null;
        } else {
            // A single ping is used however the list is scrolled.
            if (getPingSpecCount() == 1) {
                ping = getPingSpecAt(0);
            } else {
                // Both ends of the visible range are inclusive.
                List<ChatBackgroundCalculator$PingSpec> pingSpecsInRange = getPingSpecsInRange(firstVisiblePosition, lastVisiblePosition);
                if (pingSpecsInRange.size() == 0) {
                    // No ping on screen: take the nearest one above the first visible row, and
                    // only if there is none, the nearest one below the last.
                    ping = getPingBeforePosition(firstVisiblePosition);
                    if (ping == null) {
                        ping = getPingAfterPosition(lastVisiblePosition);
                    }
                } else {
                    // With several pings on screen: if the list is at both top and bottom, the
                    // last wins; at top only, the first; at bottom only, the last; otherwise the
                    // middle one.
                    if (pingSpecsInRange.size() == 1) {
                        ping = pingSpecsInRange.get(0).ping;
                    } else if (!isNotFullyVisible(chatListView)) {
                        ping = pingSpecsInRange.get(pingSpecsInRange.size() - 1).ping;
                    } else if (isAtTop(chatListView)) {
                        ping = pingSpecsInRange.get(0).ping;
                    } else if (isAtBottom(chatListView)) {
                        ping = pingSpecsInRange.get(pingSpecsInRange.size() - 1).ping;
                    } else {
                        // Middle by index: 4 pings in range give index 2, the third; 3 give index
                        // 1.
                        ping = pingSpecsInRange.get(pingSpecsInRange.size() / 2).ping;
                    }
                }
            }
        }
        return ping;
    }

    private Ping getPingBeforePosition(int firstVisiblePosition) {
        Ping ping = null;
        // Position 0 has nothing above it.
        if (firstVisiblePosition < 1) {
            ping = null;
        } else {
            List<Message> messages = conversation.getMessages();
            // Scans backward, so the first ping found is the nearest above.
            for (int i = firstVisiblePosition - 1; i >= 0; i--) {
                if (messages.get(i).type.equals(Message.MESSAGE_TYPE_PING)) {
                    ping = getPingAtPosition(i);
                    break;
                }
            }
        }


        return ping;
    }

    private Ping getPingAfterPosition(int lastVisiblePosition) {
        Ping ping = null;
        List<Message> messages = conversation.getMessages();
        // If the last visible row is the last message, there is nothing below; with 10 messages
        // and last visible 9, the scan is skipped.
        if (lastVisiblePosition < messages.size() - 1) {
            for (int i = lastVisiblePosition + 1; i < messages.size(); i++) {
                if (messages.get(i).type.equals(Message.MESSAGE_TYPE_PING)) {
                    ping = getPingAtPosition(i);
                    break;
                }
            }
        }
        return ping;
    }

    /**
     * Linear scan of the specs; null if no entry has that position.
     */
    private Ping getPingAtPosition(int i) {
        for (ChatBackgroundCalculator$PingSpec s : pingSpecs) {
            if (s.positionInConversation == i) {
                return s.ping;
            }
        }

        return null;
    }

    private List<ChatBackgroundCalculator$PingSpec> getPingSpecsInRange(int startPos, int endPos) {
        List<ChatBackgroundCalculator$PingSpec> subset = new ArrayList<>();
        for (ChatBackgroundCalculator$PingSpec s : pingSpecs) {
            if (s.positionInConversation >= startPos && s.positionInConversation <= endPos) {
                subset.add(s);
            }
        }

        return subset;
    }

    private Ping getPingSpecAt(int index) {
        // Out-of-range indexes give null instead of throwing.
        return (index < 0 || index >= pingSpecs.size()) ? null : pingSpecs.get(index).ping;
    }

    private int getPingSpecCount() {
        return pingSpecs.size();
    }

    private boolean isNotFullyVisible(ListView chatListView) {
        // True unless the list is at both top and bottom, that is, unless all content fits on
        // screen.
        return !isAtBottom(chatListView) || !isAtTop(chatListView);
    }

    private boolean isAtTop(ListView chatListView) {
        boolean atTop;
        // An empty list counts as being at the top, and isAtBottom treats it the same way.
        if (chatListView.getChildCount() == 0) {
            atTop = true;
        } else {
            // The first child's top edge at or below the list's top means nothing is scrolled off
            // above.
            atTop = chatListView.getFirstVisiblePosition() == 0
                    && chatListView.getChildAt(0).getTop() >= 0;
        }
        return atTop;
    }

    private boolean isAtBottom(ListView chatListView) {
        boolean atBottom;
        if (chatListView.getChildCount() == 0) {
            atBottom = true;
        } else {
            // The last message must be visible and its row's bottom must lie within the list's
            // height; this reads the conversation's size, so a conversation must be set.
            atBottom = chatListView.getLastVisiblePosition() >= conversation.size() - 1
                    && chatListView.getChildAt(chatListView.getChildCount() - 1).getBottom()
                    <= chatListView.getHeight();
        }
        return atBottom;
    }

    /**
     * Observer callback, also run by setConversation; it rebuilds the ping list from scratch.
     */
    @Override
    public synchronized void somethingChanged() {
        // Go through all messages, and if we have a ping, grab up its position in the conversation
        // and save what we need to have around for the calculations.
        pingSpecs.clear();
        // With no conversation, the list stays empty, so getBackgroundPing returns null.
        if (conversation == null) {
            return;
        }

        // Look up the current user's name once, before the loop.
        String me = PingTuneApplication.get(Account.class).getUsername();
        // i counts every message, not only pings, so each spec records its message index: messages
        // text, ping, text, ping give specs at 1 and 3.
        int i = 0;
        for (Message t : conversation.getMessages()) {
            if (t.type.equals(Message.MESSAGE_TYPE_PING)) {
                Payload payload = t.payload;
                // Source YOUTUBE gives a YouTube ping and any other source a SoundCloud one; the
                // ping is SENT when the sender matches the current username, else RECEIVED.
                Ping p = new Ping(payload.artworkUrl, payload.pingId, t.messageText, payload.mediaUrl,
                        payload.source == MediaType.YOUTUBE ? Ping.Type.YOUTUBE : Ping.Type.SOUNDCLOUD,
                        t.sentBy.equals(me) ? Ping.Direction.SENT : Ping.Direction.RECEIVED,
                        payload.duration, payload.loopLowerBound, payload.loopUpperBound, payload.exclusive, payload.availableForMilliSec);
                pingSpecs.add(new ChatBackgroundCalculator$PingSpec(p, i));
            }
            i++;
        }
    }
}
