/*
 * Contract for login and logout requests, with destroy to detach the screen before it goes away.
 */
package cn.dalnotor.android.axwifi.ui.login.presenter;

import cn.dalnotor.android.axwifi.common.listener.Callback;

public interface LoginPresenter {
    /**
     * 登录成功后保存会话并回调 onSuccess，失败时提示服务器的信息
     */
    void login(String name, String password, Callback onSuccess);

    void logout(String uid, String sessionId);

    void destroy();
}
