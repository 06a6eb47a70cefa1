package com.garnovex.book;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * The host's asset manager, as a device lists a folder of the app's assets: its direct entries
 * (Robolectric's lists every file below the folder, "2001/1.txt" for "2001").
 */
@Implements(value = AssetManager.class, isInAndroidSdk = false)
public class DeviceAssetManager extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        Set<String> entries = new LinkedHashSet<String>();
        for (String each : ShadowArscAssetManager14.nativeList(ptr, path)) {
            entries.add(each.split("/")[0]);
        }
        return entries.toArray(new String[0]);
    }
}
