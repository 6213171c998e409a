package measurement;

import android.content.Context;

public final class AppIdResolver {
    /** The package that holds the app's resources: the app's own. */
    public static String getPackage(Context context) {
        return context.getPackageName();
    }
}
