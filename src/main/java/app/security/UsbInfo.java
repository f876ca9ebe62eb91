/*
 * Gives static device checks for the security code. getUsbDevicesJson lists attached USB devices
 * as a JSON array string. isRecentBoot returns 1 when the boot count and uptime suggest the device
 * has barely been used since setup.
 */
package app.security;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.util.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class UsbInfo {
    public static String getUsbDevicesJson(Context context) {
        try {
            UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            if (usbManager != null) {
                HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
                Logger2.log("devlog", "deviceList = " + deviceList.size());
                // An empty device list, a missing USB service and any exception all yield "", so
                // callers cannot tell these cases apart.
                if (deviceList.isEmpty()) {
                    return "";
                }
                Iterator<Map.Entry<String, UsbDevice>> iterator = deviceList.entrySet().iterator();
                JSONArray resultArray = new JSONArray();
                while (iterator.hasNext()) {
                    Map.Entry<String, UsbDevice> next = iterator.next();
                    UsbDevice usbDevice = next.getValue();
                    JSONObject itemObj = new JSONObject();
                    // putOpt skips null values, so a null key or device name leaves that field out
                    // of the entry.
                    itemObj.putOpt("key", next.getKey());
                    itemObj.putOpt("deviceName", usbDevice.getDeviceName());
                    itemObj.putOpt("deviceId", usbDevice.getDeviceId());
                    itemObj.putOpt("productId", usbDevice.getProductId());
                    resultArray.put(itemObj);
                }
                return resultArray.toString();
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static int isRecentBoot(Context context) {
        // Settings.Global.BOOT_COUNT exists only from API 24 (N), so older devices and a null
        // context report 0.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return 0;
        }
        try {
            // A missing setting yields -1, which fails the bootCount >= 0 test below.
            int bootCount = Settings.Global.getInt(context.getContentResolver(), Settings.Global.BOOT_COUNT, -1);
            long uptimeMillis = SystemClock.elapsedRealtime();
            //开机次数不超过1次,且开机时长不超过24小时,则返回1
            if (bootCount >= 0 && bootCount <= 1 && uptimeMillis <= DateUtils.DAY_IN_MILLIS) {
                return 1;
            }
        } catch (Exception e) {
        }
        return 0;
    }


}
