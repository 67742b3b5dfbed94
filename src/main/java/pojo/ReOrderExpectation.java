/*
 * Names one expectation and the expectation ids before and after it. All three are set at
 * construction and can be changed through setters.
 */
package pojo;

public class ReOrderExpectation {
    /**
     * All three parameters are ints, so the compiler cannot catch swapped arguments. Pass the
     * expectation id first, then the id before it, then the id after it.
     */
    public ReOrderExpectation(int expectationId, int expectationIdBefore,int expectationIdAfter)
    {
        ExpectationId = expectationId;
        ExpectationIdBefore = expectationIdBefore;
        ExpectationIdAfter = expectationIdAfter;
    }

    private int ExpectationId;

    public int getExpectationIdBefore() {
        return ExpectationIdBefore;
    }

    public void setExpectationIdBefore(int expectationIdBefore) {
        ExpectationIdBefore = expectationIdBefore;
    }

    public int getExpectationIdAfter() {
        return ExpectationIdAfter;
    }

    public void setExpectationIdAfter(int expectationIdAfter) {
        ExpectationIdAfter = expectationIdAfter;
    }

    /**
     * Declared after their accessors. With Gson's default naming, the JSON keys are these field
     * names exactly.
     */
    private int ExpectationIdBefore;
    private int ExpectationIdAfter;

    public int getExpectationId() {
        return ExpectationId;
    }

    public void setExpectationId(int expectationId) {
        ExpectationId = expectationId;
    }
}
