// Stand-in for the Cocos2d-x engine's JavaScript bridge: where the engine would run a line of the
// game's JavaScript, it logs the line under the tag "Cocos2dxJavascriptJavaBridge".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static int evalString(String value) {
        Log.i(TAG, value);
        return 0;
    }
}
