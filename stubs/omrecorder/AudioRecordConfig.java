// Stand-in for omrecorder (om-recorder, not served here), a recording device: plain stand-in that
// records silence, so the app gets a valid WAV file of the recorded length.
package omrecorder;

/** The recording format. */
public interface AudioRecordConfig {
    int frequency();

    /** Bytes per sample of one channel. */
    int bytesPerSample();

    int channels();

    class Default implements AudioRecordConfig {
        private final int frequency;
        private final int channelMask;

        public Default(int audioSource, int audioEncoding, int channelPositionMask, int frequency) {
            this.channelMask = channelPositionMask;
            this.frequency = frequency;
        }

        @Override
        public int frequency() {
            return frequency;
        }

        /** 16-bit PCM, the one encoding the app asks for. */
        @Override
        public int bytesPerSample() {
            return 2;
        }

        @Override
        public int channels() {
            return channelMask == android.media.AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        }
    }
}
