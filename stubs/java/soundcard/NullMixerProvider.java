// Stand-in for the sound card, which these machines lack (no /dev/snd): one mixer whose
// SourceDataLine takes the synthesizer's PCM and throws it away, taking as long to write it as
// it would take to play. It sits on the test class path only, never in the program's jar.
package soundcard;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Requests for the default mixer (null info) or its own info get the one shared NullMixer, and any
 * other info is refused. Each getLine call makes a new line that derives its frame and microsecond
 * positions from the frames written so far.
 */
public class NullMixerProvider extends MixerProvider {

    private static final Mixer MIXER = new NullMixer();

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[]{MIXER.getMixerInfo()};
    }

    public Mixer getMixer(Mixer.Info info) {
        if (info == null || info == MIXER.getMixerInfo()) {
            return MIXER;
        }
        throw new IllegalArgumentException("unknown mixer: " + info);
    }

    /** Open state, no controls and no listeners: what the mixer and its lines share */
    static class NullLine {
        boolean open = false;

        public void open() {
            open = true;
        }

        public void close() {
            open = false;
        }

        public boolean isOpen() {
            return open;
        }

        public Control[] getControls() {
            return new Control[0];
        }

        public boolean isControlSupported(Control.Type control) {
            return false;
        }

        public Control getControl(Control.Type control) {
            throw new IllegalArgumentException("no controls: " + control);
        }

        /**
         * Real lines send OPEN, CLOSE, START and STOP events to their listeners; this stub never
         * keeps or notifies them.
         */
        public void addLineListener(LineListener listener) {
        }

        public void removeLineListener(LineListener listener) {
        }
    }

    static class NullMixer extends NullLine implements Mixer {
        private static final Line.Info LINE_INFO = new Line.Info(SourceDataLine.class);
        private final Mixer.Info info = new Mixer.Info("Null Mixer", "ear trainer stubs",
                "discards all sound", "1.0") {};

        public Mixer.Info getMixerInfo() {
            return info;
        }

        public Line.Info getLineInfo() {
            return new Line.Info(Mixer.class);
        }

        public Line.Info[] getSourceLineInfo() {
            return new Line.Info[]{LINE_INFO};
        }

        public Line.Info[] getTargetLineInfo() {
            return new Line.Info[0];
        }

        public Line.Info[] getSourceLineInfo(Line.Info lineInfo) {
            return isLineSupported(lineInfo) ? getSourceLineInfo() : new Line.Info[0];
        }

        public Line.Info[] getTargetLineInfo(Line.Info lineInfo) {
            return new Line.Info[0];
        }

        public boolean isLineSupported(Line.Info lineInfo) {
            return lineInfo.getLineClass() == SourceDataLine.class;
        }

        public Line getLine(Line.Info lineInfo) {
            if (!isLineSupported(lineInfo)) {
                throw new IllegalArgumentException("not supported: " + lineInfo);
            }
            return new NullSourceDataLine();
        }

        public int getMaxLines(Line.Info lineInfo) {
            return isLineSupported(lineInfo) ? AudioSystem.NOT_SPECIFIED : 0;
        }

        public Line[] getSourceLines() {
            return new Line[0];
        }

        public Line[] getTargetLines() {
            return new Line[0];
        }

        public void synchronize(Line[] lines, boolean maintainSync) {
            throw new IllegalArgumentException("no synchronization");
        }

        public void unsynchronize(Line[] lines) {
        }

        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
            return false;
        }
    }

    /** Discards what is written, at the pace the frames would play in the line's format */
    static class NullSourceDataLine extends NullLine implements SourceDataLine {
        private AudioFormat format = new AudioFormat(44100f, 16, 2, true, false);
        private int bufferSize = 4096;
        private long framesWritten = 0;
        private boolean running = false;

        public void open(AudioFormat format, int bufferSize) {
            this.format = format;
            this.bufferSize = bufferSize;
            open = true;
        }

        public void open(AudioFormat format) {
            open(format, (int) format.getFrameRate() * format.getFrameSize() / 2);
        }

        /**
         * A real SourceDataLine blocks only while its buffer is full and rejects a len that is not
         * whole frames; this stub sleeps on every write and drops a partial frame, yet still
         * returns len.
         */
        public int write(byte[] b, int off, int len) {
            int frames = len / format.getFrameSize();
            long nanos = (long) (frames * 1000000000.0 / format.getFrameRate());
            try {
                Thread.sleep(nanos / 1000000, (int) (nanos % 1000000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            framesWritten += frames;
            return len;
        }

        public void start() {
            running = true;
        }

        public void stop() {
            running = false;
        }

        public void close() {
            running = false;
            open = false;
        }

        public boolean isRunning() {
            return running;
        }

        public boolean isActive() {
            return running;
        }

        public void drain() {
        }

        public void flush() {
        }

        public AudioFormat getFormat() {
            return format;
        }

        public int getBufferSize() {
            return bufferSize;
        }

        public int available() {
            return bufferSize;
        }

        public int getFramePosition() {
            return (int) framesWritten;
        }

        public long getLongFramePosition() {
            return framesWritten;
        }

        public long getMicrosecondPosition() {
            return (long) (framesWritten * 1000000.0 / format.getFrameRate());
        }

        public float getLevel() {
            return AudioSystem.NOT_SPECIFIED;
        }

        public Line.Info getLineInfo() {
            return new DataLine.Info(SourceDataLine.class, format);
        }
    }
}
