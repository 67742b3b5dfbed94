/*
 * Carries an expectation id, an int action code and an Expectation object. Only the Expectation
 * has a getter, so the id and action can be set through this class but not read back.
 */
package pojo;

public class DoActionExpectationModel {

    private int ExpectationId;
    private int expectationAction;

    private Expectation expectation;

    public void setExpectationId(int expectationId) {
        ExpectationId = expectationId;
    }

    public void setExpectationAction(int expectationAction) {
        this.expectationAction = expectationAction;
    }

    public Expectation getExpectation() {
        return expectation;
    }

    public void setExpectation(Expectation expectation) {
        this.expectation = expectation;
    }
}
