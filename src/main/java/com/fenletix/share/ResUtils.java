/*
 * Finds resources by name at runtime through Resources.getIdentifier, always against the context's
 * own package name. Each typed getter goes through getIdentifier with its resource type, and
 * getDrawable adds the guard for a missing name.
 */
package com.fenletix.share;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks resources up by name in the context's own package, so the panel works whatever R class the app builds.
 * A name that is not found gives 0 (or a null drawable).
 */
public class ResUtils {

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static Drawable getDrawable(Context context, String name) {
        int id = getIdentifier(context, name, "drawable");
        // Id 0 is checked before the lookup because Context.getDrawable throws
        // Resources.NotFoundException for an id of 0.
        return id == 0 ? null : context.getDrawable(id);
    }
}
