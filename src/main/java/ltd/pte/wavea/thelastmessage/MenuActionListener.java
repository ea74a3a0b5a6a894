/*
 * Callback for the three menu buttons, with one method per button, called when that button is
 * clicked.
 */
package ltd.pte.wavea.thelastmessage;

public interface MenuActionListener {

	void onFirstAction();
	void onSecondAction();
	void onThirdAction();
	
}
