/*
 * Application class that publishes itself through a static getter from its constructor, before
 * onCreate runs, and starts KeepService when the process is created.
 */
package org.cocos2dx.javascript;

import android.support.multidex.MultiDexApplication;

public class PixelApplication extends MultiDexApplication {
	private static final String TAG = "PixelApplication";
	private static PixelApplication sAppContext;

	public static PixelApplication getContext(){
		return sAppContext;
	}

	public PixelApplication() {
		sAppContext = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initService();
	}

	public void initService() {
		KeepService.start(this);
	}
}
