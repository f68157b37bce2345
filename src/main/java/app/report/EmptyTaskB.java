/*
 * Has no state, and the constructor ignores the settings argument entirely.
 */
package app.report;

final class EmptyTaskB {
	EmptyTaskB(SystemSettings setting) {
		super();
	}
}
