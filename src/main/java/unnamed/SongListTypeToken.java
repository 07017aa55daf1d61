package unnamed;

import com.google.gson.reflect.TypeToken;
import com.norsafen.pingtune.model.legacy.Song;

import java.util.ArrayList;

/**
 * Explicit type token for ArrayList&lt;Song&gt; type.
 */
public class SongListTypeToken extends TypeToken<ArrayList<Song>> {
}
