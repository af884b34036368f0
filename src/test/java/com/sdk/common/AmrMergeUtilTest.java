/*
 * Checks that each of AmrMergeUtil's three merges writes one file into the amr folder, holding a
 * single header followed by every part's frames in list order. It also checks that the stream
 * merge deletes its parts on success but keeps them all when a part is too short. Each test builds
 * fresh parts in the app's cache folder, then reads back and deletes the merged file.
 */
package com.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AmrMergeUtil;
import android.media.SDPathUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Merging AMR voice files into one file in SDPathUtils.getAmrPath(). */
@RunWith(RobolectricTestRunner.class)
public class AmrMergeUtilTest {

    private static List<File> parts() throws Exception {
        List<File> parts = new ArrayList<File>();
        // Each part is the six-byte header followed by its frames, so merging abc, de and f gives
        // the header once and then abcdef.
        for (String frames : new String[] {"abc", "de", "f"}) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "part" + frames);
            Files.write(f.toPath(), ("#!AMR\n" + frames).getBytes("US-ASCII"));
            parts.add(f);
        }
        return parts;
    }

    /** The one merged file, taken out of the folder. */
    private static String merged() throws Exception {
        File[] files = new File(SDPathUtils.getAmrPath()).listFiles();
        assertEquals(1, files.length);
        String content = new String(Files.readAllBytes(files[0].toPath()), "US-ASCII");
        // Deleted so that the next merge's output is again the only file in the folder.
        files[0].delete();
        return content;
    }

    @Test
    public void mergesByEachWay() throws Exception {
        List<File> parts = parts();
        AmrMergeUtil.mergeFilesByRandomAccessFile(parts);
        assertEquals("#!AMR\nabcdef", merged());

        // The same parts are merged again, so the earlier merges must leave them in place; they
        // are checked gone only after the stream merge.
        AmrMergeUtil.mergeFilesByFileChannel(parts);
        assertEquals("#!AMR\nabcdef", merged());

        AmrMergeUtil.mergeFilesByFileStream(parts);
        assertEquals("#!AMR\nabcdef", merged());
        for (File part : parts) {
            assertFalse(part.exists());
        }
    }

    @Test
    public void failedMergeKeepsItsParts() throws Exception {
        List<File> parts = parts();
        // Three bytes, shorter than the six-byte header, so the third part has no whole header.
        Files.write(parts.get(2).toPath(), "#!A".getBytes("US-ASCII"));
        AmrMergeUtil.mergeFilesByFileStream(parts);
        for (File part : parts) {
            assertTrue(part.exists());
        }
    }
}
