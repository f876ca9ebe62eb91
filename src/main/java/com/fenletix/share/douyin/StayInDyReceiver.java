package com.fenletix.share.douyin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenletix.core.util.log.GSLogger;

/**
 * @Description: Remain in Douyin after sharing
 */


public class StayInDyReceiver extends BroadcastReceiver {

    /**
     * Either action means the user finished sharing and stayed in Douyin. Both report success with
     * empty data. Other actions and a null intent are ignored.
     */
    String SHARE_ACTION = "com.aweme.opensdk.action.stay.in.dy";//Shared to the publish page and stayed in Douyin
    String IM_ACTION = "com.aweme.opensdk.action.stay.in.dy.im";//Shared to friends and stayed in Douyin

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && SHARE_ACTION.equals(intent.getAction())) {
            GSLogger.d(DouyinShareUtils.TAG, "分享到发布页成功，留在抖音");
            DouyinShareUtils.getInstance().setShareResult(true, "");
        } else if (intent != null && IM_ACTION.equals(intent.getAction())) {
            GSLogger.d(DouyinShareUtils.TAG, "分享给好友成功，留在抖音");
            DouyinShareUtils.getInstance().setShareResult(true, "");
        }
    }
}
