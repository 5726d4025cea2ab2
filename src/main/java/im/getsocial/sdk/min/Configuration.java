package im.getsocial.sdk.min;

import android.content.Context;
import android.os.Bundle;

/**
 * The host app's settings: the meta-data of its manifest's application, such as
 * "im.getsocial.sdk.AppId" and "im.getsocial.sdk.HadesUrl".
 */
public final class Configuration {
    private final Context context;

    public Configuration(Context context) {
        this.context = context;
    }

    public final String getValue(String key) {
        Bundle metaData = context.getApplicationInfo().metaData;
        return metaData == null ? null : metaData.getString(key);
    }
}
