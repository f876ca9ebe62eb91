/* Stand-in for the FENLETIX host's activity callback base class: every method does nothing. */
package com.gs.sdk;

import android.content.Intent;

public class ActivityCallbackAdapter {
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
