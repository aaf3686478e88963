/*
 * Wraps CleanActivity.setupFragment in a runtime check for the storage-write permission. If the
 * permission is held, setupFragment runs at once; if the system wants a rationale, the activity's
 * dialog is shown; otherwise the permission is requested with code 0. The answer returns through
 * onRequestPermissionsResult, which runs setupFragment on grant or picks the denied or never-ask
 * handler.
 */
package com.dorrito.mfwifi.clean;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class CleanActivityPermissionsDispatcher {
  private static final int REQUEST_SETUPFRAGMENT = 0;

  /**
   * A single permission array serves the check, the rationale test and the request.
   */
  private static final String[] PERMISSION_SETUPFRAGMENT = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private CleanActivityPermissionsDispatcher() {
  }

  static void setupFragmentWithPermissionCheck(CleanActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SETUPFRAGMENT)) {
      target.setupFragment();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SETUPFRAGMENT)) {
        target.showRationaleForSdcard(new CleanActivitySetupFragmentPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SETUPFRAGMENT, REQUEST_SETUPFRAGMENT);
      }
    }
  }

  static void onRequestPermissionsResult(CleanActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SETUPFRAGMENT:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.setupFragment();
      } else {
        // After a denial, a false rationale result means the user chose not to be asked again.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SETUPFRAGMENT)) {
          target.showNeverAskForSdcard();
        } else {
          target.showDeniedForSdcard();
        }
      }
      break;
      // Other request codes belong to other callers and are ignored.
      default:
      break;
    }
  }

  /**
   * Given to the rationale dialog; the weak reference means a pending dialog does not keep the
   * activity alive, and once the activity is gone both actions do nothing.
   */
  private static final class CleanActivitySetupFragmentPermissionRequest implements PermissionRequest {
    private final WeakReference<CleanActivity> weakTarget;

    private CleanActivitySetupFragmentPermissionRequest(CleanActivity target) {
      this.weakTarget = new WeakReference<CleanActivity>(target);
    }

    @Override
    public void proceed() {
      CleanActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SETUPFRAGMENT, REQUEST_SETUPFRAGMENT);
    }

    @Override
    public void cancel() {
      CleanActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForSdcard();
    }
  }
}
