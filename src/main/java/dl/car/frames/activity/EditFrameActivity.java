/*
 * Lets the user place a photo inside a decorative frame and save the combined picture as a JPEG. A
 * photo comes from the gallery (request 0) or the camera (request 1) into one temp file. It then
 * passes through the crop screen (3) and the edit screen (11), and is finally drawn by a
 * SandboxView in photoView. The frame comes back from FrameActivity (12) through AppUtil.bitFrame
 * and sets the size of relAllDrw. Saving renders relAllDrw, which holds both, to a bitmap, writes
 * it to storage and opens ShareActivity. State moves between screens through AppUtil's static
 * fields and the shared temp file.
 */
package dl.car.frames.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.startapp.android.publish.adsCommon.StartAppAd;

import dl.car.frames.R;
import dl.car.frames.math.SandboxView;
import dl.car.frames.utils.AppUtil;
import dl.car.frames.utils.DataAsyn;
import dl.car.frames.utils.InternalStorageContentProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

import org.json.JSONArray;

public class EditFrameActivity extends Activity {
	private ImageView imgSt;
	/**
	 * Single scratch file reused for every picked or captured photo, so each new pick overwrites
	 * the last. It stays null when its folder cannot be created.
	 */
	private File mFileTemp;
	private RelativeLayout photoView;
	private SharedPreferences sharedPrefs;
	private int screenWidth;
	private int screenHeight;
	private StartAppAd startAppAd = new StartAppAd(this);
	/**
	 * Static, so once a frame list is parsed it stays set for later instances and the frame picker
	 * opens without reloading.
	 */
	public static JSONArray imgs = null;
	private RelativeLayout relAllDrw;

	/**
	 * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so the
	 * caller owns both.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[1024]; // Adjust if you want
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * A view with no measured height has not been laid out yet, so it is measured and laid out at
	 * the origin at its own size before drawing; otherwise it is drawn at its current size.
	 */
	public static Bitmap loadBitmapFromView(View v) {
		Bitmap b;
		if (v.getMeasuredHeight() <= 0) {
			v.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			v.draw(c);
		} else {
			b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
			v.draw(c);
		}
		return b;
	}

	final void openGallery() {
		Intent gallaryIntent = new Intent(Intent.ACTION_PICK);
		gallaryIntent.setType("image/*");
		startActivityForResult(gallaryIntent, 0);
	}

	final void takePicture() {
		// Without the temp file (its folder could not be made) the photo has nowhere to go.
		if (mFileTemp == null)
			return;
		// With external storage mounted, the camera writes straight into mFileTemp; otherwise it
		// gets the internal provider's URI. Either way, the result for request 1 can go straight
		// to cropping.
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			Uri mImageCaptureUri = null;
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				mImageCaptureUri = Uri.fromFile(mFileTemp);
			} else {
				mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
			}
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			cameraIntent.putExtra("return-data", true);
			startActivityForResult(cameraIntent, 1);
		} catch (ActivityNotFoundException e) {
			Log.d("Tag", "cannot take picture", e);
		}
	}

	public void imgPass() {
		final CharSequence[] item = {
				getString(R.string.lb_imgpass_lbchoosefromstore),
				getString(R.string.lb_imgpass_lbtakefromcamera), };
		AlertDialog.Builder dialog = new AlertDialog.Builder(EditFrameActivity.this);
		dialog.setTitle(getString(R.string.lb_imgpass_lbaddanimage));
		dialog.setItems(item, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 is the gallery entry and item 1 the camera entry, matching the array
				// order above.
				if (which == 0)
					openGallery();
				else
					takePicture();
			}
		});
		final AlertDialog alert = dialog.create();
		alert.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Cancelled or failed results fall through untouched, so the screen keeps whatever it
		// showed before.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				try {
					// The picked image is copied into mFileTemp so that cropping always works on
					// the same local file, whatever the gallery's source URI was.
					try (InputStream inputStream = getContentResolver()
							.openInputStream(intent.getData());
							FileOutputStream fileOutputStream = new FileOutputStream(
									mFileTemp)) {
						copyStream(inputStream, fileOutputStream);
					}
					startCropImage();

				} catch (Exception e) {
					Log.e("Tag", "Error while creating temp file", e);
				}
				break;
			case 1:
				startCropImage();
				break;
			case 3:
				String path = intent.getStringExtra("image-path");
				// The crop screen returns "image-path" only on success; the bitmap is still
				// decoded from mFileTemp, which the crop is expected to have overwritten.
				if (path != null) {
					try {
						// Clears the previous photo so that only one SandboxView is present when
						// request 11 adds the new one.
						photoView.removeAllViews();
						AppUtil.bitGet = BitmapFactory.decodeFile(mFileTemp
								.getPath());
						Intent intentEditPhoto = new Intent(
								EditFrameActivity.this, EditPhotoActivity.class);
						startActivityForResult(intentEditPhoto, 11);
					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				} else {
					return;
				}

				break;
			case 11:
				SandboxView sandboxView = new SandboxView(this, AppUtil.bitGet);
				photoView.addView(sandboxView);

				break;
			case 12:
				imgSt.setImageBitmap(AppUtil.bitFrame);
				// A square frame gets a square container with side screenHeight; any other frame
				// uses its own pixel size, for example an 800×600 frame gives an 800×600
				// container.
				if (AppUtil.bitFrame.getWidth() == AppUtil.bitFrame
						.getHeight()) {
					relAllDrw.getLayoutParams().width = screenHeight;
					relAllDrw.getLayoutParams().height = screenHeight;
				} else {

					relAllDrw.getLayoutParams().width = AppUtil.bitFrame
							.getWidth();
					relAllDrw.getLayoutParams().height = AppUtil.bitFrame
							.getHeight();
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editframe);
		// Resetting bitGet means the save button refuses to save until a photo has gone through
		// the edit step.
		AppUtil.bitGet = null;
		AppUtil.GRID_POSITION = 0;
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		photoView = (RelativeLayout) findViewById(R.id.RelView_phV);
		imgSt = (ImageView) findViewById(R.id.img_st);
		imgSt.setImageResource(R.drawable.main9);
		relAllDrw = (RelativeLayout) findViewById(R.id.RelView_DvV);

		Bitmap mb = BitmapFactory.decodeResource(EditFrameActivity.this
				.getResources(), R.drawable.main9);
		// Sizes the container for the default frame: square gives width screenHeight, otherwise
		// 1.5 × screenHeight, for example 1080 becomes 1620.
		if (mb.getWidth() == mb.getHeight()) {
			relAllDrw.getLayoutParams().width = screenHeight;
		} else {
			relAllDrw.getLayoutParams().width = screenHeight * 3 / 2;
		}

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		String state = Environment.getExternalStorageState();
		File direct = null;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// The temp folder name starts with a dot, which keeps it apart from the folder
			// saveImage writes into.
			direct = new File(Environment.getExternalStorageDirectory() + "/."
					+ getString(R.string.app_name));
		} else {
			direct = new File(getFilesDir() + "/."
					+ getString(R.string.app_name));
		}
		boolean success = true;
		if (!direct.exists()) {
			success = direct.mkdirs();
		}
		if (success) {
			mFileTemp = new File(direct.getAbsolutePath() + File.separator
					+ "temp_photo.jpg");
			try {
				mFileTemp.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
	 @Override
	 public void onBackPressed() {
		 StartAppAd.onBackPressed(EditFrameActivity.this);
		 super.onBackPressed();
		 }
	 @Override
		public void onPause() {
			super.onPause();
			startAppAd.onPause();
		
		}

	 @Override
		public void onResume() {
			// Reapplies the default background on every resume, undoing the white background set
			// just before a save.
			relAllDrw.setBackgroundResource(R.drawable.default_bg);
			super.onResume();
			startAppAd.onResume();
		}
	 public void setCmd(View v){
			switch(v.getId()){
			case R.id.btn_undos:
				// The frame list is read from preferences as JSON. If parsing fails, imgs keeps
				// its previous value, so a list loaded earlier is still used.
				if (sharedPrefs.getString("Q_ARRAY_SET", null) != null) {
					try {
						imgs = new JSONArray(sharedPrefs.getString(
								"Q_ARRAY_SET", "[]"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (imgs != null) {
					Intent i = new Intent(EditFrameActivity.this,
							FrameActivity.class);
					startActivityForResult(i, 12);
				}
				else if(AppUtil.isNetworkAvailable(EditFrameActivity.this))
				{
					DataAsyn dataAsyn = new DataAsyn(
							EditFrameActivity.this, 1);
					dataAsyn.execute();
				}
				else{
					Toast.makeText(EditFrameActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btn_undo_imgs:
				imgPass();
				break;
			case R.id.btn_dones:
				if (AppUtil.bitGet != null) {
	
					// White is set before rendering so that any transparent areas come out white
					// in the JPEG, which cannot store transparency.
					relAllDrw.setBackgroundColor(Color.WHITE);
					// The toast appears only when saveImage reports that the file was written.
					if (saveImage(loadBitmapFromView(relAllDrw)))
						Toast.makeText(EditFrameActivity.this, getString(R.string.saved_to), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(EditFrameActivity.this, getString(R.string.bg_null), Toast.LENGTH_SHORT).show();
			}
			break;
			}
	 }

	/** Returns whether the picture was written. */
	private boolean saveImage(Bitmap b) {
		if(b != null){
		try {
			String state = Environment.getExternalStorageState();
			File direct = null;
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				direct = new File(Environment.getExternalStorageDirectory() + "/"
						+ getString(R.string.app_name));
			} else {
				direct = new File(getFilesDir() + "/"
						+ getString(R.string.app_name));
			}
			boolean success = true;
			if (!direct.exists()) {
				success = direct.mkdirs();
			}
			if (success) {
				Calendar cal = Calendar.getInstance();

				// Naming by the current time in milliseconds, as Image_<millis>.jpg, keeps
				// successive saves from overwriting each other.
				File file = new File(direct.getAbsolutePath() + File.separator
						+ "Image_" + cal.getTimeInMillis() + ".jpg");
				file.createNewFile();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// Compresses at quality 100 into memory first, then writes all the bytes to the
				// file in one call.
				b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
				try (FileOutputStream f = new FileOutputStream(file)) {
					f.write(bytes.toByteArray());
				}

				// Scanning registers the new file with the media store so gallery apps can list
				// it.
				MediaScannerConnection.scanFile(this, new String[] { file.getAbsolutePath() },
						new String[] { "image/jpeg" }, null);

				try {
					// ShareActivity gets the saved path through this static field rather than
					// through an intent extra.
					AppUtil.bitUrlPath = file.getAbsolutePath();
					Intent i = new Intent(EditFrameActivity.this, ShareActivity.class);
					startActivity(i);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return true;
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					getString(R.string.can_not_load), Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					getString(R.string.sorry_error), Toast.LENGTH_SHORT)
					.show();
		}
		}
		// Reached for a null bitmap, a folder that cannot be created, or a caught error, after a
		// toast has been shown for the error cases.
		return false;
	}

	private void startCropImage() {

		Intent intent = new Intent(this, CropPhotoActivity.class);
		// Crop works in place on the temp file; its result comes back as request 3 in
		// onActivityResult.
		intent.putExtra("image-path", mFileTemp.getPath());
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 0);
		intent.putExtra("aspectY", 0);
		startActivityForResult(intent, 3);
	}

}
