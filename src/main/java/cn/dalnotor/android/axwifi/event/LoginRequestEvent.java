/*
 * Immutable event with one boolean, exposed through shouldLogin, that subscribers branch on.
 */
package cn.dalnotor.android.axwifi.event;

public class LoginRequestEvent {
    private final boolean login;

    public LoginRequestEvent(boolean login) {
        this.login = login;
    }

    public boolean shouldLogin() {
        return login;
    }
}
