/*
 * A single no-argument callback asking the implementer to reload its data.
 */
package interfaces;

public interface ReloadData {

    void requireReload();

}
