package Main;

import GUI.FreePlayFrame;
import GUI.MainFrame;

import Mapping.Mapping;

import PianoCommunication.DumpReceiver;

import Translator.MusicToText;
import Translator.TextToMusic;

import java.awt.EventQueue;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequencer;

/**
 * The start: reads the key mapping, connects the piano and opens the main window.
 */
public class PianoTraining {
	public static Mapping mapping;
	public static MidiDevice piano;
	public static MainFrame gui;
	public static FreePlayFrame free;

	/**
	 * Notes pressed within this many microseconds of each other form a chord.
	 */
	private static final int CHORD_THRESHOLD = 50000;

	public static void main(String[] args) throws Exception {
		mapping = new Mapping(PianoTraining.class.getResourceAsStream("/mapping.txt"));
		TextToMusic.init(mapping);
		MusicToText.init(mapping, CHORD_THRESHOLD);

		// the first device that sends MIDI and is no sequencer is taken as the piano
		for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo()) {
			MidiDevice device = MidiSystem.getMidiDevice(info);
			if (device.getMaxTransmitters() != 0 && !(device instanceof Sequencer)) {
				piano = device;
				break;
			}
		}
		if (piano == null) {
			System.out.println("No MIDI input device found: connect a piano and start again");
		} else {
			System.out.println("Piano: " + piano.getDeviceInfo().getName());
			piano.open();
			piano.getTransmitter().setReceiver(new DumpReceiver());
		}

		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				gui = new MainFrame();
				gui.setVisible(true);
			}
		});
	}
}
