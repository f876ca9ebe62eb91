package com.fenletix.supremesdk.third;

/** Test double named like the gs_supreme channel's WeChat callback activity that WechatShareApplication finishes. */
public class WXEntryActivity extends android.app.Activity {
}
