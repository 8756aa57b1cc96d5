/*
 * Turns text into piano notes or chords using the shared mapping set by init. For note-level
 * translation, each character's candidate notes, optionally limited to a hand's range, are
 * expanded into every combination. Each combination becomes a Translation, and the one with the
 * lowest average distance between neighbouring notes is chosen. translateMaxChords instead gives
 * each word its own chord group when every word has a chord.
 */
package Translator;

import Mapping.Chord;
import Mapping.Hand;
import Mapping.Letter;
import Mapping.Mapping;
import Mapping.NGram;
import Mapping.Note;

import java.util.ArrayList;
import java.util.LinkedList;

public class TextToMusic {

	static Mapping mapping;

	public static void init(Mapping mapping) {
		TextToMusic.mapping = mapping;
	}

	public static Translation translate0Level(String s, Hand hand) {
		LinkedList<Translation> allTrans = getAll0Translations(s, hand);
		return getBest(allTrans, hand);
	}

	/**
	 * Looks the word up in words first, then in ngrams; returns null if neither has it.
	 */
	public static NGram TranslateWordToChord(String word) {
		NGram ngram = mapping.words.get(word);
		if (ngram == null) {
			return mapping.ngrams.get(word);
		} else {
			return ngram;
		}
	}

	public static Translation translateMaxChords(String s, Hand hand) {
		String[] words = s.split(" ");
		Boolean[] isWord = new Boolean[words.length];
		for (int i = 0; i < words.length; i++) {
			String word = words[i];
			NGram ngram = TranslateWordToChord(word);
			if (ngram != null) {
				isWord[i] = true;
			} else {
				isWord[i] = false;
			}
		}
		// Example: with both words mapped, "the cat" becomes " cat" once "the " is replaced, then
		// " " once " cat" is replaced, which trims to empty.
		String sWithout = s;
		for (int i = 0; i < words.length; i++) {
			if (isWord[i] == true) {
				sWithout = sWithout.replace(" " + words[i], " ");
				sWithout = sWithout.replace(words[i] + " ", " ");
			}
		}
		// A string with no spaces is left untouched by the replacements, so it is cleared here
		// only if the words table has it.
		if (sWithout.split(" ").length == 1
				&& mapping.words.get(sWithout) != null) {
			sWithout = "";
		}

		Translation trans = new Translation(hand);

		// If any unmapped text remains, the method returns null.
		if (!sWithout.trim().equals("")) {
			getAll0Translations(sWithout, hand);

		} else {
			// Used only when hand is null; it flips after each word from the second on, so the
			// first two words both use RIGHT.
			Hand handSwitch = Hand.RIGHT;
			String word = words[0];
			NGram ngram = TranslateWordToChord(word);
			Chord chord = ngram.mappedTo;
			Chord.ChordRealization chordRealization = chord
					.getChordRealizationInMiddleOf(hand == null ? handSwitch
							: hand);
			trans.createNewGroup(hand, chordRealization);
			for (int i = 1; i < words.length; i++) {
				word = words[i];
				ngram = TranslateWordToChord(word);
				chord = ngram.mappedTo;
				chordRealization = chord
						.getChordRealizationInMiddleOf(hand == null ? handSwitch
								: hand);
				trans.createNewGroup(hand, chordRealization);
				handSwitch = Hand.getOpposite(handSwitch);
			}
			return trans;
		}
		return null;
	}

	/**
	 * Delegates directly to translate0Level.
	 */
	public static Translation translateOptimal(String s, Hand hand) {

		return translate0Level(s, hand);

	}

	/**
	 * translate just with the blocks 0 (notes), return all Translations
	 * 
	 * @param s
	 * @param hand
	 * @return
	 */
	public static LinkedList<Translation> getAll0Translations(String s,
			Hand hand) {
		// get all notes for each letters
		LinkedList<LinkedList<Object>> allNotes = new LinkedList<LinkedList<Object>>();
		// Each character is lowercased, and a space or underscore becomes the key SPACE; a
		// character with no Letter in the mapping makes the following lookup throw.
		for (int i = 0; i < s.length(); i++) {
			String c = s.substring(i, i + 1);
			c = c.toLowerCase();
			if (c.equals(" ") || c.equals("_") ) {
				c = "SPACE";
			}
			Letter l = mapping.letters.get(c);
			LinkedList<Object> letterNotes = new LinkedList<Object>();
			ArrayList<Note> notes;
			if (hand != null) {
				notes = l.getTranslationInHand(hand);
			} else {
				notes = l.mappedTo;
			}
			for (Note n : notes) {
				letterNotes.add(n);
			}
			allNotes.add(letterNotes);
		}
		// create all combinations
		LinkedList<LinkedList<Object>> newList = new LinkedList<LinkedList<Object>>();
		// The number of translations is the product of the non-empty list sizes, so letters with 2
		// and 3 candidates give 6.
		LinkedList<LinkedList<Object>> combinations = getCombinations(allNotes,
				newList);

		// create all translations
		LinkedList<Translation> translations = new LinkedList<Translation>();
		for (LinkedList<Object> list : combinations) {
			Translation trans = new Translation(hand);
			trans.createGroups(list);
			translations.add(trans);
		}

		return translations;
	}

	/**
	 * Builds every combination that takes one element from each list,
	 * consuming allNotes
	 * 
	 * @param allNotes
	 * @param akku
	 * @return
	 */
	public static LinkedList<LinkedList<Object>> getCombinations(
			LinkedList<LinkedList<Object>> allNotes,
			LinkedList<LinkedList<Object>> akku) {
		// allNotes is consumed by poll. Example: [[a, b], [c]] gives [[a], [b]] and then [[a, c],
		// [b, c]]. The clones are shallow, so notes are shared between combinations, and if every
		// list is empty the result is the empty akku.
		if (allNotes.size() == 0) {
			return akku;
		} else {
			LinkedList<Object> nl = allNotes.poll();
			// An empty list, a letter with no key in the hand, is skipped.
			LinkedList<LinkedList<Object>> newAkku = nl.isEmpty() ? akku : new LinkedList<LinkedList<Object>>();
			for (Object o : nl) {
				if (akku.size() == 0) {
					LinkedList<Object> list = new LinkedList<Object>();
					list.add(o);
					newAkku.add(list);
				} else {
					for (LinkedList<Object> a : akku) {
						@SuppressWarnings("unchecked")
						LinkedList<Object> newList = (LinkedList<Object>) a
								.clone();
						newList.add(o);
						newAkku.add(newList);
					}
				}
			}
			return getCombinations(allNotes, newAkku);
		}

	}

	public static Translation getBest(LinkedList<Translation> translation,
			Hand hand) {
		// Starting at Integer.MAX_VALUE means the first rated translation is taken; on a tie the
		// earlier one stays, and an empty list gives null.
		double bestRate = Integer.MAX_VALUE;
		Translation bestTrans = null;
		for (Translation t : translation) {
			double rate = rate(t, hand);
			if (rate < bestRate) {
				bestRate = rate;
				bestTrans = t;
			}
		}
		return bestTrans;
	}

	public static double rate(Translation translation, Hand hand) {
		return rateDistance(translation);
	}

	/**
	 * Rate distance in half steps
	 * 
	 * @param translation
	 * @return
	 */
	private static double rateDistance(Translation translation) {
		// Averages the distance between neighbours inside each group, e.g. 2 and 4 give 3.0. Notes
		// numbered -1 add nothing but still count. With no pairs the result is 0.
		int counter = 0;
		int size = 0;
		for (Translation.Group g : translation.groups) {
			for (int i = 1; i < g.content.size(); i++) {
				Object o1 = g.content.get(i);
				Object o2 = g.content.get(i - 1);
				// The element's own type picks the distance method; anything that is not a Note is
				// cast to ChordRealization.
				if (o1 instanceof Note) {
					Note n1 = (Note) o1;
					if (n1.midiNumber != -1) {
						counter += n1.getDistanceTo(o2);
					}
				} else {
					Chord.ChordRealization c1 = (Chord.ChordRealization) o1;
					counter += c1.getDistanceTo(o2);
				}
				size++;
			}
		}
		return size == 0 ? 0 : (double) counter / size;
	}
}
