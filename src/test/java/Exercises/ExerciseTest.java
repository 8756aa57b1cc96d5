/*
 * Checks Exercise parsing by writing text to parse.txt in the working directory and loading it.
 * The first test covers header keys, an unknown key, content lines and result rows, and shows a
 * task's visible text turned into lower-case content without the final period. The second shows
 * that a key set later overrides an earlier one and that hand=both leaves no hand.
 */
package Exercises;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Mapping.Hand;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class ExerciseTest {

	private static Exercise exercise(String text) throws Exception {
		// Each call rewrites the same parse.txt, so an exercise holds only the text of its own
		// call.
		Files.writeString(Path.of("parse.txt"), text);
		return new Exercise("parse.txt");
	}

	@Test
	public void headerSectionsAndResultsAreRead() throws Exception {
		Exercise ex = exercise("#HEADER\ntitle=T;description=D;unknown=1\ngoalType=error;goal=5;allowedError=2.5\n"
				+ "redoOnce=true;hand=left;restrictedView=3;repetitions=2;displayInput=false\n#HEADER\nCONTENT\n"
				+ "The cat.\nsecond task\nRESULTS\n2026-1-1, 10:00;5.0wpm;0.0%;true\nCONTENT\n");
		assertEquals("T", ex.toString());
		assertEquals("D", ex.getDescription());
		assertEquals("error", ex.goalType);
		assertEquals(5, ex.goal);
		assertEquals(2.5, ex.allowedError, 0);
		// redoOnce=true also sets redo, since both are asserted true.
		assertTrue(ex.redo && ex.redoOnce);
		assertEquals(Hand.LEFT, ex.hand);
		assertEquals(3, ex.restrictedView);
		assertEquals(2, ex.repetitions);
		assertFalse(ex.displayInput);
		assertEquals(2, ex.content.size());
		assertEquals(2, ex.getResults().size());
		assertArrayEquals(new String[] { "2026-1-1, 10:00", "5.0wpm", "0.0%", "true" }, ex.getResults().get(0));
		// A CONTENT line after RESULTS is read as one more result row, not as a new section.
		assertArrayEquals(new String[] { "CONTENT" }, ex.getResults().get(1));

		ExElement task = ex.getTask(0);
		assertEquals("The cat.", task.visibleContent);
		assertEquals("the cat", task.content);
	}

	@Test
	public void laterKeysWinAndBothHandsMeansNone() throws Exception {
		Exercise ex = exercise("redoOnce=true;redo=false;hand=right\nhand=both\nCONTENT\na\nRESULTS\n");
		assertFalse(ex.redo);
		assertTrue(ex.redoOnce);
		assertNull(ex.hand);
	}
}
