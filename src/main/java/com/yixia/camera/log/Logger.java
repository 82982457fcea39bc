/*
 * A static logging facade with overloads for many exception types. Every printStackTrace overload
 * passes to logException, whose body is empty, so none of them produce output. Of all the methods,
 * only d(String msg) writes anything, to android.util.Log at debug level under the fixed tag
 * "[VCameraDemo]".
 */
package com.yixia.camera.log;

import android.content.ActivityNotFoundException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class Logger {
    private static final String TAG = "[VCameraDemo]";
    /**
     * A compile-time constant false; none of the methods shown read it.
     */
    public static final boolean IsDebug = false;

    /**
     * The compiler picks the most specific overload for the declared type. An SQLiteFullException,
     * a subclass of SQLiteException, binds to its own overload, yet every overload ends in the
     * same logException call.
     */
    public static void printStackTrace(String TAG, Exception ex) {
        logException(TAG, ex);
    }

    public static void printStackTrace(String TAG, IOException ex) {
        logException(TAG, ex);
    }

    public static void printStackTrace(String TAG, MalformedURLException ex) {
        logException(TAG, ex);
    }

    public static void printStackTrace(String TAG,
                                       IllegalArgumentException ex) {
        logException(TAG, ex);
    }

    public static void printStackTrace(String TAG,
                                       ActivityNotFoundException ex) {
        logException(TAG, ex);
    }

    public static void printStackTrace(String TAG, IndexOutOfBoundsException ex) {
        logException(TAG, ex);

    }

    public static void printStackTrace(String TAG, FileNotFoundException ex) {
        logException(TAG, ex);

    }

    public static void printStackTrace(String TAG, SQLiteException ex) {
        logException(TAG, ex);
    }

    public static void printStackTrace(String TAG, SQLiteFullException ex) {
        logException(TAG, ex);
    }

    public static void printStackTrace(String TAG, Throwable ex) {
        logException(TAG, ex);
    }

    /**
     * Has an empty body, so exceptions passed to any printStackTrace overload are dropped.
     */
    private static void logException(String TAG, Throwable ex) {
    }

    public static void d(String msg) {
        // Always uses the class tag, because this overload has no tag parameter.
        Log.d(TAG, msg);
    }

    /**
     * This and each remaining method have empty bodies, so calls with a caller tag or Throwable
     * produce no output.
     */
    public static void d(String tag, String msg, Throwable tr) {
    }

    public static void d(String tag, String msg) {
    }

    public static void e(Throwable pException) {
    }

    public static void i(String msg) {
    }

    public static void i(String tag, String msg) {
    }

    public static void i(String tag, String msg, Throwable tr) {
    }

    public static void e(String tag, String msg) {
    }

    public static void e(String msg) {
    }

    public static void e(String tag, String msg, Throwable tr) {
    }

    public static void e(String msg, Throwable tr) {
    }

}
