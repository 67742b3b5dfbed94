/*
 * Wraps a single Integer weight fixed at construction; there is no setter.
 */
package pojo;

public class Weight {
    private Integer weight;

    public Weight(Integer weight) {
        this.weight = weight;
    }

    public Integer getWeight() {
        return weight;
    }

}
