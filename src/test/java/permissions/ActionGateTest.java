package permissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionGateTest {
    private static final String STORAGE = "android.permission.READ_MEDIA_IMAGES";

    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void grantedStorageRunsTheActionAtOnceWithoutAsking() {
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);

        ActionGate.requestStorageAccess(activity, () -> calls.add("granted"));

        assertEquals(List.of("granted"), calls);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void missingStorageAsksAndLaterCallsBackThroughHandleResult() {
        ActionGate.requestStorageAccess(activity, () -> calls.add("granted"));

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        assertEquals(ActionGate.STORAGE_REQUEST_CODE, request.requestCode);
        assertEquals(List.of(), calls);

        ActionGate.handleResult(activity, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED}, recorder());
        assertEquals(List.of("allGranted"), calls);
    }

    @Test
    public void cameraRequestWantsCameraAndStorageAndReportsEachOutcome() {
        ActionGate.requestCameraAccess(activity, () -> calls.add("granted"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{STORAGE, "android.permission.CAMERA"}, request.requestedPermissions);

        ActionGate.handleResult(activity, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}, recorder());
        ActionGate.handleResult(activity, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}, recorder());
        ActionGate.handleResult(activity, request.requestCode, new String[0], new int[0], recorder());

        assertEquals(List.of("cameraAllowed", "denied CAMERA", "dismissed", "cancelled"), calls);
    }

    @Test
    public void storageDeniedIsReportedAsWrite() {
        ActionGate.handleResult(activity, ActionGate.STORAGE_REQUEST_CODE, new String[]{STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED}, recorder());

        assertEquals(List.of("denied WRITE", "dismissed"), calls);
    }

    private ActionGate.Callback recorder() {
        return new ActionGate.Callback() {
            @Override
            public void onAllGranted() {
                calls.add("allGranted");
            }

            @Override
            public void onSomeGranted() {
                calls.add("someGranted");
            }

            @Override
            public void onCancelled() {
                calls.add("cancelled");
            }

            @Override
            public void onCameraAllowed() {
                calls.add("cameraAllowed");
            }

            @Override
            public void onDenied(ActionGate.Permission permission) {
                calls.add("denied " + permission);
            }

            @Override
            public void onDismissed() {
                calls.add("dismissed");
            }
        };
    }
}
