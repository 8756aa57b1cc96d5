/*
 * Checks the text that displayNotes puts on the note label for each way an ExElement can carry its
 * keys. Each element is built from the flags and the right hand, against exercises/notes.txt,
 * after the program has been started through Piano.start.
 */
package GUI;

import static org.junit.Assert.assertEquals;

import Exercises.ExElement;
import Exercises.Exercise;

import Main.Piano;

import Mapping.Hand;

import org.junit.Test;

public class ExerciseFrameTest {

	private static String keys(String text, boolean chordEx, boolean bestTrans, boolean forceChords, boolean all) throws Exception {
		Piano.start();
		ExerciseFrame frame = new ExerciseFrame(new Exercise("exercises/notes.txt"));
		frame.displayNotes(new ExElement(text, chordEx, bestTrans, forceChords, all, Hand.RIGHT, null, null));
		return frame.getNoteLabel().getText();
	}

	@Test
	public void keysComeFromTheTasksTranslation() throws Exception {
		assertEquals("Keys: G4 E4 B4 B4 D5", keys("hello", false, true, false, false));
		assertEquals("Keys: [C6, E6, G6] [G5, B5, D6]", keys("the you", false, false, true, false));
		assertEquals("Keys: [C, E, G]", keys("the", true, false, false, false));
		// These two cases give the same keys whether or not the last flag is set.
		assertEquals("Keys: C4 C#4", keys("ab", false, false, false, true));
		assertEquals("Keys: C4 C#4", keys("ab", false, false, false, false));
	}
}
