package app.picker;

import java.util.Vector;

/**
 * Plain holder of picker form data; the getters return the live vectors, so callers that modify
 * them change this state directly.
 */
public final class FormState {
	Vector items;
	private Vector buffer;
	String title;
	private boolean dirty; 
	Vector selections;
	
	boolean enabled;
	/** Set by a picker's confirm button, cleared by its cancel button. */
	boolean confirmed;

	public FormState() {
		
		items = new Vector();
		buffer = new Vector();
		selections = new Vector();
		title = "";
		dirty = false;
		enabled = false;
	}

	public final Vector getItems() {
		return items;
	}

	public final void addItem(String s) {
		items.addElement(s);
	}

	/**
	 * Clears only the dirty flag and buffer; items, selections, title and enabled keep their
	 * values.
	 */
	public final void reset() {

		dirty = false;
		buffer = new Vector();
	}
	
	public final String getTitle() {

		return title;
	}
	
	public final Vector getSelections() {

		return selections;
	}
	
	public final boolean isEnabled() {

		return enabled;
	}

	public final boolean isConfirmed() {

		return confirmed;
	}

	/** Forgets the last answer before a new dialog asks: no rows, no text, not confirmed. */
	public final void clear() {

		items = new Vector();
		selections = new Vector();
		title = "";
		confirmed = false;
	}
	
}
