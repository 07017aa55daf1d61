/*
 * Builds the friends list out of two inputs: the contacts database's rows, which setCursor sorts
 * into four sections by friend state, and an optional set of users found by username search. Every
 * change goes through rebuild, which flattens these into one list of header and row items; getView
 * then binds each item by its type. A row's button calls FriendsManagerService, and two maps keyed
 * by the row's key keep the request in flight and the outcome it reached across rebuilds. That way
 * a row keeps its spinner or its new state when the cursor is reloaded, until the database catches
 * up.
 */
package com.norsafen.pingtune.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.norsafen.pingtune.api.NetworkManager;
import com.norsafen.pingtune.contactsdb.TableContacts;
import com.norsafen.pingtune.customviews.CircularFadeInNetworkImageView;
import com.norsafen.pingtune.framework.SimpleResultListener;
import com.norsafen.pingtune.model.PhoneNumber2;
import com.norsafen.pingtune.network.request.UserSearchRequest;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.service.FriendsManagerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The friends screen's list: the users found by a username search, then the contacts database's
 * rows in sections by friend state (requests, PingTune users, friends, contacts to invite). Each
 * row has one button for what its state allows.
 */
public class FindFriendsAdapter extends BaseAdapter {

    /**
     * Told when a contact has been invited or a user added (or accepted).
     */
    public interface ContactInvitedOrAddedListener {
        /**
         * Called only after a request succeeds, never after an error or an unfriend.
         */
        void contactInvitedOrAdded();
    }

    /**
     * The Contacts columns setCursor reads, in this order.
     */
    public static final String[] PROJECTION = {
            TableContacts.COLUMN_ID,
            TableContacts.COLUMN_DISPLAY_NAME,
            TableContacts.COLUMN_DERIVED_STATE,
            TableContacts.COLUMN_DERIVED_PINGTUNE_USER_THUMBNAIL_URL
    };

    /**
     * What a row's button offers or shows; PENDING, INVITED and FRIEND show a state, and FRIEND
     * offers removal.
     */
    private enum Action {
        ACCEPT(R.string.list_row_friend_button_accept),
        ADD(R.string.list_row_friend_button_add),
        PENDING(R.string.list_row_friend_button_pending),
        FRIEND(R.string.friend),
        INVITE(R.string.list_row_friend_button_invite),
        INVITED(R.string.list_row_friend_button_invited);

        /**
         * The string resource shown on the button.
         */
        final int label;

        Action(int label) {
            this.label = label;
        }
    }

    /**
     * The type values are indexes into LAYOUTS, and getItemViewType hands them to the list, so
     * each type must keep its position there.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_PINGTUNE_USER = 1;
    private static final int TYPE_CONTACT = 2;
    private static final int TYPE_FOUND_USER = 3;
    private static final int TYPE_NO_USERS_FOUND = 4;
    /**
     * getViewTypeCount is the length of this table, which lets the list recycle a row only into an
     * item of the same type.
     */
    private static final int[] LAYOUTS = {
            R.layout.find_friends_header_top,
            R.layout.find_friends_row_friends,
            R.layout.find_friends_row_nonfriends,
            R.layout.list_row_search_user,
            R.layout.layout_no_users_found
    };

    /**
     * Section titles, in display order, of the database rows.
     */
    private static final int[] SECTIONS = {
            R.string.friend_request_section,
            R.string.friends_tab_pingtune,
            R.string.friends,
            R.string.invite_friends
    };

    /**
     * One list row. key is the contact's database id (Long) or a found user's username (String).
     */
    private static class Item {
        final int type;
        /**
         * A Long id never equals a String name, so database rows and found users never share an
         * entry in sending or doneActions.
         */
        final Object key;
        final String name;
        final String thumbnailUrl;
        final Action action;

        Item(int type, Object key, String name, String thumbnailUrl, Action action) {
            this.type = type;
            this.key = key;
            this.name = name;
            this.thumbnailUrl = thumbnailUrl;
            this.action = action;
        }
    }

    private final Context context;
    private final LayoutInflater inflater;
    private final FriendsManagerService friendsManager;
    private final ContactInvitedOrAddedListener listener;

    /**
     * Holds one list per SECTIONS entry, created in the constructor, so get(0) to get(3) are
     * always valid.
     */
    private final List<List<Item>> sections = new ArrayList<>();
    /**
     * Null means that no search section is shown; an empty list means a search found nothing.
     */
    private List<UserSearchRequest.PingTuneUser> foundUsers;
    /**
     * The flat list the ListView sees, recomputed whole by rebuild.
     */
    private final List<Item> items = new ArrayList<>();
    /**
     * Rows whose request is on its way, and what succeeded requests changed a row to until the
     * database says more (the database stores a sent request at the next sync, and never an invite).
     */
    private final Set<Object> sending = new HashSet<>();
    /**
     * A key's entry stays until an unfriend removes it; actionOf decides whether it still applies.
     */
    private final Map<Object, Action> doneActions = new HashMap<>();

    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is set on every bind, so a recycled button always points to the item it now
            // shows.
            onButtonClicked((Item) v.getTag());
        }
    };

    public FindFriendsAdapter(Context context, FriendsManagerService friendsManager, ContactInvitedOrAddedListener listener) {
        this.context = context;
        this.friendsManager = friendsManager;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        for (int i = 0; i < SECTIONS.length; i++) {
            sections.add(new ArrayList<Item>());
        }
    }

    /**
     * Reads the rows (columns as in PROJECTION) into their sections. The cursor stays its owner's.
     */
    public void setCursor(Cursor cursor) {
        // Every section is cleared first, so a null or empty cursor leaves only the search
        // section, if any.
        for (List<Item> section : sections) {
            section.clear();
        }
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Columns are read by index as PROJECTION orders them: 0 id, 1 name, 3 thumbnail,
                // 2 state.
                long id = cursor.getLong(0);
                String name = cursor.getString(1);
                String thumbnailUrl = cursor.getString(3);
                // The state column must hold the name of a PhoneNumber2.State constant; anything
                // else makes valueOf throw.
                switch (PhoneNumber2.State.valueOf(cursor.getString(2))) {
                    case WAITING:
                        sections.get(0).add(new Item(TYPE_PINGTUNE_USER, id, name, thumbnailUrl, Action.ACCEPT));
                        break;
                    case NEVER_BEEN_FRIENDS:
                    case REMOVED:
                        sections.get(1).add(new Item(TYPE_PINGTUNE_USER, id, name, thumbnailUrl, Action.ADD));
                        break;
                    case ADDED:
                        sections.get(1).add(new Item(TYPE_PINGTUNE_USER, id, name, thumbnailUrl, Action.PENDING));
                        break;
                    case FRIEND:
                        sections.get(2).add(new Item(TYPE_PINGTUNE_USER, id, name, thumbnailUrl, Action.FRIEND));
                        break;
                    case IMPORTED_ONLY:
                    case NOT_ON_SERVICE:
                        // Non-users go to the invite section as TYPE_CONTACT, with no thumbnail,
                        // because their row shows an initial instead.
                        sections.get(3).add(new Item(TYPE_CONTACT, id, name, null, Action.INVITE));
                        break;
                    default:
                        // INVALID: no usable number to add or invite.
                        break;
                }
            } while (cursor.moveToNext());
        }
        // Rows are rebuilt from new Item objects, but the sending and done state carries over
        // because it is keyed by id.
        rebuild();
    }

    /**
     * Shows the users a username search found, in a section of their own above the others; an
     * empty list shows "no users found", and null removes the section.
     */
    public void setFoundUsers(List<UserSearchRequest.PingTuneUser> users) {
        foundUsers = users;
        rebuild();
    }

    private void rebuild() {
        // Order: search header, then "no users found" or the found users, then each non-empty
        // database section under its title. With an empty search, one request and two friends,
        // that gives seven rows: header, no-users, header, request, header, friend, friend.
        items.clear();
        if (foundUsers != null) {
            items.add(new Item(TYPE_HEADER, null, context.getString(R.string.search_for_user_section_header), null, null));
            if (foundUsers.isEmpty()) {
                items.add(new Item(TYPE_NO_USERS_FOUND, null, null, null, null));
            }
            for (UserSearchRequest.PingTuneUser user : foundUsers) {
                items.add(new Item(TYPE_FOUND_USER, user.username, user.username, null, Action.ADD));
            }
        }
        for (int i = 0; i < SECTIONS.length; i++) {
            if (!sections.get(i).isEmpty()) {
                // Sections with no rows get no header.
                items.add(new Item(TYPE_HEADER, null, context.getString(SECTIONS[i]), null, null));
                items.addAll(sections.get(i));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A done request shows its outcome only while the database still offers the same step.
     */
    private Action actionOf(Item item) {
        // An example: a contact offered INVITE whose invite succeeded maps to INVITED and shows
        // that. Once a sync reports it as ADDED, the database's PENDING is no longer a step, so
        // the database's own action wins.
        Action done = doneActions.get(item.key);
        boolean offersStep = item.action == Action.ACCEPT || item.action == Action.ADD || item.action == Action.INVITE;
        return done != null && offersStep ? done : item.action;
    }

    private void onButtonClicked(final Item item) {
        // The effective action decides, so a clicked button does what it shows; PENDING and
        // INVITED are disabled and fall to default.
        switch (actionOf(item)) {
            case ACCEPT:
                // The keys here are Long, as only database rows have ACCEPT, INVITE or FRIEND, and
                // only a found user's ADD takes the username path.
                friendsManager.acceptFriendRequest((Long) item.key, send(item, Action.FRIEND, true));
                break;
            case ADD:
                if (item.type == TYPE_FOUND_USER) {
                    friendsManager.sendFriendRequestUsingUserName(item.name, send(item, Action.PENDING, true));
                } else {
                    friendsManager.sendFriendRequest((Long) item.key, send(item, Action.PENDING, true));
                }
                break;
            case INVITE:
                // Numbers the server cannot invite open the SMS app and report an error: the
                // button then offers Invite again, without a message.
                friendsManager.inviteFriendToPingTune((Long) item.key, send(item, Action.INVITED, false));
                break;
            case FRIEND:
                new AlertDialog.Builder(context)
                        .setTitle(R.string.friends_unfriend_title)
                        .setMessage(context.getString(R.string.friends_unfriend_message, item.name))
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The done outcome is dropped first, so the row falls back to the
                                // database's state when it is next drawn; this request passes no
                                // listener and shows no spinner.
                                doneActions.remove(item.key);
                                friendsManager.sendUnfriendRequest((Long) item.key);
                            }
                        })
                        .setNegativeButton(R.string.no, null)
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * Marks the row as sending and returns the listener for its request.
     */
    private SimpleResultListener send(Item item, Action onSuccess, boolean reportError) {
        // The key is marked before the request starts, and notifyDataSetChanged swaps that row's
        // button for the spinner, so it cannot be clicked again meanwhile.
        sending.add(item.key);
        notifyDataSetChanged();
        return new RequestResultListener(item, onSuccess, reportError);
    }

    private class RequestResultListener implements SimpleResultListener {
        private final Item item;
        private final Action onSuccess;
        private final boolean reportError;

        RequestResultListener(Item item, Action onSuccess, boolean reportError) {
            this.item = item;
            this.onSuccess = onSuccess;
            this.reportError = reportError;
        }

        @Override
        public void onSuccess() {
            // Removing the key from sending brings the button back, and it now shows onSuccess
            // through actionOf.
            sending.remove(item.key);
            doneActions.put(item.key, onSuccess);
            notifyDataSetChanged();
            if (listener != null) {
                listener.contactInvitedOrAdded();
            }
        }

        @Override
        public void onError() {
            // On error nothing is stored in doneActions, so the button offers the same step again.
            sending.remove(item.key);
            notifyDataSetChanged();
            if (reportError) {
                Toast.makeText(context, R.string.friends_unable_to_send_friend_request, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids; they change whenever rebuild reorders the list.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return LAYOUTS.length;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    /**
     * Rows are not tapped; their buttons are.
     */
    @Override
    public boolean areAllItemsEnabled() {
        // Both return false, so rows take no selection or item clicks while their buttons still
        // get theirs.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = items.get(position);
        // A recycled view always comes from the same type, thanks to getItemViewType, so it
        // already has the right layout.
        View row = convertView != null ? convertView : inflater.inflate(LAYOUTS[item.type], parent, false);
        switch (item.type) {
            case TYPE_HEADER:
                ((TextView) row.findViewById(R.id.find_friends_header_TextView)).setText(item.name);
                return row;
            case TYPE_NO_USERS_FOUND:
                // The no-users layout has nothing to bind.
                return row;
            case TYPE_PINGTUNE_USER:
                ((CircularFadeInNetworkImageView) row.findViewById(R.id.find_friend_img))
                        .setImageUrl(item.thumbnailUrl, NetworkManager.getImageLoader());
                break;
            case TYPE_CONTACT:
                ((TextView) row.findViewById(R.id.find_friend_img_text))
                        .setText(item.name.isEmpty() ? "" : item.name.substring(0, 1).toUpperCase());
                break;
            // Found users show no image and go straight on to the name and the button.
            default:
                break;
        }
        ((TextView) row.findViewById(R.id.find_friend_name)).setText(item.name);

        boolean isSending = sending.contains(item.key);
        Action action = actionOf(item);
        TextView button = (TextView) row.findViewById(R.id.common_friendbutton_button);
        // INVISIBLE rather than GONE keeps the button's space, so the spinner appears in its place
        // without shifting the row.
        button.setVisibility(isSending ? View.INVISIBLE : View.VISIBLE);
        row.findViewById(R.id.common_friendbutton_spinner).setVisibility(isSending ? View.VISIBLE : View.GONE);
        button.setText(action.label);
        // PENDING and INVITED only report a state, so those buttons are disabled.
        button.setEnabled(action != Action.PENDING && action != Action.INVITED);
        // Activated marks the friend state, whose button offers removal through the confirm
        // dialog.
        button.setActivated(action == Action.FRIEND);
        button.setTag(item);
        button.setOnClickListener(buttonClickListener);
        return row;
    }
}
