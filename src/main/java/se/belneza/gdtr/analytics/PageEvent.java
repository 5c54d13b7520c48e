/*
 * Carries one page path, such as "/" or "/map/" plus a level name.
 */
package se.belneza.gdtr.analytics;

final class PageEvent extends Event {
	String page;

	public PageEvent(final String page) {
		this.page = page;
	}
}
