/*
 * Builds one exercise task from its text and resolves how it maps to music. A translation or list
 * of translations passed in is kept as is; otherwise the exercise flags pick which TextToMusic
 * translator runs, and a chord exercise also maps the first word to a single chord.
 */
package Exercises;

import Mapping.Chord;
import Mapping.Hand;
import Mapping.NGram;

import Translator.TextToMusic;
import Translator.Translation;

import java.util.LinkedList;

public class ExElement {
	public String content;
	public String visibleContent;
	public Translation translation;
	public Chord singleChordTranslation = null;
	public LinkedList<Translation> allTranslations;

	/**
	 * A given t wins, then a given list, and the flags are used only when both are null. bestTrans
	 * beats forceChords, so with both true translateOptimal runs. With no flag set, translation
	 * stays null.
	 */
	public ExElement(String content, boolean chordEx, boolean bestTrans, boolean forceChords, boolean playAllTranslations, Hand hand, Translation t, LinkedList<Translation> allPossibleTranslations) {
		// visibleContent keeps the text as shown, while content drops every period and is
		// lowercased, e.g. "Hello there." becomes "hello there".
		this.visibleContent = content;
		content = content.replace(".", "");
		this.content = content.toLowerCase();
		if (t != null) {
			translation = t;
			return;
		}
		if (allPossibleTranslations != null) {
			allTranslations = allPossibleTranslations;
			return;
		}
		if (chordEx) {
			String s = content.split(" ")[0];
			NGram ngram = TextToMusic.TranslateWordToChord(s);
			if (ngram != null) {
				singleChordTranslation = ngram.mappedTo;
			}
		}
		if (playAllTranslations && !forceChords && !bestTrans) {
			allTranslations = TextToMusic.getAll0Translations(content, hand);
		} else if (bestTrans) {
			translation = TextToMusic.translateOptimal(content, hand);
		} else if (forceChords) {
			translation = TextToMusic.translateMaxChords(content, hand);
		}

	}

	@Override
	public ExElement clone() {
		// Hand.LEFT is used only if no translation is carried over.
		return new ExElement(this.visibleContent, true, true, true, true, Hand.LEFT, this.translation, allTranslations);
	}

}
