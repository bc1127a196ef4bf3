/*
 * Base of the screens that need runtime permissions: requestAppPermissions asks only for those not
 * granted yet and reports the outcome for the given request code through onPermissionsGranted or
 * onPermissionsDenied; when all are already granted it reports at once.
 */
package dl.car.frames.activity;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public abstract class RuntimePermissionsActivity extends Activity {

    public abstract void onPermissionsGranted(int requestCode);

    public abstract void onPermissionsDenied(int requestCode);

    public void requestAppPermissions(String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        if (missing.isEmpty())
            onPermissionsGranted(requestCode);
        else
            requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                onPermissionsDenied(requestCode);
                return;
            }
        }
        onPermissionsGranted(requestCode);
    }
}
