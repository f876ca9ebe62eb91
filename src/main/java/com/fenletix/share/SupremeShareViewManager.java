/*
 * Shows a share panel over the current top activity's content view, built from share-type maps
 * registered by index, and reports each stage to two analytics channels. Configs are first stored
 * in slots by addShareTypeConfig. showView merges them into an ordered type map, and if none exist
 * it toasts and fails the callback; otherwise it makes the window fullscreen, inflates and adds
 * the panel, and initView wires the close button and a horizontal list. The singleton keeps the
 * root and panel views, the last params and an isViewShow flag, which the close button and
 * closeView both reset. sendAction feeds GSAction channel events, and sendShareMagicData feeds
 * GSAnalytics step events.
 */
package com.fenletix.share;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gs.sdk.FENLETIX;
import com.gs.sdk.gson.JsonObject;
import com.gs.sdk.params.ShareParams;
import com.gs.sdk.plugin.GSAction;
import com.gs.sdk.plugin.GSAnalytics;
import com.gs.sdk.utils.GSActivityUtils;
import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.log.GSLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SupremeShareViewManager {

    private static final String EVENT_SHARE_API_CALL = "event_share_api_call";//SDK分享接口被调用
    private static final String EVENT_SHARE_WINDOW_SHOW = "event_share_window_show";//分享面板被拉起
    private static final String EVENT_SHARE_WINDOW_CLOSE_CLICK = "event_share_window_close_click";//分享面板关闭按钮点击
    public static final String  EVENT_SHARE_WINDOW_BUTTON_CLICK = "event_share_window_button_click";//分享面板按钮点击
    private static final String EVENT_SHARE_WINDOW_SHUT = "event_share_window_shut";//关闭分享面板
    private static final String EVENT_SHARE_RESULT = "event_share_result";//分享结果

    /**
     * The activity content container the panel was added to, kept so closeView removes the panel
     * from that same parent.
     */
    private ViewGroup mRootView;
    private View mParentView;
    /**
     * Slots indexed by configIndex; null entries are gaps left when a higher index is registered
     * before lower ones.
     */
    private List<Map<String, String>> mShareConfigs = new ArrayList<>();
    /**
     * Insertion order decides item order; a key merged again keeps its first position but takes
     * the newer value.
     */
    private Map<String, String> mShareTypes = new LinkedHashMap<>();
    private ShareParams mShareParams;

    /**
     * Blocks a second panel from stacking; set in showView, cleared by the close button and
     * closeView.
     */
    private boolean isViewShow = false;

    private SupremeShareViewManager() {
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and class
     * initialization runs once.
     */
    private static class SupremeShareManagerHolder
    {
        private static final SupremeShareViewManager INSTANCE = new SupremeShareViewManager();
    }

    public static SupremeShareViewManager getInstance()
    {
        return SupremeShareManagerHolder.INSTANCE;
    }

    /**
     * Resolved on every call rather than cached, so each use asks for whichever activity is on top
     * at that moment.
     */
    private Activity getActivity() {
        return GSActivityUtils.getTopActivity();
    }

    /**
     * Pads the list with nulls up to configIndex, and the first config stored in a slot wins.
     * Example: empty list, index 2 gives [null, null, A]; index 0 then fills slot 0; a second
     * index 2 is ignored. A negative index or null config is dropped.
     */
    public synchronized void addShareTypeConfig(Map<String,String> config, int configIndex) {
        if (configIndex < 0) return;
        if (config == null) return;
        while(mShareConfigs.size() <= configIndex){
            mShareConfigs.add(null);
        }
        if(mShareConfigs.get(configIndex) != null) return;
        mShareConfigs.set(configIndex, config);
    }



    /**
     * 显示view
     */
    public void showView(final ShareParams params) {
        // Stored before the guard, so getCallBackData reflects the latest call even when the panel
        // is already open.
        mShareParams = params;
        // Reported on every call, including calls rejected below because the panel is already
        // showing.
        sendAction(params, "0", "SDK分享接口被调用", EVENT_SHARE_API_CALL);
        if(isViewShow) {
            return;
        }

        // mShareTypes is never cleared, so types merged by earlier calls remain.
        changeShareType();

        // Reports step 1003, then on the main thread shows a toast and fails with code 13;
        // isViewShow stays false, so a later call can try again.
        if(getShareTypes().isEmpty()) {
            //没有配置分享方式，弹窗不展示
            getInstance().sendShareMagicData(1003, mShareParams,"");
            FENLETIX.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                Toast.makeText(getActivity(),"未配置分享方式",Toast.LENGTH_LONG).show();
                FENLETIX.getInstance().onFailListenerResult(13, "method_share", getCallBackData().toString());
                }
            });
            return;
        }

        isViewShow = true;
        changeActivityFullScreen(getActivity());

        // android.R.id.content is a FrameLayout, which is why FrameLayout params are used;
        // inflating without attaching lets addView apply those params.
        mRootView = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        mParentView = LayoutInflater.from(getActivity()).inflate(ResUtils.getLayoutId(getActivity(),"supreme_share_view_layout"), mRootView,false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.BOTTOM;

        // Step 1002 is sent just before the panel is actually attached.
        getInstance().sendShareMagicData(1002, mShareParams,"");
        mRootView.addView(mParentView, layoutParams);
        sendAction(params, "0", "分享面板被拉起", EVENT_SHARE_WINDOW_SHOW);
        initView(mRootView,mParentView,params);
    }

    /**
     * Sets the fullscreen flag and, from Lollipop, a transparent status bar that the window draws
     * itself. The UI flags hide the status and navigation bars in sticky immersive mode and, from
     * M, add light status-bar icons. From P, content may extend into short-edge cutouts. Nothing
     * here restores these settings after the panel closes.
     */
    private void changeActivityFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M ?
                        (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                        :
                        (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(layoutParams);
        }
        activity.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    private void initView(final ViewGroup rootView, final View parentView, final ShareParams shareParams){
        ImageView closeIv = parentView.findViewById(ResUtils.getId(getActivity(),"supreme_share_view_close_img"));
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAction(shareParams, "0", "分享面板关闭按钮点击",EVENT_SHARE_WINDOW_CLOSE_CLICK);
                isViewShow = false;
                rootView.removeView(parentView);
                sendAction(shareParams, "0", "关闭分享面板", EVENT_SHARE_WINDOW_SHUT);
                FENLETIX.getInstance().onFailListenerResult(1312, "method_share", getCallBackData());

                getInstance().sendShareMagicData(1006, shareParams,"");

            }
        });

        RecyclerView contentRecyclerView = parentView.findViewById(ResUtils.getId(getActivity(),"supreme_share_content_rv"));

        final LinearLayout shareViewLl = parentView.findViewById(ResUtils.getId(getActivity(), "share_view_ll"));
        contentRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        //获取RecyclerView的第一个item
        HorizontalAdapter horizontalAdapter = new HorizontalAdapter(getActivity(),getShareTypes(),shareParams);
        // post runs after the adapter set below has produced a layout, so child 0 has a width; the
        // nested post waits for the container's width. With no child at that point, no spacing
        // decoration is added.
        contentRecyclerView.post(() -> {
            View itemView = contentRecyclerView.getChildAt(0);
            if (itemView != null) {
                shareViewLl.post(new Runnable() {
                    @Override
                    public void run() {
                        int itemWidth = itemView.getWidth();
                        int screenWidth = shareViewLl.getWidth();
                        //itemView 与 itemview的 间隔
                        int itemDecoration = (int)((screenWidth - itemWidth * 4.5)/5.0);
                        GSLogger.d("SHARE","itemWidth: " + itemWidth + " , screenWidth: " + screenWidth + " , itemDecoration: " + itemDecoration);
                        HorizontalSpaceItemDecoration spaceItemDecoration = new HorizontalSpaceItemDecoration(getActivity(),itemDecoration);
                        contentRecyclerView.addItemDecoration(spaceItemDecoration);
                    }
                });
            }
        });
        contentRecyclerView.setAdapter(horizontalAdapter);



    }


    /**
     * Uses the system display density and adds 0.5 before truncating to round. Example: 10 dp at
     * density 2.75 gives 27.5 + 0.5, so 28 px.
     */
    public  int dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }




    /**
     * Null gaps and empty maps are skipped; a later slot overwrites the value of a key from an
     * earlier slot.
     */
    private void changeShareType() {
        if(getShareConfigs().isEmpty()) {
            return;
        }
        Iterator<Map<String,String>> configIterator = getShareConfigs().iterator();
        while (configIterator.hasNext()){
            Map<String, String> configMapList = configIterator.next();
            if (configMapList == null || configMapList.isEmpty()){
                continue;
            }
            getShareTypes().putAll(configMapList);
        }

    }


    /**
     * The fallback list is not stored, so anything added to it is lost.
     */
    public List<Map<String,String>> getShareConfigs() {
        if (mShareConfigs == null){
            return new ArrayList<>();
        }
        return mShareConfigs;
    }

    /**
     * Unlike getShareConfigs, this stores its fallback, a plain HashMap without ordering.
     */
    public Map<String, String> getShareTypes() {
        if (mShareTypes == null) {
            mShareTypes = new HashMap<>();
        }
        return mShareTypes;
    }




    /**
     * Builds {$event_status, $start_time, $event_resp}, where $event_resp is JSON of {code:"",
     * msg:"", data}. share_type is "view" only for the API-call event. content_type comes from the
     * first non-empty path: video, then image, then URL; with both a video and an image set it is
     * "video". shareParams must not be null.
     */
    public void sendAction(ShareParams shareParams, String eventStatus, String msg, String event){
        Map<String, Object> reportEventData = new HashMap<>();
        reportEventData.put("$event_status",eventStatus);
        Map<String, Object> respData = new HashMap<>();
        respData.put("code","");
        respData.put("msg","");
        Map<String, Object> dataMap = new HashMap<>();

        if(EVENT_SHARE_API_CALL.equals(event)) {
            dataMap.put("share_type", "view");
        } else {
            dataMap.put("share_type", shareParams.getShareType());
        }
        reportEventData.put("$start_time",System.currentTimeMillis());
        if(!TextUtils.isEmpty(shareParams.getVideoPath())) {
            dataMap.put("content_type","video");
        } else if(!TextUtils.isEmpty(shareParams.getImagePath())) {
            dataMap.put("content_type","pic");
        }else if(!TextUtils.isEmpty(shareParams.getContentUrl())) {
            dataMap.put("content_type","url");
        } else {
            dataMap.put("content_type","");
        }
        dataMap.put("call_type", "view");
        respData.put("data", dataMap);
        reportEventData.put("$event_resp", JSON.toJSON(respData));
        GSAction.getInstance().channelEvent("share",event,  reportEventData);
    }


    /**
     * Removes the panel only if it is showing and both views are recorded; unlike the close
     * button, it sends no events or callback.
     */
    public void closeView() {
        if(isViewShow && mParentView != null && mRootView != null) {
            mRootView.removeView(mParentView);
            isViewShow = false;
        }
    }

    /**
     * Gives "{}" when no params were stored; otherwise null or empty fields become "".
     */
    private String getCallBackData() {
        JsonObject jsonObject = new JsonObject();
        if (mShareParams != null){
            jsonObject.addProperty("extension", TextUtils.isEmpty(mShareParams.getExtension())?"":mShareParams.getExtension());
            jsonObject.addProperty("shareType", !TextUtils.isEmpty(mShareParams.getShareType())?mShareParams.getShareType():"");

        }
        return jsonObject.toString();
    }

    /**
     * Maps the step id to a step name, for example 1006 to GS_SHARE_UI_SHUT; an unknown id gets no
     * $step_name. params must not be null.
     */
    private Map<String,String> packShareAnalyticsData(int stepId,ShareParams params,String message) {
        Map<String,String> props = new HashMap<>();
        props.put("$step_id", String.valueOf(stepId));
        switch (stepId){
            case 1001:props.put("$step_name","GS_SHARE_VIEW_API_CALL");break;
            case 1002:props.put("$step_name","GS_SHARE_UI_LOAD_SUCCESS");break;
            case 1003:props.put("$step_name","GS_SHARE_UI_LOAD_FAILED");break;
            case 1004:props.put("$step_name","GS_SHARE_CHANNEL_CLICK");break;
            case 1005:props.put("$step_name","GS_SHARE_CHANNEL_API_CALL");break;
            case 1006:props.put("$step_name","GS_SHARE_UI_SHUT");break;
            case 1007:props.put("$step_name","GS_SHARE_SUCCESS");break;
            case 1008:props.put("$step_name","GS_SHARE_FAILED");break;
            case 1105:props.put("$step_name","GS_SHARE_API_CALL");break;
            default:break;
        }
        props.put("$share_type", params.getShareType());
        // The share fields are serialized into one JSON string so the props map stays
        // String-to-String.
        props.put("$share_desc", JSON.toJSONString(getCallShareData(params)));
        props.put("$call_type", params.getCallType());
        props.put("$message", message);
        return props;
    }

    private Map<String,String> getCallShareData(ShareParams params) {
        Map<String,String> shareData = new HashMap<>();
        shareData.put("contentUrl", params.getContentUrl());
        shareData.put("title",params.getTitle());
        shareData.put("description", params.getDescription());
        shareData.put("linkThumb", params.getLinkThumb());
        shareData.put("shareType", params.getShareType());
        shareData.put("imagePath", params.getImagePath());
        shareData.put("extension", params.getExtension());
        return shareData;
    }

    /**
     * Adds fixed eventId and eventName to the step props and sends them under "event_from_third";
     * this class sends steps 1002, 1003 and 1006.
     */
    public void sendShareMagicData(int stepId,ShareParams params,String message) {
        Map<String,String> shareData = packShareAnalyticsData(stepId,params,message);
        shareData.put("eventId","119");
        shareData.put("eventName","share");
        GSAnalytics.getInstance().event("event_from_third",shareData);
    }

}
