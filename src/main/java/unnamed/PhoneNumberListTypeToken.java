package unnamed;

import com.google.gson.reflect.TypeToken;
import com.norsafen.pingtune.model.PhoneNumber2;

import java.util.List;

/**
 * Explicit type token for List&lt;PhoneNumber2&gt; type.
 */
public class PhoneNumberListTypeToken extends TypeToken<List<PhoneNumber2>> {
}
