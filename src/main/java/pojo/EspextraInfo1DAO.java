package pojo;

/**
 * The first extra-fields JSON of the default ESP option. No field of it is read yet.
 */
public class EspextraInfo1DAO {
}
