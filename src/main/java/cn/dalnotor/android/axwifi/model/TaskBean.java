/*
 * Result of a successful task submission; reward is 0 when the response carried no data object.
 */
package cn.dalnotor.android.axwifi.model;

public class TaskBean {
    private int reward;

    public TaskBean(int reward) {
        this.reward = reward;
    }

    public int getReward() {
        return reward;
    }
}
