// Replacement for the outside save-restoring library: on the app's first start it copies the
// files shipped under assets/saves/ into the app's data directory, keeping their relative paths.
package com.savegame;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SavesRestoring {
    private static final String TAG = "SavesRestoring";
    private static final String SAVES_DIR = "saves";
    private static final String PREFS_NAME = "saves_restoring";
    private static final String KEY_RESTORED = "restored";

    public static void DoSmth(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_RESTORED, false)) {
            return;
        }
        try {
            copy(context.getAssets(), SAVES_DIR, new File(context.getApplicationInfo().dataDir));
            prefs.edit().putBoolean(KEY_RESTORED, true).apply();
        } catch (IOException e) {
            Log.e(TAG, "restoring saves failed", e);
        }
    }

    private static void copy(AssetManager assets, String path, File target) throws IOException {
        String[] names = assets.list(path);
        if (names != null && names.length > 0) {
            for (String name : names) {
                copy(assets, path + "/" + name, new File(target, name));
            }
        } else if (!path.equals(SAVES_DIR)) {
            target.getParentFile().mkdirs();
            try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }
}
