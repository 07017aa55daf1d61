/*
 * Shows the VIP profiles and asks the server for a fresh set every time it resumes. onResume
 * builds a new adapter over the locally stored profiles and then starts a request authorized with
 * the userId and authToken read from shared preferences. The success and error listeners receive
 * this fragment and can reach the adapter through getAdapter. As the adapter's
 * ContactInvitedOrAddedListener, it retitles the skip menu item once a contact is invited or
 * added.
 */
package com.norsafen.pingtune.ui.vipprofile;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.adapter.FindFriendsAdapter;
import com.norsafen.pingtune.api.NetworkManager;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.model.legacy.VipProfile;
import com.norsafen.pingtune.network.request.VipProfilesRequest;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.storage.SharedPreferencesRepository;
import com.norsafen.pingtune.utils.CustomFontUtils;

import unnamed.VipProfilesErrorListener;
import unnamed.VipProfilesSuccessListener;

public class VipProfileFragment extends ListFragment implements FindFriendsAdapter.ContactInvitedOrAddedListener {
    public static final String TAG = VipProfileFragment.class.getSimpleName();

    private VipProfileAdapter adapter;
    private MenuItem skipMenuItem;
    private SharedPreferencesRepository preferences;

    public static VipProfileAdapter getAdapter(VipProfileFragment fragment) {
        return fragment.adapter;
    }

    public static VipProfileFragment newInstance() {
        return new VipProfileFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here so it is ready before onResume calls requestVipProfiles, which reads from it.
        preferences = PingTuneApplication.get(SharedPreferencesRepository.class);
        // Without this, onCreateOptionsMenu is not called for the fragment and the skip item would
        // never be picked up.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip_profile, null);
        // Applies the app's light or regular font to every TextView under the layout's root.
        CustomFontUtils.setupChildTextViewFonts((ViewGroup)view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new adapter on each resume shows the stored profiles at once, before the network
        // response arrives; it is given the application context.
        adapter = new VipProfileAdapter(getActivity().getApplicationContext(), VipProfile.getAll(), this);
        setListAdapter(adapter);
        requestVipProfiles();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // This stays null unless the hosting activity's menu contains an action_skip item, as it
        // does in SIGN_UP mode.
        skipMenuItem = menu.findItem(R.id.action_skip);
    }

    private void requestVipProfiles() {
        VipProfilesSuccessListener successListener = new VipProfilesSuccessListener(this);
        VipProfilesErrorListener errorListener = new VipProfilesErrorListener(this);
        NetworkManager networkManager = PingTuneApplication.get(NetworkManager.class);
        NetworkGateway networkGateway = new NetworkGateway(networkManager);
        String
                userId = preferences.getStringFromPreferences("userId"),
                authToken = preferences.getStringFromPreferences("authToken");
        VipProfilesRequest vipProfilesRequest =
                new VipProfilesRequest(successListener, errorListener, networkGateway, userId, authToken);
        vipProfilesRequest.startRequest();
    }

    @Override
    public void contactInvitedOrAdded() {
        // The null check covers modes that have no skip item.
        if (skipMenuItem != null)
            skipMenuItem.setTitle(getResources().getString(R.string.continue_menu_item));
    }
}
