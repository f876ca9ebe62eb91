/*
 * Checks which packages are present on the device. isPackageInstalled and isAnyInstalled probe
 * names through PackageManager. runNativeCheck walks packageInfos, turns each package's required
 * features, components and permissions into a comma-separated signature string, and hands its
 * bytes to InnerUtils.safeP10, returning 1 on the first package it reports as a match.
 * packageInfos is not set by the constructor and must be assigned before runNativeCheck runs.
 * getSuffix shortens class names for the signature, and parseActivities reads an APK's activities
 * through reflection on android.content.pm.PackageParser.
 */
package app.security;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import com.yoka.jiagu.InnerUtils;

import app.packages.PackageEntry;
import app.util.Logger2;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class PackageChecker {

    public static PackageChecker instance;
    public final Context context;
    public final ProcessHelper helper;
    public ArrayList<PackageEntry> packageInfos;

    public PackageChecker(Context ctx) {
        this.context = ctx;
        this.helper = new ProcessHelper(ctx);
    }
    //判断是否有特征包名
    public final int isPackageInstalled(String pkg) {
        PackageManager pm = this.context.getPackageManager();

        try {
            // Flags 0 requests no extra details; only whether the lookup throws
            // NameNotFoundException matters, which gives 1 or 0.
            pm.getPackageInfo(pkg, 0);
            return 1;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    //判断列表中是否有任一包已安装
    public final int isAnyInstalled(List<String> pkgs) {
        PackageManager pm = this.context.getPackageManager();
        // -1 means no hit yet; the first installed package sets 1 and ends the loop, while an
        // empty list or no hits returns 0.
        int result = -1;
        for (String pkg : pkgs) {
            try {
                pm.getPackageInfo(pkg, 0);
                result = 1;
                break;
            } catch (PackageManager.NameNotFoundException e) { }
        }
        return result != -1 ? result : 0;
    }


    //根据包的组件信息生成特征串,交给 native 检测
    public final int runNativeCheck(InnerUtils innerUtils) {
        try {
            //手机可见包信息遍历
            for (PackageEntry entry : packageInfos) {
                PackageInfo p = entry.packageInfo;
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
                StringBuilder buf = new StringBuilder();

                for (FeatureInfo fi : p.reqFeatures) {
                    // Unnamed features, such as GL ES version entries, are left out, so fewer than
                    // six may be written. FLAG_REQUIRED is appended as "true" or "false".
                    if (!TextUtils.isEmpty(fi.name)) {
                        buf.append(fi.name);
                        buf.append((fi.flags & FeatureInfo.FLAG_REQUIRED) != 0);
                        buf.append(",");
                    }
                }

                for (ActivityInfo ai : p.activities) {
                    // Ints and booleans are appended as decimal and "true"/"false", so an activity
                    // named com.example.Foo with launchMode 0 and configChanges 0 adds ".Foo00,".
                    buf.append(getSuffix(ai.name));
                    buf.append(ai.launchMode);
                    buf.append(ai.configChanges);
                    buf.append(",");
                }

                for (ServiceInfo si : p.services) {
                    buf.append(getSuffix(si.name));
                    buf.append(si.exported);
                    buf.append(",");
                }

                for (InstrumentationInfo ii : p.instrumentation) {
                    buf.append(getSuffix(ii.name));
                    buf.append(",");
                }


                for (ProviderInfo pi : p.providers) {
                    buf.append(getSuffix(pi.name));
                    buf.append(pi.exported);
                    buf.append(pi.grantUriPermissions);
                    buf.append(",");

                }

                for (ActivityInfo ri : p.receivers) {
                    buf.append(getSuffix(ri.name));
                    buf.append(",");
                }


                for (String rp : p.requestedPermissions) {
                    buf.append(rp);
                    buf.append(",");
                }
                // getBytes() uses the platform default charset, which is UTF-8 on Android.
                byte[] features = buf.toString().getBytes();
                int result = InnerUtils.safeP10(innerUtils, features);
                //未命中则继续检测下一个包
                if (result != 1) {
                    continue;
                }
                try {
                    // A logging failure is ignored so a match still returns 1.
                    Logger2.log("devlog", "GameGuardian 检测到了");
                } catch (Exception ignored) { }
                return 1;
            }
            return 0;
        }
        catch (Exception ignored) {
            // Any exception, such as a null packageInfos or a null entry, ends the whole scan with
            // 0 instead of checking the remaining packages.
            return 0;
        }
    }
    //获取类名中最后一个 "." 起的后缀
    public static String getSuffix(String className) {
        if (!TextUtils.isEmpty(className)) {
            int index = className.lastIndexOf(".");
            // The dot is kept: "com.example.Foo" gives ".Foo", and a name with no dot gives "".
            return index != -1 ? className.substring(index) : "";
        } else {
            return "";
        }
    }
    //反射:解析 apk 并获取其中的 activities 列表
    public static List parseActivities(String apkPath) {
        // This empty list is returned unchanged if any reflective step throws.
        List activities = new ArrayList();

        try {
            Class<?> parserClass = Class.forName("android.content.pm.PackageParser");
            Object parser = parserClass.getConstructor().newInstance();
            Method parseMethod = parserClass.getDeclaredMethod("parsePackage", File.class, Integer.TYPE);
            parseMethod.setAccessible(true);
            Object parsedPackage = parseMethod.invoke(parser, new File(apkPath), 0);

            Field activitiesField = parsedPackage.getClass().getDeclaredField("activities");
            activitiesField.setAccessible(true);
            activities = (List) activitiesField.get(parsedPackage);
        } catch (Exception ignored) { }
        return activities;
    }



}
