/*
 * Stores images as files in a cache directory that StorageUtils picks from the root activity's
 * context and STORAGE_IDENTIFIER, and reads them back. The save overloads write a Bitmap as JPEG
 * or raw bytes, under a random UUID name ending ".jpg" or under a given name, replacing any
 * existing file. They return the absolute path parsed as a Uri, or null on failure. get and
 * getBytes take a full path, such as one that save returned, not a bare file name.
 */
package org.prinelix.relativity.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

import org.prinelix.relativity.app.ActivityManager;
import org.prinelix.relativity.util.StorageUtils;

public class Mirrors {

    private static final String TAG = Mirrors.class.getSimpleName();

    /**
     * Unset by default and read on every call through getStoragePath, so set it before the first
     * save, list or delete.
     */
    private static String STORAGE_IDENTIFIER;

    public static void setStorageIdentifier(String identifier) {
        STORAGE_IDENTIFIER = identifier;
    }

    public static Uri save(Bitmap bitmap) {
        UUID name = UUID.randomUUID();
        String fileName = name.toString() + ".jpg";
        return save(bitmap, fileName);
    }

    public static String getStoragePath() {
        return StorageUtils.getIndividualCacheDirectory(ActivityManager.getRootFragmentActivity().getApplicationContext(), STORAGE_IDENTIFIER).getAbsolutePath();
    }

    public static String[] fileList() {
        String path = getStoragePath();
        File folder = new File(path);
        // File.list returns null rather than an empty array if the directory does not exist or
        // cannot be read.
        return folder.list();
    }

    public static void deleteFile(String fileName) {
        File f = new File(getStoragePath(), fileName);
        // Missing files and directories are ignored, and the result of delete is not checked.
        if (f.exists() && f.isFile()) {
            f.delete();
        }
    }

    public static Uri save(Bitmap bitmap, String fileName) {
        FileOutputStream out = null;
        try {
            File f = new File(getStoragePath(), fileName);
            // Deleting first means that saving twice under one name leaves only the later image.
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            out = new FileOutputStream(f);
            // Quality 100 is the maximum for JPEG compression.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return Uri.parse(f.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static Uri save(byte[] imageBytes) {
        UUID name = UUID.randomUUID();
        String fileName = name.toString() + ".jpg";
        return save(imageBytes, fileName);
    }

    public static Uri save(byte[] imageBytes, String fileName) {
        FileOutputStream out = null;
        try {
            File f = new File(getStoragePath(), fileName);
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            out = new FileOutputStream(f);
            out.write(imageBytes);
            return Uri.parse(f.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static Bitmap get(String filePath) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(new File(filePath));
            // decodeStream returns null for data it cannot decode, so a null result can mean
            // either a read error or a file that is not an image.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static byte[] getBytes(String filePath) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(new File(filePath));
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            return buffer;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

}
