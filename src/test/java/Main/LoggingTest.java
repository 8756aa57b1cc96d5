/*
 * Checks Logging's figures for a task and for the exercise, on a logger started for letters.txt
 * with one repetition and the task abcd. input() logs one letter per given time on key 60, passing
 * milliseconds times 1000 as the timestamp and a push time 100000 earlier.
 */
package Main;

import static org.junit.Assert.assertEquals;

import Exercises.ExElement;
import Exercises.Exercise;

import org.junit.Before;
import org.junit.Test;

public class LoggingTest {

	@Before
	public void startLogging() throws Exception {
		Piano.start();
		Logging.initLogger(new Exercise("exercises/letters.txt"));
		Logging.startNewRepetition();
		Logging.startNewTask(new ExElement("abcd", false, false, false, false, null, null, null), false, 0);
	}

	private static void input(String text, long... millis) {
		for (int i = 0; i < millis.length; i++) {
			Logging.logInput(text.substring(i, i + 1), millis[i] * 1000, new Integer[] { 60 }, millis[i] * 1000 - 100000);
		}
	}

	@Test
	public void wrongLettersAreFlaggedAndCounted() throws Exception {
		// With x in place of c one letter of four is wrong, 25%; 3 letters at five per word are
		// 0.6 word in 0.05 minute, which gives 12 words per minute.
		input("abxd", 1000, 2000, 3000, 4000);
		// 3 letters after the first in 3 s
		assertEquals(12.0, Logging.computeWPMofTask(), 0);
		assertEquals(25.0, Logging.computeErrorofTask(), 0);
		Logging.logEndOfTask(false);
		Logging.logEndOfRepetition();

		String flags = "";
		for (String row : Piano.lastLog("letters.txt", "Log_").split("\n")) {
			String[] cells = row.split("\t");
			// Only rows with more than six cells that do not start with # count, and cell 3 is
			// each letter's error flag, which gives 0010 for a, b, x, d.
			flags += cells.length > 6 && !row.startsWith("#") ? cells[3] : "";
		}
		assertEquals("0010", flags);
		assertEquals(1, Logging.numberOfWrongTasks);
		assertEquals(25.0, Logging.computeErrorofExercise(), 0);
		assertEquals(12.0, Logging.computeWPMofExercise(), 0);
	}

	@Test
	public void aBackwardJumpInTimeIsBridged() {
		// 0.8 word in 230 ms is 208.69 words per minute, checked as 208.7, so the result is
		// rounded to one decimal.
		input("abcde", 100, 200, 300, 50, 80);
		// 4 letters after the first in (300 - 100) + (80 - 50) = 230 ms
		assertEquals(208.7, Logging.computeWPMofTask(), 0);
	}
}
