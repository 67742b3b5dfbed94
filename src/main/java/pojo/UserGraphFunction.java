package pojo;

/**
 * A function of a user's graph (UserGraph.getFunctions()). No field of it is read yet.
 */
public class UserGraphFunction {
}
