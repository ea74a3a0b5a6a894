package ltd.pte.wavea.thelastmessage;

/**
 * One callback per menu button, from top to bottom.
 */
public interface MenuActionListener {

	abstract void onFirstAction();
	abstract void onSecondAction();
	abstract void onThirdAction();
	
}
