package app.report;

/**
 * The constructor ignores its argument, and the class holds no state.
 */
final class ViewStateB {
	
	/** Constructor
	 * @param systemSettings */
	ViewStateB(final SystemSettings systemSettings) {
	}
}
