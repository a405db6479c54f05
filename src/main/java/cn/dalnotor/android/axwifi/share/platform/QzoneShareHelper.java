/*
 * Reuses QQShareHelper's Bundle and callback forwarding and overrides only send, so the same
 * parameters go to shareToQzone instead of shareToQQ.
 */
package cn.dalnotor.android.axwifi.share.platform;

import android.app.Activity;
import android.os.Bundle;

import cn.dalnotor.android.axwifi.share.callback.ShareListener;

import com.tencent.tauth.Tencent;

/**
 * 分享网页到 QQ 空间
 */
public class QzoneShareHelper extends QQShareHelper {

    public QzoneShareHelper(Activity activity, ShareListener listener) {
        super(activity, listener);
    }

    @Override
    protected void send(Tencent tencent, Bundle params) {
        tencent.shareToQzone(activity, params, this);
    }
}
