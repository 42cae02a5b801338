/*
 * Static helpers that keep app files under a "files" folder beside the app's external cache
 * directory, with "image", "download", log and "upload" subfolders created on demand by the path
 * getters. Bitmaps, streams and text lines are written there. Text writes funnel into writeToFile,
 * which appends a line per call. In upload mode writeToFile resets the shared FILE_EXIST field,
 * calls getSimilarityFile to fill it, then reads it, so those steps must stay in that order. Other
 * helpers delete, rename, scale, list and read files, and map a content or file Uri to a path.
 */
package com.zensatix.orangeday.unit;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.tools.FDTimeUtil;
import com.zensatix.utilslibrary.tools.LoggerUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件操作工具类
 *
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    public static final String CAMERA_IMAGE_PATH = "DCIM/Camera/";

    /**
     * Public and non-final, so any caller can change these names at run time.
     */
    public static String appName = "Musering.apk";
    public static String banName = "Musering.zip";

    /**
     * Creates the folder and every missing parent when it is absent; it reports nothing back, so
     * callers cannot tell whether creation worked.
     */
    public static void isExist(String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            synchronized (FileUtils.class) {
                folder.mkdirs();
            }

        }
    }

    public static boolean isFileExist(String path) {
        File file = new File(path);
        return file.exists();
    }


    /**
     * 获取文件夹路径
     */
    public static String getFolderPath() {
        // Builds "<parent of external cache dir>/files/" and creates both levels;
        // AppConfig.mContext must already hold a context. The trailing slash lets callers append a
        // bare file name.
        String root = AppConfig.mContext.getExternalCacheDir().getParent();
        isExist(root);
        root = root + "/files";
        isExist(root);
        return root + "/";
    }

    public static String getImgFolderPath() {
        // Gives "<files>/image/" with a trailing slash, so the image helpers append fileName
        // directly.
        String root = getFolderPath() + "image";
        isExist(root);
        root = root + "/";

        return root;
    }

    public static String getDownLoadPath() {
        // Unlike the other getters this result has no trailing slash, so callers must add one
        // before a file name.
        String root = getFolderPath() + "download";
        isExist(root);
        return root;
    }

    /**
     * @param rate     取值范围0-100,若为0则使用默认值90
     */
    public static void saveJPGImageToSDCard(Bitmap bmp, String fileName, int rate) {
        saveImageToSDCard(bmp, fileName, rate, Bitmap.CompressFormat.JPEG);
    }

    public static void savePNGImageToSDCard(Bitmap bmp, String fileName, int rate) {
        // PNG is lossless, so Bitmap.compress ignores the quality value here and rate has no
        // effect on the output.
        saveImageToSDCard(bmp, fileName, rate, Bitmap.CompressFormat.PNG);
    }

    private static void saveImageToSDCard(Bitmap bmp, String fileName,
                                          int rate, Bitmap.CompressFormat format) {
        // Writes into the image folder under fileName, replacing any existing file. A rate of 0
        // becomes 90; any other value goes to compress unchanged. Errors are only printed, so
        // callers get no failure signal.
        String file = getImgFolderPath();
        if (rate == 0) {
            rate = 90;
        }
        File saveFile = new File(file, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(saveFile);
            bmp.compress(format, rate, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap getImageFromSDCard(String fileName) {
        String file = getImgFolderPath();
        Bitmap bitmap = null;
        String fileNamePath = file + fileName;
        File f = new File(fileNamePath);
        // Gives null when the file is missing; decodeFile can also give null for a file it cannot
        // decode.
        if (f.exists()) {
            bitmap = BitmapFactory.decodeFile(fileNamePath);
        }

        return bitmap;
    }

    /**
     * 写文件到SD卡
     *
     * @param fileName
     * @param input
     */
    public static void saveFile(Context context, String fileName,
                                InputStream input) {
        // Copies input to "<files>/<fileName>" in 1 KB chunks, replacing any old file; context is
        // not read. Input is closed on every path, including the early return for a null name, so
        // this method takes ownership of the stream.
        if (fileName == null || input == null) {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ex) {
                }
            }

            return;
        }
        FileOutputStream fos = null;
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(input, 1024);
            fos = new FileOutputStream(getFolderPath() + fileName);
            byte[] buffer = new byte[1024];
            int c;
            // read returns -1 only at end of stream; the last chunk may be shorter than the
            // buffer, which is why write is given c as the length.
            while ((c = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, c);
            }
            fos.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Each close sits in its own try so one failure does not skip the remaining closes.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ex1) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ex1) {
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception ex1) {
                }
            }
        }
    }

    /**
     * deleteImageFile
     *
     * @param fileName
     */
    public static void deleteImageFile(String fileName) {
        // The name is relative to the image folder; deleteFile below resolves it against the files
        // root instead.
        fileName = getImgFolderPath() + fileName;
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * deleteFile
     *
     * @param fileName
     */
    public static void deleteFile(String fileName) {
        fileName = getFolderPath() + fileName;
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
    }


    /**
     * deleteDir 删除文件夹以及目录下的文件
     *
     * @param dir 被删除的目录
     */
    public static boolean deleteDir(File dir) {
        // Deletes children depth-first, then dir itself. The result is only that final delete, so
        // it is false when a child could not be removed and the folder is still non-empty, and
        // false for a null or missing dir.
        if (dir != null && dir.exists()) {
            // listFiles gives null for a plain file, so a file passed in skips the loop and is
            // removed by the delete below.
            if (dir.listFiles() != null) {
                for (File file : dir.listFiles()) {
                    if (file.isDirectory()) {
                        deleteDir(file);
                    } else {
                        file.delete();
                    }
                }
            }
            // 删除目录本身
            return dir.delete();
        } else {
            return false;
        }
    }

    public static boolean deleteOneFile(String filePath){
        boolean flag = false;
        File file = new File(filePath);
        // A missing path also fails isFile, so both a directory and a missing path give false;
        // otherwise the delete result is returned.
        if ((!file.isFile() ) || !file.exists()) {
            return flag;
        }else {
            return file.delete();
        }


    }

    /**
     * 删除文件夹及其文件
     *
     * @param file
     */
    public static void deleteDirWihtFile(File file) {
        // Same depth-first removal as deleteDir, but it returns nothing and ignores anything that
        // is not a directory, so a plain file passed in stays in place.
        if (file == null || !file.exists() || !file.isDirectory())
            return;
        for (File file1 : file.listFiles()) {
            if (file1.isFile())
                file1.delete();
            else if (file1.isDirectory())
                deleteDirWihtFile(file1);
        }
        file.delete();
    }


    public static void renameForImage(String oldName, String newName) {
        // Both names are relative to the image folder; renameTo returns false rather than throwing
        // on failure, and that value is dropped.
        String path = getImgFolderPath();
        File file = new File(path + oldName);
        File file2 = new File(path + newName);
        file.renameTo(file2);
    }


    // 传入位图，指定宽度和高度，返回新位图
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // A null bitmap gives null back; the source bitmap is never recycled here.
        if (bitmap == null)
            return null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Each factor is target over source, e.g. 200x100 to 100x100 gives 0.5 and 1.0; the true
        // argument below turns on filtering for smoother scaling.
        float scaleWidth = ((float) newWidth) / w;
        float scaleHeight = ((float) newHeight) / h;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    public static void writeTOfileAndActiveClear(String name, String content, boolean upload) {
        writeToFile("LogData/", name, content, true, "utf-8", upload);
    }

    /**
     * Each wrapper fixes a subfolder and the charset; when upload is true the folder argument is
     * replaced by "upload".
     */
    public static void writeTOfile(String name, String content, boolean upload) {
        writeToFile("MapLogData/", name, content, false, "utf-8", upload);
    }


    public static void writeGsensorTOfile(String name, String content, boolean upload) {
        writeToFile("Gsensor/", name, content, false, "utf-8", upload);
    }

    public static void writeSportTOfile(String name, String content, boolean upload) {
        writeToFile("SportData/", name, content, false, "utf-8", upload);
    }

    public static void writeToFileInRoot(String name, String content, boolean upload) {
        writeToFile("LogData/", name, content, false, "utf-8", upload);
    }

    /**
     * folderName is joined to name with nothing between, so it needs a trailing "/" unless name
     * starts with one.
     */
    public static void writeToFileInRoot(String folderName, String name, String content, boolean upload) {
        writeToFile(folderName, name, content, false, "utf-8", upload);
    }

    public static void writeToFileInRoot(String folderName, String name, String content, String charset, boolean upload) {
        writeToFile(folderName, name, content, false, charset, upload);
    }


    private static void writeToFile(String folderName, String name,
                                    String content, boolean activeData, String charset,
                                    boolean upload) {
        // Appends content plus a newline, creating folders and the file as needed. With upload,
        // name becomes "/<seconds>_<base><ext>", e.g. "/gps.txt" at 1000 s gives "/1000_gps.txt",
        // unless a same-base file stamped after today's midnight already exists, which is then
        // reused so one day's lines share one file.
        if (TextUtils.isEmpty(charset)) {
            charset = "utf-8";
        }
        // Cleared first because getSimilarityFile sets FILE_EXIST only on a match and never clears
        // it.
        FILE_EXIST = "";
        String path = getFolderPath();
        isExist(path);
        String filesPath;
        if (upload) {
            long time = System.currentTimeMillis() / 1000;
            filesPath = path + "upload";
            getSimilarityFile(filesPath, name);
            if (FILE_EXIST.equals("")) {
                // name must begin with one character to drop, normally "/", and contain a "."; a
                // name without a dot makes indexOf return -1 and substring throw.
                name = "/" + time + "_" + name.substring(1, name.indexOf(".")) + name.substring(name.indexOf("."));
            } else {
                name = "/" + FILE_EXIST;
            }
        } else {
            filesPath = path + folderName;

        }
        isExist(filesPath);
        // getFile may first move an oversized file aside; either way the File it returns is at the
        // original name.
        File file = getFile(filesPath, name);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // Append mode, so each call adds a line rather than replacing the file.
            FileOutputStream fos = new FileOutputStream(file, true);
            String content1 = content + "\n";
            // An unknown charset throws UnsupportedEncodingException, an IOException, so it is
            // only printed and nothing is written.
            byte[] buf = content1.getBytes(charset);
            fos.write(buf);
            fos.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    public static String getAPPLogFilePath(String name) {
        // Gives the path of LogData/<name>, creating the file if missing. An existing file
        // reporting 50,000,000 bytes or more is deleted and recreated empty. Every branch, errors
        // included, returns the same path.
        String path = getFolderPath();
        isExist(path);
        String path1 = path + "LogData/";
        isExist(path1);
        File dir = new File(path1 + name);
        if (!dir.exists()) {
            try {
                dir.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return path1 + name;
        }
        FileInputStream is = null;
        try {
            is = new FileInputStream(dir);
            // For a freshly opened stream on a regular file, available reports the bytes left,
            // which is the whole file size.
            long fileSize = is.available();
            is.close();
            if (fileSize >= 50000000) {
                dir.delete();
                dir.createNewFile();
                return path1 + name;
            }
            return path1 + name;
        } catch (Exception ex) {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return path1 + name;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 将URI转换成路径
     *
     * @param context
     * @param uri
     * @return
     */
    public static String uriToPath(Context context, Uri uri) {
        String path = null;
        // content Uris are looked up through the MediaStore DATA column, file Uris give their path
        // directly, and any other scheme gives null.
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            try {
                // A null cursor, a missing column or an empty result ends with path still null,
                // since the catch below is empty.
                Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    path = cursor.getString(columnIndex);
                }
            } catch (Exception er) {

            }
        } else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        }
        return path;
    }

    /**
     * Out-value of getSimilarityFile: empty means no match, otherwise the matching file's name,
     * which writeToFile reads right after the call.
     */
    private static String FILE_EXIST = "";

    public static void getSimilarityFile(String path, String name) {
        File[] history = new File(path).listFiles();
        // 过滤
        String fileName = name.substring(1, name.indexOf("."));
        if (history == null) {
            return;
        }
        // The first file in listFiles order whose text between "_" and "." equals the base and
        // whose prefix is later than today's midnight is kept, so "1000_gps.txt" matches only if
        // 1000 is after it. Extensions are not compared.
        for (File f : history) {
            String temp = f.getName();
            // A name without "_" or ".", or with a non-numeric prefix, throws here and ends the
            // scan.
            String temp1 = temp.substring(temp.indexOf("_") + 1, temp.indexOf("."));
            String temp2 = temp.substring(0, temp.indexOf("_"));
            // The prefix holds seconds, as written by writeToFile.
            long time = Long.parseLong(temp2);
            if (temp1.equals(fileName) && time > FDTimeUtil.getZeroClockTimestamp(System.currentTimeMillis(),
                    FDTimeUtil.SECOND)) {
                FILE_EXIST = f.getName();
                break;
            }
        }
    }

    private static File getFile(String path, String name) {
        // Creates path+name if missing. At 500,000,000 bytes or more it is renamed with the
        // current time in milliseconds inserted between path and name, and a fresh File for the
        // original name is returned so writing starts over.
        File file = new File(path + name);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileInputStream is = null;
            try {
                is = new FileInputStream(file);
                long size = is.available();
                if (size >= 500000000) {
                    file.renameTo(new File(path + System.currentTimeMillis() + name));
                }
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            LoggerUtil.e("fileutils", "fileName = " + path + name);
        }
        return new File(path + name);
    }


    public static List<File> getAllFiles(String rootPath) {
        // Collects only the regular files directly in rootPath, without descending into
        // subfolders; rootPath must name a readable directory, since listFiles gives null
        // otherwise and the loop depends on it.
        List<File> fileList = new ArrayList<>();
        File file = new File(rootPath);
        File[] files = file.listFiles();

        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                fileList.add(files[i]);
                files[i].getName();
            }
            files[i].isDirectory();
        }
        return fileList;
    }

    /**
     * Reads in 1 KB chunks and decodes the whole content once with the platform charset; context
     * is unused.
     */
    public static String readInternal(Context context, String fileName) throws IOException {
        StringBuilder sb = new StringBuilder("");
        FileInputStream fis = new FileInputStream(fileName);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        int len = fis.read(buff);
        while (len > 0) {
            bos.write(buff, 0, len);
            len = fis.read(buff);
        }
        fis.close();
        // Decoding once after the loop keeps multi-byte characters that straddle two 1 KB chunks
        // intact.
        sb.append(new String(bos.toByteArray()));
        return sb.toString();
    }


}
