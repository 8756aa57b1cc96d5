package Mapping;

import PianoCommunication.DumpReceiver;

/**
 * A key of the piano, or with MIDI number -1 the pedal, named "SPACE".
 */
public class Note {
	public String name;
	public int octave;
	public int midiNumber;
	public Letter mappedTo;
	public Hand hand = null;

	public Note(int midiNumber) {
		this.midiNumber = midiNumber;
		this.name = midiNumber == -1 ? "SPACE" : DumpReceiver.getKeyNameWithoutOctave(midiNumber);
		this.octave = midiNumber / 12 - 1;
	}

	/**
	 * Distance in half steps to a Note or to the lowest note of a Chord.ChordRealization.
	 */
	public int getDistanceTo(Object o) {
		return Math.abs(midiNumber - midiNumberOf(o));
	}

	static int midiNumberOf(Object o) {
		if (o instanceof Note) {
			return ((Note) o).midiNumber;
		}
		return ((Chord.ChordRealization) o).notes.get(0).midiNumber;
	}

	@Override
	public String toString() {
		return midiNumber == -1 ? name : name + octave;
	}
}
