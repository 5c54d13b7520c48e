/*
 * Holds one tracked action: page, action and label strings plus a numeric value, here always zero.
 */
package se.belneza.gdtr.analytics;

final class ActionEvent extends Event {
	String page;

	String action;

	String label;

	int value;

	public ActionEvent(final String page, final String action, final String label) {
		this.page = page;
		this.action = action;
		this.label = label;
		value = 0;
	}
}
