/*
 * Immutable holder of the Context passed at construction; the public field is final and never
 * reassigned.
 */
package app.security;

import android.content.Context;

/** The process-side helper that PackageChecker keeps beside its context. */
public final class ProcessHelper {

    public final Context context;

    public ProcessHelper(Context ctx) {
        this.context = ctx;
    }
}
