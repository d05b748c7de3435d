// Stand-in for the asset packer's runtime hook on the game screen. It decrypts and decodes nothing: it only
// records which packed file the game screen named.
package com.file;

import android.app.Activity;

public class SFclass {
    public static String dataFile;
    public static int mode;

    public static void init(Activity activity, String dataFile, int mode) {
        SFclass.dataFile = dataFile;
        SFclass.mode = mode;
    }
}
