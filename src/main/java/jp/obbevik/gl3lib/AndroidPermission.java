/*
 * Checks and requests Android runtime permissions for a Unity game, using a headless Fragment
 * attached to the current Unity activity to receive the system's answer. Request asks only for the
 * denied permissions under a fresh request code and returns it; the caller then polls IsComplete
 * and IsTrueAll with that code until onRequestPermissionsResult records the outcome in
 * RequestStatus. Codes cycle through 100 slots in shared static arrays.
 */
package jp.obbevik.gl3lib;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class AndroidPermission extends Fragment {
	static final int CHECK_RETRY_MAX = 3;
	static AndroidPermission THIS = null;
	/**
	 * Adds the fragment once and caches it; commit is asynchronous, and the 50 ms sleep gives the
	 * transaction a chance to run before requestPermissions is called on the fragment.
	 */
	static AndroidPermission GetInstance() {
		if(THIS == null) {
			AndroidPermission fragment = new AndroidPermission();
			final FragmentManager manager = UnityPlayer.currentActivity.getFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.add(fragment, "gl3_android_permission_fragment");
			transaction.commit();
			try {
				Thread.sleep(50);
			} catch(InterruptedException e) {}
			THIS = fragment;
		}
		return THIS;
	}
	public static boolean[] Check(String[] permissions) {
		boolean[] isGranted = new boolean[permissions.length];
		for(int i = 0; i < permissions.length; ++i) {
			int n;
			// If checkSelfPermission throws, each permission gets up to 3 tries, 100 ms apart;
			// after 3 failures its entry stays false and is logged.
			for(n = 0; n < CHECK_RETRY_MAX; ++n) {
				try {
					isGranted[i] = (UnityPlayer.currentActivity.checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_GRANTED);
					break;
				} catch(Exception ex) {
					try {
						Thread.sleep(100);
					} catch(InterruptedException e) {}
				}
			}
			if(n == CHECK_RETRY_MAX) {
				Log.e("SelfPermissionError", permissions[i]);
			}
		}
		return isGranted;
	}
	/**
	 * Returns 0 below API 23 or when every permission is already granted; slot 0 is preset to
	 * complete and all granted, so polling 0 reports success. Otherwise returns a slot from 1 to
	 * 100, or -1 when every try to request fails.
	 */
	public static int Request(String[] permissions) {
		int requestCode = 0;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			final boolean[] isGranted = Check(permissions);
			int deniedNum = 0;
			// Denied ones are counted, then copied in order into an exact-size array: results
			// {true,false,false} for {A,B,C} request {B,C}.
			for(int i = 0; i < permissions.length; ++i) {
				if(!isGranted[i]) {
					++deniedNum;
				}
			}
			if(deniedNum != 0) {
				final String[] requestPermissions = new String[deniedNum];
				int n = 0;
				for(int i = 0; i < permissions.length; ++i) {
					if(!isGranted[i]) {
						requestPermissions[n++] = permissions[i];
					}
				}

				// Setup resets the slot to incomplete first, so polling reads false until the
				// callback arrives.
				requestCode = RequestStatus.Setup();
				int i;
				for(i = 0; i < CHECK_RETRY_MAX; ++i) {
					try {
						AndroidPermission.GetInstance().requestPermissions(requestPermissions, requestCode);
						break;
					} catch(Exception ex) {
						Log.d("requestPermissionError", "" + i);
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {}
						// On the third failed try -1 is returned, and the slot from Setup stays
						// incomplete.
						if(i == CHECK_RETRY_MAX - 1) {
							Log.e("requestPermissionError", "CHECK_RETRY_MAX");
							requestCode = -1;
						}
					}
				}
			}
		}
		return requestCode;
	}
	public static boolean IsComplete(int requestCode) {
		return RequestStatus.IsComplete(requestCode);
	}
	public static boolean IsTrueAll(int requestCode) {
		return RequestStatus.IsTrueAll(requestCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		boolean isTrueAll = grantResults.length > 0;
		// Stops at the first denial. An empty result array, as from a cancelled dialog, counts as
		// not granted.
		for(int i = 0; i < permissions.length && isTrueAll; ++i) {
			if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				isTrueAll = false;
			}
		}
		RequestStatus.Complete(requestCode, isTrueAll);
	}
	/**
	 * Opens this app's details page in system settings, where the user can change its permissions
	 * by hand.
	 */
	public static void OpenManageActivity() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + UnityPlayer.currentActivity.getPackageName()));
		UnityPlayer.currentActivity.startActivity(intent);
	}
	static final int REQUEST_MAX = 100;
	static class RequestStatus {
		static int count = 0;
		/**
		 * Indexed by request code; slot 0 is the preset granted slot that Request returns when
		 * nothing needs asking.
		 */
		static boolean[] isComplete = new boolean[REQUEST_MAX + 1];
		static boolean[] isTrueAll = new boolean[REQUEST_MAX + 1];
		static {
			isComplete[0] = true;
			isTrueAll[0]  = true;
		}
		public static int Setup() {
			// Codes run 1 to 100 and wrap: count 0 gives 1, count 99 gives 100, count 100 gives 1
			// again, so a result not yet polled can be overwritten.
			int requestCode = (count++) % REQUEST_MAX + 1;
			isComplete[requestCode] = false;
			isTrueAll[requestCode]  = false;
			return requestCode;
		}
		public static void Complete(int requestCode, boolean granted) {
			// Code 0 is never written, keeping slot 0's preset granted state intact.
			if(requestCode != 0) {
				isComplete[requestCode] = true;
				isTrueAll[requestCode]  = granted;
			}
		}
		public static boolean IsComplete(int requestCode) { return isComplete[requestCode]; }
		public static boolean IsTrueAll (int requestCode) { return isTrueAll[requestCode];  }
	}
}
