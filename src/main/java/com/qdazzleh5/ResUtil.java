/*
 * Each lookup resolves a resource name of one type in the app's own package at run time, e.g.
 * getLayout(ctx, "main") looks for layout/main. Resources.getIdentifier answers 0 when no such
 * resource exists, and getString then fails on that id.
 */
package com.qdazzleh5;

import android.content.Context;

/** Looks resources of the app package up by name. */
public class ResUtil {
    public static int getLayout(Context ctx, String name) {
        return getIdentifier(ctx, name, "layout");
    }

    public static int getId(Context ctx, String name) {
        return getIdentifier(ctx, name, "id");
    }

    public static int getStyle(Context ctx, String name) {
        return getIdentifier(ctx, name, "style");
    }

    public static String getString(Context ctx, String name) {
        return ctx.getString(getIdentifier(ctx, name, "string"));
    }

    private static int getIdentifier(Context ctx, String name, String type) {
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }
}
