/*
 * Keeps a letter's name and its mapped notes, and picks out the notes whose MIDI number falls
 * inside a hand's range.
 */
package Mapping;

import java.util.ArrayList;

public class Letter {
	
	public String name;
	public ArrayList<Note> mappedTo;
	
	
	public Letter(String name){
		this.name = name;
		
	}
	
	
	public void mapTo(ArrayList<Note> notes){
		this.mappedTo = notes;
		
	}
	
	public String toString(){
		return name;
	}
	
	/**
	 * mapTo must run first, since mappedTo stays null until then; both hand bounds are inclusive.
	 */
	public ArrayList<Note> getTranslationInHand(Hand hand) {
		ArrayList<Note> res = new ArrayList<Note>();
		for(int i = 0; i< mappedTo.size(); i++){
			Note n = mappedTo.get(i);
			if(n.midiNumber <= hand.upperBound() && n.midiNumber >= hand.lowerBound()){
				res.add(n);
			}
		}
		return res;
	}
}
