// Stand-in for omrecorder (om-recorder, not served here), a recording device: plain stand-in that
// records silence, so the app gets a valid WAV file of the recorded length.
package omrecorder;

/** How pulled samples are written to the file. */
public interface WriteAction {
    class Default implements WriteAction {
    }
}
