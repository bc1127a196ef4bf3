/*
 * Fetches the list of the publisher's other apps from the list server (app_list.json below the
 * server_url setting) into AppUtil.apps, which the home screen's exit dialog lists. A failed fetch
 * leaves AppUtil.apps as it was, so the dialog simply shows no list.
 */
package dl.car.frames.utils;

import android.content.Context;
import android.os.AsyncTask;

import dl.car.frames.activity.MainActivity;

import org.json.JSONArray;

public class FrameAdLoader extends AsyncTask<String, Void, JSONArray> {
    private final Context context;

    public FrameAdLoader(Context context, int type) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected JSONArray doInBackground(String... params) {
        return DataAsyn.fetchList(context, "app_list.json", MainActivity.TAG_ALL);
    }

    @Override
    protected void onPostExecute(JSONArray list) {
        if (list != null)
            AppUtil.apps = list;
    }
}
