/*
 * Reads and writes one private preferences file: booleans directly, and Serializable objects as
 * Base64 text of their Java serialization, all written with commit so the value is stored when the
 * call returns.
 */
package jsd.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences 存取工具
 */
public class SpUtils {

    private static final String SP_NAME = "jsd_config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        // Unset keys read as false.
        return sp(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    //对象须实现 Serializable，序列化后以 Base64 存入
    public static void saveObj2SP(Context context, Object obj, String key) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            // Closing flushes the object stream's buffer into bos; reading the bytes before this
            // would give an incomplete record.
            oos.close();
            // NO_WRAP keeps the text on one line; getObjFromSp decodes with the same flag.
            String str = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
            sp(context).edit().putString(key, str).commit();
        } catch (IOException e) {
            // A non-Serializable object raises NotSerializableException, an IOException, and
            // surfaces here as IllegalArgumentException naming the key.
            throw new IllegalArgumentException("不能序列化: " + key, e);
        }
    }

    //没有存过时返回 null
    public static Object getObjFromSp(Context context, String key) {
        String str = sp(context).getString(key, null);
        if (str == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
            try {
                return ois.readObject();
            } finally {
                ois.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            // Data written by a changed class or naming an unknown class is logged and reads as
            // null, the same as a missing key.
            LogUtils.e(e);
            return null;
        }
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).commit();
    }
}
