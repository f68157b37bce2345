/*
 * Runs on the JavaFX thread and builds the window through create().
 */
package app.report;

final class WindowCreator implements Runnable {
	private FxInitializer starter;

	WindowCreator(FxInitializer starter) {
		this.starter = starter;
	}

	@Override
	public final void run() {
		starter.window.create();
	}
}
