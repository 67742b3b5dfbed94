package pojo;

/**
 * A plain choice shown in a spinner (units, aggregation types); its text is the definition.
 */
public class Definition {

    private final String definition;

    public Definition(String definition) {
        this.definition = definition;
    }

    public String getDefinition() {
        return definition;
    }

    @Override
    public String toString() {
        return definition;
    }
}
