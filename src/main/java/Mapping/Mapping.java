/*
 * Reads the mapping line by line, splitting each trimmed line on whitespace and switching on its
 * first word. A letter line makes a Note for each key number, links it back to the letter and
 * indexes it by its name with octave. A word or ngram line links an NGram and a Chord both ways,
 * indexes the chord by its bracketed note list, and files the NGram by its text.
 */
package Mapping;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The key mapping, read from lines "letter NAME KEY..." (MIDI key numbers, -1 the pedal), and
 * "word TEXT NOTE..." or "ngram TEXT NOTE..." (note names without octave, lowest first). Other
 * lines are ignored.
 */
public class Mapping {
	public HashMap<String, Note> notes = new HashMap<String, Note>();
	public HashMap<String, Letter> letters = new HashMap<String, Letter>();
	public HashMap<String, Chord> chords = new HashMap<String, Chord>();
	public HashMap<String, NGram> words = new HashMap<String, NGram>();
	public HashMap<String, NGram> ngrams = new HashMap<String, NGram>();

	public Mapping(InputStream in) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		String line;
		while ((line = br.readLine()) != null) {
			String[] parts = line.trim().split("\\s+");
			// A blank line splits into one empty string, which matches no case and is skipped. A
			// later entry with the same key replaces the earlier one in its map.
			switch (parts[0]) {
			case "letter":
				Letter letter = new Letter(parts[1]);
				ArrayList<Note> keys = new ArrayList<Note>();
				for (int i = 2; i < parts.length; i++) {
					// A key that is not an integer makes parseInt throw, and the mapping is not
					// built.
					Note note = new Note(Integer.parseInt(parts[i]));
					note.mappedTo = letter;
					notes.put(note.toString(), note);
					keys.add(note);
				}
				letter.mapTo(keys);
				letters.put(letter.name, letter);
				break;
			case "word":
			case "ngram":
				NGram ngram = new NGram(parts[1]);
				Chord chord = new Chord(Arrays.copyOfRange(parts, 2, parts.length));
				ngram.mappedTo = chord;
				chord.mappedTo = ngram;
				chords.put(chord.toString(), chord);
				(parts[0].equals("word") ? words : ngrams).put(ngram.text, ngram);
			}
		}
		br.close();
	}
}
