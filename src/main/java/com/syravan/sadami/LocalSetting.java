/*
 * Persists two boolean flags, push enabled and first launch, in the private SharedPreferences file
 * named LocalSetting. Each setter commits synchronously, and each getter defaults to true when the
 * key was never written.
 */
package com.syravan.sadami;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalSetting {
    private static final String NAME = "LocalSetting";
    private static final String PUSH_ENABLE = "PUSH_ENABLE";
    private static final String IS_FIRST = "IS_FIRST";

    public static void setPushEnable(Context ctx, boolean enable) {
        getSp(ctx).edit().putBoolean(PUSH_ENABLE, enable).commit();
    }

    public static boolean getPushEnable(Context ctx) {
        return getSp(ctx).getBoolean(PUSH_ENABLE, true);
    }

    public static void setIsFirst(Context ctx, boolean isFirst) {
        getSp(ctx).edit().putBoolean(IS_FIRST, isFirst).commit();
    }

    /**
     * Reads true until setIsFirst(ctx, false) has been stored, so a fresh install or cleared app
     * data counts as a first launch.
     */
    public static boolean isFirst(Context ctx) {
        return getSp(ctx).getBoolean(IS_FIRST, true);
    }

    private static SharedPreferences getSp(Context ctx) {
        return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
