/*
 * Shows an ended exercise's results in a two-column grid of captions and value labels. The labels
 * start empty and are filled through the getters by other code. The back button and the close box
 * both dispose the frame, and every dispose ends in windowClosed, which reopens the main window.
 */
package GUI;

import Main.PianoTraining;

import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * The results of an exercise that has ended; closing it brings the main window back.
 */
public class EndOfExerciseFrame extends JFrame {
	private JLabel goalWPMLabel = new JLabel();
	private JLabel goalErrorRateLabel = new JLabel();
	private JLabel wpmLabel = new JLabel();
	private JLabel errorRateLabel = new JLabel();
	private JLabel wrongTasksLabel = new JLabel();
	private JLabel successLabel = new JLabel();
	public JButton backButton = new JButton("Back to the exercises");

	public EndOfExerciseFrame() {
		super("End of exercise");
		// DISPOSE_ON_CLOSE makes the close box reach windowClosed just as the back button does, so
		// both ways lead back to the main window.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Zero rows with two columns lets the grid grow one row per caption and value pair; the
		// lone back button takes the first cell of a last row.
		setLayout(new GridLayout(0, 2, 8, 4));
		add(new JLabel("Words per minute"));
		add(wpmLabel);
		add(new JLabel("Goal"));
		add(goalWPMLabel);
		add(new JLabel("Error rate"));
		add(errorRateLabel);
		add(new JLabel("Allowed error rate"));
		add(goalErrorRateLabel);
		add(new JLabel("Wrong tasks"));
		add(wrongTasksLabel);
		add(new JLabel("Goal reached"));
		add(successLabel);
		add(backButton);
		backButton.addActionListener(e -> dispose());
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				PianoTraining.gui.open();
			}
		});
		pack();
		setLocationRelativeTo(null);
	}

	public JLabel getGoalWPMLabel() {
		return goalWPMLabel;
	}

	public JLabel getGoalErrorRateLabel() {
		return goalErrorRateLabel;
	}

	public JLabel getWpmLabel() {
		return wpmLabel;
	}

	public JLabel getErrorRateLabel() {
		return errorRateLabel;
	}

	public JLabel getWrongTasksLabel() {
		return wrongTasksLabel;
	}

	public JLabel getSuccessLabel() {
		return successLabel;
	}
}
