/*
 * Lists each letter of the mapping with the keys that type it, one letter per line. A TreeMap copy
 * sorts the letters by name, and a key with MIDI number -1 is shown as pedal.
 */
package GUI;

import Main.PianoTraining;

import Mapping.Letter;
import Mapping.Note;

import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Which key types which letter, from the mapping that the program read.
 */
public class HelpFrame extends JFrame {
	public JTextArea keysArea = new JTextArea(28, 30);

	public HelpFrame() {
		super("Help");
		for (Letter letter : new TreeMap<String, Letter>(PianoTraining.mapping.letters).values()) {
			keysArea.append(letter.name + ":");
			for (Note note : letter.mappedTo) {
				keysArea.append(" " + (note.midiNumber == -1 ? "pedal" : note.toString()));
			}
			keysArea.append("\n");
		}
		keysArea.setEditable(false);
		add(new JScrollPane(keysArea));
		pack();
	}
}
