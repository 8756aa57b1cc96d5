/*
 * Checks TextToMusic and Translation against the mapping that Piano.start loads once for the
 * class: letters become single notes for either hand, mapped words and n-grams become chords, and
 * note groups are given a hand.
 */
package Translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import Main.Piano;
import Main.PianoTraining;

import Mapping.Hand;
import Mapping.Note;

import java.util.LinkedList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextToMusicTest {

	@BeforeClass
	public static void start() throws Exception {
		Piano.start();
	}

	@Test
	public void lettersAreTranslatedForTheHand() {
		// The same letters land on different notes for each hand: h is G4 on the right and E3 on
		// the left, and l repeats as B4 or C3.
		assertEquals("[G4, E4, B4, B4, D5]", TextToMusic.translate0Level("hello", Hand.RIGHT).getContent().toString());
		assertEquals("[E3, G3, C3, C3, A2]", TextToMusic.translate0Level("hello", Hand.LEFT).getContent().toString());
		assertEquals("[C4]", TextToMusic.translate0Level("a", Hand.RIGHT).getContent().toString());
		// the pedal is in neither hand's range and is left out
		assertEquals("[G4, G#4, G5, G4, E4]", TextToMusic.translate0Level("hi the", Hand.RIGHT).getContent().toString());
		// both hands: 2^5 choices; the closest wins, and of equals the first
		assertEquals(32, TextToMusic.getAll0Translations("hello", null).size());
		assertEquals("[B3, A#3]", TextToMusic.translateOptimal("ab", null).getContent().toString());
	}

	@Test
	public void mappedWordsAreTranslatedToOneChordEach() {
		assertEquals("[[C2, E2, G2], [F2, A2, C3], [G2, B2, D3]]",
				TextToMusic.translateMaxChords("the and you", Hand.LEFT).getContent().toString());
		// With no hand given, the chord for the lands on C6, the same notes the right hand gets in
		// the next assertion.
		assertEquals("[[C6, E6, G6]]", TextToMusic.translateMaxChords("the", null).getContent().toString());
		// The one unmapped word, cat, makes the whole result null rather than a shorter list.
		assertNull(TextToMusic.translateMaxChords("the cat", Hand.RIGHT));
		assertEquals("[[B5, D6, F6], [C6, E6, G6]]", TextToMusic.translateMaxChords("on the", Hand.RIGHT).getContent().toString());
	}

	@Test
	public void aNoteOutOfReachGoesToTheOtherHand() {
		Translation t = new Translation(null);
		t.createGroups(new LinkedList<Object>(List.of(new Note(60), new Note(80))));
		// Note 80 lies 20 semitones above 60, and the test expects the group at index 1 to be
		// played by the left hand.
		assertEquals(Hand.LEFT, t.groups.get(1).hand);
	}

	@Test
	public void chordsAreFoundByWordOrNGram() {
		assertEquals("the", TextToMusic.TranslateWordToChord("the").toString());
		assertEquals("[D, F, A]", TextToMusic.TranslateWordToChord("th").mappedTo.toString());
		assertNull(TextToMusic.TranslateWordToChord("xyz"));
		// The chord reached through the word the is the same one the chords map holds under the
		// key "[C, E, G]".
		assertEquals(PianoTraining.mapping.words.get("the").mappedTo, PianoTraining.mapping.chords.get("[C, E, G]"));
	}
}
