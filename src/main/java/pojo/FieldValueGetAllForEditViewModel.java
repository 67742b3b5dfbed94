package pojo;

import java.util.ArrayList;

/**
 * The additional fields of an entity for editing, with the actions allowed on them.
 */
public class FieldValueGetAllForEditViewModel {

    private ArrayList<Field> Fields = new ArrayList<>();
    private ArrayList<AllowedAction> AllowedActions = new ArrayList<>();

    public ArrayList<Field> getFields() {
        return Fields;
    }

    public ArrayList<AllowedAction> getAllowedActions() {
        return AllowedActions;
    }
}
