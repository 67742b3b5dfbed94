/*
 * Names one key result and the key result ids before and after it. All three are set at
 * construction and can be changed through setters.
 */
package pojo;

public class ReOrderKeyResult {
    /**
     * All three parameters are ints, so the compiler cannot catch swapped arguments. The order is
     * key result id, then the id before it, then the id after it.
     */
    public ReOrderKeyResult(int keyResultId , int keyResultIdBefore , int keyResultIdAfter ){
        KeyResultId = keyResultId;
        KeyResultIdBefore = keyResultIdBefore;
        KeyResultIdAfter = keyResultIdAfter;
    }
    private int KeyResultId;

    public int getKeyResultIdBefore() {
        return KeyResultIdBefore;
    }

    public void setKeyResultIdBefore(int keyResultIdBefore) {
        KeyResultIdBefore = keyResultIdBefore;
    }

    public int getKeyResultIdAfter() {
        return KeyResultIdAfter;
    }

    public void setKeyResultIdAfter(int keyResultIdAfter) {
        KeyResultIdAfter = keyResultIdAfter;
    }

    /**
     * With Gson's default naming, the JSON keys are these field names exactly, including the
     * leading capital.
     */
    private int KeyResultIdBefore;
    private int KeyResultIdAfter;

    public int getKeyResultId() {
        return KeyResultId;
    }

    public void setKeyResultId(int keyResultId) {
        KeyResultId = keyResultId;
    }

}
