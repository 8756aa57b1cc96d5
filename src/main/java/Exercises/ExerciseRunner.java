/*
 * Drives one exercise run through shared static state: the current exercise, task index,
 * repetition counter and word counters. init resets the counters, then on the Swing event thread
 * opens the exercise window and calls next. next shows the following task, starts a new repetition
 * or ends the run. handleResult logs each input and calls taskDone once the last word is followed
 * by a space. taskDone compares the typed text with the task and calls next again to repeat or
 * advance, and endExercise scores the run against the goal.
 */
package Exercises;

import GUI.EndOfExerciseFrame;
import GUI.ExerciseFrame;
import GUI.HelpFrame;

import Main.Logging;
import Main.PianoTraining;

import extern.DamerauLevenshteinDistance;
import extern.IDistanceCalculator;

import java.awt.Color;
import java.awt.EventQueue;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

public class ExerciseRunner {
	public static Exercise exercise;
	private static int repetition;
	/**
	 * Position in exercise.content; -1 means no task has been shown yet in the current repetition.
	 */
	private static int index;
	/**
	 * taskParts is the word count of the current task and partsSeen the spaces typed so far; the
	 * task ends when they meet, e.g. "the cat sat" needs 3.
	 */
	private static int taskParts;
	private static int partsSeen;
	public static ExElement task;
	private static HashSet<Integer[]> allTranslationInput;
	public static boolean goalFulfilled;

	public static ExerciseFrame exerciseFrame;
	public static HelpFrame helpGui;
	public static boolean run = false;

	public static void init(Exercise exercise) {
		ExerciseRunner.exercise = exercise;
		runIt();
	}

	private static void runIt() {
		index = -1;
		partsSeen = 0;
		repetition = 0;
		run = true;
		if (exercise.scrambled) {
			Collections.shuffle(exercise.content);
		}
		System.out.println("Start of exercise: " + exercise.title);
		System.out.println("number of Tasks:" + exercise.content.size());
		// Frames are built on the event thread, and next runs there only after exerciseFrame
		// exists, since next writes to it.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				helpGui = new HelpFrame();
				ExerciseRunner.helpGui.setVisible(false);
				PianoTraining.gui.close();
				exerciseFrame = new ExerciseFrame(exercise);
				exerciseFrame.setVisible(true);

				next(false);
			}
		});

	}

	private static boolean redone = false;

	/**
	 * redo leaves index on the same task: at index 3, the decrement and then the pre-increment
	 * give 3 again. The typed text is kept with a " | " separator instead of being cleared.
	 */
	public static void next(boolean redo) {
		redone = redo;
		if (redo) {
			exerciseFrame.writeText(" | ");
		} else {
			exerciseFrame.getTextInputDisplay().setText("");
		}
		if (exercise.playAllTranslations) {
			allTranslationInput = new HashSet<Integer[]>();
		}
		// The "Try again" message is hidden only when moving on to a new task, restoring the input
		// and note labels as the settings ask.
		if (exerciseFrame.getErrorMessageLabel().isVisible() && index >= 0 && !redo) {
			exerciseFrame.getErrorMessageLabel().setVisible(false);
			if (exercise.displayInput) {
				exerciseFrame.getTextInputDisplay().setVisible(true);
			}
			if (!exercise.displayNotes) {
				exerciseFrame.getNoteLabel().setVisible(false);
			}
		}
		// Only the first call of a run sets up logging and counts repetition 1.
		if (index == -1 && repetition == 0) {

			Logging.initLogger(exercise);
			repetition++;
			Logging.startNewRepetition();
		}
		if (redo) {
			index--;
		}
		if (++index < exercise.content.size()) {
			if (index == 0) {
				exerciseFrame.initDialog();
			}

			if (!redo) {
				exerciseFrame.setTaskCounter(1);
			}
			// Speed and error feedback start from the second task, using Logging's totals for the
			// exercise so far.
			if (index > 0 && repetition >= 0 && exercise.speedFeedback) {
				double wpm = Logging.computeWPMofExercise();
				exerciseFrame.getWpmLabel().setText(wpm + "wpm");

			}
			if (index > 0 && repetition >= 0 && exercise.errorFeedback) {
				double error = Logging.computeErrorofExercise();
				exerciseFrame.getErrorLabel().setText(error + "%");
				System.out.println(error);

			}

			task = exercise.getTask(index);

			Logging.startNewTask(task, redo, new Date().getTime());
			taskParts = task.content.split(" ").length;
			partsSeen = 0;
			exerciseFrame.displayTask(null);

			System.out.println("expected: " + task.content);
			if (exercise.displayNotes) {
				exerciseFrame.displayNotes(task);
			}

		} else {
			if (!redo) {
				exerciseFrame.setTaskCounter(1);
			}
			Logging.logEndOfRepetition();
			// With metronome set, repetition is reset to 0 at the end of each pass, so any
			// repetitions value of 1 or more starts another pass instead of ending.
			if (exercise.metronome) {
				repetition = 0;
				exerciseFrame.setTaskCounter(-1);
			}
			// E.g. repetitions 3 runs passes 1, 2 and 3 and then ends; 0 or 1 ends after the first
			// pass.
			if (repetition < exercise.repetitions) {
				repetition++;
				index = -1;

				if (exercise.scrambled) {
					Collections.shuffle(exercise.content);
				}
				Logging.startNewRepetition();
				System.out.println("New Repetition: " + repetition);
				next(false);
			} else {
				endExercise();
			}
		}
	}

	public static void handleResult(String s, Integer[] notes, long timestamp, long pushTimestamp) {
		if (run) {
			// Where the task has '_' next, a typed space becomes '_' and does not count as a part.
			if (task.content.startsWith("_", Logging.enteredTextToString().length()) && s.equals(" ")) {
				s = "_";
			}
			// A space typed before any text is ignored unless the task itself starts with a space.
			if (!Logging.enteredTextToString().equals("") || !s.equals(" ")
					|| (s.equals(" ") && task.content.startsWith(" "))) {
				if (s.equals(" ")) {
					partsSeen++;
				}
				// The space that completes the last word ends the task and is not logged: for "the
				// cat sat" the third space calls taskDone.
				if (partsSeen >= taskParts) {

					taskDone();
					return;
				}

				Logging.logInput(s, timestamp, notes, pushTimestamp);
				if (exercise.displayInput) {
					exerciseFrame.writeText(s);
				}
				if (exercise.restrictedView > 0) {
					exerciseFrame.displayTask(s);
				}

			}
		}
	}

	private static void taskDone() {
		String s = Logging.enteredTextToString();

		if (exercise.playAllTranslations) {
			// In this mode only the last entered character is compared.
			s = s.substring(s.length() - 1);
		}
		boolean correct = check(s, task.content);

		if (correct) {
			exerciseFrame.showCorrectness(correct);
			Logging.logEndOfTask(true);
			System.out.println("correct? " + correct);
			next(false);
		} else {
			exerciseFrame.showCorrectness(correct);
			Logging.logEndOfTask(false);

			if (exercise.showSolution) {
				exerciseFrame.getErrorMessageLabel().setText("Try again");
				exerciseFrame.getErrorMessageLabel().setVisible(true);

			} else if (exercise.redo || exercise.redoOnce) {
				exerciseFrame.getErrorMessageLabel().setText("Try again");
				exerciseFrame.getErrorMessageLabel().setVisible(true);
			}

			System.out.println("correct? " + correct);
			// After a wrong answer the task is repeated when redo is set. With redoOnce the repeat
			// itself is not repeated: wrong, retry wrong, then move on.
			if (redone && exercise.redoOnce) {
				next(false);
			} else {
				next(exercise.redo);
			}
		}
	}

	/**
	 * Exact match only: a Damerau-Levenshtein distance of 0 means the two strings are equal.
	 */
	private static boolean check(String s1, String s2) {
		IDistanceCalculator distanceCalc = new DamerauLevenshteinDistance();
		int editDistance = distanceCalc.calculate(s1, s2);
		if (editDistance == 0) {
			return true;
		}
		return false;

	}

	public static void endExercise() {
		run = false;
		EndOfExerciseFrame endFrame = new EndOfExerciseFrame();
		double error = Logging.computeErrorofExercise();
		double wpm = Logging.computeWPMofExercise();

		// goalType must be "wpm" or "error". Any other value, or none, counts as not met.
		switch (String.valueOf(exercise.goalType)) {
		case "wpm":
			endFrame.getGoalWPMLabel().setText(exercise.goal + "wpm");
			// With allowedError above 0, a wpm goal also needs the error rate at or below it. An
			// error goal uses goal as the highest allowed error percent.
			if (exercise.allowedError > 0) {
				goalFulfilled = (wpm >= exercise.goal && (error <= exercise.allowedError));
				endFrame.getGoalErrorRateLabel().setText(exercise.allowedError + "%");
			} else {
				goalFulfilled = (wpm >= exercise.goal);
				endFrame.getGoalErrorRateLabel().setText("none");
			}
			break;

		case "error":
			goalFulfilled = (error <= exercise.goal);
			endFrame.getGoalErrorRateLabel().setText(exercise.goal + "%");
			endFrame.getGoalWPMLabel().setText("none");
			break;

		default:
			goalFulfilled = false;
		}
		endFrame.getWpmLabel().setVisible(true);
		endFrame.getWpmLabel().setText(wpm + "wpm");
		// For several repetitions the denominator is repetitions times the task count, e.g. 3 x 10
		// = 30; otherwise it is Logging's trial count.
		if (exercise.repetitions <= 1) {
			endFrame.getWrongTasksLabel()
					.setText(Logging.numberOfWrongTasks + " / " + Logging.trialNumberInEx);
		} else {
			endFrame.getWrongTasksLabel()
					.setText(Logging.numberOfWrongTasks + " / " + exercise.repetitions * exercise.content.size());
		}
		endFrame.getErrorRateLabel().setText(error + "%");
		if (goalFulfilled) {

			endFrame.getSuccessLabel().setForeground(new Color(51, 204, 0));
			endFrame.getSuccessLabel().setText("\u2714");
		} else {
			endFrame.getSuccessLabel().setForeground(new Color(255, 0, 51));
			endFrame.getSuccessLabel().setText("\u2718");
		}

		endFrame.setVisible(true);
		exerciseFrame.setVisible(false);

		Logging.logEndOfExercise();
		exercise.updateResults();
		System.out.println("End of Exercise");

	}

	private static boolean contains(HashSet<Integer[]> allTranslationInput, Integer[] notes) {

		for (Integer[] i : allTranslationInput) {
			if (Arrays.asList(i).equals(Arrays.asList(notes))) {
				return true;
			}
		}

		return false;
	}

	public static void breakOver() {
		// Stepping back one lets next's pre-increment show the same task again, e.g. index 4
		// becomes 3 and then 4.
		index--;
		Logging.breakOver();
		next(false);

	}

}
