// Stand-in for the Cocos2d-x engine's activity: the engine is the host and is not rebuilt here.
// It shows the view that onCreateView() gives and runs GL-thread work on the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No renderer or native engine is set up, unlike the real activity.
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.addView(onCreateView());
        setContentView(frameLayout);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    // There is no GL thread in the stand-in.
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
