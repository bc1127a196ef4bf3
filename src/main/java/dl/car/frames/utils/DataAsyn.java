/*
 * Fetches the frame list from the list server (img_list.json below the server_url setting). On
 * {"success": 1, "img_list": [...]} it keeps the list in the default preferences under
 * Q_ARRAY_SET, so later visits need no fetch, sets EditFrameActivity.imgs and opens the frame grid
 * for request 12; any other answer or a failed fetch is told to the user.
 */
package dl.car.frames.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import dl.car.frames.R;
import dl.car.frames.activity.EditFrameActivity;
import dl.car.frames.activity.FrameActivity;
import dl.car.frames.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DataAsyn extends AsyncTask<Void, Void, JSONArray> {
    private final Context context;

    public DataAsyn(Context context, int type) {
        this.context = context;
    }

    /** Reads the server's JSON file of that name; the list it holds under key when success is 1, else null. */
    static JSONArray fetchList(Context context, String fileName, String key) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.server_url) + fileName).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            MainActivity.copyStream(input, output);
            input.close();
            connection.disconnect();
            JSONObject json = new JSONObject(output.toString("UTF-8"));
            return json.optInt(MainActivity.TAG_SUCCESS) == 1 ? json.getJSONArray(key) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected JSONArray doInBackground(Void... params) {
        return fetchList(context, "img_list.json", MainActivity.TAG_IMG_ALL);
    }

    @Override
    protected void onPostExecute(JSONArray list) {
        if (list == null) {
            Toast.makeText(context, context.getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("Q_ARRAY_SET", list.toString()).apply();
        EditFrameActivity.imgs = list;
        ((Activity) context).startActivityForResult(new Intent(context, FrameActivity.class), 12);
    }
}
