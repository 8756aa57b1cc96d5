/*
 * Loads an exercise definition from a text file and hands out its tasks. The reader splits the
 * file into a header of semicolon-separated key=value settings, one task per content line, and
 * result rows. initEx fills the fields once at construction and again, results only, through
 * updateResults. getTask turns a stored line into an ExElement using the parsed flags, and run
 * hands the whole object to ExerciseRunner.
 */
package Exercises;

import Mapping.Hand;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class Exercise {
	public ArrayList<String> content;
	/**
	 * One String[] per results line, split on semicolons.
	 */
	public ArrayList<String[]> previousResults;
	public String goalType;
	public int goal;
	public double allowedError;
	public boolean logReactTime = false;
	public boolean redo = false;
	public boolean redoOnce = false;
	public boolean playAllTranslations = false;
	public Hand hand;
	public int repetitions;
	public boolean bestTrans = false;
	public boolean forceChords = false;
	public boolean scrambled = false;
	public boolean chordExercise = false;
	public boolean speedFeedback = false;
	public boolean errorFeedback = false;
	public boolean displayNotes = false;
	public boolean displayInput = true;
	public boolean showSolution = false;
	public boolean metronome = false;
	public boolean randomError = false;
	public int restrictedView = 0;
	public int bpm = 0;
	private static ArrayList<String> contentListString;

	public String title;
	public String description;
	public String file;

	/**
	 * A missing or unreadable file is only printed; the object keeps its default settings and
	 * content stays null.
	 */
	public Exercise(String file) {
		this.file = file;
		try {
			initEx(false);
		} catch (IOException ex) {
			System.out.println("Exercise constructor: " + ex + ": " + file);
		}
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * With resultsOnly the whole file is read again but only previousResults is replaced, leaving
	 * the settings and the content list, which the runner may have shuffled, untouched.
	 */
	private void initEx(boolean resultsOnly) throws IOException {
		ArrayList<String> header = new ArrayList<>();
		ArrayList<String> contentList = new ArrayList<>();
		ArrayList<String> result = new ArrayList<>();
		String currentRecord;
		int section = 0;
		FileReader fr = new FileReader(file);
		BufferedReader br = new BufferedReader(fr);

		// file sections: header lines until CONTENT, task lines until RESULTS, then result lines
		while ((currentRecord = br.readLine()) != null) {

			// A line containing #HEADER is dropped in every section.
			if (currentRecord.contains("#HEADER")) {

			} else {
				switch (section) {
				case 0:
					// Matching is by substring, so the marker line itself is not stored, and any
					// header line with CONTENT anywhere in it also ends the header.
					if (currentRecord.contains("CONTENT")) {
						section++;
					} else {
						header.add(currentRecord);
					}

					break;
				case 1:
					if (currentRecord.contains("RESULTS")) {
						section++;
					} else {
						contentList.add(currentRecord);
					}

					break;
				case 2:
					result.add(currentRecord);

					break;
				}
			}

		}

		br.close();
		if (resultsOnly) {
			initResults(result);
		} else {
			initParameter(header);
			initResults(result);
			content = contentList;
		}
	}

	/**
	 * Each header line may hold several settings, e.g. "title=Warmup;goal=30" sets title and goal.
	 * Unknown keys are ignored. A known key with no '=' makes keyValue[1] throw
	 * ArrayIndexOutOfBoundsException, which the constructor does not catch, and text after a
	 * second '=' is cut off.
	 */
	private void initParameter(ArrayList<String> header) {
		for (int i = 0; i < header.size(); i++) {
			String[] params = header.get(i).split(";");
			for (int k = 0; k < params.length; k++) {
				String[] keyValue = params[k].split("=");
				switch (keyValue[0]) {
				case "goalType":
					this.goalType = keyValue[1];
					break;
				case "goal":
					this.goal = Integer.parseInt(keyValue[1]);
					break;
				case "allowedError":
					this.allowedError = Double.parseDouble(keyValue[1]);
					break;
				case "logReactionTime":
					this.logReactTime = Boolean.parseBoolean(keyValue[1]);
					break;
				case "redo":
					this.redo = Boolean.parseBoolean(keyValue[1]);
					break;
				case "redoOnce":
					this.redoOnce = Boolean.parseBoolean(keyValue[1]);
					// redoOnce implies redo, so a wrong answer takes the retry path; the runner
					// then stops retrying after one redo.
					if (redoOnce) {
						redo = true;
					}
					break;
				case "repetitions":
					this.repetitions = Integer.parseInt(keyValue[1]);
					break;
				case "restrictedView":
					this.restrictedView = Integer.parseInt(keyValue[1]);
					break;
				case "bestTrans":
					this.bestTrans = Boolean.parseBoolean(keyValue[1]);
					break;
				case "forceChords":
					this.forceChords = Boolean.parseBoolean(keyValue[1]);
					break;
				case "scrambled":
					this.scrambled = Boolean.parseBoolean(keyValue[1]);
					break;
				case "chordExercise":
					this.chordExercise = Boolean.parseBoolean(keyValue[1]);
					break;
				case "speedFeedback":
					this.speedFeedback = Boolean.parseBoolean(keyValue[1]);
					break;
				case "errorFeedback":
					this.errorFeedback = Boolean.parseBoolean(keyValue[1]);
					break;
				case "displayNotes":
					this.displayNotes = Boolean.parseBoolean(keyValue[1]);
					break;
				case "displayInput":
					this.displayInput = Boolean.parseBoolean(keyValue[1]);
					break;
				case "showSolution":
					this.showSolution = Boolean.parseBoolean(keyValue[1]);
					break;
				case "metronome":
					this.metronome = Boolean.parseBoolean(keyValue[1]);
					break;
				case "randomError":
					this.randomError = Boolean.parseBoolean(keyValue[1]);
					break;
				case "title":
					this.title = keyValue[1];
					break;
				case "description":
					this.description = keyValue[1];
					break;
				case "playAllTranslations":
					this.playAllTranslations = Boolean.parseBoolean(keyValue[1]);
					break;
				case "hand":
					// 'both' maps to null, the same as leaving hand out. An unknown value only
					// prints a message and keeps the previous hand.
					switch (keyValue[1]) {
					case "left":
						hand = Hand.LEFT;
						break;
					case "right":
						hand = Hand.RIGHT;
						break;
					case "both":
						hand = null;
						break;
					default:
						System.out.println(
								"no valid value for paramter 'hand': should be 'right', 'left', 'both' or  omit parameter");
					}

				}
			}
		}
	}

	/**
	 * Lines come from readLine and carry no line break, so params[0] is the whole task line.
	 */
	public ExElement getTask(int i) {
		String params[] = content.get(i).split("\n");
		return new ExElement(params[0], chordExercise, bestTrans, forceChords, playAllTranslations, hand, null, null);
	}

	private void initResults(ArrayList<String> res) {
		previousResults = new ArrayList<>();
		for (int i = 0; i < res.size(); i++) {
			previousResults.add(res.get(i).split(";"));
		}

	}

	public ArrayList<String[]> getResults() {
		return previousResults;
	}

	public void run() {
		ExerciseRunner.init(this);
	}

	@Override
	public String toString() {
		return title;
	}

	/**
	 * Called by ExerciseRunner at the end of a run, so the result rows match the file's current
	 * contents.
	 */
	void updateResults() {
		try {
			this.initEx(true);
		} catch (IOException ex) {
			System.out.println("Problem when reinitializing exercise: " + ex);
		}
	}

}
