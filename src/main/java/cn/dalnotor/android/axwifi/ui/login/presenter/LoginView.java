/*
 * Receives logout results; a failure carries the server message and a display tip.
 */
package cn.dalnotor.android.axwifi.ui.login.presenter;

public interface LoginView {
    void onLogoutSuccess(String msg);

    void onLogoutFailed(String msg, String tip);
}
