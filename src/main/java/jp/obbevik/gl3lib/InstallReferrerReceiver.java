/*
 * Forwards each broadcast this receiver gets, with its context, to MobileInsight.onReceive.
 */
package jp.obbevik.gl3lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.weltalin.android.mobileinsight.MobileInsight;

public class InstallReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MobileInsight.onReceive(context, intent);
	}
}
