package dl.car.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import dl.car.frames.activity.EditFrameActivity;
import dl.car.frames.activity.EditPhotoActivity;
import dl.car.frames.activity.LibraryActivity;
import dl.car.frames.activity.MainActivity;
import dl.car.frames.activity.ShareActivity;
import dl.car.frames.imageeffect.ImageFilters;
import dl.car.frames.utils.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppUtil.bitGet = null;
        EditFrameActivity.imgs = null;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static Bitmap photo() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 8; x++)
                bitmap.setPixel(x, y, Color.rgb(30 * x, 200 - 20 * y, 90));
        return bitmap;
    }

    private static Intent next(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeTilesOpenTheirScreensOnlyWithPermission() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.relLibrary).performClick();
        home.onRequestPermissionsResult(100, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { -1 });
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(home).getAction());
        assertNull(next(home));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        home.findViewById(R.id.relLibrary).performClick();
        assertEquals(EditFrameActivity.class.getName(), next(home).getComponent().getClassName());
        home.findViewById(R.id.relNewProject).performClick();
        assertEquals(LibraryActivity.class.getName(), next(home).getComponent().getClassName());
        home.findViewById(R.id.relShareApp).performClick();
        assertEquals(Intent.ACTION_CHOOSER, next(home).getAction());
    }

    @Test
    public void frameEditorSavesOnlyWithAPhotoAndNeedsAFrameList() {
        EditFrameActivity editor = Robolectric.buildActivity(EditFrameActivity.class).setup().get();
        editor.setCmd(editor.findViewById(R.id.btn_dones));
        assertEquals(editor.getString(R.string.bg_null), ShadowToast.getTextOfLatestToast());
        editor.setCmd(editor.findViewById(R.id.btn_undos));
        assertNull(next(editor));

    }

    @Test
    public void photoEditorEffectsChangeThePhotoAndUndoRestoresIt() {
        Bitmap original = photo();
        AppUtil.bitGet = original;
        EditPhotoActivity editor = Robolectric.buildActivity(EditPhotoActivity.class).setup().get();
        for (int effect = 0; effect < 29; effect++) {
            editor.setEffects(effect);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("effect " + effect, !AppUtil.bitGet.sameAs(original));
        }
        editor.findViewById(R.id.imgUndo).performClick();
        assertTrue(AppUtil.bitGet.sameAs(original));
    }

    @Test
    public void effectRules() {
        ImageFilters filters = new ImageFilters();
        Bitmap photo = photo();
        assertTrue(filters.applyInvertEffect(filters.applyInvertEffect(photo)).sameAs(photo));
        int grey = filters.applyGreyscaleEffect(photo).getPixel(3, 5);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));
        assertEquals(0, Color.blue(filters.applyColorFilterEffect(photo, 255, 0, 0).getPixel(2, 2)));
        assertEquals(0, Color.red(filters.applyDecreaseColorDepthEffect(photo, 64).getPixel(2, 0)) % 64);
    }
}
