/*
 * Common base type so the queue can hold both event kinds.
 */
package se.belneza.gdtr.analytics;

class Event {
  Event() {
  }
}
