/*
 * Shows each configured share channel as an icon in a horizontal RecyclerView list and turns a tap
 * into a share request for that channel. The constructor's map supplies channel keys and drawable
 * names. Binding maps a position to a key by the map's iteration order, and each click passes a
 * two-second throttle before reaching createNewParamsToShare. That method records the click and
 * refuses video or link content on the channels it lists, with a toast. It then copies the fields
 * into a fresh ShareParams marked with call type "view" and hands it to GSShare.
 */
package com.fenletix.share;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.gs.sdk.FENLETIX;
import com.gs.sdk.params.ShareParams;
import com.gs.sdk.plugin.GSShare;

import java.util.LinkedList;
import java.util.Map;

public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {
    private Context mContext;

    /**
     * Keys are share channel names and values are drawable resource names; getItemCount and
     * binding both read this map, so its iteration order fixes the icon order.
     */
    private Map<String,String> mDataList;
    /**
     * Template for every tap; its share type is overwritten on each accepted tap, so it ends up
     * holding the last channel chosen.
     */
    private ShareParams mShareParams;

    /**
     * Time in milliseconds of the last accepted tap, shared by all rows; 0 means no tap has been
     * accepted yet.
     */
    private long mCurrentTime;//防止快速点击影响用户体验

    public HorizontalAdapter(final Context context, final Map<String,String> dataList, ShareParams shareParams) {
        mContext = context;
        mDataList = dataList;
        mShareParams = shareParams;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(ResUtils.getLayoutId(mContext,"supreme_share_type_item_layout"), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Copies the key set into a list so it can be indexed; for keys qq, qzone, wxFriend,
        // position 2 gives wxFriend. This relies on the map returning its keys in the same order
        // on every bind.
        final String shareType = new LinkedList<>(mDataList.keySet()).get(position);
        final String imageName = mDataList.get(shareType);

        holder.ivIcon.setBackground(ResUtils.getDrawable(mContext, imageName));
        holder.ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is closed on every tap, including taps that the throttle below then
                // drops.
                SupremeShareViewManager.getInstance().closeView();
                // Taps within 2000 ms of the last accepted one are only logged. If a tap is
                // accepted at 10000, a tap at 11500 is dropped, and a tap at 12001 passes and
                // resets the clock.
                if (mCurrentTime != 0 && System.currentTimeMillis() - mCurrentTime <= 2000) {
                    Log.d("SupremeShare", "点的太快了");
                } else {
                    mCurrentTime = System.currentTimeMillis();
                    createNewParamsToShare(shareType);
                }
            }
        });
    }

    private void createNewParamsToShare(String shareType) {
        // The shared params are changed before both reports so that each report carries the chosen
        // channel.
        mShareParams.setShareType(shareType);
        SupremeShareViewManager.getInstance().sendShareMagicData(1004, mShareParams, "");
        SupremeShareViewManager.getInstance().sendAction(mShareParams, "0", "点击分享渠道按钮", "event_share_window_button_click");

        // 做一下处理，区别是link还是video，然后针对不同的平台，要做不用的处理
        // 渠道：微信好友（wxFriend）、微信朋友圈（wxTimeline）、QQ好友（qq）、QQ空间（qzone）、抖音好友（douyinIM）、抖音发布（douyinPublish）
        if (!TextUtils.isEmpty(mShareParams.getVideoPath())) {
            // With a non-empty video path, WeChat, QQ and Douyin IM taps stop here with a toast;
            // other channels fall through to the link check.
            if ("wxFriend".equals(shareType)
                    || "wxTimeline".equals(shareType)) {
                toastMsg("微信暂不支持视频内容分享，请使用其他分享方式");
                return;
            } else if ("qq".equals(shareType) || "qzone".equals(shareType)) {
                toastMsg("QQ暂不支持视频内容分享，请使用其他分享方式");
                return;
            } else if ("douyinIM".equals(shareType)) {
                toastMsg("抖音好友暂不支持视频内容分享，请使用其他分享方式");
                return;
            }
        }

        // Link content is refused only for douyinPublish.
        if (!TextUtils.isEmpty(mShareParams.getContentUrl())
                && "douyinPublish".equals(shareType)) {
            toastMsg("抖音发布暂不支持链接内容分享，请使用其他分享方式");
            return;
        }

        // A fresh object is built for the downstream share. Every text field is normalised so that
        // null or empty becomes "", while extension is passed through unchanged.
        ShareParams shareParams = new ShareParams("");
        shareParams.setShareType(shareType);
        shareParams.setLinkThumb(TextUtils.isEmpty(mShareParams.getLinkThumb()) ? "" : mShareParams.getLinkThumb());
        shareParams.setDescription(TextUtils.isEmpty(mShareParams.getDescription()) ? "" : mShareParams.getDescription());
        shareParams.setExtension(mShareParams.getExtension());
        shareParams.setContentUrl(TextUtils.isEmpty(mShareParams.getContentUrl()) ? "" : mShareParams.getContentUrl());
        shareParams.setImagePath(TextUtils.isEmpty(mShareParams.getImagePath()) ? "" : mShareParams.getImagePath());
        shareParams.setTitle(TextUtils.isEmpty(mShareParams.getTitle()) ? "" : mShareParams.getTitle());
        shareParams.setVideoPath(TextUtils.isEmpty(mShareParams.getVideoPath()) ? "" : mShareParams.getVideoPath());
        // QQShare.share checks for "view" to skip its API-call report and to run its own install
        // check.
        shareParams.setCallType("view");
        GSShare.getInstance().share(shareParams);
    }

    /**
     * Posts the toast through FENLETIX's main-thread runner, so callers need not be on the UI
     * thread.
     */
    private void toastMsg(final String msg) {
        FENLETIX.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * The inflated item root is itself cast to ImageView, so the item layout's root must be an
     * ImageView or the cast throws.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivIcon;

        public ViewHolder(final View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView;

        }
    }
}
