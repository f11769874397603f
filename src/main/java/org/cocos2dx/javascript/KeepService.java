/*
 * A started, never-bound service: each start command hands off to CoachJobService.doService and
 * returns START_STICKY, so Android restarts the service after killing it.
 */
package org.cocos2dx.javascript;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The keep-alive service: schedules the keep-alive job and asks to be restarted if killed.
 */
public class KeepService extends Service {
	public static void start(Context context) {
		context.startService(new Intent(context, KeepService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		CoachJobService.doService();
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
