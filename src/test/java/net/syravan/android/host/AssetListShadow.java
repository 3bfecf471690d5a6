/*
 * Applies to SDK 34 and up. It takes Robolectric's recursive asset listing and keeps each name's
 * first path segment once, in first-seen order, so a folder appears as one entry.
 */
package net.syravan.android.host;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Host fix: Robolectric's AssetManager.list(path) lists every file below path ("sounds/x.wav"),
 * where Android lists only path's own entries ("sounds"). This gives Android's answer.
 */
@Implements(value = AssetManager.class, minSdk = 34, isInAndroidSdk = false)
public class AssetListShadow extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] all = ShadowArscAssetManager14.nativeList(ptr, path);
        // A path that lists nothing stays null.
        if (all == null) {
            return null;
        }
        Set<String> entries = new LinkedHashSet<>();
        for (String name : all) {
            int slash = name.indexOf('/');
            // For example, "fonts/a.ttf", "fonts/b.ttf" and "intro.mp3" give "fonts" and
            // "intro.mp3"; the LinkedHashSet drops the repeat and keeps the order.
            entries.add(slash < 0 ? name : name.substring(0, slash));
        }
        return entries.toArray(new String[0]);
    }
}
