package app.security;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.yoka.jiagu.InnerUtils;

import app.packages.PackageEntry;
import app.util.Logger2;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks for installed packages. packageInfos must hold PackageEntry items before runNativeCheck
 * runs; if it is null, that scan returns 0.
 */
public final class PackageChecker {

    public static PackageChecker instance;
    public final Context context;
    public final ProcessHelper helper;
    public ArrayList packageInfos;

    public PackageChecker(Context ctx) {
        this.context = ctx;
        this.helper = new ProcessHelper(ctx);
    }
    //判断是否有特征包名
    public final int isPackageInstalled(String pkg) {
        // Returns 1 if PackageManager resolves the name and 0 on NameNotFoundException. Any other
        // exception reaches the caller.
        PackageManager pm = this.context.getPackageManager();

        try {
            pm.getPackageInfo(pkg, 0);
            return 1;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    //判断列表中是否有任一包已安装
    public final int isAnyInstalled(List pkgs) {
        PackageManager pm = this.context.getPackageManager();
        int result = -1;
        // Stops at the first installed name. An empty list gives 0, and a non-String item throws
        // ClassCastException.
        for (Object item : pkgs) {
            String pkg = (String) item;
            try {
                pm.getPackageInfo(pkg, 0);
                result = 1;
                break;
            } catch (PackageManager.NameNotFoundException e) { }
        }
        // result only ever holds -1 or 1, so "none found" maps to 0.
        return result != -1 ? result : 0;
    }


    //根据包的组件信息生成特征串,交给 native 检测
    public final int runNativeCheck(InnerUtils u) {
        // Any exception, such as a null list or a wrong item type, ends the whole scan with 0
        // instead of skipping one package.
        try {
            //手机可见包信息遍历
            for (Object item : packageInfos) {
                PackageEntry entry = (PackageEntry) item;
                android.content.pm.PackageInfo p = entry.packageInfo;
                //任一组件信息缺失则跳过
                if (p.reqFeatures == null || p.activities == null || p.services == null || p.instrumentation == null
                        || p.providers == null || p.receivers == null || p.requestedPermissions == null){
                    continue;
                }
                //进行数量检测,与目标特征数量不一致则跳过
                if (p.reqFeatures.length != 6 || p.activities.length != 2 || p.services.length != 1
                        || p.instrumentation.length != 1 || p.providers.length != 1 || p.receivers.length != 1){
                    continue;
                }
                // Sections go in a fixed order with "," after each entry. Reordering them changes
                // the string passed to safeP10.
                StringBuilder buf = new StringBuilder();

                for (android.content.pm.FeatureInfo fi : p.reqFeatures) {
                    // Bit 1 is FeatureInfo.FLAG_REQUIRED, appended as "true" or "false".
                    boolean i = (fi.flags & 1) != 0;
                    String name = fi.name;
                    // Unnamed features, such as GL ES version entries, are left out, so fewer than
                    // six may be written.
                    if (!TextUtils.isEmpty(name)) {
                        buf.append(name);
                        buf.append(i);
                        buf.append(",");
                    }
                }

                for (android.content.pm.ActivityInfo ai : p.activities) {
                    int r = ai.launchMode;
                    final int o = ai.configChanges;
                    String e = getSuffix(ai.name);
                    buf.append(e);
                    // launchMode and configChanges are appended as decimal ints with no separator
                    // between them.
                    buf.append(r);
                    buf.append(o);
                    buf.append(",");
                }

                for (android.content.pm.ServiceInfo si : p.services) {
                    boolean exported = si.exported;
                    String simpleClzName = getSuffix(si.name);
                    buf.append(simpleClzName);
                    buf.append(exported);
                    buf.append(",");
                }

                for (android.content.pm.InstrumentationInfo ii : p.instrumentation) {
                    String simpleClzName = getSuffix(ii.name);
                    buf.append(simpleClzName);
                    buf.append(",");
                }


                for (android.content.pm.ProviderInfo pi : p.providers) {
                    final boolean i = pi.exported;
                    final boolean grantUriPermissions = pi.grantUriPermissions;
                    String simpleClzName = getSuffix(pi.name);
                    buf.append(simpleClzName);
                    buf.append(i);
                    buf.append(grantUriPermissions);
                    buf.append(",");

                }

                for (android.content.pm.ActivityInfo ri : p.receivers) {
                    String simpleClzName = getSuffix(ri.name);
                    buf.append(simpleClzName);
                    buf.append(",");
                }


                // Only non-null is required here; the permission count is not checked.
                for (String rp : p.requestedPermissions) {
                    buf.append(rp);
                    buf.append(",");
                }
                String dm = buf.toString();
                // getBytes() uses the platform default charset, which is UTF-8 on Android.
                byte[] db = dm.getBytes();
                // Only 1 counts as a hit; any other value moves on to the next package.
                int result = InnerUtils.safeP10(u, db);
                //未命中则继续检测下一个包
                if (result != 1) {
                    continue;
                }
                // A logging failure is caught here so it cannot turn a hit into 0 through the
                // outer catch.
                try {
                    Logger2.log("devlog", "GameGuardian 检测到了");
                } catch (Exception ignored) { }
                return 1;
            }
            return 0;
        }
        catch (Exception ignored) {
            return 0;
        }
    }
    //获取类名中最后一个 "." 起的后缀
    public static String getSuffix(String tn) {
        if (!TextUtils.isEmpty(tn)) {
            int index = tn.lastIndexOf(".");
            // The leading dot is kept, so "a.b.Main" gives ".Main". A name with no dot, a null or
            // an empty name gives "".
            return index != -1 ? tn.substring(index) : "";
        } else {
            return "";
        }
    }
    //反射:解析 apk 并获取其中的 activities 列表
    public static List parseActivities(String apkPath) {
        List fs = new ArrayList();

        try {
            // PackageParser is a hidden class reached by reflection. Any failure returns the empty
            // list.
            Class pc = Class.forName("android.content.pm.PackageParser");
            Object pi = pc.getConstructor().newInstance();
            Method parseMethod = pc.getDeclaredMethod("parsePackage", new Class[]{File.class, Integer.TYPE});
            parseMethod.setAccessible(true);
            Object parsedPackage = parseMethod.invoke(pi, new Object[]{new File(apkPath), 0});

            Field aField = parsedPackage.getClass().getDeclaredField("activities");
            aField.setAccessible(true);
            // The parser's own field is returned here without a copy. Its elements are the
            // parser's activity objects.
            fs = (List) aField.get(parsedPackage);
        } catch (Exception ignored) { }
        return fs;
    }



}
