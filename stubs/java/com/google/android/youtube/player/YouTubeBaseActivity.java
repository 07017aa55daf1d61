// Stand-in for the YouTube Android Player API's YouTubeBaseActivity: the activity a player view
// lives in. The stand-in view needs nothing from it, so it is a plain Activity.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
