/*
 * Resolves and creates app folders, preferring external storage when it is mounted and falling
 * back to the app's internal cache directory, and adds small helpers for reading, writing and
 * deleting files. The folder getters share getDir, which creates the folder as a side effect.
 * writeFile relies on getFolderName and makeDirs to create the parent folder before writing. The
 * read helpers return null and writeFile returns false instead of throwing.
 */
package com.obdania.moblie.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * @ComponentName: FileUtils
 */
public class FileUtils {
    private static String DOWNLOAD = "download";// 下载文件夹
    private static String TEMP = "temp";// 缓存文件夹
    private static String CACHE = "cache";
    private static String ICON = "icon";// 图标文件夹

    /**
     * 获取下载文件的文件夹名称
     * 
     * @return
     */
    public static String getDownloadDir() {
        return getDir(DOWNLOAD);
    }

    /**
     * 获取缓存数据的文件夹名称
     * 
     * @return
     */
    public static String getTempDir() {
        return getDir(TEMP);
    }

    /**
     * 获取缓存数据的文件夹名称
     * 
     * @return
     */
    public static String getCacheDir() {
        return getDir(CACHE);
    }

    /**
     * @Description: 获取图标文件夹
     * @return
     */
    public static String getIconDir() {
        return getDir(ICON);
    }

    /**
     * 获取文件夹的路径名称
     * 
     * @param dirName
     * @return
     */
    private static String getDir(String dirName) {
        StringBuilder sb = new StringBuilder();
        // On external storage the name is appended to ConfigManager.EDK_FILE_STORAGE with no
        // separator added, while the internal branch inserts File.separator itself.
        if (isSDAvailable()) {
            sb.append(ConfigManager.EDK_FILE_STORAGE);
            sb.append(dirName);
        } else {
            String cacheDir = Manager.getInstance().getApplicationContext().getCacheDir().getPath();
            sb.append(cacheDir);
            sb.append(File.separator);
            sb.append(dirName);
        }
        String path = sb.toString();
        File file = new File(path);

        if (!(file.exists() && file.isDirectory())) {
            // The mkdirs result is ignored, so the returned path may not exist if creation failed.
            file.mkdirs();
        }
        return path;
    }

    /**
     * 判断SD卡是否可用
     * 
     * @return
     */
    private static boolean isSDAvailable() {
        // Only the MEDIA_MOUNTED state counts as available; read-only media falls back to the
        // internal cache.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取文件所在文件夹名称
     * 
     * @param filePath
     * @return
     */
    public static String getFolderName(String filePath) {

        if (!StringHelper.isEmpty(filePath)) {
            // e.g. "/a/b/c.txt" gives "/a/b" and "c.txt" gives "", while a null or empty path is
            // returned unchanged.
            int filePosi = filePath.lastIndexOf(File.separator);
            filePath = (filePosi == -1) ? "" : (filePath.substring(0, filePosi));
        }
        return filePath;
    }


    /**
     * @Description: make dirs
     * @param filePath
     */
    public static boolean makeDirs(String filePath) {
        boolean result;
        String folderName = getFolderName(filePath);
        // A bare file name has no folder part, so this reports false and writeFile then writes
        // nothing.
        if (StringHelper.isEmpty(folderName)) {
            result = false;
        } else {
            File folder = new File(folderName);
            result = (folder.exists() && folder.isDirectory()) ? true : folder.mkdirs();
        }
        return result;
    }


    /**
     * @Description: write string to a file
     * @param filePath
     * @param content
     * @param append
     */

    public synchronized static boolean writeFile(String filePath, String content, boolean append) {
        boolean result = false;
        // Empty content returns false without creating or truncating the file.
        if (StringHelper.isEmpty(content)) {
            return result;
        }
        FileWriter fileWriter = null;
        try {
            boolean isSuccess = makeDirs(filePath);
            if (!isSuccess) {
                return result;
            }
            // With append false, an existing file is overwritten.
            fileWriter = new FileWriter(filePath, append);
            fileWriter.write(content);
            fileWriter.flush();
            result = true;

        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            if (fileWriter != null) {
                // The writer is closed even after a failed write, and a failed close does not
                // change the returned result.
                try {
                    fileWriter.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 读文件内容为字符串
     * 
     * @param file
     * @return
     */
    public static String readString(String file, String charset) {
        String result = null;
        byte[] data = readBytes(file);
        if (data != null) {
            try {
                // Returns null both when the file could not be read and when the charset name is
                // unsupported.
                result = new String(data, charset);
            } catch (UnsupportedEncodingException e) {
                // 不支持的编码
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 读文件为byte数组
     * 
     * @param fileName
     * @return
     */
    public static byte[] readBytes(String fileName) {
        FileInputStream fis = null;
        byte[] buffer = null;
        try {
            fis = new FileInputStream(fileName);
            // The buffer is sized by available() and filled by a single read call.
            int len = fis.available();
            buffer = new byte[len];
            fis.read(buffer);
            fis.close();
        } catch (Exception e) {
            buffer = null;
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return buffer;
    }

    /**
     * @Description: 获取储存路径
     * @return
     */
    public static String getStoragePath() {
        // 判断外部存储是否可用
        boolean writable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // 外部存储不可用则返回内部存储路径
        return writable ? Environment.getExternalStorageDirectory().getAbsolutePath() : Environment.getDataDirectory()
                .getAbsolutePath();
    }
    
    public static void deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        // The result of delete is ignored, so callers cannot tell whether the file was removed.
        if (file.exists())
            file.delete();
    }

}
