/*
 * Returns the search query stored in AppSettings for the context.
 */
package unnamed;

import android.content.Context;

public class ApiKeys {
    public static String getSavedQuery(Context context) {
        return new AppSettings(context).getSavedQuery();
    }
}
