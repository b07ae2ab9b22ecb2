package permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velradex.photog.frames.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The storage and camera runtime-permission gate. A request runs its callback at once when the
 * permissions are already granted; otherwise it asks Android for the missing ones, and the
 * activity's onRequestPermissionsResult hands the answer to handleResult, whose Callback carries
 * the action on.
 */
public class ActionGate {
    public static final int STORAGE_REQUEST_CODE = 1101;
    public static final int CAMERA_REQUEST_CODE = 1102;

    private static String appName;

    /** The permission a denial is reported for. WRITE stands for storage access. */
    public enum Permission {
        WRITE, CAMERA
    }

    /** The action behind the gate; it runs once access is granted. */
    public interface ActionCallback {
        void onGranted();
    }

    /** How a permission request ended. */
    public interface Callback {
        void onAllGranted();

        void onSomeGranted();

        void onCancelled();

        void onCameraAllowed();

        void onDenied(Permission permission);

        void onDismissed();
    }

    /**
     * Called by the start screen: remembers the app's name for the message shown when access is
     * blocked, and asks for storage access if it is missing.
     */
    public static void register(Activity activity, String name) {
        appName = name;
        List<String> missing = missing(activity, storagePermissions());
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), STORAGE_REQUEST_CODE);
        }
    }

    /** Whether storage access is granted. */
    public static boolean isGranted(Context context) {
        return missing(context, storagePermissions()).isEmpty();
    }

    /** Runs the callback when storage access is granted, else asks for it. */
    public static void requestStorageAccess(Context context, ActionCallback callback) {
        request(context, storagePermissions(), STORAGE_REQUEST_CODE, callback);
    }

    /** Runs the callback when camera (and storage) access is granted, else asks for it. */
    public static void requestCameraAccess(Context context, ActionCallback callback) {
        String[] storage = storagePermissions();
        String[] wanted = new String[storage.length + 1];
        System.arraycopy(storage, 0, wanted, 0, storage.length);
        wanted[storage.length] = Manifest.permission.CAMERA;
        request(context, wanted, CAMERA_REQUEST_CODE, callback);
    }

    /**
     * Reads the answer to a request made here: nothing answered (the dialog was interrupted) is
     * onCancelled; for the camera request, onCameraAllowed or onDenied(CAMERA); for storage,
     * onAllGranted, onSomeGranted, or onDenied(WRITE), followed by onDismissed when Android will
     * not ask again.
     */
    public static void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, Callback callback) {
        if (requestCode != STORAGE_REQUEST_CODE && requestCode != CAMERA_REQUEST_CODE) {
            return;
        }
        if (permissions == null || grantResults == null || grantResults.length == 0) {
            callback.onCancelled();
            return;
        }
        int granted = 0;
        boolean cameraGranted = false;
        boolean blocked = false;
        for (int i = 0; i < grantResults.length && i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted++;
                if (Manifest.permission.CAMERA.equals(permissions[i])) {
                    cameraGranted = true;
                }
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                blocked = true;
            }
        }
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (cameraGranted && granted == grantResults.length) {
                callback.onCameraAllowed();
            } else {
                callback.onDenied(cameraGranted ? Permission.WRITE : Permission.CAMERA);
            }
        } else if (granted == grantResults.length) {
            callback.onAllGranted();
        } else if (granted > 0) {
            callback.onSomeGranted();
        } else {
            callback.onDenied(Permission.WRITE);
        }
        if (granted < grantResults.length && blocked) {
            Toast.makeText(activity, activity.getString(R.string.permission_blocked,
                    appName != null ? appName : activity.getString(R.string.app_name)), Toast.LENGTH_LONG).show();
            callback.onDismissed();
        }
    }

    private static void request(Context context, String[] wanted, int requestCode, ActionCallback callback) {
        List<String> missing = missing(context, wanted);
        if (missing.isEmpty()) {
            callback.onGranted();
        } else if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), requestCode);
        }
    }

    private static List<String> missing(Context context, String[] wanted) {
        List<String> missing = new ArrayList<>();
        for (String permission : wanted) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /** The permissions that give read access to the user's photos on this Android version. */
    private static String[] storagePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{"android.permission.READ_MEDIA_IMAGES"};
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
