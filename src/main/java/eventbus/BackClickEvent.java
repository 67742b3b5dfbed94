/*
 * An empty class whose type alone is the whole message.
 */
package eventbus;

public class BackClickEvent {
}
