package Main;

import java.awt.EventQueue;
import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;

import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;

/**
 * Starts the program once for all tests, in the tests' working directory on the exercises written
 * here, and plays on it as the piano does: MIDI messages into the receiver the start connected.
 */
public class Piano {
	/** The piano's clock in microseconds, for all that is played in the tests. */
	public static long time = 1000000;

	public static void start() throws Exception {
		if (PianoTraining.gui != null) {
			return;
		}
		deleteAll(new File("exercises"));
		write("letters.txt", "title=Two letters;description=Type a and b\ngoalType=wpm;goal=1;repetitions=1\n"
				+ "CONTENT\nab\nRESULTS\n2026-1-1, 10:00;5.0wpm;0.0%;true\n");
		write("notes.txt", "title=Notes\nhand=right;showSolution=true;redo=true\nCONTENT\nhello\nRESULTS\n");
		write("typing.txt", "title=Typing\ngoalType=wpm;goal=1;allowedError=10;repetitions=1;redoOnce=true;restrictedView=3\n"
				+ "CONTENT\nhi the\nab\nh_i\nRESULTS\n");
		// the stand-in piano reads nothing: the tests play through its receiver
		System.setIn(new ByteArrayInputStream(new byte[0]));
		PianoTraining.main(new String[0]);
		edt(() -> {
		});
	}

	static void deleteAll(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			deleteAll(children[i]);
		}
		f.delete();
	}

	private static void write(String name, String text) throws Exception {
		new File("exercises").mkdirs();
		Files.writeString(Path.of("exercises", name), text);
	}

	/** Runs r on the event thread and waits for what it queued there. */
	public static void edt(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
		EventQueue.invokeAndWait(() -> {
		});
	}

	/** Selects the exercise with this title in the main window and presses Start. */
	public static void startExercise(String title) throws Exception {
		edt(() -> {
			for (int i = 0; i < PianoTraining.gui.exerciseList.getModel().getSize(); i++) {
				if (PianoTraining.gui.exerciseList.getModel().getElementAt(i).title.equals(title)) {
					PianoTraining.gui.exerciseList.setSelectedIndex(i);
				}
			}
			PianoTraining.gui.startButton.doClick();
		});
	}

	public static void send(int command, int data1, int data2) throws Exception {
		Receiver receiver = PianoTraining.piano.getTransmitter().getReceiver();
		receiver.send(new ShortMessage(command, 0, data1, data2), time);
	}

	/** Presses the keys together and releases them 100 ms later. */
	public static void keys(int... keys) throws Exception {
		time += 100000;
		for (int key : keys) {
			send(ShortMessage.NOTE_ON, key, 64);
		}
		time += 100000;
		for (int key : keys) {
			send(ShortMessage.NOTE_OFF, key, 0);
		}
	}

	/** Plays each letter on its right-hand key, and the pedal for a space. */
	public static void type(String text) throws Exception {
		for (char c : text.toCharArray()) {
			if (c == ' ') {
				time += 100000;
				send(ShortMessage.CONTROL_CHANGE, 64, 127);
			} else {
				keys(PianoTraining.mapping.letters.get(c + "").mappedTo.get(1).midiNumber);
			}
		}
	}

	/** The newest log of the exercise file, or of free play. */
	public static String lastLog(String dir, String prefix) throws Exception {
		File[] logs = new File("exercises/Logs/" + dir).listFiles((d, n) -> n.startsWith(prefix));
		File last = Arrays.stream(logs).max(Comparator.comparing(File::getName)).get();
		return Files.readString(last.toPath());
	}

	public static <T extends Frame> T visible(Class<T> type) {
		for (Frame f : Frame.getFrames()) {
			if (type.isInstance(f) && f.isVisible()) {
				return type.cast(f);
			}
		}
		return null;
	}
}
