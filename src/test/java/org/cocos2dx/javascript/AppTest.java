/*
 * Robolectric tests of AppActivity's start-up and system helpers. They cover the keep-alive job
 * that start-up schedules under id 1, how CoachJobService runs that job and the recall job (id
 * 0x1002), the device id, version and network status, and vibration. JobParameters has no public
 * constructor, so jobParameters builds one by reflection, letting the tests call
 * CoachJobService.onStartJob directly as the scheduler would.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private AppActivity activity;
    private JobScheduler scheduler;
    private ShadowApplication app;

    @Before
    public void start() {
        activity = Launch.start();
        scheduler = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        app = shadowOf(activity.getApplication());
    }

    @Test
    public void startSchedulesKeepAliveJobAndShowsEngineView() {
        // Launch.start has already run, so job 1 must be pending. The content view's first child
        // is a frame whose own first child is the engine's GL view.
        assertNotNull(scheduler.getPendingJob(1));
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(frame.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
    }

    @Test
    public void keepAliveJobReschedulesAndStartsKeepServiceUnlessRunning() throws Exception {
        CoachJobService service = Robolectric.setupService(CoachJobService.class);
        // Cancelling first proves that the run itself schedules job 1 again.
        scheduler.cancelAll();
        // false tells the scheduler that the job's work finished within this call.
        assertFalse(service.onStartJob(jobParameters(1)));
        assertNotNull(scheduler.getPendingJob(1));
        // No KeepService is listed as running, so the job starts it; getNextStartedService also
        // takes that start off the queue.
        assertEquals(KeepService.class.getName(), app.getNextStartedService().getComponent().getClassName());

        // Listing KeepService among the running services makes the next run skip starting it. The
        // earlier start was already dequeued above, so null below means this run started nothing.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(activity, KeepService.class);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        service.onStartJob(jobParameters(1));
        assertNull(app.getNextStartedService());
    }

    @Test
    public void recallJobIsPendingHalfAnHourAheadAndItsRunStartsNothing() throws Exception {
        scheduler.cancelAll();
        CoachJobService.startRecallJob();
        // 30 * 60 * 1000 = 1,800,000 ms, half an hour of minimum latency before the recall job may
        // run.
        assertEquals(30 * 60 * 1000, scheduler.getPendingJob(0x1002).getMinLatencyMillis());
        // Running the recall job starts no service and does not reschedule job 1, which was
        // cancelled above.
        Robolectric.setupService(CoachJobService.class).onStartJob(jobParameters(0x1002));
        assertNull(app.getNextStartedService());
        assertNull(scheduler.getPendingJob(1));
    }

    @Test
    public void deviceAndNetworkFacts() {
        String deviceId = AppActivity.getAndroidDeviceId();
        assertFalse(deviceId.isEmpty());
        // A second call returns the same id, so the id is stored rather than made afresh.
        assertEquals(deviceId, AppActivity.getAndroidDeviceId());
        assertEquals("1.0", AppActivity.getVersionName());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // newInstance takes the detailed state, type, subtype, availability and state. A WIFI
        // network maps to "WIFI", a mobile LTE network to "Celluar", and no active network to
        // "NoNet".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WIFI", AppActivity.getNetStatus());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("Celluar", AppActivity.getNetStatus());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("NoNet", AppActivity.getNetStatus());

        // The int holds the address low byte first: 0x7F = 127, then 0, 0, and the high byte 0x01
        // = 1, giving 127.0.0.1.
        assertEquals("127.0.0.1", AppActivity.intToIp(0x0100007F));
    }

    @Test
    public void vibratorSysVibrates() {
        AppActivity.vibratorSys();
        // The duration, 2 ms, is read from the shadow of AppActivity's static vibrator.
        assertEquals(2, shadowOf(AppActivity.vibrator).getMilliseconds());
    }

    /** The scheduler's parameters for a run of the job with this id. */
    private static JobParameters jobParameters(int jobId) throws Exception {
        // Takes the constructor with the most parameters and fills each argument with its type's
        // default. Primitives get zero or false, read from a fresh one-element array of that type,
        // and objects get null.
        Constructor<?> constructor = Arrays.stream(JobParameters.class.getDeclaredConstructors())
                .max(Comparator.comparingInt(Constructor::getParameterCount)).get();
        Object[] args = new Object[constructor.getParameterCount()];
        Class<?>[] types = constructor.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            args[i] = types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0) : null;
        }
        constructor.setAccessible(true);
        JobParameters params = (JobParameters) constructor.newInstance(args);
        // Every constructor argument was a default, so the job id is written into the jobId field
        // by reflection afterwards.
        ReflectionHelpers.setField(params, "jobId", jobId);
        return params;
    }
}
