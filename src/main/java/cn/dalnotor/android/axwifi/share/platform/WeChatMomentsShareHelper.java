/*
 * Same WeChat web-page share as WeChatShareHelper; overriding scene moves the target from a chat
 * to the timeline and changes nothing else.
 */
package cn.dalnotor.android.axwifi.share.platform;

import android.app.Activity;

import cn.dalnotor.android.axwifi.share.callback.ShareListener;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * 分享网页到微信朋友圈
 */
public class WeChatMomentsShareHelper extends WeChatShareHelper {

    public WeChatMomentsShareHelper(Activity activity, ShareListener listener) {
        super(activity, listener);
    }

    @Override
    protected int scene() {
        return SendMessageToWX.Req.WXSceneTimeline;
    }
}
