package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Replacement for the expansion-file zip library's APKExpansionSupport, which is not served here:
 * finds the app's expansion files where the Play Store puts them and opens them as one zip.
 */
public class APKExpansionSupport {

    /**
     * The main and patch expansion files of those versions that exist, the patch's entries over
     * the main's, or null when there are none.
     */
    public static ZipResourceFile getAPKExpansionZipFile(Context context, int mainVersion, int patchVersion) throws IOException {
        String packageName = context.getPackageName();
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
        ZipResourceFile zip = null;
        // Unlike the library, this also looks for versions of zero or less.
        for (String name : new String[]{"main." + mainVersion, "patch." + patchVersion}) {
            File file = new File(dir, name + "." + packageName + ".obb");
            if (file.isFile()) {
                if (zip == null) {
                    zip = new ZipResourceFile(file.getPath());
                } else {
                    zip.addPatchFile(file.getPath());
                }
            }
        }
        return zip;
    }
}
