/*
 * Turns live piano MIDI events into text. Note-on events are queued with their timestamps. When a
 * queued note is released, the notes pressed within chord_threshold of its press are taken out
 * together and looked up in the mapping, as a letter for one note or as a chord's n-gram for
 * several. The resulting string goes to the free-writing handler or the exercise runner, chosen by
 * freeWriting, and a pedal event far enough from the previous one sends a space. All state is
 * static and shared, so init must run before any input or sound.
 */
package Translator;

import Exercises.ExerciseRunner;

import Main.PianoTraining;

import Mapping.Chord;
import Mapping.Letter;
import Mapping.Mapping;
import Mapping.NGram;
import Mapping.Note;

import PianoCommunication.DumpReceiver;

import java.util.ArrayList;
import java.util.Arrays;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Synthesizer;

public class MusicToText {

	// init
	private static Synthesizer synth;
	private static Receiver synthRcvr;
	
	// constants 
	private static int chord_threshold;
	/**
	 * Minimum gap between control change events, in the units of the timestamps given to
	 * handlePianoInput, before a space is sent.
	 */
	private static int pedal_threshold = 30000;
	
	private static Mapping mapping;
	
	public static boolean freeWriting = false;
	
	// music data
	private static ArrayList<String[]> notesPressedDown = new ArrayList<String[]>();
	/**
	 * Entries taken off the queue by the last grouping; processChord puts them back if the chord
	 * has no mapping.
	 */
	private static ArrayList<String[]> remove = new ArrayList<String[]>();
	
	private static long chordInitTimestamp;
	
	/**
	 * Time of the previous control change, updated on every such event.
	 */
	private static long lastPedal = 0;
	
	/********************* secondary methods **********************/
	
	/**
	 * init Piano Communication System
	 */
	public static void init(Mapping mapping, int threshold){
		chord_threshold = threshold;
		MusicToText.mapping = mapping;
		try {
			synth = MidiSystem.getSynthesizer();
			synth.open();
			synthRcvr = synth.getReceiver();
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	/**
	 * This method receives the note msg from the piano and handles
	 * them accordingly
	 * 
	 * @param lTimeStamp
	 * @param msg
	 * @throws Exception
	 */
	public static void handlePianoInput(long lTimeStamp, String[] msg) throws Exception {
		switch(msg[0]){
		case "note On":
			// add new note msg to notesPressedDown
			String[] noteMsg = {lTimeStamp + "", msg[1]};	
			notesPressedDown.add(noteMsg);
			break;
			
		case "note Off":
			// Releasing a note that is no longer queued, such as one already used in a chord, does
			// nothing.
			if(contains(notesPressedDown, msg[1])){
				// The note that was pressed down was not released yet
				switch (notesPressedDown.size()){
				case 0:
					break;
				case 1:
					// Play single
					String[] m = notesPressedDown.get(0);
					if ((m[1] == null) ? (msg[1] == null) : m[1].equals(msg[1])){
						int midi = Integer.parseInt(m[1]);
						processSingle( Long.parseLong(m[0]), midi, lTimeStamp );
					} else {
						System.err.println("Note off msg for a note that was not in the note on list");
					} 
					notesPressedDown = new ArrayList<String[]>();
					break;					
				default:
					if(notesPressedDown.size() > 10){
						throw new Exception("something wrong with chord recognition, too many notes in notesPressedDown variable");
					}
					// get all notes pressed at the same time:
					long pushTimestamp = 0;
					for(int i = 0; i < notesPressedDown.size(); i++){
						String[] notemsg = notesPressedDown.get(i);
						if(notemsg[1].equals(msg[1])){
							pushTimestamp = Long.parseLong(notemsg[0]);
							break;
						}
					}
					// The window is centred on the released note's press time: with threshold 50
					// and a press at 1000, notes pressed at 1030 and 1100 give a window of 950 to
					// 1050, so 1000 and 1030 form the chord and 1100 stays queued.
					Integer[] notes = getNotesPressedSameTimestamp(pushTimestamp, chord_threshold);	
					
					switch (notes.length){
					// The other notes were never removed, so they stay queued for their own
					// release.
					case 1:
						// Play single note and push the other notes to notesPressedDown again
						processSingle(pushTimestamp, notes[0], lTimeStamp);
						break;
					default:
						// The chord's push time is the earliest press in the group, not the
						// released note's press time.
						processChord(chordInitTimestamp, notes, lTimeStamp, msg);
										
					}
				}				
			}
			break;	
		case "control change":
			long dist = lTimeStamp - lastPedal;
			lastPedal = lTimeStamp;
			// A space is sent only when the gap exceeds pedal_threshold and msg[1] is not "0".
			if(dist > pedal_threshold && !msg[1].equals("0")){
				Integer[] i = {-1};				
				if(freeWriting){
					PianoTraining.free.handlePianoInput(" ", i, lTimeStamp, lTimeStamp);
				} else {
					ExerciseRunner.handleResult(" ", i, lTimeStamp, lTimeStamp);
				}				
			}
			break;
		default:
		}		
	}
	

	/**
	 * Takes each queued note pressed within plusminus of timestamp, bounds included, off the queue
	 * and into remove, and sets chordInitTimestamp to the earliest press; at least one entry must
	 * match, or remove.get(0) throws.
	 */
	private static Integer[] getNotesPressedSameTimestamp(long timestamp, int plusminus) {
		ArrayList<Integer> notes = new ArrayList<Integer>();
		long left = timestamp - plusminus;
		long right = timestamp + plusminus;
		remove = new ArrayList<String[]>();
		for(int i = 0; i < notesPressedDown.size(); i++){
			String[] msg = notesPressedDown.get(i);
			long ts = Long.parseLong(msg[0]);
			if(left <= ts && ts <= right){
				notes.add(Integer.parseInt(msg[1]));
				remove.add(msg);
			}
		}
		// calculate the arrived timestamp of the chord: smallest timestamp
		chordInitTimestamp = Long.parseLong(remove.get(0)[0]);
		for (String[] i : remove) {
			long l = Long.parseLong(i[0]);
			if(l < chordInitTimestamp){
				chordInitTimestamp = l;
			}
			notesPressedDown.remove(i);
		}
		Integer[] res = new Integer[notes.size()];
		notes.toArray(res);
		return res;
	}

	/********************* sound synth methods ********************/
	
	public static void soundSynth(String[] m){
		// Plays on channel index 4 with timestamp -1, meaning no timestamp; a note-on velocity of
		// 60 plays at 110 and 100 plays at 127.
		ShortMessage myMsg = new ShortMessage();
		try{
			if ("note On".equals(m[0])){
				// The velocity gets 50 added, up to the highest, 127.
				myMsg.setMessage(ShortMessage.NOTE_ON, 4, Integer.parseInt(m[1]), Math.min(Integer.parseInt(m[2]) + 50, 127));
			} else {
				myMsg.setMessage(ShortMessage.NOTE_OFF, 4, Integer.parseInt(m[1]), 0);
			}
			
			synthRcvr.send(myMsg, -1);
		} catch (NumberFormatException | InvalidMidiDataException ex ){
			System.out.println(ex);
		}
	}
	
	/********************* action making methods ******************/	
	
	public static void processSingle(Long pushTimestamp, int midi, long lTimeStamp){
		
		try{
			// The upper-cased key name selects the Note, whose mappedTo gives the Letter; any
			// exception, such as an unmapped key, ends the method with nothing sent.
			String nKey = DumpReceiver.getKeyName(midi).toUpperCase();	
			Note note = mapping.notes.get(nKey);
			Letter letter = note.mappedTo;
			Integer[] notes = new Integer[1];
			notes[0] = note.midiNumber;
			
			System.out.println("Note: " + note.name + note.octave + "letter: " + letter.name);
			if(freeWriting){
				PianoTraining.free.handlePianoInput(letter.toString(), notes, lTimeStamp, pushTimestamp);
			} else {						
				ExerciseRunner.handleResult(letter.toString(), notes, lTimeStamp, pushTimestamp);	
			}				
						
		} catch (Exception e){
			
		}
	}
	
	
	public static void processChord(Long pushTimestamp, Integer[] notes, Long lTimeStamp, String[] msg){
	
		// Sorting in place orders the key from low to high pitch, so a lower A and a higher B give
		// "[A, B]" whichever was played first.
		Arrays.sort(notes);
		String cKey = "[" + DumpReceiver.getKeyNameWithoutOctave(notes[0]).toUpperCase();
		for(int i = 1; i < notes.length; i++){
			cKey += ", " + DumpReceiver.getKeyNameWithoutOctave(notes[i]).toUpperCase();
		}
		cKey += "]";
		
		try{				
			
			// Check if the chord is valid!
			Chord chord = mapping.chords.get(cKey);	
			
			// An unmapped key leaves chord null, so this line throws and control passes to the
			// catch block.
			NGram ngram = chord.mappedTo;
			System.out.println("Chord: " + cKey + "string: " + ngram.toString());
			
			if(freeWriting){
				
				
				PianoTraining.free.handlePianoInput(ngram.toString(), notes, lTimeStamp, pushTimestamp);
				
			} else {	
				
				ExerciseRunner.handleResult(ngram.toString(), notes, lTimeStamp, pushTimestamp);
			}			
		} catch (Exception e){
			// get notes which should be removed from the
			// chord and get the remainder notes
			Long singlePushTimestamp = null;
			// Fallback: every grouped note except the released one is queued again, and the
			// released note is played alone with its own press time.
			int note = Integer.parseInt(msg[1]);
			for(String[] s: remove){
				if(!s[1].equals(msg[1])){
					notesPressedDown.add(s); 
				} else {
					singlePushTimestamp = Long.parseLong(s[0]);
				}
			}
			processSingle(singlePushTimestamp, note, lTimeStamp);			
		}	
	}
	
	private static boolean contains(ArrayList<String[]> notesPressedDown,
			String string) {
		for(String[] msg : notesPressedDown){
			if(string.equals(msg[1])){
				return true;
			}
		}
		return false;
	}
}
