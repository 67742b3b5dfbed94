// Stand-in for omrecorder (om-recorder, not served here), a recording device: plain stand-in that
// records silence, so the app gets a valid WAV file of the recorded length.
package omrecorder;

/** Moves samples from the source to the file, telling the listener about each chunk. */
public interface PullTransport {
    PullableSource source();

    interface OnAudioChunkPulledListener {
        void onAudioChunkPulled(AudioChunk audioChunk);
    }

    class Default implements PullTransport {
        private final PullableSource source;

        public Default(PullableSource source, OnAudioChunkPulledListener listener) {
            this.source = source;
        }

        @Override
        public PullableSource source() {
            return source;
        }
    }

    /** Also reports silence longer than silenceTimeThreshold milliseconds. */
    class Noise extends Default {
        public Noise(PullableSource source, OnAudioChunkPulledListener listener, WriteAction writeAction,
                Recorder.OnSilenceListener silenceListener, long silenceTimeThreshold) {
            super(source, listener);
        }
    }
}
