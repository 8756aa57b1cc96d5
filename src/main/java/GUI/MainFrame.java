/*
 * Builds the main window from the files directly in exercises/, sorted by path and each loaded as
 * an Exercise, and shows the selected one's description and result rows. Start runs the selected
 * exercise; free play opens a FreePlayFrame and hides this window. The other frames come back
 * through open(), which hides the help window and rereads the selection's details.
 */
package GUI;

import Exercises.Exercise;
import Exercises.ExerciseRunner;

import Main.PianoTraining;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The main window: the exercises in exercises/ by title, the selected one's description and
 * previous results, and the buttons that start it or free play.
 */
public class MainFrame extends JFrame {
	public JList<Exercise> exerciseList;
	public JTextArea descriptionArea = new JTextArea(3, 40);
	public JTextArea resultsArea = new JTextArea(10, 40);
	public JButton startButton = new JButton("Start");
	public JButton freePlayButton = new JButton("Free play");

	public MainFrame() {
		super("Piano Training");
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		DefaultListModel<Exercise> model = new DefaultListModel<Exercise>();
		// listFiles gives null when exercises/ is missing or cannot be read; the list then just
		// stays empty.
		File[] files = new File("exercises").listFiles(File::isFile);
		if (files != null) {
			Arrays.sort(files);
			for (File f : files) {
				model.addElement(new Exercise("exercises/" + f.getName()));
			}
		}
		exerciseList = new JList<Exercise>(model);
		// Every selection change refills both text areas, including the selection of the first
		// entry made below.
		exerciseList.addListSelectionListener(e -> showSelected());
		descriptionArea.setEditable(false);
		descriptionArea.setLineWrap(true);
		descriptionArea.setWrapStyleWord(true);
		resultsArea.setEditable(false);

		startButton.addActionListener(e -> {
			if (exerciseList.getSelectedValue() != null) {
				exerciseList.getSelectedValue().run();
			}
		});
		freePlayButton.addActionListener(e -> {
			PianoTraining.free = new FreePlayFrame();
			PianoTraining.free.setVisible(true);
			close();
		});

		JPanel details = new JPanel(new BorderLayout());
		details.add(new JScrollPane(descriptionArea), BorderLayout.NORTH);
		details.add(new JScrollPane(resultsArea), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new GridLayout(1, 2));
		buttons.add(startButton);
		buttons.add(freePlayButton);
		add(new JScrollPane(exerciseList), BorderLayout.WEST);
		add(details, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		// An empty list gets no selection, so both text areas stay blank.
		if (!model.isEmpty()) {
			exerciseList.setSelectedIndex(0);
		}
		pack();
		setLocationRelativeTo(null);
	}

	private void showSelected() {
		Exercise ex = exerciseList.getSelectedValue();
		if (ex == null) {
			return;
		}
		descriptionArea.setText(ex.getDescription());
		StringBuilder results = new StringBuilder();
		for (String[] result : ex.getResults()) {
			// Each result row's fields are joined by three spaces, one row per line.
			results.append(String.join("   ", result)).append("\n");
		}
		resultsArea.setText(results.toString());
	}

	/**
	 * Brings the window back, with the results that the selected exercise has reread.
	 */
	public void open() {
		// helpGui can still be null if no exercise has set it; otherwise an open help window is
		// hidden together with the exercise.
		if (ExerciseRunner.helpGui != null) {
			ExerciseRunner.helpGui.setVisible(false);
		}
		showSelected();
		setVisible(true);
	}

	public void close() {
		setVisible(false);
	}
}
