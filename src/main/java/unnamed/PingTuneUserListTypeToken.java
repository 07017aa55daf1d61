package unnamed;

import com.google.gson.reflect.TypeToken;
import com.norsafen.pingtune.network.request.UserSearchRequest;

import java.util.ArrayList;

/**
 * Explicit type token for ArrayList&lt;UserSearchRequest.PingTuneUser&gt; type.
 */
public class PingTuneUserListTypeToken extends TypeToken<ArrayList<UserSearchRequest.PingTuneUser>> {
}
