// Stand-in for omrecorder (om-recorder, not served here), a recording device: plain stand-in that
// records silence, so the app gets a valid WAV file of the recorded length.
package omrecorder;

/** Where the samples come from. */
public interface PullableSource {
    AudioRecordConfig config();

    class Default implements PullableSource {
        private final AudioRecordConfig config;

        public Default(AudioRecordConfig config) {
            this.config = config;
        }

        @Override
        public AudioRecordConfig config() {
            return config;
        }
    }
}
