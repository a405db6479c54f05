/*
 * Builds a WeChat web-page message from url, title and summary and sends it through the open SDK.
 * share registers the app id from resources and sets the transaction id and the scene from
 * scene(), which subclasses override to change the destination. Within this class, only a rejected
 * sendReq is reported, through listener.onError with code -1.
 */
package cn.dalnotor.android.axwifi.share.platform;

import android.app.Activity;

import cn.dalnotor.android.axwifi.R;
import cn.dalnotor.android.axwifi.share.callback.ShareListener;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享网页给微信好友；未安装微信等发送失败时通知 listener（可为 null）
 */
public class WeChatShareHelper {
    private final Activity activity;
    private final ShareListener listener;

    public WeChatShareHelper(Activity activity, ShareListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    protected int scene() {
        return SendMessageToWX.Req.WXSceneSession;
    }

    public void share(String url, String title, String summary, String imageUrl, String appName) {
        String appId = activity.getString(R.string.wechat_app_id);
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = summary;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp keeps transaction ids distinct between shares, unless two
        // shares fall in the same millisecond.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene();
        if (!api.sendReq(req) && listener != null) {
            listener.onError(-1, activity.getString(R.string.share_wechat_not_sent));
        }
    }
}
