/*
 * Looks up the google_app_id string resource in the given package, or in the app's own package
 * when that name is null or empty.
 */
package measurement;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

public final class GoogleAppIdReader {
    /** The google_app_id string resource, or null. */
    public static String read(Context context, String resourcePackage) {
        Resources resources = context.getResources();
        String packageName = TextUtils.isEmpty(resourcePackage) ? AppIdResolver.getPackage(context) : resourcePackage;
        int resourceId = resources.getIdentifier("google_app_id", "string", packageName);
        // getIdentifier returns 0 when no such resource exists, which gives null here instead of a
        // Resources.NotFoundException.
        return resourceId == 0 ? null : resources.getString(resourceId);
    }
}
