/*
 * Turns each short MIDI message from the piano into a string array, either note on or off with key
 * and velocity, or control change with its value. The array goes to MusicToText.handlePianoInput
 * and, for note messages only, to soundSynth. Other messages are dropped, and an exception from
 * either call is printed, not passed back to the transmitter.
 */
package PianoCommunication;

import Translator.MusicToText;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;

/**
 * Receives the piano's messages and hands them on to MusicToText.
 */
public class DumpReceiver implements Receiver {

	/**
	 * Indexed by MIDI number modulo 12: 61 % 12 = 1 gives C#.
	 */
	private static final String[] KEY_NAMES = { "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B" };

	/**
	 * A note on with velocity 0 is a note off, as MIDI has it.
	 */
	@Override
	public void send(MidiMessage message, long timeStamp) {
		if (!(message instanceof ShortMessage)) {
			return;
		}
		ShortMessage sm = (ShortMessage) message;
		String[] msg;
		if (sm.getCommand() == ShortMessage.NOTE_ON && sm.getData2() > 0) {
			msg = new String[] { "note On", sm.getData1() + "", sm.getData2() + "" };
		} else if (sm.getCommand() == ShortMessage.NOTE_OFF || sm.getCommand() == ShortMessage.NOTE_ON) {
			msg = new String[] { "note Off", sm.getData1() + "", sm.getData2() + "" };
		} else if (sm.getCommand() == ShortMessage.CONTROL_CHANGE) {
			// Only the controller value is kept, not the controller number, so every controller
			// looks the same further on.
			msg = new String[] { "control change", sm.getData2() + "" };
		} else {
			return;
		}
		try {
			MusicToText.handlePianoInput(timeStamp, msg);
			if (sm.getCommand() != ShortMessage.CONTROL_CHANGE) {
				MusicToText.soundSynth(msg);
			}
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	@Override
	public void close() {
	}

	/**
	 * Middle C, 60, is "C4".
	 */
	public static String getKeyName(int midi) {
		return getKeyNameWithoutOctave(midi) + (midi / 12 - 1);
	}

	public static String getKeyNameWithoutOctave(int midi) {
		return KEY_NAMES[midi % 12];
	}
}
