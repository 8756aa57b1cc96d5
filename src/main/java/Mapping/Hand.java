package Mapping;

/**
 * The two hands split the piano's 88 keys at middle C (MIDI 60).
 */
public enum Hand {
	LEFT, RIGHT;

	public int lowerBound() {
		return this == LEFT ? 21 : 60;
	}

	public int upperBound() {
		return this == LEFT ? 59 : 108;
	}

	/**
	 * The opposite of no hand is the left one.
	 */
	public static Hand getOpposite(Hand hand) {
		return hand == LEFT ? RIGHT : LEFT;
	}
}
