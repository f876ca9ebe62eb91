/*
 * Holds one PackageInfo; ExtDataSendTask builds one per installed package and hands the list to
 * PackageChecker.
 */
package app.packages;

import android.content.pm.PackageInfo;

/** One installed package as PackageChecker.runNativeCheck scans it. */
public final class PackageEntry {

    public final PackageInfo packageInfo;

    public PackageEntry(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }
}
