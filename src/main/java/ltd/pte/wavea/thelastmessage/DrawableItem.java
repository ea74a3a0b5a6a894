/*
 * Holds one positioned bitmap with a layer, a draw order and a name. SceneView copies sets of
 * these into TreeSets, so compareTo sets the sequence in which the bitmaps are drawn, lowest layer
 * first.
 */
package ltd.pte.wavea.thelastmessage;

import android.graphics.Bitmap;

final class DrawableItem implements Comparable<DrawableItem> {
	final TheLastMessage game;
	private Bitmap bitmap;
	private float x;
	float y;
	private int layer, order;
	private String name;

	public DrawableItem(TheLastMessage game, Bitmap bitmap, float x, float y, int layer, int order, String name) {
		this.game = game;
		
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.layer = layer;
		this.order = order;
		this.name = name;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	public final float getX() {
		return x;
	}

	public final float getY() {
		return y;
	}

	// Sorts by layer; within the same layer a higher order sorts first.
	// Items never compare as equal.
	@Override
	public final int compareTo(DrawableItem other) {
		int result = Integer.compare(this.layer, other.layer);
		if (result==0) {
				result = Integer.compare(this.order, other.order);
				// Example: order 8 against order 6 gives result 1, so it returns -1 and 8 sorts
				// ahead of 6.
				return (result>0) ?  -1 :  1;
		}
	    return result;
	}

	public final int getLayer() {
		return layer;
	}
	
	public final int getOrder() {
		return order;
	}
	
	public final String getName() {
		return name;
	}

}
