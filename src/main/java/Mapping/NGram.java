package Mapping;

/**
 * A word or letter group that a chord types.
 */
public class NGram {
	public String text;
	public Chord mappedTo;

	public NGram(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
