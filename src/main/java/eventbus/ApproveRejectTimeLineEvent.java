/*
 * Carries one int satisfaction value, which stays 0 until setSatisfaction is called.
 */
package eventbus;

public class ApproveRejectTimeLineEvent {

    private int satisfaction;

    public int getSatisfaction() {
        return satisfaction;
    }

    public void setSatisfaction(int satisfaction) {
        this.satisfaction = satisfaction;
    }
}
