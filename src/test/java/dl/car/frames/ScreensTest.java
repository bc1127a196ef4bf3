/*
 * Robolectric tests that drive the app's screens as a user would: home tiles behind a permission
 * check, the camera choice with no usable storage, the frame editor's guards, the photo editor's
 * effects with undo, rules of ImageFilters, a whole frame-and-photo flow against a local HTTP
 * server, saving from the photo editor, and the library's list, open and delete. The screens share
 * state through static fields, so setUp resets them. AsyncTasks run inline, and results between
 * screens are handed over by hand with returnResult after next has collected each started Intent.
 */
package dl.car.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import dl.car.frames.activity.CropPhotoActivity;
import dl.car.frames.activity.EditFrameActivity;
import dl.car.frames.activity.EditPhotoActivity;
import dl.car.frames.activity.FrameActivity;
import dl.car.frames.activity.LibraryActivity;
import dl.car.frames.activity.MainActivity;
import dl.car.frames.activity.ShareActivity;
import dl.car.frames.imageeffect.ImageFilters;
import dl.car.frames.utils.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() {
        // External storage is mounted by default; a test that needs it unmounted sets that itself.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The static photo and frame list are cleared, so each test starts with no photo and no
        // frame list.
        AppUtil.bitGet = null;
        EditFrameActivity.imgs = null;
        // Background work of AsyncTasks runs on the calling thread; what they post still waits for
        // the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static Bitmap photo() {
        // An 8x8 gradient, so nearly every effect visibly changes it: red runs 0..210 across,
        // green 200..60 down, and blue stays 90.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 8; x++)
                bitmap.setPixel(x, y, Color.rgb(30 * x, 200 - 20 * y, 90));
        return bitmap;
    }

    private static Intent next(Activity activity) {
        // Idling first lets posted starts happen; getNextStartedActivity removes the Intent it
        // returns, so a second call gives the next one or null.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper, with time for Picasso's and the list server's threads, until done holds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds, each a 20 ms sleep for other threads plus 250 ms of looper time; the
        // final assert fails the test if done never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Hands the child screen's result back to the screen that started it for that request. */
    private static void returnResult(Activity requester, Intent request, Activity child) {
        // Robolectric does not deliver results on its own, so the child's code and Intent are
        // passed to the requester for that request.
        shadowOf(requester).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static File appFolder() {
        // The app folder resource is taken relative to the external storage root.
        return new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_folder));
    }

    /**
     * Writes the gradient as a JPEG into the app folder, creating the folder first.
     */
    private static File savedJpeg(String name) throws Exception {
        appFolder().mkdirs();
        File file = new File(appFolder(), name);
        FileOutputStream output = new FileOutputStream(file);
        photo().compress(Bitmap.CompressFormat.JPEG, 90, output);
        output.close();
        return file;
    }

    @Test
    public void homeTilesOpenTheirScreensOnlyWithPermission() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Permission is denied after setup, and the denial (-1, PERMISSION_DENIED) is sent back by
        // hand, so the only started Intent may be the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.relLibrary).performClick();
        home.onRequestPermissionsResult(100, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { -1 });
        // Robolectric records a permission request as an Intent with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(home).getAction());
        assertNull(next(home));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        home.findViewById(R.id.relLibrary).performClick();
        // With permissions granted, the test expects relLibrary to open the frame editor and
        // relNewProject the library.
        assertEquals(EditFrameActivity.class.getName(), next(home).getComponent().getClassName());
        home.findViewById(R.id.relNewProject).performClick();
        assertEquals(LibraryActivity.class.getName(), next(home).getComponent().getClassName());
        home.findViewById(R.id.relShareApp).performClick();
        assertEquals(Intent.ACTION_CHOOSER, next(home).getAction());
    }

    @Test
    public void homeCameraWithoutATempFolderOpensNothing() throws Exception {
        // External storage is placed under a regular file, so no folder can be created there.
        File notAFolder = File.createTempFile("storage", null);
        ShadowEnvironment.setExternalStorageDirectory(notAFolder.toPath().resolve("sdcard"));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        home.findViewById(R.id.relGallery).performClick();
        // Picks the dialog's second item.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertNull(next(home));
    }

    @Test
    public void frameEditorSavesOnlyWithAPhotoAndNeedsAFrameList() {
        EditFrameActivity editor = Robolectric.buildActivity(EditFrameActivity.class).setup().get();
        // Done with no photo must only show the bg_null toast.
        editor.setCmd(editor.findViewById(R.id.btn_dones));
        assertEquals(editor.getString(R.string.bg_null), ShadowToast.getTextOfLatestToast());
        // With no frame list loaded, the frame button must start no screen.
        editor.setCmd(editor.findViewById(R.id.btn_undos));
        assertNull(next(editor));

    }

    @Test
    public void photoEditorEffectsChangeThePhotoAndUndoRestoresIt() {
        Bitmap original = photo();
        AppUtil.bitGet = original;
        EditPhotoActivity editor = Robolectric.buildActivity(EditPhotoActivity.class).setup().get();
        // Effects 0 to 28 are applied one after another, and each must leave the photo differing
        // from the original.
        for (int effect = 0; effect < 29; effect++) {
            editor.setEffects(effect);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("effect " + effect, !AppUtil.bitGet.sameAs(original));
        }
        ((Gallery) editor.findViewById(R.id.overlyGallery)).performItemClick(null, 0, 0);
        // The original pixel at (0, 0) is rgb(0, 200, 90), so red above 50 shows the overlay took
        // effect.
        assertTrue("red overlay tints the photo", Color.red(AppUtil.bitGet.getPixel(0, 0)) > 50);
        editor.findViewById(R.id.imgUndo).performClick();
        // Undo must restore the photo exactly, pixel for pixel.
        assertTrue(AppUtil.bitGet.sameAs(original));
    }

    @Test
    public void effectRules() {
        ImageFilters filters = new ImageFilters();
        Bitmap photo = photo();
        // Inverting XORs the colour bits, so doing it twice must give back the photo.
        assertTrue(filters.applyInvertEffect(filters.applyInvertEffect(photo)).sameAs(photo));
        // Pixel (3, 5) is rgb(90, 100, 90); greyscale must make all three channels equal.
        int grey = filters.applyGreyscaleEffect(photo).getPixel(3, 5);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));
        // A blue level of 0 must zero blue.
        assertEquals(0, Color.blue(filters.applyColorFilterEffect(photo, 255, 0, 0).getPixel(2, 2)));
        // Pixel (2, 0) has red 60, which depth 64 rounds down to 0, a multiple of 64.
        assertEquals(0, Color.red(filters.applyDecreaseColorDepthEffect(photo, 64).getPixel(2, 0)) % 64);
    }

    @Test
    public void frameEditorPutsAServerFrameAndAGalleryPhotoTogetherAndSavesIt() throws Exception {
        // A local HTTP server on port 8000 for the list and frame requests.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8000), 0);
        server.createContext("/", exchange -> {
            // Each request path is answered with the file of that path under stubs/server,
            // relative to the working directory.
            byte[] body = Files.readAllBytes(Paths.get("stubs/server" + exchange.getRequestURI().getPath()));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            EditFrameActivity editor = Robolectric.buildActivity(EditFrameActivity.class).setup().get();
            editor.setCmd(editor.findViewById(R.id.btn_undos));
            // The frame button's fetch runs inline; idling the looper in next lets its result
            // start the frame grid.
            Intent frameRequest = next(editor);
            FrameActivity frames = Robolectric.buildActivity(FrameActivity.class, frameRequest).setup().get();
            GridView grid = frames.findViewById(R.id.gridView);
            // Waits for three cells and for cell 1's image to finish loading, since FrameActivity
            // refuses a cell that has no BitmapDrawable yet.
            waitFor(() -> grid.getChildCount() == 3 && ((ImageView) grid.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
            grid.performItemClick(grid.getChildAt(1), 1, 1);
            returnResult(editor, frameRequest, frames);
            // Tapping cell 1 must leave position 1 in AppUtil.
            assertEquals(1, AppUtil.GRID_POSITION);

            editor.setCmd(editor.findViewById(R.id.btn_undo_imgs));
            // The first dialog item must open the system picker.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            Intent pick = next(editor);
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // Stands in for the gallery's answer with a file URI of a freshly saved JPEG.
            shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(savedJpeg("picked.jpg"))));
            Intent cropRequest = next(editor);
            CropPhotoActivity crop = Robolectric.buildActivity(CropPhotoActivity.class, cropRequest).setup().get();
            // Crop without a drag rewrites the whole picked picture.
            crop.findViewById(R.id.btnCrop).performClick();
            returnResult(editor, cropRequest, crop);
            Intent photoRequest = next(editor);
            EditPhotoActivity photoEditor = Robolectric.buildActivity(EditPhotoActivity.class, photoRequest).setup().get();
            photoEditor.findViewById(R.id.imgDone).performClick();
            returnResult(editor, photoRequest, photoEditor);
            // After the photo editor returns, the photo must sit as the one child of RelView_phV.
            assertEquals(1, ((ViewGroup) editor.findViewById(R.id.RelView_phV)).getChildCount());

            editor.setCmd(editor.findViewById(R.id.btn_dones));
            assertEquals(ShareActivity.class.getName(), next(editor).getComponent().getClassName());
            // Done must have written a non-empty picture at the path it records.
            assertTrue(new File(AppUtil.bitUrlPath).length() > 0);
        } finally {
            // Stopping in finally frees port 8000 even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void photoEditorDoneSavesAJpegAndOpensShare() {
        AppUtil.bitGet = photo();
        EditPhotoActivity editor = Robolectric.buildActivity(EditPhotoActivity.class,
                new Intent().putExtra("KEY_EDITOR", true)).setup().get();
        editor.findViewById(R.id.imgDone).performClick();
        assertEquals(ShareActivity.class.getName(), next(editor).getComponent().getClassName());
        File saved = new File(AppUtil.bitUrlPath);
        // The saved picture must land directly in the app folder and decode as a bitmap.
        assertEquals(appFolder(), saved.getParentFile());
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
    }

    @Test
    public void libraryListsOpensAndDeletesSavedPictures() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        LibraryActivity unmounted = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // With storage unmounted, the library must show its empty message.
        assertEquals(View.VISIBLE, unmounted.findViewById(R.id.txtNoImagesSaved).getVisibility());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        savedJpeg("Image_1.jpg");
        savedJpeg("Image_2.jpg");
        ActivityController<LibraryActivity> controller = Robolectric.buildActivity(LibraryActivity.class).setup();
        LibraryActivity library = controller.get();
        RecyclerView grid = library.findViewById(R.id.recyclerView);
        // Two saved JPEGs must give two cells; thumbnails load asynchronously, hence the wait.
        waitFor(() -> grid.getChildCount() == 2);

        grid.getChildAt(0).performClick();
        assertEquals(ShareActivity.class.getName(), next(library).getComponent().getClassName());
        String opened = AppUtil.bitUrlPath;

        // A long press selects the same first picture that was just opened, so the count reads 1.
        grid.getChildAt(0).performLongClick();
        assertEquals("1", ((TextView) library.findViewById(R.id.txtSelectedST)).getText().toString());
        library.findViewById(R.id.imgDeleteST).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing and resuming reloads the list, which must then hold one cell, and the opened
        // file must be gone.
        controller.pause().resume();
        waitFor(() -> grid.getChildCount() == 1);
        assertFalse(new File(opened).exists());
    }
}
