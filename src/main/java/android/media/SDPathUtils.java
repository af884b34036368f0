package android.media;

import android.os.Environment;

import java.io.File;

public class SDPathUtils {

    /**
     * The folder for merged AMR files on external storage, made when missing.
     */
    public static String getAmrPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "amr");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
