package GUI;

import Exercises.ExElement;
import Exercises.Exercise;
import Exercises.ExerciseRunner;

import Main.Logging;
import Main.PianoTraining;

import Translator.TextToMusic;
import Translator.Translation;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * The window of a running exercise. Closing it cancels the exercise.
 */
public class ExerciseFrame extends JFrame {
	private Exercise exercise;
	private int taskCounter = 0;
	/** Length of what has been typed of the task, for restrictedView. */
	private int typed = 0;

	public JLabel titleLabel = new JLabel();
	public JLabel descriptionLabel = new JLabel();
	public JLabel taskCounterLabel = new JLabel();
	public JLabel taskLabel = new JLabel();
	public JLabel correctnessLabel = new JLabel();
	private JTextArea textInputDisplay = new JTextArea(1, 30);
	private JLabel errorMessageLabel = new JLabel();
	private JLabel noteLabel = new JLabel();
	private JLabel wpmLabel = new JLabel();
	private JLabel errorLabel = new JLabel();
	public JButton helpButton = new JButton("Help");
	public JButton breakOverButton = new JButton("Break over");

	public ExerciseFrame(Exercise exercise) {
		super(exercise.title);
		this.exercise = exercise;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		taskLabel.setFont(taskLabel.getFont().deriveFont(Font.BOLD, 28f));
		textInputDisplay.setEditable(false);
		textInputDisplay.setFont(taskLabel.getFont());
		textInputDisplay.setVisible(exercise.displayInput);
		errorMessageLabel.setForeground(new Color(255, 0, 51));
		errorMessageLabel.setVisible(false);
		noteLabel.setVisible(false);

		helpButton.addActionListener(e -> {
			Logging.help++;
			ExerciseRunner.helpGui.setVisible(true);
		});
		breakOverButton.addActionListener(e -> ExerciseRunner.breakOver());
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				ExerciseRunner.run = false;
				Logging.exerciseCanceled();
				PianoTraining.gui.open();
			}
		});

		JPanel panel = new JPanel(new GridLayout(0, 1, 4, 4));
		panel.add(titleLabel);
		panel.add(descriptionLabel);
		JPanel status = new JPanel(new GridLayout(1, 3));
		status.add(taskCounterLabel);
		status.add(wpmLabel);
		status.add(errorLabel);
		panel.add(status);
		panel.add(taskLabel);
		panel.add(textInputDisplay);
		JPanel check = new JPanel(new GridLayout(1, 2));
		check.add(correctnessLabel);
		check.add(errorMessageLabel);
		panel.add(check);
		panel.add(noteLabel);
		JPanel buttons = new JPanel(new GridLayout(1, 2));
		buttons.add(helpButton);
		buttons.add(breakOverButton);
		panel.add(buttons);
		add(panel);
		setSize(700, 450);
		setLocationRelativeTo(null);
	}

	/**
	 * Shows the exercise on the frame at the start of each pass.
	 */
	public void initDialog() {
		titleLabel.setText(exercise.title);
		descriptionLabel.setText(exercise.description);
	}

	public void setTaskCounter(int step) {
		taskCounter += step;
		taskCounterLabel.setText("Task " + taskCounter);
	}

	/**
	 * With null a new task is shown; else s has just been typed. With restrictedView only the next
	 * restrictedView characters after what has been typed are shown.
	 */
	public void displayTask(String s) {
		typed = s == null ? 0 : typed + s.length();
		String text = ExerciseRunner.task.visibleContent;
		if (exercise.restrictedView > 0) {
			int from = Math.min(typed, text.length());
			text = text.substring(from, Math.min(from + exercise.restrictedView, text.length()));
		}
		taskLabel.setText(text);
	}

	/**
	 * Shows the keys to play: the element's translation, else its chord, else all its
	 * translations, else the best one-key-per-letter translation for the exercise's hand.
	 */
	public void displayNotes(ExElement e) {
		String keys = "";
		if (e.translation != null) {
			keys = keysOf(e.translation);
		} else if (e.singleChordTranslation != null) {
			keys = e.singleChordTranslation.toString();
		} else if (e.allTranslations != null) {
			for (Translation t : e.allTranslations) {
				keys += (keys.isEmpty() ? "" : "  |  ") + keysOf(t);
			}
		} else {
			Translation t = TextToMusic.translate0Level(e.content, exercise.hand);
			if (t != null) {
				keys = keysOf(t);
			}
		}
		noteLabel.setText("Keys: " + keys);
		noteLabel.setVisible(true);
	}

	private static String keysOf(Translation t) {
		String keys = "";
		for (Object o : t.getContent()) {
			keys += o + " ";
		}
		return keys.trim();
	}

	/**
	 * A wrong answer with showSolution shows the task's keys in place of the input.
	 */
	public void showCorrectness(boolean correct) {
		correctnessLabel.setText(correct ? "\u2714 correct" : "\u2718 wrong");
		correctnessLabel.setForeground(correct ? new Color(51, 204, 0) : new Color(255, 0, 51));
		if (!correct && exercise.showSolution) {
			textInputDisplay.setVisible(false);
			displayNotes(ExerciseRunner.task);
		}
	}

	public void writeText(String s) {
		textInputDisplay.append(s);
	}

	public JTextArea getTextInputDisplay() {
		return textInputDisplay;
	}

	public JLabel getErrorMessageLabel() {
		return errorMessageLabel;
	}

	public JLabel getNoteLabel() {
		return noteLabel;
	}

	public JLabel getWpmLabel() {
		return wpmLabel;
	}

	public JLabel getErrorLabel() {
		return errorLabel;
	}
}
