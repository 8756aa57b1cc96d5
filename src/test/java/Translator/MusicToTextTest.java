/*
 * Feeds timestamped note and pedal events to MusicToText.handlePianoInput and checks what appears
 * in a fresh FreePlayFrame's text area. Times are offsets from a base t. Piano.time is then moved
 * 2 s ahead, past every offset used here, so messages sent through the piano's receiver come later
 * than all of them.
 */
package Translator;

import static org.junit.Assert.assertEquals;

import GUI.FreePlayFrame;

import Main.Piano;
import Main.PianoTraining;

import javax.sound.midi.ShortMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MusicToTextTest {
	private long t;

	@Before
	public void typeIntoFreePlay() throws Exception {
		Piano.start();
		PianoTraining.free = new FreePlayFrame();
		t = Piano.time;
		Piano.time += 2000000;
	}

	@After
	public void stop() {
		MusicToText.freeWriting = false;
	}

	/**
	 * Events arrive as an array of type, key and velocity, with the velocity fixed at 64 and the
	 * stamp given in microseconds.
	 */
	private void play(String type, int key, long at) throws Exception {
		MusicToText.handlePianoInput(t + at, new String[] { type, key + "", "64" });
	}

	private String typed() {
		return PianoTraining.free.textArea.getText();
	}

	@Test
	public void keysPressedWithinTheThresholdFormAChord() throws Exception {
		play("note On", 60, 0);
		play("note On", 64, 20000);
		play("note On", 67, 40000);
		play("note Off", 64, 300000);
		play("note Off", 60, 300000);
		play("note Off", 67, 300000);
		assertEquals("the", typed());

		// 64 comes too late to join 60
		play("note On", 60, 400000);
		// This key comes 200000 µs after the 60 and is typed as its own letter, while the gaps of
		// 20000 and 40000 µs above formed a chord.
		play("note On", 64, 600000);
		play("note Off", 60, 700000);
		play("note Off", 64, 800000);
		assertEquals("theae", typed());

		// an unmapped chord falls apart into its letters
		play("note On", 60, 900000);
		play("note On", 63, 900000);
		play("note On", 67, 900000);
		play("note Off", 60, 1000000);
		play("note Off", 63, 1000000);
		play("note Off", 67, 1000000);
		assertEquals("theaeadh", typed());
	}

	@Test
	public void pedalAndReleases() throws Exception {
		// Two presses of the pedal before one release still give a single space, and the later
		// note off for 60, which was never pressed in this test, adds nothing.
		MusicToText.handlePianoInput(t, new String[] { "control change", "127" });
		MusicToText.handlePianoInput(t + 10000, new String[] { "control change", "127" });
		MusicToText.handlePianoInput(t + 100000, new String[] { "control change", "0" });
		assertEquals(" ", typed());
		play("note Off", 60, 200000);
		assertEquals(" ", typed());

		// a note on with velocity 0 releases the key, as MIDI has it
		Piano.send(ShortMessage.NOTE_ON, 61, 64);
		// Both sends carry the same Piano.time stamp, because send does not advance the clock.
		Piano.send(ShortMessage.NOTE_ON, 61, 0);
		assertEquals(" b", typed());
	}
}
