package im.getsocial.sdk.min;

import java.util.Map;

public class PropertyMap
{

    private final Map<String, String> map;

    public PropertyMap(Map<String, String> map1)
    {
        map = map1;
    }

    /**
     * Returns null for a missing key, for a key mapped to null, and when the map itself is null.
     */
    public final String get(String s)
    {
        if (map != null && map.containsKey(s))
        {
            return (String)map.get(s);
        } else
        {
            return null;
        }
    }
}
