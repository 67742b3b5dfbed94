// Stand-in for omrecorder (om-recorder, not served here), a recording device: plain stand-in that
// records silence, so the app gets a valid WAV file of the recorded length.
package omrecorder;

import java.io.IOException;

public interface Recorder {
    void startRecording();

    void stopRecording() throws IOException;

    interface OnSilenceListener {
        void onSilence(long silenceTime);
    }
}
