package ltd.pte.wavea.thelastmessage;

import android.graphics.Bitmap;

/**
 * A bitmap with its position, layer and order, used in the sorted draw sets.
 */
final class DrawableItem implements Comparable {
	final TheLastMessage game;
	private Bitmap bitmap;
	private float x;
	float y;
	private int layer, order;
	private String name;

	public DrawableItem(TheLastMessage g, Bitmap b, float x, float y, int l, int o, String n) {
		game = g;
		
		bitmap = b;
		this.x = x;
		this.y = y;
		layer = l;
		order = o;
		name = n;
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
	public final int compareTo(Object ed1) {
		// Since this never returns 0, a TreeSet keeps every item, even ones with equal layer and
		// order; ties go after existing entries.
		int result = new Integer(this.layer).compareTo(((DrawableItem)ed1).layer);
		if (result==0) {
				result = new Integer(this.order).compareTo(((DrawableItem)ed1).order);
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
