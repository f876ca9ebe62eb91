/*
 * Collects device checks and posts them to /safe/ext. run() refreshes the shared PackageChecker's
 * package list and fills the device JSON with the USB devices and the checker's results. It then
 * sends the JSON through SdkCore.post with an ExtDataCallback.
 */
package app.risk.control;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.yoka.jiagu.InnerUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

import app.packages.PackageEntry;
import app.safety.request.SafeConfig;
import app.security.PackageChecker;
import app.security.UsbInfo;

/** Sends the extended data (USB devices, cheat tool, root managers); the reply goes to ExtDataCallback. */
public final class ExtDataSendTask implements Runnable {

    /** Component flags that runNativeCheck reads (GET_CONFIGURATIONS brings reqFeatures). */
    static final int FLAGS = PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES
            | PackageManager.GET_INSTRUMENTATION | PackageManager.GET_PROVIDERS | PackageManager.GET_RECEIVERS
            | PackageManager.GET_PERMISSIONS | PackageManager.GET_CONFIGURATIONS;

    public final SdkCore sdkCore;

    public ExtDataSendTask(SdkCore sdkCore) {
        this.sdkCore = sdkCore;
    }

    @Override
    public void run() {
        // The checker is a shared static, created on first use and reused by later runs.
        if (PackageChecker.instance == null) {
            PackageChecker.instance = new PackageChecker(sdkCore.context);
        }
        PackageChecker checker = PackageChecker.instance;
        ArrayList<PackageEntry> entries = new ArrayList<>();
        for (PackageInfo info : sdkCore.context.getPackageManager().getInstalledPackages(FLAGS)) {
            entries.add(new PackageEntry(info));
        }
        // Each run replaces the list with the packages installed at that moment.
        checker.packageInfos = entries;
        // Also created lazily and shared through SafeConfig.
        if (SafeConfig.innerUtils == null) {
            SafeConfig.innerUtils = new InnerUtils();
        }
        // Starts from a fresh device JSON (brand, model, SDK level, time) and adds usb, gg, root
        // and xposed.
        JSONObject body = SdkCore.put(sdkCore.deviceJson(), "usb", UsbInfo.getUsbDevicesJson(sdkCore.context));
        SdkCore.put(body, "gg", checker.runNativeCheck(SafeConfig.innerUtils));
        // root asks whether any one of the listed packages is installed.
        SdkCore.put(body, "root", checker.isAnyInstalled(Arrays.asList("com.topjohnwu.magisk", "eu.chainfire.supersu")));
        SdkCore.put(body, "xposed", checker.isPackageInstalled("de.robv.android.xposed.installer"));
        sdkCore.post("/safe/ext", body, new ExtDataCallback(this));
    }
}
