package pojo;

/**
 * One entry of the second extra-fields JSON of the default ESP option: an ESP definition and the
 * key of the field that holds the team id.
 */
public class EspextraInfo2DAO {

    private int definitionID;
    private String fieldKey;

    public int getDefinitionID() {
        return definitionID;
    }

    public String getFieldKey() {
        return fieldKey;
    }
}
