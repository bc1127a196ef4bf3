/*
 * Runs the home screen: it sets up the ad library and a hidden working folder holding one temp
 * photo file, then sends each menu tile to another screen, a share chooser or a
 * confirm-then-open-link dialog. A picture comes in from the gallery or the camera, is written
 * into mFileTemp, goes to CropPhotoActivity, and the cropped result is decoded into AppUtil.bitGet
 * for EditPhotoActivity. Request codes 0, 1 and 3 tie each started activity to its branch in
 * onActivityResult. Pressing back opens an exit dialog instead of closing.
 */
package dl.car.frames.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import dl.car.frames.R;
import dl.car.frames.adapter.AppAdListAdapter;
import dl.car.frames.utils.AppUtil;
import dl.car.frames.utils.FrameAdLoader;
import dl.car.frames.utils.InternalStorageContentProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends RuntimePermissionsActivity {
    public static final String TAG_ALL = "app_list";
    public static final String TAG_IMG_ALL = "img_list";
    public static final String TAG_SUCCESS = "success";
    private static final String TAG = "MainActivity";
    Dialog m_dialog;
    private ListView listApp;
    private SharedPreferences sharedPrefs;
    private RelativeLayout relCross;
    /**
     * Shared hand-off file for the whole pick, crop and edit flow; it stays null if the working
     * folder could not be created.
     */
    private File mFileTemp;
    private StartAppAd startAppAd = new StartAppAd(this);

    /**
     * Copies in 1024-byte chunks until read returns -1, so an empty input writes nothing; it
     * closes neither stream, so the caller must.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int read = input.read(buffer);
            if (read == -1)
                break;
            output.write(buffer, 0, read);
        }
    }

    final void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 0);
    }

    /**
     * Shows a Yes/No dialog; Yes opens url with a VIEW intent and No only dismisses. Any exception
     * while building the dialog is printed and no dialog appears.
     */
    final void setPlayDialog(final String url, String title, String message) {
        try {
            android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent localIntent = new Intent("android.intent.action.VIEW");
                    localIntent.setData(Uri.parse(url));
                    MainActivity.this.startActivity(localIntent);
                    dialog.dismiss();
                }
            });
            alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Hands the crop screen the path of mFileTemp under "image-path"; the cropped result is read
     * back from that same file when request 3 returns.
     */
    private void startCropImage() {
        Intent localIntent = new Intent(this, CropPhotoActivity.class);
        localIntent.putExtra("image-path", this.mFileTemp.getPath());
        localIntent.putExtra("scale", true);
        localIntent.putExtra("aspectX", 0);
        localIntent.putExtra("aspectY", 0);
        startActivityForResult(localIntent, 3);
    }

    /**
     * Asks a camera app to write straight into the temp photo, so on return (request 1) nothing
     * needs copying before cropping.
     */
    final void takePicture() {
        // Without the temp file (its folder could not be made) the photo has nowhere to go.
        if (this.mFileTemp == null)
            return;
        Intent localIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // A file URI is used only when external storage is mounted; otherwise the content
            // provider's URI is given to the camera app.
            Uri localUri = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Uri.fromFile(this.mFileTemp) : InternalStorageContentProvider.CONTENT_URI;
            localIntent.putExtra(MediaStore.EXTRA_OUTPUT, localUri);
            localIntent.putExtra("return-data", true);
            startActivityForResult(localIntent, 1);
            return;
        } catch (ActivityNotFoundException localActivityNotFoundException) {
            Log.d(TAG, "cannot take picture", localActivityNotFoundException);
        }
    }

    /**
     * Shows a two-item source chooser: index 0 opens the gallery and any other index opens the
     * camera.
     */
    public void imgPass() {
        CharSequence[] items = new CharSequence[2];
        items[0] = getString (R.string.from_gallery);
        items[1] = getString (R.string.from_camera);

        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
        localBuilder.setTitle(getString(R.string.from));
        localBuilder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    MainActivity.this.openGallery();
                } else {
                    MainActivity.this.takePicture();
                }
            }
        });
        localBuilder.create().show();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip every branch and the super call.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    try {
                        // The gallery returns a content URI, so its bytes are copied into
                        // mFileTemp, overwriting any earlier photo, because the crop screen only
                        // takes a file path.
                        try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                             FileOutputStream outputStream = new FileOutputStream(this.mFileTemp)) {
                            copyStream(inputStream, outputStream);
                        }
                        startCropImage();
                    } catch (Exception copyException) {
                        Log.e(TAG, "Error while creating temp file", copyException);
                    }
                    break;
                case 1:
                    startCropImage();
                    break;
                // The crop screen must return an "image-path" extra; without it the method returns
                // early, skipping the super call.
                case 3:
                    if (data.getStringExtra("image-path") == null)
                        return;
                    try {
                        // Decodes the cropped file into the shared static bitmap that the editor
                        // opens with; OutOfMemoryError is caught too, so a very large image just
                        // leaves the editor unopened.
                        AppUtil.bitGet = BitmapFactory.decodeFile(this.mFileTemp.getPath());
                        Intent localIntent = new Intent(this, EditPhotoActivity.class);
                        localIntent.putExtra("KEY_EDITOR", true);
                        startActivity(localIntent);
                    } catch (Exception decodeException) {
                        decodeException.printStackTrace();
                    } catch (OutOfMemoryError localError) {
                        localError.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackPressed() {
        showCustomDialog();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Sets up the ad library before any ad is loaded.
        StartAppSDK.init(this, "211942197", true);
        StartAppAd.disableSplash();
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        PreferenceManager.getDefaultSharedPreferences(this);
        // Extra ad content is only fetched when the network is available.
        if (AppUtil.isNetworkAvailable(this))
            new FrameAdLoader(this, 2).execute();
        // The folder name is the app name with a leading dot; it goes on external storage when
        // mounted, else in the app's private files folder.
        File directory = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? new File(Environment.getExternalStorageDirectory() + "/." + getString(R.string.app_name))
                : new File(getFilesDir() + "/." + getString(R.string.app_name));
        // The temp file is only prepared when the folder exists or could be created
        if (!directory.exists() ? directory.mkdirs() : true) {
            this.mFileTemp = new File(directory.getAbsolutePath() + File.separator + "temp_photo.jpg");
            try {
                // createNewFile does nothing if the file already exists, so the same temp file is
                // reused across launches.
                this.mFileTemp.createNewFile();
            } catch (IOException localIOException) {
                localIOException.printStackTrace();
            }
        }
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(localDisplayMetrics);
        this.relCross = (RelativeLayout) findViewById(R.id.relCross);
        // The panel's width is the screen height less 60 pixels; on a 1080 x 1920 display that
        // gives 1860.
        this.relCross.getLayoutParams().width = (-60 + localDisplayMetrics.heightPixels);
        findViewById(R.id.relLibrary).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clears any leftover bitmap and resets the grid position to 0 before starting the
                // check, so the next screen starts fresh.
                AppUtil.bitGet = null;
                AppUtil.GRID_POSITION = 0;
                MainActivity.this.startFrameEditorCheck();
            }
        });
        findViewById(R.id.relNewProject).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, LibraryActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
        findViewById(R.id.relRate).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String str = "https://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName();
                MainActivity.this.setPlayDialog(str, "Rate this app", "If you enjoy using this app. would you like to taking a moment to rate it? It won't take more then a minute. Thank you for your support!");
            }
        });
        findViewById(R.id.relGallery).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainActivity.this.startEditorCheck();
            }
        });
        findViewById(R.id.relAppMore).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainActivity.this.setPlayDialog(AppUtil.MORE_APPS, "More Apps", "Do you want to redirect to our other apps?");
            }
        });
        findViewById(R.id.relShareApp).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The shared text is the app name plus a store link built from this package name,
                // with the app name as subject, offered through a chooser.
                String str1 = "Hey! Check out this " + MainActivity.this.getResources().getString(R.string.app_name) + " : https://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName();
                String str2 = MainActivity.this.getResources().getString(R.string.app_name);
                Intent localIntent = new Intent("android.intent.action.SEND");
                localIntent.setType("text/plain");
                localIntent.putExtra("android.intent.extra.TEXT", str1);
                localIntent.putExtra("android.intent.extra.SUBJECT", str2);
                MainActivity.this.startActivity(Intent.createChooser(localIntent, "Share Via"));
            }
        });
    }

    /**
     * The ad object is told about pause and resume so it follows this activity's lifecycle.
     */
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        if (requestCode == 100) {
            Intent intent = new Intent(this, EditFrameActivity.class);
            startActivity(intent);
        } else if (requestCode == 200) {
            imgPass();
        }
    }

    public void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    final void startFrameEditorCheck() {
        requestAppPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
    }

    final void startEditorCheck() {
        requestAppPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 200);
    }

    /**
     * Builds a new exit dialog on each back press. The list of other apps and its divider show
     * only when AppUtil.apps has been loaded.
     */
    public void showCustomDialog() {
        m_dialog = new Dialog(this, R.style.dialog_exit_app);
        m_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layout = LayoutInflater.from(this);
        View view = layout.inflate(R.layout.dialog_exit, null);
        View view1 = view.findViewById(R.id.devider);
        listApp = (ListView) view.findViewById(R.id.ListRecord);
        if (AppUtil.apps != null) {
            listApp.setVisibility(View.VISIBLE);
            listApp.setAdapter(new AppAdListAdapter(this, AppUtil.apps));
            view1.setVisibility(View.VISIBLE);
        } else {
            listApp.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
        }

        Button btnExit = (Button) view.findViewById(R.id.map_click_item);
        Button btnMap = (Button) view.findViewById(R.id.map_click_map);
        Button btnMoreApps = (Button) view.findViewById(R.id.map_click_moreapps);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // map_click_map only closes the dialog and keeps the app open; map_click_item
                // closes it and finishes this activity.
                switch (view.getId()) {
                    case R.id.map_click_map:
                        m_dialog.dismiss();
                        break;
                    case R.id.map_click_item:
                        m_dialog.dismiss();
                        finish();
                        break;
                    case R.id.map_click_moreapps:
                        setPlayDialog(AppUtil.MORE_APPS, "More Apps", "Do you want to redirect to our other apps?");
                        break;
                }
            }
        };

        btnExit.setOnClickListener(onClickListener);
        btnMap.setOnClickListener(onClickListener);
        btnMoreApps.setOnClickListener(onClickListener);

        listApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row keeps the app's package id in appad_line_packageName and its display
                // name in appad_line_appName; the id becomes the store URL and the name becomes
                // the dialog title.
                TextView textView = (TextView) view.findViewById(R.id.appad_line_packageName);
                TextView textViewLabel = (TextView) view.findViewById(R.id.appad_line_appName);
                String str = "https://play.google.com/store/apps/details?id=" + textView.getText().toString();
                MainActivity.this.setPlayDialog(str, textViewLabel.getText().toString(), "Do you want to redirect to this app?");
            }
        });
        m_dialog.setContentView(view);
        m_dialog.show();
    }
}
