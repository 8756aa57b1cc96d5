/*
 * Shows a read-only, wrapping text area where played text is appended and logged. MusicToText is
 * in free writing for as long as the frame exists; disposing the frame turns that off and brings
 * the main window back.
 */
package GUI;

import Main.Logging;
import Main.PianoTraining;

import Translator.MusicToText;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Free play: all that is played is typed here and logged; closing it brings the main window back.
 */
public class FreePlayFrame extends JFrame {
	public JTextArea textArea = new JTextArea(12, 50);

	public FreePlayFrame() {
		super("Free play");
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		add(new JScrollPane(textArea));
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				MusicToText.freeWriting = false;
				PianoTraining.gui.open();
			}
		});
		pack();
		setLocationRelativeTo(null);
		Logging.startLoggingPlayedNotes();
		MusicToText.freeWriting = true;
	}

	/**
	 * The text is appended exactly as given, with no separator, and the notes and both times go to
	 * the log unchanged.
	 */
	public void handlePianoInput(String text, Integer[] notes, long timestamp, long pushTime) {
		textArea.append(text);
		Logging.logWritten(text, notes, timestamp, pushTime);
	}
}
