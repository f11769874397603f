/*
 * Reports whether a given service class from this app's package appears in ActivityManager's list
 * of running services.
 */
package org.cocos2dx.javascript;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceUtils {
	private final static String TAG = "ServiceUtils";

	public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		// Integer.MAX_VALUE requests every entry, though newer Android versions return only the
		// caller's own services here.
		List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices
				(Integer.MAX_VALUE);
		if (serviceList == null || serviceList.isEmpty()) {
			return false;
		}
		boolean isRunning = false;
		for (int i = 0; i < serviceList.size(); i++) {
			ActivityManager.RunningServiceInfo info = serviceList.get(i);
			// Checking the package as well as the class name keeps a same-named class in another
			// app from matching.
			if (info.service.getClassName().equals(serviceClass.getName())
					&& context.getPackageName().equals(info.service.getPackageName())) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
}
