package app.export;

import app.picker.DateValues;
import app.picker.FormState;
import app.report.FontRegistry;

/**
 * Shared state of the dialogs, pickers and exports (the report and database state is held by
 * app.report.Bootstrap). Every field is static, so any instance reaches the same state. The
 * images need the display thread and are loaded by init(); run() builds the export directories,
 * which touches the file system and so runs on its own thread at start-up.
 */
public final class AppContext implements Runnable {
	/**
	 * Created at class load; the images stay unloaded until init() runs.
	 */
	public static ImageRegistry imageProvider = new ImageRegistry();
	public static FontRegistry fontFactory = new FontRegistry();
	/** Last value chosen in each kind of date/time picker. */
	public static DateValues dateValues = new DateValues();
	/** Answer of the last picker: title holds the chosen text, items and selections the rows. */
	public static FormState sessionState = new FormState();
	/** Temp, documents, txt, pdf and mail folders; null until run() has built them. */
	public static DataLoader directories = null;

	/**
	 * Every field is static, so this instance serves only as a Runnable and as the target of
	 * init().
	 */
	public static final AppContext shared = new AppContext();

	public AppContext() {
	}

	/** Loads the dialog images; call on the display thread before any dialog opens. */
	public final void init() {
		imageProvider.loadImages();
	}

	public final void run() {
		// Readers must allow for null until this assignment, which runs on whichever thread calls
		// run().
		directories = new DataLoader();
	}
}
