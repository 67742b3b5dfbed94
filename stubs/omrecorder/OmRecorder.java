// Stand-in for omrecorder (om-recorder, not served here), a recording device: plain stand-in that
// records silence, so the app gets a valid WAV file of the recorded length.
package omrecorder;

import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class OmRecorder {
    private OmRecorder() {
    }

    /** A recorder that writes a WAV file when it is stopped. */
    public static Recorder wav(final PullTransport transport, final java.io.File file) {
        return new Recorder() {
            private long startedAt = -1;

            // This only notes the start time. No file is opened and no chunk listener is called
            // until stop, while the library pulls samples from the microphone and writes them out
            // as it records.
            @Override
            public void startRecording() {
                startedAt = SystemClock.elapsedRealtime();
            }

            @Override
            public void stopRecording() throws IOException {
                if (startedAt < 0) {
                    return;
                }
                long millis = SystemClock.elapsedRealtime() - startedAt;
                startedAt = -1;
                AudioRecordConfig config = transport.source().config();
                int blockAlign = config.channels() * config.bytesPerSample();
                int dataSize = (int) (config.frequency() * millis / 1000L) * blockAlign;
                try (OutputStream out = new FileOutputStream(file)) {
                    ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
                    header.put("RIFF".getBytes("US-ASCII")).putInt(36 + dataSize).put("WAVE".getBytes("US-ASCII"));
                    header.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1)
                            .putShort((short) config.channels()).putInt(config.frequency())
                            .putInt(config.frequency() * blockAlign).putShort((short) blockAlign)
                            .putShort((short) (8 * config.bytesPerSample()));
                    header.put("data".getBytes("US-ASCII")).putInt(dataSize);
                    out.write(header.array());
                    out.write(new byte[dataSize]); // silence
                }
            }
        };
    }
}
