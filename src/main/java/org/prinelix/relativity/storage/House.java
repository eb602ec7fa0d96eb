/*
 * Persists protobuf messages as private app files, one file per message class. save writes
 * toByteArray() to the file named by getFileName, and get reads that file back and calls the
 * class's static parseFrom(byte[]) through reflection. Both methods print and swallow every
 * exception, so get returns null when the file is absent or unreadable.
 */
package org.prinelix.relativity.storage;

import android.content.Context;

import com.google.protobuf.MessageLite;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import org.prinelix.relativity.app.ActivityManager;

public class House {

    public static synchronized void save(MessageLite message) {
        FileOutputStream fos = null;
        try {
            fos = ActivityManager.getRootFragmentActivity().openFileOutput(getFileName(message.getClass()), Context.MODE_PRIVATE);
            fos.write(message.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends MessageLite> T get(Class<T> clazz) {
        FileInputStream fin = null;
        try {
            fin = ActivityManager.getRootFragmentActivity().openFileInput(getFileName(clazz));
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            // Generated protobuf classes declare a static parseFrom(byte[]), and for a static
            // method invoke ignores its first argument.
            Method parseMethod = clazz.getMethod("parseFrom", byte[].class);
            return (T) parseMethod.invoke(clazz, buffer);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public static String getFileName(Class clazz) {
        // Nested class names contain '$', so a.b.Outer$Inner becomes the file name
        // a.b.Outer_Inner.
        return clazz.getName().replaceAll("\\$", "_");
    }

}
