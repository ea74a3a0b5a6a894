/*
 * An immutable pair of scaled screen coordinates, stored by box number in the activity's leftBoxes
 * map.
 */
package ltd.pte.wavea.thelastmessage;

/**
 * The top-left corner of a left box.
 */
final class Marker {

	private final int x, y;

	Marker(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}
}
