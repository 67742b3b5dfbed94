/*
 * Declares an empty model type with no fields or behaviour.
 */
package pojo;

public class FieldValue {
}
