/*
 * Shows the finished image saved at AppUtil.bitUrlPath and shares it. The general share button
 * uses a system chooser. The other buttons aim a SEND intent at one app's package via
 * ImageSetAsyncTask. shareComn reports the outcome as a status string, and onPostExecute turns
 * that string into a toast. The progress dialog opened in onPreExecute is closed there.
 */
package dl.car.frames.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.startapp.android.publish.adsCommon.StartAppAd;

import dl.car.frames.R;
import dl.car.frames.utils.AppUtil;

import java.io.File;

public class ShareActivity extends Activity {
    private ImageView img;
    /**
     * Name of the target app, set just before each task starts so the "not installed" toast can
     * name it.
     */
    String strAppName;
    ProgressDialog pDialog = null;
    private StartAppAd startAppAd = new StartAppAd(this);

    /**
     * Returns "true" when the targeted send started, "not_installed" when no activity in that
     * package takes it, "image_null" when no image path is set, and "false" on any other
     * exception.
     */
    final String shareComn(String packageName)
    {
        String str = "";
        try
        {
            if (AppUtil.bitUrlPath != null)
            {
                Intent localIntent = new Intent("android.intent.action.SEND");
                localIntent.setType("image/*");
                localIntent.putExtra("android.intent.extra.STREAM", Uri.parse("file://" + AppUtil.bitUrlPath));
                // Limiting the intent to one package makes startActivity throw
                // ActivityNotFoundException when that app is missing, which is how "not_installed"
                // is detected.
                localIntent.setPackage(packageName);
                try
                {
                    startActivity(localIntent);
                    str = "true";
                }
                catch  (ActivityNotFoundException localActivityNotFoundException){
                    str = "not_installed";
                }
            }
            else
                str = "image_null";
        }
        catch (Exception localException)
        {
            str = "false";
            localException.printStackTrace();
        }
        return str;
    }

    public void onBackPressed() {
        // Gives the ad library the back event before the default back handling closes the screen.
        StartAppAd.onBackPressed(this);
            super.onBackPressed();

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        this.img = ((ImageView)findViewById(R.id.imageView_g));
        this.img.setImageBitmap(readBitmap());

        findViewById(R.id.relBack).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                ShareActivity.this.finish();
            }
        });
    }

    public void onPause(){super.onPause();
        startAppAd.onPause();}

    public void onResume()
    {
        super.onResume();
        startAppAd.onResume();
    }

    /**
     * Decodes the saved image at full size with default options; BitmapFactory returns null if the
     * file can't be decoded, leaving the view empty.
     */
    public Bitmap readBitmap()
    {
        File file = new File(AppUtil.bitUrlPath);
        BitmapFactory.Options localOptions = new BitmapFactory.Options();
        return BitmapFactory.decodeFile(file.getAbsolutePath() , localOptions);
    }

    /**
     * Dispatches on the clicked view's id; every targeted button sets strAppName first, then
     * starts a task with that app's package id.
     */
    public void shareActClick(View view)
    {
        switch (view.getId())
        {
            case R.id.relFb:
                this.strAppName = "Facebook";
                new ImageSetAsyncTask(ShareActivity.this).execute("com.facebook.katana");
                break;
            case R.id.relInstagram:
                this.strAppName = "Instagram";
                new ImageSetAsyncTask(ShareActivity.this).execute("com.instagram.android");
                break;
            case R.id.relShareShare:
                shareImg();
                break;
            case R.id.relMessenger:
                this.strAppName = "Messenger";
                new ImageSetAsyncTask(ShareActivity.this).execute("com.facebook.orca");
                break;
            case R.id.relWhatsapp:
                this.strAppName = "Whatsapp";
                new ImageSetAsyncTask(ShareActivity.this).execute("com.whatsapp");
                break;
        }
    }

    /**
     * Sends the same file URI through a chooser, so any app that accepts images can receive it.
     */
    public void shareImg()
    {
        Intent localIntent = new Intent("android.intent.action.SEND");
        localIntent.setType("image/*");
        localIntent.putExtra("android.intent.extra.STREAM", Uri.parse("file://" + AppUtil.bitUrlPath));
        startActivity(Intent.createChooser(localIntent, "Share Image"));
    }

    class ImageSetAsyncTask extends AsyncTask<String, Void, String> {
        private ShareActivity shareActivity;

        private ImageSetAsyncTask(ShareActivity activity)
        {
            this.shareActivity = activity;
        }

        /**
         * params[0] is the package id passed to execute; any exception thrown here becomes
         * "false".
         */
        protected String doInBackground(String[] params)
        {
            String str = "";
            try
            {
                String packageName = params[0];
                str = this.shareActivity.shareComn(packageName);
            }
            catch (Exception localException)
            {
                Log.d("ImageSetAsyncTask", "" + localException);
                str = "false";
            }
            return str;
        }

        protected void onPostExecute(String result)
        {
            // Maps the status to a toast index. "true" and any unknown string leave i at -1, so a
            // successful share shows no toast.
            int i = -1;
            try
            {
                switch (result)
                {
                    case "image_null":
                        i = 0;
                        break;
                    case "not_installed":
                        i = 1;
                        break;
                    case "false":
                        i = 2;
                        break;
                }

                switch (i){
                    case 0:
                        Toast.makeText(this.shareActivity.getApplicationContext(), this.shareActivity.getString(R.string.no_img_share), Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        // For example, "not_installed" after the Messenger button gives i = 1 and
                        // a toast starting with "Messenger ".
                        Toast.makeText(this.shareActivity.getApplicationContext(), this.shareActivity.strAppName + " " + this.shareActivity.getString(R.string.not_installed_app), Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(this.shareActivity.getApplicationContext(), this.shareActivity.getString(R.string.all_share_error), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
            catch (Exception localException)
            {
                localException.printStackTrace();
                Toast.makeText(this.shareActivity.getApplicationContext(), this.shareActivity.getString(R.string.all_share_error), Toast.LENGTH_SHORT).show();
            }
            // Closes the dialog opened in onPreExecute even when building a toast failed, because
            // the catch above does not rethrow.
            if (this.shareActivity.pDialog.isShowing())
                this.shareActivity.pDialog.dismiss();
        }

        protected void onPreExecute()
        {
            super.onPreExecute();
            this.shareActivity.pDialog = new ProgressDialog(this.shareActivity);
            this.shareActivity.pDialog.setMessage("Please wait...");
            // The dialog can't be dismissed by the user, so it stays up until onPostExecute closes
            // it.
            this.shareActivity.pDialog.setCancelable(false);
            this.shareActivity.pDialog.show();
        }
    }
}
