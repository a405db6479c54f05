/*
 * Runs login and logout requests on a ThreadManager worker and returns to the main thread through
 * a main-looper Handler. Login encrypts the password, posts it, stores the returned uid, sessionId
 * and token in NetworkInfo, marks the app for refresh and then fires the success callback; a
 * failure only shows a toast. Logout reports to the LoginView, and destroy clears that view so
 * late results are dropped.
 */
package cn.dalnotor.android.axwifi.ui.login.presenter.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import cn.dalnotor.android.axwifi.R;
import cn.dalnotor.android.axwifi.app.App;
import cn.dalnotor.android.axwifi.common.listener.Callback;
import cn.dalnotor.android.axwifi.common.thread.ThreadManager;
import cn.dalnotor.android.axwifi.common.utils.AesUtils;
import cn.dalnotor.android.axwifi.common.utils.Base64Utils;
import cn.dalnotor.android.axwifi.common.utils.ToastUtils;
import cn.dalnotor.android.axwifi.manager.NetworkInfo;
import cn.dalnotor.android.axwifi.net.api.ApiClient;
import cn.dalnotor.android.axwifi.ui.login.presenter.LoginPresenter;
import cn.dalnotor.android.axwifi.ui.login.presenter.LoginView;

import org.json.JSONObject;

import java.nio.charset.Charset;

public class LoginPresenterImpl implements LoginPresenter {
    /** 密码加密的密钥，与服务器一致 */
    private static final String PASSWORD_KEY = "AxWifiLoginKey16";

    private final Context context;
    private LoginView view;
    /**
     * Bound to the main looper so that worker results reach the callbacks and the view on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LoginPresenterImpl(Context context, LoginView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void login(final String name, final String password, final Callback onSuccess) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // The password bytes are UTF-8 encoded, AES-encrypted with the shared key and
                // Base64-encoded without line wraps, so the value is sent as a single line.
                String encrypted = Base64Utils.encodeBase64(AesUtils.encryptAes(
                        password.getBytes(Charset.forName("UTF-8")), PASSWORD_KEY), Base64.NO_WRAP);
                JSONObject response = ApiClient.post("login", "name", name, "password", encrypted);
                JSONObject data = ApiClient.data(response);
                // Null data means the request failed or got no response. The toast shows the
                // server msg, or the network-unavailable text when response is null, and onSuccess
                // is not called.
                if (data == null) {
                    ToastUtils.showToast(message(response));
                    return;
                }
                // A missing uid is stored as -1.
                NetworkInfo.save(data.optInt("uid", -1), data.optString("sessionId"), data.optString("token"));
                App.getInstance().setNeedRefresh(true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess.onComplete();
                    }
                });
            }
        });
    }

    @Override
    public void logout(final String uid, final String sessionId) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject response = ApiClient.post("logout", "uid", uid, "sessionId", sessionId);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view is null after destroy, or when the presenter was built without
                        // a view; the result is then dropped.
                        if (view == null) {
                            return;
                        }
                        if (ApiClient.isSuccess(response)) {
                            view.onLogoutSuccess(response.optString("msg"));
                        } else {
                            // With no response, the first argument is empty and the tip falls back
                            // to the network-unavailable text.
                            view.onLogoutFailed(response == null ? "" : response.optString("msg"), message(response));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void destroy() {
        view = null;
    }

    /** 服务器的提示，网络失败时为网络不可用 */
    private String message(JSONObject response) {
        return response == null ? context.getString(R.string.network_unvalid) : response.optString("msg");
    }
}
