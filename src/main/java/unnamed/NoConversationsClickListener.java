/*
 * Handles taps on the empty-inbox view by starting MusicSearchActivity from the fragment's
 * activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norsafen.pingtune.activity.MusicSearchActivity;
import com.norsafen.pingtune.fragment.InboxFragment;

/** The empty inbox sends the user to the music search, to send a first ping */
public class NoConversationsClickListener implements View.OnClickListener {
    final InboxFragment fragment;

    public NoConversationsClickListener(InboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Activity activity = fragment.getActivity();
        // The home screen is usually below the inbox, so it is brought back rather than stacked.
        Intent intent = new Intent(activity, MusicSearchActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task is brought forward and
        // every activity above it, the inbox included, is finished; without a single-top flag that
        // instance is recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
