/*
 * Drives the started program end to end through its windows: tests start from the main window,
 * type text or play keys through the Piano helper, and check labels, windows, log files and
 * exercise files. One program, started once in start(), serves all tests, so the tests that open
 * an exercise end window, exercise frame or free play window close it again, which returns the
 * main window to the next test.
 */
package Main;

import static Main.Piano.edt;
import static Main.Piano.keys;
import static Main.Piano.lastLog;
import static Main.Piano.startExercise;
import static Main.Piano.type;
import static Main.Piano.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Exercises.ExerciseRunner;

import GUI.EndOfExerciseFrame;
import GUI.ExerciseFrame;

import PianoCommunication.DumpReceiver;

import Translator.MusicToText;

import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.sound.midi.ShortMessage;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.VoiceStatus;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One test a job of shared/JOBS.md, each from the main window of the started program.
 */
public class JobsTest {

	@BeforeClass
	public static void start() throws Exception {
		Piano.start();
	}

	/**
	 * Read at each call, so it refers to whichever exercise frame the runner holds at that moment.
	 */
	private static ExerciseFrame frame() {
		return ExerciseRunner.exerciseFrame;
	}

	@Test
	public void j1StartConnectsThePianoAndListsTheExercises() throws Exception {
		assertTrue(PianoTraining.piano.isOpen());
		assertTrue(PianoTraining.piano.getTransmitter().getReceiver() instanceof DumpReceiver);
		assertTrue(PianoTraining.gui.isVisible());
		// The list follows sorted file names, so letters.txt comes before typing.txt.
		assertEquals("Two letters", PianoTraining.gui.exerciseList.getModel().getElementAt(0).title);
		assertEquals("Typing", PianoTraining.gui.exerciseList.getModel().getElementAt(2).title);
		// The selection changes on the event thread, as Swing requires.
		edt(() -> PianoTraining.gui.exerciseList.setSelectedIndex(0));
		assertEquals("Type a and b", PianoTraining.gui.descriptionArea.getText());
		// The results area shows a stored row with its semicolons replaced by three spaces.
		assertTrue(PianoTraining.gui.resultsArea.getText().contains("2026-1-1, 10:00   5.0wpm   0.0%   true"));
	}

	@Test
	public void j2ExerciseIsPlayedCheckedAndLogged() throws Exception {
		startExercise("Typing");
		assertFalse(PianoTraining.gui.isVisible());
		assertEquals("hi ", frame().taskLabel.getText());
		type("hi ");
		// Keys 60, 64 and 67 pressed together are one chord that types the word the, appended
		// right after "hi ".
		keys(60, 64, 67);
		assertEquals("hi the", frame().getTextInputDisplay().getText());
		// Once the whole task has been typed, the task label is empty.
		assertEquals("", frame().taskLabel.getText());
		type(" ");
		assertTrue(frame().correctnessLabel.getText().contains("correct"));
		assertEquals("ab", frame().taskLabel.getText());
		type("ac ");
		assertTrue(frame().correctnessLabel.getText().contains("wrong"));
		// After a wrong answer the input display holds the typed text followed by " | ".
		assertEquals("ac | ", frame().getTextInputDisplay().getText());
		// Typing the task again after the wrong answer is the redo that the log marks on the rows
		// of b.
		type("ab ");
		// the pedal types the task's '_'
		type("h i ");
		assertNotNull(visible(EndOfExerciseFrame.class));

		String log = lastLog("typing.txt", "Log_");
		assertTrue(log.contains("1\tthe\t"));
		assertTrue(log.contains("\tc\t"));
		// Log rows are tab separated: cell 3 holds the error flag, checked on rows of c, and cell
		// 7 the redo flag, checked on rows of b.
		for (String row : log.split("\n")) {
			String[] cells = row.split("\t");
			if (cells.length > 6 && cells[1].equals("c")) {
				assertEquals("error flag", "1", cells[3]);
			}
			if (cells.length > 6 && cells[1].equals("b")) {
				assertEquals("redo", "1", cells[7]);
			}
		}
		// The phrases log holds each task as typed, one per line.
		assertTrue(lastLog("typing.txt", "Phrases_").contains("hi the\nab\n"));
		// Disposing the end window reopens the main window for the next test.
		edt(() -> visible(EndOfExerciseFrame.class).dispose());
	}

	@Test
	public void j3EndWindowShowsTheResultsAndLeadsBack() throws Exception {
		startExercise("Two letters");
		type("ab ");
		EndOfExerciseFrame end = visible(EndOfExerciseFrame.class);
		// One task with none wrong gives 0 / 1 and 0.0%.
		assertEquals("0 / 1", end.getWrongTasksLabel().getText());
		assertEquals("0.0%", end.getErrorRateLabel().getText());
		assertEquals("\u2714", end.getSuccessLabel().getText());
		assertFalse(frame().isVisible());
		// The result is appended as the last line of the exercise file: date and time, words per
		// minute, error rate and success, separated by semicolons.
		List<String> lines = Files.readAllLines(Path.of("exercises/letters.txt"));
		String result = lines.get(lines.size() - 1);
		assertTrue(result, result.matches("\\d+-\\d+-\\d+, \\d+:\\d\\d;.*wpm;0\\.0%;true"));

		// The back button disposes the end window, whose close handler reopens the main window
		// with reread results.
		edt(() -> end.backButton.doClick());
		assertTrue(PianoTraining.gui.isVisible());
		assertTrue(PianoTraining.gui.resultsArea.getText().contains(result.replace(";", "   ")));

		// an exercise with no goalType: not met, whatever the one before
		startExercise("Notes");
		type("hello ");
		assertEquals("\u2718", visible(EndOfExerciseFrame.class).getSuccessLabel().getText());
		edt(() -> visible(EndOfExerciseFrame.class).dispose());
	}

	@Test
	public void j4WrongAnswerShowsTheKeysToPlay() throws Exception {
		startExercise("Notes");
		assertFalse(frame().getNoteLabel().isVisible());
		// A wrong answer hides the input display and shows the task's keys, G4 E4 B4 B4 D5 for
		// hello.
		type("hallo ");
		assertTrue(frame().getNoteLabel().isVisible());
		assertEquals("Keys: G4 E4 B4 B4 D5", frame().getNoteLabel().getText());
		assertFalse(frame().getTextInputDisplay().isVisible());
		closeExercise();
	}

	@Test
	public void j5HelpShowsTheKeysAndIsCountedInTheLog() throws Exception {
		startExercise("Two letters");
		edt(() -> frame().helpButton.doClick());
		assertTrue(ExerciseRunner.helpGui.isVisible());
		// The help text names B3 and C4 as the keys that type a.
		assertTrue(ExerciseRunner.helpGui.keysArea.getText().contains("a: B3 C4\n"));
		type("ab ");
		// Cell 8 of the second log row counts the help presses, one here.
		assertEquals("help", "1", lastLog("letters.txt", "Log_").split("\n")[1].split("\t")[8]);
		edt(() -> visible(EndOfExerciseFrame.class).dispose());
		// Reopening the main window hides the help window as well.
		assertFalse(ExerciseRunner.helpGui.isVisible());
	}

	@Test
	public void j6BreakOverRestartsTheTaskAndCountsItOnce() throws Exception {
		startExercise("Two letters");
		type("a");
		// Break over restarts the current task, which clears the typed a from the input.
		edt(() -> frame().breakOverButton.doClick());
		assertEquals("", frame().getTextInputDisplay().getText());
		type("ab ");
		String[] rows = lastLog("letters.txt", "Log_").split("\n");
		// Rows 2 and 3 hold a and b once each, though a was typed twice; row 4 begins the WPM
		// summary.
		assertEquals("1\ta", rows[2].substring(0, 3));
		assertEquals("1\tb", rows[3].substring(0, 3));
		assertTrue(rows[4].startsWith("WPM="));
		assertEquals("0 / 1", visible(EndOfExerciseFrame.class).getWrongTasksLabel().getText());
		edt(() -> visible(EndOfExerciseFrame.class).dispose());
	}

	@Test
	public void j7ClosingTheWindowCancels() throws Exception {
		startExercise("Two letters");
		type("a");
		// Closing the exercise window cancels it, so the log ends with EXERCISE CANCELLED and the
		// main window returns.
		closeExercise();
		assertTrue(lastLog("letters.txt", "Log_").endsWith("EXERCISE CANCELLED"));
		assertTrue(PianoTraining.gui.isVisible());
		// Keys played after cancelling are no longer entered, so the entered text stays a.
		type("b ");
		assertEquals("a", Logging.enteredTextToString());
	}

	private static void closeExercise() throws Exception {
		edt(() -> frame().dispatchEvent(new WindowEvent(frame(), WindowEvent.WINDOW_CLOSING)));
	}

	@Test
	public void j8FreePlayTypesAndLogsAllThatIsPlayed() throws Exception {
		// as on a clean checkout, where no exercise has made exercises/Logs yet
		Piano.deleteAll(new File("exercises/Logs"));
		edt(() -> PianoTraining.gui.freePlayButton.doClick());
		assertTrue(PianoTraining.free.isVisible());
		type("a ");
		keys(60, 64, 67);
		assertEquals("a the", PianoTraining.free.textArea.getText());
		String log = lastLog("FreePlay", "");
		// Each free play log row holds the text and the comma-joined keys that typed it.
		assertTrue(log, log.contains("a\t") && log.contains("\t60,64,67\t"));
		edt(() -> PianoTraining.free.dispose());
		// Disposing the free play window turns free writing off.
		assertFalse(MusicToText.freeWriting);
		assertTrue(PianoTraining.gui.isVisible());
	}

	@Test
	public void j9KeysSoundOnTheSynthesizer() throws Exception {
		// The synthesizer is a private field of MusicToText, so it is read by reflection.
		Field field = MusicToText.class.getDeclaredField("synth");
		field.setAccessible(true);
		Synthesizer synth = (Synthesizer) field.get(null);
		// a hard strike too, which the added 50 would take above the highest velocity
		for (int[] keyAndVelocity : new int[][] { { 72, 60 }, { 76, 100 } }) {
			int key = keyAndVelocity[0];
			Piano.send(ShortMessage.NOTE_ON, key, keyAndVelocity[1]);
			boolean sounding = false;
			// Up to 50 polls 20 ms apart, about a second, wait for a voice that plays the key.
			for (int i = 0; i < 50 && !sounding; i++) {
				Thread.sleep(20);
				for (VoiceStatus voice : synth.getVoiceStatus()) {
					sounding |= voice.active && voice.note == key;
				}
			}
			// The note off is sent before the assertion, so a failing check leaves no note
			// sounding.
			Piano.send(ShortMessage.NOTE_OFF, key, 0);
			assertTrue(sounding);
		}
	}
}
