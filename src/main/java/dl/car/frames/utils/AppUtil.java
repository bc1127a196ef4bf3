/*
 * State the screens hand to each other: the photo being edited (bitGet), the chosen frame
 * (bitFrame) and its grid position, the path of the last saved picture (bitUrlPath) and the list
 * of the publisher's other apps (apps), plus the network check the screens run before a fetch.
 */
package dl.car.frames.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONArray;

public class AppUtil {
    /** The sources name no publisher id, so the store is searched for the app's kind. */
    public static final String MORE_APPS = "https://play.google.com/store/search?q=car%20photo%20frames&c=apps";
    public static Bitmap bitGet;
    public static Bitmap bitFrame;
    public static String bitUrlPath;
    public static int GRID_POSITION = 0;
    public static JSONArray apps;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
