package Mapping;

import PianoCommunication.DumpReceiver;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A chord by its note names without octave, lowest first, e.g. [C, E, G].
 */
public class Chord {
	public String[] noteNames;
	public NGram mappedTo;

	public Chord(String[] noteNames) {
		this.noteNames = noteNames;
	}

	/**
	 * Places the lowest note within half an octave of the middle of the hand's range and each
	 * further note on the next key above with its name.
	 */
	public ChordRealization getChordRealizationInMiddleOf(Hand hand) {
		ChordRealization realization = new ChordRealization(hand);
		int key = (hand.lowerBound() + hand.upperBound()) / 2 - 6;
		for (String name : noteNames) {
			while (!DumpReceiver.getKeyNameWithoutOctave(key).equals(name)) {
				key++;
			}
			realization.notes.add(new Note(key));
		}
		return realization;
	}

	@Override
	public String toString() {
		return Arrays.toString(noteNames);
	}

	public static class ChordRealization {
		public Hand hand;
		public ArrayList<Note> notes = new ArrayList<Note>();

		public ChordRealization(Hand hand) {
			this.hand = hand;
		}

		public int getDistanceTo(Object o) {
			return Math.abs(notes.get(0).midiNumber - Note.midiNumberOf(o));
		}

		@Override
		public String toString() {
			return notes.toString();
		}
	}
}
