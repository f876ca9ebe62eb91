/*
 * Tests PackageChecker using Robolectric's shadow package manager and hand-built PackageInfo
 * objects. The install checks return the int 1 or 0; runNativeCheck hands checker.packageInfos to
 * InnerUtils and returns 1 only when some entry has exactly the component layout cheatTool builds.
 * The static helpers getSuffix and parseActivities are checked on edge inputs.
 */
package app.security;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.*;
import app.packages.PackageEntry;
import com.yoka.jiagu.InnerUtils;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageCheckerTest {
    final Context context = RuntimeEnvironment.getApplication();
    final PackageChecker checker = new PackageChecker(context);

    /**
     * Sets the name and returns the same object, keeping its concrete type, so component arrays
     * can be built inline.
     */
    static <T extends ComponentInfo> T named(T info, String name) {
        info.name = name;
        return info;
    }

    /** The package whose fingerprint the safety library holds. */
    static PackageInfo cheatTool() {
        PackageInfo p = new PackageInfo();
        p.packageName = "catch_.me_.if_.you_.can_";
        // Every field is filled because each one counts: dropping the providers alone, as one test
        // case does, stops the match.
        p.reqFeatures = new FeatureInfo[6];
        for (int i = 0; i < 6; i++) {
            p.reqFeatures[i] = new FeatureInfo();
            p.reqFeatures[i].name = "android.hardware.f" + i;
        }
        p.activities = new ActivityInfo[] {named(new ActivityInfo(), "x.Main"), named(new ActivityInfo(), "x.Daemon")};
        p.services = new ServiceInfo[] {named(new ServiceInfo(), "x.ServiceMain")};
        p.instrumentation = new InstrumentationInfo[] {new InstrumentationInfo()};
        p.instrumentation[0].name = "x.Instr";
        p.providers = new ProviderInfo[] {named(new ProviderInfo(), "x.Provider")};
        p.receivers = new ActivityInfo[] {named(new ActivityInfo(), "x.Receiver")};
        p.requestedPermissions = new String[] {"android.permission.INTERNET"};
        return p;
    }

    @Test
    public void installChecks() {
        PackageInfo magisk = new PackageInfo();
        magisk.packageName = "com.topjohnwu.magisk";
        // Installed through the shadow, so it is the only package of the two that the checker can
        // find.
        shadowOf(context.getPackageManager()).installPackage(magisk);
        assertEquals(1, checker.isPackageInstalled("com.topjohnwu.magisk"));
        assertEquals(0, checker.isPackageInstalled("eu.chainfire.supersu"));
        assertEquals(1, checker.isAnyInstalled(List.of("eu.chainfire.supersu", "com.topjohnwu.magisk")));
        assertEquals(0, checker.isAnyInstalled(List.of("eu.chainfire.supersu")));
        // An empty list counts as nothing installed.
        assertEquals(0, checker.isAnyInstalled(List.of()));
    }

    @Test
    public void nativeCheckFindsOnlyTheKnownLayout() {
        InnerUtils utils = new InnerUtils();
        // With no package list set the check gives 0 rather than failing.
        assertEquals(0, checker.runNativeCheck(utils)); // no package list yet
        PackageInfo other = cheatTool();
        // Changing only this launch mode stops the match, so the layout check also reads launch
        // modes.
        other.activities[1].launchMode = ActivityInfo.LAUNCH_SINGLE_TASK;
        PackageInfo incomplete = cheatTool();
        incomplete.providers = null;
        checker.packageInfos = new ArrayList<>(List.of(new PackageEntry(incomplete), new PackageEntry(other)));
        assertEquals(0, checker.runNativeCheck(utils));
        checker.packageInfos.add(new PackageEntry(cheatTool()));
        // The matching entry is last in the list, so the check looks past entries that fail.
        assertEquals(1, checker.runNativeCheck(utils));
    }

    @Test
    public void suffixKeepsTheLastDot() {
        // The suffix keeps the last dot; no dot or null gives "", and an unreadable apk path gives
        // an empty list.
        assertEquals(".Main", PackageChecker.getSuffix("a.b.Main"));
        assertEquals("", PackageChecker.getSuffix("Main"));
        assertEquals("", PackageChecker.getSuffix(null));
        assertTrue(PackageChecker.parseActivities("/no/such.apk").isEmpty());
    }
}
