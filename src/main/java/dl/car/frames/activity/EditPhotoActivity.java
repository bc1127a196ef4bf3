/*
 * Shows the bitmap held in AppUtil.bitGet and lets the user apply one of 29 image filters or one
 * of 12 translucent overlays. The result is then either saved as a JPEG or handed back to the
 * caller. Every edit reads from originalBitmap, which is captured once in onCreate, so filters and
 * overlays replace each other instead of stacking. Each result is written back into
 * AppUtil.bitGet, the shared state that Done and Undo work on. Filters run in EffectTask off the
 * UI thread behind a modal progress dialog, while overlays are composed synchronously. The
 * "KEY_EDITOR" extra decides whether Done saves the file and opens ShareActivity or sets RESULT_OK
 * and leaves.
 */
package dl.car.frames.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.startapp.android.publish.adsCommon.StartAppAd;

import dl.car.frames.R;
import dl.car.frames.adapter.GalleryImageAdapter;
import dl.car.frames.imageeffect.ImageFilters;
import dl.car.frames.utils.AppUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class EditPhotoActivity extends Activity {
	/**
	 * Toolbar buttons: open the filter gallery, open the overlay gallery, restore the original,
	 * and finish.
	 */
	private ImageView imgEffect,imgOverly, imgUndo, imgDone;
			
	Gallery effectGallery, overlyGallery;
	private View viewLine;
	/**
	 * True only when the launching intent carries KEY_EDITOR set to true; it chooses between
	 * saving here and returning to the caller.
	 */
	boolean isEditorMode=false;
	ImageView photoView;
	/**
	 * The picture as it was when the screen opened. Every filter and overlay reads from it and
	 * Undo restores it, so edit results must never be assigned here.
	 */
	Bitmap originalBitmap;
	/**
	 * Full-size overlays. The overlay gallery uses the tapped thumbnail position directly as an
	 * index here, so this array must stay in the same order and length as overlyThumbIds.
	 */
	int[] overlayResIds={R.drawable.overly_00,R.drawable.overly_01,R.drawable.overly_02,
			R.drawable.overly_03,R.drawable.overly_04,R.drawable.overly_05,R.drawable.overly_06,
			R.drawable.overly_07,R.drawable.overly_08,R.drawable.overly_09,R.drawable.overly_10,
			R.drawable.overly_11,};
	private int[] overlyThumbIds = {R.drawable.overly_thumb_00, R.drawable.overly_thumb_01,
			R.drawable.overly_thumb_02, R.drawable.overly_thumb_03,
			R.drawable.overly_thumb_04, R.drawable.overly_thumb_05,
			R.drawable.overly_thumb_06, R.drawable.overly_thumb_07,
			R.drawable.overly_thumb_08, R.drawable.overly_thumb_09,
			R.drawable.overly_thumb_10, R.drawable.overly_thumb_11,};
	/**
	 * Filter thumbnails, 29 entries; setEffects turns gallery position p into effect code p+1, so
	 * the order here must match the case order in EffectTask.
	 */
	private int[] effectThumbIds = {R.drawable.thumb_00, R.drawable.thumb_01, R.drawable.thumb_02,
			R.drawable.thumb_03, R.drawable.thumb_04,
			R.drawable.thumb_05, R.drawable.thumb_06,
			R.drawable.thumb_07, R.drawable.thumb_08,
			R.drawable.thumb_09, R.drawable.thumb_10,
			R.drawable.thumb_11, R.drawable.thumb_12,
			R.drawable.thumb_13, R.drawable.thumb_14,
			R.drawable.thumb_15, R.drawable.thumb_16,
			R.drawable.thumb_17, R.drawable.thumb_18,
			R.drawable.thumb_19, R.drawable.thumb_20,
			R.drawable.thumb_21, R.drawable.thumb_22,
			R.drawable.thumb_23, R.drawable.thumb_24,
			R.drawable.thumb_25, R.drawable.thumb_26,
			R.drawable.thumb_27, R.drawable.thumb_28, };
	
	/**
	 * Built in onCreate and shown by EffectTask.onPreExecute; it is not cancelable, so it stays up
	 * until onPostExecute dismisses it.
	 */
	ProgressDialog progressDialog;
	/**
	 * Written by doInBackground on the worker thread and read by onPostExecute on the UI thread;
	 * AsyncTask guarantees that write is visible when onPostExecute runs.
	 */
	Bitmap effectBitmap = null;

	ImageFilters imageFilters = new ImageFilters();
	private StartAppAd startAppAd = new StartAppAd(this);

	/**
	 * Inner class, so it reads and writes the enclosing activity's fields directly; the activity
	 * argument is used only for toasts and finish.
	 */
	class EffectTask extends AsyncTask<Void, Void, Void> {
		private EditPhotoActivity activity;
		private int effect = 0;

		public EffectTask(EditPhotoActivity activity, int effect) {
			this.activity = activity;
			this.effect = effect;
		}

		// Runs on a background thread
		@Override
		protected Void doInBackground(Void... arg0) {
			// Effect codes 1 to 29 come from setEffects; any other code leaves effectBitmap as the
			// previous run left it, or null on the first run.
			switch (effect) {
			case 1:
				effectBitmap = imageFilters.applyBlackFilter(originalBitmap);
				break;
			case 2:
				effectBitmap = imageFilters.applyBoostEffect(originalBitmap, 1, 1);
				break;
			case 3:
				effectBitmap = imageFilters.applyBoostEffect(originalBitmap, 2, 1);
				break;
			case 4:
				effectBitmap = imageFilters.applyBoostEffect(originalBitmap, 3, 3);
				break;
			case 5:
				effectBitmap = imageFilters.applyBrightnessEffect(originalBitmap, 80);
				break;
			case 6:
				effectBitmap = imageFilters.applyColorFilterEffect(originalBitmap, 255, 0, 0);
				break;
			case 7:
				effectBitmap = imageFilters.applyColorFilterEffect(originalBitmap, 0, 255, 0);
				break;
			case 8:
				effectBitmap = imageFilters.applyColorFilterEffect(originalBitmap, 0, 0, 255);
				break;
			case 9:
				effectBitmap = imageFilters.applyDecreaseColorDepthEffect(originalBitmap, 64);
				break;
			case 10:
				effectBitmap = imageFilters.applyDecreaseColorDepthEffect(originalBitmap, 32);
				break;
			case 11:
				effectBitmap = imageFilters.applyContrastEffect(originalBitmap, 70);
				break;
			case 12:
				effectBitmap = imageFilters.applyEmbossEffect(originalBitmap);
				break;
			case 13:
				effectBitmap = imageFilters.applyEngraveEffect(originalBitmap);
				break;
			case 14:
				effectBitmap = imageFilters.applyFleaEffect(originalBitmap);
				break;
			case 15:
				effectBitmap = imageFilters.applyGaussianBlurEffect(originalBitmap);
				break;
			case 16:
				effectBitmap = imageFilters.applyGammaEffect(originalBitmap, 1.8, 1.8,
						1.8);
				break;
			case 17:
				effectBitmap = imageFilters.applyGreyscaleEffect(originalBitmap);
				break;
			case 18:
				effectBitmap = imageFilters.applyHueFilter(originalBitmap, 2);
				break;
			case 19:
				effectBitmap = imageFilters.applyInvertEffect(originalBitmap);
				break;
			case 20:
				effectBitmap = imageFilters.applyMeanRemovalEffect(originalBitmap);
				break;
			case 21:
				effectBitmap = imageFilters.applySaturationFilter(originalBitmap, 1);
				break;
			case 22:
				effectBitmap = imageFilters.applySepiaToningEffect(originalBitmap, 10,
						1.5, .6, .12);
				break;
			case 23:
				effectBitmap = imageFilters.applySepiaToningEffect(originalBitmap, 10,
						.88, 2.45, 1.43);
				break;
			case 24:
				effectBitmap = imageFilters.applySepiaToningEffect(originalBitmap, 10,
						1.2, .87, 2.1);
				break;
			case 25:
				effectBitmap = imageFilters.applySmoothEffect(originalBitmap, 100);
				break;
			case 26:
				effectBitmap = imageFilters.applyShadingFilter(originalBitmap,
						0xFF00FFFF);
				break;
			case 27:
				effectBitmap = imageFilters.applyShadingFilter(originalBitmap,
						0xFFFFFF00);
				break;
			case 28:
				effectBitmap = imageFilters.applyShadingFilter(originalBitmap,
						0xFF00FF00);
				break;
			case 29:
				effectBitmap = imageFilters.applyTintEffect(originalBitmap, 100);
				break;
			default:
				break;
			}
			return null;
		}

		// After executing the code in the thread
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// Publishing into AppUtil.bitGet is what lets Done save or return this filtered
				// image; a NullPointerException or OutOfMemoryError shows an error toast and
				// closes the screen.
				AppUtil.bitGet = effectBitmap;
				photoView.setImageBitmap(AppUtil.bitGet);
			} catch (NullPointerException e) {
				Toast.makeText(activity,
						activity.getString(R.string.sorry_error), Toast.LENGTH_SHORT)
						.show();
				activity.finish();
			} catch (OutOfMemoryError e) {
				Toast.makeText(activity,
						activity.getString(R.string.sorry_error), Toast.LENGTH_SHORT)
						.show();
				activity.finish();
			}
			// Runs after either outcome so the dialog never outlives the task.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		// Before running code in separate thread
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}
	}
	/** Returns whether the picture was written. */
	final boolean saveImage(Bitmap bm) {
		// Returns false for a null bitmap, for a folder that cannot be created, or when writing
		// throws; on success it also opens ShareActivity with the path left in AppUtil.bitUrlPath.
		FileOutputStream fo;
		if (bm != null) {
		try {

			File myFile;
			// Uses shared external storage when it is mounted, otherwise the app's private files
			// directory; the sub-folder name comes from the app_folder string.
			String exStorageState = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(exStorageState)) {
				myFile = new File(
						Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_folder));
			} else {
				myFile = new File(
						getFilesDir() + "/" + getString(R.string.app_folder));

			}
			// Starts true so an existing folder counts as ready; only a failed mkdirs stops the
			// save, returning false without any toast.
			boolean makeMyFile = true;
			if (!myFile.exists()) {
				makeMyFile = myFile.mkdirs();
			}
			if (makeMyFile) {
				// The name embeds the current epoch time in milliseconds, giving a name like
				// Image_<millis>.jpg, so each save makes a new file instead of overwriting.
				Calendar cal = Calendar.getInstance();
				File newFile = new File(myFile.getAbsolutePath()
						+ File.separator + "Image_" + cal.getTimeInMillis()
						+ ".jpg");
				newFile.createNewFile();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// Compresses to JPEG at quality 100 into memory first, then writes the bytes in
				// one call; the finally block closes the stream even if the write throws.
				bm.compress(CompressFormat.JPEG, 100, bytes);
				fo = new FileOutputStream(newFile);
				try {
					fo.write(bytes.toByteArray());
				} finally {
					fo.close();
				}

				// Registers the new file with the media store so gallery apps can list it; the
				// null callback means no completion notice is awaited.
				MediaScannerConnection.scanFile(this, new String[] { newFile.getAbsolutePath() },
						new String[] { "image/jpeg" }, null);
				// A failure to open ShareActivity is only logged; true is still returned because
				// the file is already on disk.
				try{
					AppUtil.bitUrlPath = newFile.getAbsolutePath();
					Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		}
		catch (OutOfMemoryError e) {
			e.printStackTrace();			
			Toast.makeText(getApplicationContext(),
					getString(R.string.sorry_error), Toast.LENGTH_SHORT)
					.show();
		}catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					getString(R.string.sorry_error), Toast.LENGTH_SHORT)
					.show();
		}
		}
		return false;
	}

	/**
	 * The result has bmp1's size; bmp2 is stretched without filtering to that size and drawn on
	 * top with Paint alpha 0..255. For example, 70 gives 70/255, about 27% opacity. The catch
	 * clauses rethrow, so errors reach the caller.
	 */
	public static Bitmap setOverlay(Bitmap bmp1, Bitmap bmp2, int alpha) {
		Bitmap bmOverlay = null;
		try {
			int width = bmp1.getWidth();
			int height = bmp1.getHeight();
			bmOverlay = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			bmp2 = Bitmap.createScaledBitmap(bmp2, width, height, false);
			Canvas canvas = new Canvas(bmOverlay);
			canvas.drawBitmap(bmp1, 0, 0, null);
			Paint p = new Paint();
			p.setAlpha(alpha);
			canvas.drawBitmap(bmp2, 0, 0, p);
		} catch (OutOfMemoryError e) {throw e;}catch (Exception e) {throw e;}
		return bmOverlay;
	}
	@Override
	public void onBackPressed() {
    	// Lets the ad helper react before the default back handling finishes the activity.
    	StartAppAd.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_photo);
		findViewById(R.id.viewLine);
		Intent intent=getIntent();
		if(intent!=null){
			// A missing extra leaves editor mode off.
			isEditorMode=intent.getBooleanExtra("KEY_EDITOR", false);
		}
		
		photoView = (ImageView) findViewById(R.id.photoView);
		overlyGallery = (Gallery) findViewById(R.id.overlyGallery);
		effectGallery = (Gallery) findViewById(R.id.effectGallery);
		imgEffect = (ImageView) findViewById(R.id.imgEffect);
		imgOverly = (ImageView) findViewById(R.id.imgOverly);
		imgUndo = (ImageView) findViewById(R.id.imgUndo);
		imgDone = (ImageView) findViewById(R.id.imgDone);
		
		// AppUtil.bitGet must be set before this screen starts; the same reference becomes the
		// untouched original.
		photoView.setImageBitmap(AppUtil.bitGet);
		originalBitmap = AppUtil.bitGet;
		
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(false);
		
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		// Thumbnails are a quarter of the screen height, for example 1920 px gives 480 px.
		int height = metrics.heightPixels / 4;
		effectGallery.setAdapter(new GalleryImageAdapter(this, effectThumbIds,
				height));
		overlyGallery.setAdapter(new GalleryImageAdapter(this, overlyThumbIds,
				height));
		
		effectGallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				setEffects(position);
			}
		});
		overlyGallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try{
				// Exceptions and OutOfMemoryError raised here are caught and dropped, so a failed
				// overlay leaves the current image shown.
				setOverlays(overlayResIds[position]);
				}catch (Exception e) {
				}catch (OutOfMemoryError e) {
				}
			}
		});
		imgOverly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles this gallery; opening either gallery always hides the other.
				if(overlyGallery.getVisibility()==View.GONE){
					overlyGallery.setVisibility(View.VISIBLE);
				}else{
					overlyGallery.setVisibility(View.GONE);
				}
				effectGallery.setVisibility(View.GONE);
			}
		});
		imgEffect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(effectGallery.getVisibility()==View.GONE){
					effectGallery.setVisibility(View.VISIBLE);
				}else{
					effectGallery.setVisibility(View.GONE);
				}
				overlyGallery.setVisibility(View.GONE);
			}
		});
		imgUndo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				overlyGallery.setVisibility(View.GONE);
				effectGallery.setVisibility(View.GONE);
				// Because edits never chain, restoring the original undoes whichever filter or
				// overlay is showing.
				if(originalBitmap!=null){
					AppUtil.bitGet=originalBitmap;
					photoView.setImageBitmap(AppUtil.bitGet);
				}
			}
		});
		imgDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				overlyGallery.setVisibility(View.GONE);
				effectGallery.setVisibility(View.GONE);
				// A null current image shows the choose_frame prompt instead of saving or
				// returning.
				if (AppUtil.bitGet != null) {
					
					if(isEditorMode){
						// The saving toast appears only when saveImage reports success.
						if (saveImage(AppUtil.bitGet))
							Toast.makeText(
									getApplicationContext(),
									getString(R.string.saving_image),
									Toast.LENGTH_SHORT).show();
					}else{
						// The result intent carries no extras, so the edited image travels only
						// through AppUtil.bitGet.
						Intent intent=new Intent();
						setResult(RESULT_OK,intent);
						onBackPressed();
					}
					
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.choose_frame), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	@Override
	public void onPause() {
		super.onPause();
		// Forwards lifecycle changes to the ad object; onResume below does the same.
		startAppAd.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		startAppAd.onResume();
	}
	/**
	 * Maps gallery position p to effect code p+1. For example, the third thumbnail (position 2)
	 * gives code 3, which runs applyBoostEffect(original, 2, 1). Positions above 28 do nothing,
	 * and each tap starts a new task.
	 */
	public void setEffects(int position) {
		switch (position) {
		case 0:
			new EffectTask(EditPhotoActivity.this, 1).execute();
			break;
		case 1:
			new EffectTask(EditPhotoActivity.this, 2).execute();
			break;
		case 2:
			new EffectTask(EditPhotoActivity.this, 3).execute();
			break;
		case 3:
			new EffectTask(EditPhotoActivity.this, 4).execute();
			break;
		case 4:
			new EffectTask(EditPhotoActivity.this, 5).execute();
			break;
		case 5:
			new EffectTask(EditPhotoActivity.this, 6).execute();
			break;
		case 6:
			new EffectTask(EditPhotoActivity.this, 7).execute();
			break;
		case 7:
			new EffectTask(EditPhotoActivity.this, 8).execute();
			break;
		case 8:
			new EffectTask(EditPhotoActivity.this, 9).execute();
			break;
		case 9:
			new EffectTask(EditPhotoActivity.this, 10).execute();
			break;
		case 10:
			new EffectTask(EditPhotoActivity.this, 11).execute();
			break;
		case 11:
			new EffectTask(EditPhotoActivity.this, 12).execute();
			break;
		case 12:
			new EffectTask(EditPhotoActivity.this, 13).execute();
			break;
		case 13:
			new EffectTask(EditPhotoActivity.this, 14).execute();
			break;
		case 14:
			new EffectTask(EditPhotoActivity.this, 15).execute();
			break;
		case 15:
			new EffectTask(EditPhotoActivity.this, 16).execute();
			break;
		case 16:
			new EffectTask(EditPhotoActivity.this, 17).execute();
			break;
		case 17:
			new EffectTask(EditPhotoActivity.this, 18).execute();
			break;
		case 18:
			new EffectTask(EditPhotoActivity.this, 19).execute();
			break;
		case 19:
			new EffectTask(EditPhotoActivity.this, 20).execute();
			break;
		case 20:
			new EffectTask(EditPhotoActivity.this, 21).execute();
			break;
		case 21:
			new EffectTask(EditPhotoActivity.this, 22).execute();
			break;
		case 22:
			new EffectTask(EditPhotoActivity.this, 23).execute();
			break;
		case 23:
			new EffectTask(EditPhotoActivity.this, 24).execute();
			break;
		case 24:
			new EffectTask(EditPhotoActivity.this, 25).execute();
			break;
		case 25:
			new EffectTask(EditPhotoActivity.this, 26).execute();
			break;
		case 26:
			new EffectTask(EditPhotoActivity.this, 27).execute();
			break;
		case 27:
			new EffectTask(EditPhotoActivity.this, 28).execute();
			break;
		case 28:
			new EffectTask(EditPhotoActivity.this, 29).execute();
			break;
		default:
			break;
		}
	}

	/**
	 * Decodes the full-size overlay and composes it at alpha 70 over originalBitmap. A
	 * NullPointerException or OutOfMemoryError shows an error toast and closes the screen; any
	 * other exception is ignored and leaves the current image unchanged.
	 */
	public void setOverlays(int overlayResId) {
		try{
			Bitmap overlay = BitmapFactory.decodeResource(getResources(),
					overlayResId);
			AppUtil.bitGet = setOverlay(originalBitmap, overlay, 70);//set opacity to 70
			photoView.setImageBitmap(AppUtil.bitGet);
		}catch (NullPointerException e) {
			Toast.makeText(
					EditPhotoActivity.this,getString(R.string.sorry_error), Toast.LENGTH_SHORT)
					.show();
			finish();
		} catch (OutOfMemoryError e) {
			Toast.makeText(
					EditPhotoActivity.this,getString(R.string.sorry_error), Toast.LENGTH_SHORT)
					.show();
			finish();
		}catch (Exception e) {
		}
	}
}
