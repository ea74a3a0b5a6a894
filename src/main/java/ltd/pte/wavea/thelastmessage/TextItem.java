/*
 * An immutable record of a text line: its red, green and blue components, its position in scaled
 * screen pixels, and its string. The activity builds one from each item record of the script.
 */
package ltd.pte.wavea.thelastmessage;

/**
 * A line of text with its colour and position, kept in the scene's text lists.
 */
final class TextItem {

	private final int red, green, blue, x, y;
	private final String text;

	TextItem(int r, int g, int b, int x, int y, String text) {
		red = r;
		green = g;
		blue = b;
		this.x = x;
		this.y = y;
		this.text = text;
	}

	public final int getRed() {
		return red;
	}

	public final int getGreen() {
		return green;
	}

	public final int getBlue() {
		return blue;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final String getText() {
		return text;
	}
}
