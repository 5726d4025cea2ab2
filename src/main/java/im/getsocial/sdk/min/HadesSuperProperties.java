/*
 * A plain string-to-string map, sent once with each analytics batch.
 */
package im.getsocial.sdk.min;

import java.util.HashMap;

public final class HadesSuperProperties extends HashMap<String, String> {
}
