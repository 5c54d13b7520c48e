/*
 * Touch listener with an update hook, which TouchControls and ScaleOverlayTouch leave empty.
 */
package se.belneza.gdtr.input;

import android.view.View;

public interface TouchOverlay extends View.OnTouchListener {
	public void onUpdate();
}
