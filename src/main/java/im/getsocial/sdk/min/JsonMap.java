package im.getsocial.sdk.min;

import java.util.HashMap;

/** A parsed JSON object. */
public class JsonMap extends HashMap<String, Object> {
}
