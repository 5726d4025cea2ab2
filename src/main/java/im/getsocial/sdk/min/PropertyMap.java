/*
 * Read-only lookup over a string map that may be null.
 */
package im.getsocial.sdk.min;

import java.util.Map;

public class PropertyMap
{

    private final Map<String, String> map;

    public PropertyMap(Map<String, String> map)
    {
        this.map = map;
    }

    public final String get(String key)
    {
        // A null map or a missing key both give null, so callers cannot tell an absent key from
        // one mapped to null.
        if (map != null && map.containsKey(key))
        {
            return map.get(key);
        } else
        {
            return null;
        }
    }
}
