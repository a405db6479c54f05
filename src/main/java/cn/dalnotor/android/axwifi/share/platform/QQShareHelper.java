/*
 * Shares a web page through the Tencent SDK. share packs the link, title, summary, image and app
 * name into a Bundle, creates a Tencent instance from the app id resource and passes both to send.
 * The helper is itself the SDK's IUiListener and forwards each callback to the ShareListener.
 * Subclasses override only send to pick another target.
 */
package cn.dalnotor.android.axwifi.share.platform;

import android.app.Activity;
import android.os.Bundle;

import cn.dalnotor.android.axwifi.R;
import cn.dalnotor.android.axwifi.share.callback.ShareListener;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 分享网页到 QQ 好友
 */
public class QQShareHelper implements IUiListener {
    protected final Activity activity;
    private final ShareListener listener;

    public QQShareHelper(Activity activity, ShareListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void share(String url, String title, String summary, String imageUrl, String appName) {
        Bundle params = new Bundle();
        params.putString("targetUrl", url);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("imageUrl", imageUrl);
        params.putString("appName", appName);
        send(Tencent.createInstance(activity.getString(R.string.qq_app_id), activity), params);
    }

    protected void send(Tencent tencent, Bundle params) {
        // Passing this makes the helper the receiver of the SDK's result. The listener is called
        // without a null check, so callers must supply one.
        tencent.shareToQQ(activity, params, this);
    }

    @Override
    public void onComplete(Object response) {
        listener.onComplete(response);
    }

    @Override
    public void onError(UiError error) {
        listener.onError(error.errorCode, error.errorMessage);
    }

    @Override
    public void onCancel() {
        listener.onCancel();
    }
}
