/*
 * Tests UsbInfo's static helpers under Robolectric. getUsbDevicesJson returns "" when no device is
 * attached and otherwise a JSON array of device objects keyed by device name. isRecentBoot returns
 * 1 only for a boot_count of 1 and 0 for a null context, a missing count or a count of 2.
 */
package app.security;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.provider.Settings;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UsbInfoTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void usbDevicesAsJson() throws Exception {
        assertEquals("", UsbInfo.getUsbDevicesJson(context));
        // The device name is read back both as key and as deviceName, and the product id given
        // here comes back as productId.
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x18d1, 0x4ee7, 0, 0, 0, null, null, "1.0",
                new UsbConfiguration[0], null, false, false, false, false, false).build(new IUsbSerialReader.Default());
        // Registers the device with the shadow USB manager so the USB service lists it.
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        JSONObject item = new JSONArray(UsbInfo.getUsbDevicesJson(context)).getJSONObject(0);
        assertEquals("/dev/bus/usb/001/002", item.getString("key"));
        assertEquals("/dev/bus/usb/001/002", item.getString("deviceName"));
        assertEquals(0x4ee7, item.getInt("productId"));
        // Only its presence is checked, not its value.
        assertTrue(item.has("deviceId"));
    }

    @Test
    public void recentBootNeedsFewBootsAndShortUptime() {
        assertEquals(0, UsbInfo.isRecentBoot(null));
        assertEquals(0, UsbInfo.isRecentBoot(context)); // no boot_count
        // One boot gives 1, two give 0.
        Settings.Global.putInt(context.getContentResolver(), "boot_count", 1);
        assertEquals(1, UsbInfo.isRecentBoot(context));
        Settings.Global.putInt(context.getContentResolver(), "boot_count", 2);
        assertEquals(0, UsbInfo.isRecentBoot(context));
    }
}
