/*
 * Stand-in for a MIDI piano (a device; see README). Registered by
 * META-INF/services/javax.sound.midi.spi.MidiDeviceProvider when stubs/ is on the class path, it
 * offers one input device whose transmitter reads standard input, one command a line:
 * "on KEY..." and "off KEY..." press or release MIDI keys (the keys of one line go together, as a
 * chord), "pedal VALUE" moves the sustain pedal (control change 64). Messages are stamped in
 * microseconds since the device was opened.
 */
package piano;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Transmitter;
import javax.sound.midi.spi.MidiDeviceProvider;

public class StandInPiano extends MidiDeviceProvider {

	static final Device PIANO = new Device();

	@Override
	public MidiDevice.Info[] getDeviceInfo() {
		return new MidiDevice.Info[] { PIANO.info };
	}

	@Override
	public MidiDevice getDevice(MidiDevice.Info info) {
		if (info != PIANO.info) {
			throw new IllegalArgumentException("not the stand-in piano: " + info);
		}
		return PIANO;
	}

	static class Device implements MidiDevice {
		final MidiDevice.Info info = new MidiDevice.Info("Stand-in piano", "stubs", "MIDI keys from standard input", "1") {
		};
		private final Keys keys = new Keys();
		private long openedAt = -1;

		@Override
		public synchronized void open() {
			if (isOpen()) {
				return;
			}
			openedAt = System.nanoTime();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			Thread reader = new Thread(() -> read(in), "stand-in piano");
			reader.setDaemon(true);
			reader.start();
		}

		private void read(BufferedReader in) {
			try {
				String line;
				while ((line = in.readLine()) != null) {
					String[] words = line.trim().split("\\s+");
					long timeStamp = getMicrosecondPosition();
					for (int i = 1; i < words.length; i++) {
						try {
							int value = Integer.parseInt(words[i]);
							ShortMessage message;
							if (words[0].equals("on")) {
								message = new ShortMessage(ShortMessage.NOTE_ON, 0, value, 64);
							} else if (words[0].equals("off")) {
								message = new ShortMessage(ShortMessage.NOTE_OFF, 0, value, 0);
							} else if (words[0].equals("pedal")) {
								message = new ShortMessage(ShortMessage.CONTROL_CHANGE, 0, 64, value);
							} else {
								System.out.println("stand-in piano: on KEY..., off KEY... or pedal VALUE");
								break;
							}
							if (keys.receiver != null) {
								keys.receiver.send(message, timeStamp);
							}
						} catch (NumberFormatException | InvalidMidiDataException e) {
							System.out.println("stand-in piano: " + e.getMessage());
						}
					}
				}
			} catch (IOException e) {
				System.out.println("stand-in piano: " + e);
			}
		}

		@Override
		public void close() {
			// Closing only resets the clock. Unlike a real device, the reader thread keeps
			// running, and lines read afterwards are still sent, stamped -1.
			openedAt = -1;
		}

		@Override
		public boolean isOpen() {
			return openedAt >= 0;
		}

		@Override
		public long getMicrosecondPosition() {
			return isOpen() ? (System.nanoTime() - openedAt) / 1000 : -1;
		}

		@Override
		public MidiDevice.Info getDeviceInfo() {
			return info;
		}

		@Override
		public int getMaxReceivers() {
			return 0;
		}

		@Override
		public int getMaxTransmitters() {
			return 1;
		}

		@Override
		public Receiver getReceiver() throws MidiUnavailableException {
			throw new MidiUnavailableException("the stand-in piano takes no input");
		}

		@Override
		public List<Receiver> getReceivers() {
			return Collections.emptyList();
		}

		@Override
		public Transmitter getTransmitter() {
			return keys;
		}

		@Override
		public List<Transmitter> getTransmitters() {
			return Collections.singletonList(keys);
		}
	}

	/** The device's one transmitter. */
	static class Keys implements Transmitter {
		private Receiver receiver;

		@Override
		public void setReceiver(Receiver receiver) {
			this.receiver = receiver;
		}

		@Override
		public Receiver getReceiver() {
			return receiver;
		}

		/**
		 * This close does nothing, so the receiver stays set and keeps getting messages. Under
		 * javax.sound.midi, closing a transmitter lets it release its resources.
		 */
		@Override
		public void close() {
		}
	}
}
