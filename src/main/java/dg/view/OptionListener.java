/*
 * Three callbacks, one for each of the option view's click listeners.
 */
package dg.view;

/**
 * Receives the choices made on an OptionView.
 */
public interface OptionListener {

    void onDismiss();

    void onConfirm();

    void onRefresh();
}
