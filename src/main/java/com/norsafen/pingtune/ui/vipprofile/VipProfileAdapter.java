/*
 * Fills a list with VIP profile rows, each showing an image, a name, an official tick and either
 * an Add button or a tick animation. A ButtonState array that runs parallel to the profile list is
 * rebuilt whenever a list is set; each entry depends on whether a Person exists for the profile's
 * userId or on the profile's autoFriend flag. getView combines that array with a phone-number
 * lookup in the contacts database to choose which control a row shows. The static accessors let
 * listener classes outside this file read and update this state, animate the tick and send a
 * friend request.
 */
package com.norsafen.pingtune.ui.vipprofile;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.adapter.FindFriendsAdapter;
import com.norsafen.pingtune.api.NetworkManager;
import com.norsafen.pingtune.contactsdb.ContactsDatabaseHelper;
import com.norsafen.pingtune.customviews.CircularFadeInNetworkImageView;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.model.PhoneNumber2;
import com.norsafen.pingtune.model.legacy.Person;
import com.norsafen.pingtune.model.legacy.VipProfile;
import com.norsafen.pingtune.network.request.CreateFriendRequest;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.utils.CustomFontUtils;

import java.util.ArrayList;

import unnamed.AddButtonClickListener;
import unnamed.FriendRequestErrorListener;
import unnamed.FriendRequestSuccessListener;
import unnamed.VipProfileViewHolder;

public class VipProfileAdapter extends BaseAdapter {
    public static final String TAG = VipProfileAdapter.class.getSimpleName();
    private Context context;
    /**
     * Indexed in step with buttonStates; replacing this list without calling updateButtonStates
     * would let row positions run past the end of the array.
     */
    private ArrayList<VipProfile> profiles;
    private final LayoutInflater inflater;
    private int lastPosition;
    /**
     * Handed to outside callers through getListener; this class never calls it itself.
     */
    private FindFriendsAdapter.ContactInvitedOrAddedListener listener;

    /**
     * Returns the stored value so that a caller can assign it and use it in the same expression.
     */
    public static int setLastPosition(VipProfileAdapter adapter, int lastPosition) {
        adapter.lastPosition = lastPosition;
        return lastPosition;
    }

    public static FindFriendsAdapter.ContactInvitedOrAddedListener getListener(VipProfileAdapter adapter) {
        return adapter.listener;
    }

    public static void showTickAnimationFor(VipProfileAdapter adapter, VipProfileViewHolder holder) {
        adapter.showTickAnimation(holder);
    }

    public static void sendFriendRequest(VipProfileAdapter adapter, VipProfileViewHolder holder, VipProfile profile) {
        adapter.sendFriendRequestFor(holder, profile);
    }

    public static ButtonState[] getButtonStates(VipProfileAdapter adapter) {
        return adapter.buttonStates;
    }

    public static int getLastPosition(VipProfileAdapter adapter) {
        return adapter.lastPosition;
    }

    public static Context getContext(VipProfileAdapter adapter) {
        return adapter.context;
    }

    public VipProfileAdapter(Context context, ArrayList<VipProfile> profiles, FindFriendsAdapter.ContactInvitedOrAddedListener listener) {
        this.context = context;
        this.profiles = profiles;
        this.listener = listener;
        // This must run before any getView call, because getView indexes buttonStates by row
        // position.
        updateButtonStates();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void refresh(ArrayList<VipProfile> profiles) {
        this.profiles = profiles;
        // States are rebuilt before notifyDataSetChanged, so redrawn rows read an array with the
        // same length as the new list.
        updateButtonStates();
        notifyDataSetChanged();
    }

    /**
     * A profile with a stored Person is always ADDED, and one without a Person is ADDED only when
     * autoFriend is set; for example, an unknown userId with autoFriend false becomes NOT_ADDED
     * and its row shows the Add button.
     */
    private void updateButtonStates() {
        buttonStates = new ButtonState[profiles.size()];
        for (int i = 0; i< buttonStates.length; i++) {
            VipProfile profile = profiles.get(i);
            Person person = Person.getPersonById(profile.userId);
            // there is no person for userId in DB
            if (person == null) {
                if (profile.autoFriend) {
                    buttonStates[i] = ButtonState.ADDED;
                } else {
                    buttonStates[i] = ButtonState.NOT_ADDED;
                }
            } else {
                buttonStates[i] = ButtonState.ADDED;
            }
        }
    }

    @Override
    public int getCount() {
        return profiles.size();
    }

    @Override
    public VipProfile getItem(int position) {
        return profiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids move whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VipProfileViewHolder holder;
        // A new row is inflated and its child views are looked up once; the holder is then stored
        // as the tag so that recycled rows skip the findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_row_vip_profile, parent, false);
            holder = new VipProfileViewHolder();

            holder.image = (CircularFadeInNetworkImageView) convertView.findViewById(R.id.vip_profile_image);
            holder.username = (TextView) convertView.findViewById(R.id.vip_profile_username);
            holder.addButton = (TextView) convertView.findViewById(R.id.vip_profile_add);
            holder.addButton.setTypeface(CustomFontUtils.typeFaceSemiBold);
            holder.tickAnimation = (ImageView)convertView.findViewById(R.id.vip_profile_tick_animation);

            convertView.setTag(holder);
        } else {
            holder = (VipProfileViewHolder) convertView.getTag();
        }

        VipProfile profile = getItem(position);
        holder.image.setImageUrl(profile.artworkUrl, NetworkManager.getImageLoader());
        holder.username.setText(profile.username);
        holder.username.setTypeface(CustomFontUtils.typeFaceLight);

        // This tick is not kept in the holder, so it is looked up again on every call.
        ImageView tickImage = (ImageView)convertView.findViewById(R.id.vip_profile_image_tick);
        // INVISIBLE keeps the tick's space in the layout, so unofficial rows keep the same
        // alignment.
        tickImage.setVisibility(profile.official ? View.VISIBLE : View.INVISIBLE);

        // A stored phone number for this userId hides both the button and the tick, and a profile
        // already ADDED shows the tick. Every branch sets visibility explicitly, because a recycled
        // row may still show another state.
        ContactsDatabaseHelper cdb = PingTuneApplication.get(ContactsDatabaseHelper.class);
        PhoneNumber2 storedNumber = cdb.getPhoneNumberByPingTuneUserId(profile.userId);
        if (storedNumber != null) {
            holder.addButton.setVisibility(View.GONE);
            holder.tickAnimation.setVisibility(View.GONE);
        } else if (buttonStates[position] == ButtonState.ADDED) {
            showTickAnimation(holder);
        } else {
            holder.addButton.setVisibility(View.VISIBLE);
            holder.tickAnimation.setVisibility(View.INVISIBLE);
            holder.addButton.setText("Add");
            // The listener receives the position, holder and profile, so that a tap can update
            // this row's state and start the request for it.
            holder.addButton.setOnClickListener(new AddButtonClickListener(this, position, holder, profile));
        }

        return convertView;
    }
    /**
     * Starts the frame animation stored as the tick view's background; that background must be an
     * AnimationDrawable, or the cast throws ClassCastException.
     */
    private void showTickAnimation(VipProfileViewHolder holder) {
        holder.addButton.setVisibility(View.INVISIBLE);
        holder.tickAnimation.setVisibility(View.VISIBLE);
        AnimationDrawable tickAnimation = (AnimationDrawable) holder.tickAnimation.getBackground();
        tickAnimation.start();
    }
    public enum ButtonState {
        NOT_ADDED,
        ADDED
    }
    /**
     * Null until the constructor calls updateButtonStates; it then holds one entry per profile,
     * matched by index.
     */
    private ButtonState[] buttonStates;

    /**
     * Sends a friend request for the profile's userId. The success listener receives the profile
     * and the holder so it can update that row, while the error listener receives only the
     * adapter.
     */
    private void sendFriendRequestFor(VipProfileViewHolder holder, VipProfile profile) {

        FriendRequestSuccessListener reqSuccListener = new FriendRequestSuccessListener(this, profile, holder);
        FriendRequestErrorListener reqErrListener = new FriendRequestErrorListener(this);
        NetworkManager networkManager = PingTuneApplication.get(NetworkManager.class);
        NetworkGateway networkGateway = new NetworkGateway(networkManager);

        CreateFriendRequest createFriendRequest =
                new CreateFriendRequest(profile.userId, reqSuccListener, reqErrListener, networkGateway);
        createFriendRequest.startRequest();
    }
}
