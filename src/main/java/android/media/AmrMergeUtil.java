package android.media;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AmrMergeUtil {
    static File finalFile = null;

    /**
     * Builds the output file, named after the current date and time.
     *
     * @param isTempFile true to prefix the file name with "temp"
     */
    private static File getFile(final boolean isTempFile) {
        finalFile = null;
        String amrFileName;
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Log.w("Waring","");
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
        amrFileName = simpleDateFormat.format(new Date());
        if (isTempFile) {
            amrFileName = "temp" + amrFileName;
        }
        try {

            File dir = new File(SDPathUtils.getAmrPath());
            finalFile = new File(dir, amrFileName);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return finalFile;
    }

    /**
     * Merges the files with streams and deletes them afterwards, unless the merge fails.
     *
     * @param tempFiles files to merge
     */
    public static void mergeFilesByFileStream(final List<File> tempFiles) {
        if (!tempFiles.isEmpty()) {
            File realFile = getFile(false);
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(realFile);
                FileInputStream fis;
                byte[] fileBytes;
                for (int i = 0; i < tempFiles.size(); i++) {
                    fis = new FileInputStream(tempFiles.get(i));
                    fileBytes = new byte[fis.available()];
                    int length = fileBytes.length;
                    if (i == 0) {// the first file keeps its header
                        while (fis.read(fileBytes) > 0) {
                            fos.write(fileBytes, 0, length);
                        }
                    } else {// later files skip the 6-byte header
                        while (fis.read(fileBytes) > 0) {
                            fos.write(fileBytes, 6, length - 6);
                        }
                    }
                    fos.flush();
                    fis.close();
                }
                fos.close();
                Log.i("info", realFile.getName() + realFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                return;// a failed merge keeps its sources
            }
            for (File file : tempFiles) {
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Merges the files with file channels, skipping the 6-byte header of all but the first.
     *
     * @param tempFiles files to merge
     */
    public static void mergeFilesByFileChannel(final List<File> tempFiles) {
        File realFile = getFile(false);
        FileChannel outFileChannel;
        try {
            FileOutputStream fos = new FileOutputStream(realFile);
            outFileChannel = fos.getChannel();
            for (File file : tempFiles) {
                FileChannel inFileChannel = new FileInputStream(file).getChannel();
                long from = file == tempFiles.get(0) ? 0 : 6;
                inFileChannel.transferTo(from, inFileChannel.size() - from, outFileChannel);
                inFileChannel.close();
            }
            fos.close();
            outFileChannel.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges the files with RandomAccessFile, skipping the 6-byte header of all but the first.
     *
     * @param tempFiles files to merge
     */
    public static void mergeFilesByRandomAccessFile(final List<File> tempFiles) {

        try {
            File realFile = getFile(false);
            RandomAccessFile ra = null;
            FileOutputStream fos = new FileOutputStream(realFile);
            for (int i = 0; i < tempFiles.size(); i++) {
                ra = new RandomAccessFile(tempFiles.get(i), "r");
                if (i != 0) {
                    ra.seek(6);
                }
                byte[] buff = new byte[1024 * 8];
                int len = -1;
                while ((len = ra.read(buff)) != -1) {
                    fos.write(buff, 0, len);
                }
                ra.close();
            }

            ra.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
