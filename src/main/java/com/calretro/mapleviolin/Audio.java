package com.calretro.mapleviolin;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Captures the microphone on its own thread and finds the pitch of each buffer with the YIN
 * method (a normalised autocorrelation difference). The readers poll the public fields: note, the
 * nearest MIDI note (0 while no pitch is heard); centsRef, cents above A4 = 440 Hz (MIDI 69);
 * cents, the distance from note (within ±50); data, the last buffer (null until one arrives).
 */
public class Audio {

    private static final int SAMPLE_RATE = 22050;
    private static final int BUFFER_SIZE = 2048;
    /** Lowest pitch searched, below the contrabass E1 (41.2 Hz). */
    private static final float MIN_FREQUENCY = 38f;
    /** Highest pitch searched, above the violin's top note E6 (1318.5 Hz). */
    private static final float MAX_FREQUENCY = 1500f;
    /** A buffer whose RMS is below this (of full scale 32768) counts as silence. */
    private static final double SILENCE_RMS = 200;
    /** YIN threshold on the normalised difference: a lower dip is taken as the period. */
    private static final float YIN_THRESHOLD = 0.15f;

    public volatile int note;
    public volatile float centsRef;
    public volatile float cents;
    public volatile short[] data;

    private final boolean findPitch;
    private final boolean keepData;
    private volatile boolean running;
    private Thread thread;

    /**
     * @param findPitch whether each buffer updates note, centsRef and cents
     * @param keepData  whether each buffer is kept in data
     */
    public Audio(boolean findPitch, boolean keepData) {
        this.findPitch = findPitch;
        this.keepData = keepData;
    }

    public synchronized void start() {
        if (running) return;
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                capture();
            }
        }, "Audio");
        thread.start();
    }

    public synchronized void stop() {
        running = false;
        if (thread != null) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
    }

    private void capture() {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 2 * BUFFER_SIZE));
        try {
            recorder.startRecording();
            while (running) {
                short[] buffer = new short[BUFFER_SIZE];
                int read = 0;
                while (running && read < BUFFER_SIZE) {
                    int n = recorder.read(buffer, read, BUFFER_SIZE - read);
                    if (n < 0) return;
                    read += n;
                }
                if (read < BUFFER_SIZE) return;
                if (findPitch) analyse(buffer);
                if (keepData) data = buffer;
            }
        } finally {
            if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) recorder.stop();
            recorder.release();
        }
    }

    /** Sets note, centsRef and cents from one buffer. */
    private void analyse(short[] buffer) {
        float frequency = pitch(buffer, SAMPLE_RATE);
        if (frequency <= 0) {
            note = 0;
            return;
        }
        float ref = (float) (1200 * Math.log(frequency / 440.0) / Math.log(2));
        int nearest = 69 + Math.round(ref / 100f);
        centsRef = ref;
        cents = ref - (nearest - 69) * 100;
        note = nearest;
    }

    /**
     * The fundamental frequency of the samples in Hz, or 0 for silence or a sound with no clear
     * period.
     */
    static float pitch(short[] samples, int sampleRate) {
        double energy = 0;
        for (short s : samples) energy += s * (double) s;
        if (Math.sqrt(energy / samples.length) < SILENCE_RMS) return 0;

        int minLag = (int) (sampleRate / MAX_FREQUENCY);
        int maxLag = (int) (sampleRate / MIN_FREQUENCY);
        int window = samples.length - maxLag - 1;
        float[] diff = new float[maxLag + 2];
        for (int lag = 1; lag <= maxLag + 1; lag++) {
            double sum = 0;
            for (int i = 0; i < window; i++) {
                double d = samples[i] - samples[i + lag];
                sum += d * d;
            }
            diff[lag] = (float) sum;
        }
        // Cumulative mean normalised difference: 1 on average, near 0 at the period.
        float[] norm = new float[maxLag + 2];
        norm[0] = 1;
        double running = 0;
        for (int lag = 1; lag <= maxLag + 1; lag++) {
            running += diff[lag];
            norm[lag] = running == 0 ? 1 : (float) (diff[lag] * lag / running);
        }
        int period = -1;
        for (int lag = minLag; lag <= maxLag; lag++) {
            if (norm[lag] < YIN_THRESHOLD) {
                while (lag + 1 <= maxLag && norm[lag + 1] < norm[lag]) lag++;
                period = lag;
                break;
            }
        }
        if (period < 0) return 0;
        // A parabola through the dip and its neighbours places the period between samples.
        float left = norm[period - 1], centre = norm[period], right = norm[period + 1];
        float denominator = left - 2 * centre + right;
        float shift = denominator == 0 ? 0 : (left - right) / (2 * denominator);
        return sampleRate / (period + shift);
    }
}
