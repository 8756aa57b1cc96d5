package Translator;

import Mapping.Chord;
import Mapping.Hand;
import Mapping.Note;

import java.util.LinkedList;

/**
 * Splits a piece's notes and chords into consecutive groups, each played by one hand. Groups
 * follow input order.
 */
public class Translation {
    LinkedList<Group> groups = new LinkedList<>();
    Hand hand;

    public Translation(Hand hand) {
        this.hand = hand;
    }

    public void createNewGroup(Hand hand, Object o) {
        Group g = new Group(hand);
        g.addObject(o);
        groups.add(g);
    }

    // Erstelle Aufteilung der musikalischen Elemente auf Hände
    public void createGroups(LinkedList<Object> content) {
        // vorgegebene Hand -> eine einzige Gruppe
        if(hand != null) {
            Group g = new Group(hand);
            // The group keeps the caller's list itself, not a copy, so later changes to that list
            // show up here. Elements of any type are kept.
            g.content = content;
            groups.add(g);
        }
        else {
            // Only Note and Chord.ChordRealization elements are placed; others are dropped. The
            // first element must be one of these, or groups stays empty and a later
            // groups.get(size-1) throws. New groups are appended to any already present.
            for(int i = 0; i < content.size(); i++) {
                Object o = content.get(i);

                if(o instanceof Note) {
                    Note note = (Note)o;
                    // first element of the list with preselected hand
                    if(note.hand != null && i == 0) {
                        Group g = new Group(note.hand);
                        g.addObject(o);
                        groups.add(g);
                    }
                    // first element of the list without preselected hand
                    else if(note.hand == null && i == 0) {
                        Group g = new Group(Hand.RIGHT);
                        g.addObject(o);
                        groups.add(g);
                    }
                    // continue with hand predefined
                    else if(note.hand != null) {
                        Group g = groups.get(groups.size()-1);
                        // same hand as buffered -> add to group
                        if(g.hand == note.hand) {
                            g.addObject(o);
                        }
                        // another hand as buffered -> new group
                        else {
                            Group newGroup = new Group(note.hand);
                            newGroup.addObject(o);
                            groups.add(newGroup);
                        }
                    }
                    // continue with hand based on reach
                    else {
                        Group g = groups.get(groups.size()-1);

                        // SPACE joins the current group without a reach check and becomes its last
                        // object, so the next note is measured against it.
                        if(note.name.equals("SPACE")) {
                            g.addObject(o);
                            continue;
                        }
                        // current hand can reach the given note
                        if(note.getDistanceTo(g.getLastObject()) <= 12) {
                            g.addObject(o);
                        }
                        // can't reach note with current hand
                        else {
                            Group newGroup = new Group(Hand.getOpposite(g.hand));
                            newGroup.addObject(o);
                            groups.add(newGroup);
                        }
                    }
                }

                if(o instanceof Chord.ChordRealization) {
                    Chord.ChordRealization chord = (Chord.ChordRealization) o;
                    // first element of the list with preselected hand
                    if(chord.hand != null && i == 0) {
                        Group g = new Group(chord.hand);
                        g.addObject(o);
                        groups.add(g);
                    }
                    // first element of the list without preselected hand
                    else if(chord.hand == null && i == 0) {
                        Group g = new Group(Hand.RIGHT);
                        g.addObject(o);
                        groups.add(g);
                    }
                    // continue with hand predefined
                    else if(chord.hand != null) {
                        Group g = groups.get(groups.size()-1);
                        // same hand as buffered -> add to group
                        if(g.hand == chord.hand) {
                            g.addObject(o);
                        }
                        // another hand as buffered -> new group
                        else {
                            Group newGroup = new Group(chord.hand);
                            newGroup.addObject(o);
                            groups.add(newGroup);
                        }
                    }
                    // continue with hand based on reach
                    else {
                        Group g = groups.get(groups.size()-1);
                        // current hand can reach the given chord
                        if(chord.getDistanceTo(g.getLastObject()) <= 12) {
                            g.addObject(o);
                        }
                        // can't reach chord with current hand
                        else {
                            Group newGroup = new Group(Hand.getOpposite(g.hand));
                            newGroup.addObject(o);
                            groups.add(newGroup);
                        }
                    }
                }
            }
        }
    }

    // Inhaltsliste des Komplettstücks
    public LinkedList<Object> getContent() {
        // Concatenates the groups in order, giving the placed elements back in input order.
        LinkedList<Object> list = new LinkedList<>();
        for(Group g : groups) {
            for(Object o : g.content) {
                list.add(o);
            }
        }
        return list;
    }

    // Liste einer Hand
    public class Group {
        public Hand hand;
        LinkedList<Object> content = new LinkedList<Object>();

        public Group(Hand hand) {
            this.hand = hand;
        }

        public void addObject(Object o) {
            content.add(o);
        }

        public Object getLastObject() {
            // Throws on an empty group. Groups built by the loop always hold at least one element.
            return content.get(content.size()-1);
        }
    }
}
