package app.report;

/**
 * The constructor ignores its argument, and the class holds no state.
 */
final class ViewStateA {
	
	/** Constructor
	 * @param systemSettings */
	ViewStateA(final SystemSettings systemSettings) {
	}
}
