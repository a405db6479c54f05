/*
 * Sign-in data built by UserInfoApi.getSignInInfo: two bean counts, each -1 when the response
 * omits it, and a newsDone flag that is false when omitted.
 */
package cn.dalnotor.android.axwifi.model;

public class SignInInfoBean {
    /** -1 表示没有值 */
    private int ownBean = -1;
    private int todayBean = -1;
    private boolean newsDone;

    public SignInInfoBean(int ownBean, int todayBean, boolean newsDone) {
        this.ownBean = ownBean;
        this.todayBean = todayBean;
        this.newsDone = newsDone;
    }

    public int getOwnBean() {
        return ownBean;
    }

    public int getTodayBean() {
        return todayBean;
    }

    public boolean getNewsDone() {
        return newsDone;
    }
}
