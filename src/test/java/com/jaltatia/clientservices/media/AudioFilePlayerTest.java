/*
 * Creates players through the audio interface and checks, in order, the events their listener
 * receives: once for a tone played to completion, and once for stored settings followed by
 * destroy. Events are collected in lists and compared only after TestStart.deliver().
 */
package com.jaltatia.clientservices.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaltatia.clientservices.TestStart;
import com.jaltatia.clientservices.collaboration.CollaborationServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A tone handed to the engine's player, answered with the player listener's events. */
@RunWith(RobolectricTestRunner.class)
public class AudioFilePlayerTest {

    @Test
    public void toneIsPlayedAndTheListenerHearsItsEvents() {
        final List<String> events = new ArrayList<>();
        AudioInterface audio = TestStart.client().getMediaEngine().getAudioInterface();
        // A one-element array lets the anonymous listener compare its argument with the player
        // assigned in the same statement.
        final AudioFilePlayer[] player = new AudioFilePlayer[1];
        player[0] = audio.createAudioFilePlayer(RuntimeEnvironment.getApplication(), new AudioFilePlayerListener() {
            @Override
            public void onAudioFilePlayerInitSuccess(AudioFilePlayer self) {
                events.add("init " + (self == player[0]));
            }

            @Override
            public void onAudioFilePlayStarted(AudioFilePlayer self) {
                events.add("started " + self.getTone());
            }

            @Override
            public void onAudioFilePlayComplete(AudioFilePlayer self) {
                events.add("complete");
            }

            @Override
            public void onAudioFilePlayerDestroyed(AudioFilePlayer self) {
                events.add("destroyed");
            }
        });
        // Each call returns true. isPlaying is true before delivery and false once the complete
        // event has arrived.
        assertTrue(player[0].setTone(AudioTone.values()[1]));
        assertTrue(player[0].startPlaying());
        assertTrue(player[0].isPlaying());
        TestStart.deliver();

        // init, started with the chosen tone, then complete; "init true" shows the listener was
        // handed the created player.
        assertEquals(Arrays.asList("init true", "started " + AudioTone.values()[1], "complete"), events);
        assertFalse(player[0].isPlaying());
    }

    @Test
    public void settingsAreKeptAndDestroyIsAnswered() {
        List<String> events = new ArrayList<>();
        // A listener that appends the name of each called method to events.
        AudioFilePlayerListener listener = CollaborationServiceTest.recorder(AudioFilePlayerListener.class, events);
        AudioFilePlayer player = TestStart.client().getMediaEngine().getAudioInterface()
                .createAudioFilePlayer(RuntimeEnvironment.getApplication(), listener);
        // Each setter returns true, and each getter then returns the stored value.
        assertTrue(player.setGain(7) && player.setDuration(1500));
        assertTrue(player.setUseSpeaker(true) && player.setUseStream(true));
        assertEquals(7, player.getGain());
        assertEquals(1500, player.getDuration());
        assertTrue(player.isUsingSpeaker() && player.isUsingStream());
        player.destroy();
        TestStart.deliver();

        // Only the init and destroyed events appear, since nothing was played.
        assertEquals(Arrays.asList("onAudioFilePlayerInitSuccess", "onAudioFilePlayerDestroyed"), events);
    }
}
