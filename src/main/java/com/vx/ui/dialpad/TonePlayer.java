package com.vx.ui.dialpad;

import android.media.AudioManager;
import android.media.ToneGenerator;

/** Plays the keypad's tones. */
public class TonePlayer {

    private ToneGenerator generator;

    /** Plays a ToneGenerator tone for 150 ms. */
    public void playTone(int tone) {
        if (generator == null)
            generator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
        generator.startTone(tone, 150);
    }
}
