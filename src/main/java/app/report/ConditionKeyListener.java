/*
 * Moves keyboard focus between the condition dialog's text boxes: Enter or keypad Enter goes to
 * the next field, Up to the previous, and both go to the confirm button at the ends of the list.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * 條件欄功能按鍵
 */

final class ConditionKeyListener implements KeyListener {

	private final int index;
	private final Vector vector;
	private ConditionInputDialog owner;

	ConditionKeyListener(ConditionInputDialog parent, int index, Vector vector) {
		this.owner = parent;
		this.index = index;
		this.vector = vector;
	}

	public final void keyPressed(KeyEvent kp) {

		if (kp.keyCode == SWT.CR || kp.keyCode == SWT.KEYPAD_CR) {

			// With three fields, Enter in index 2 focuses confirm, since 2 is not below 3 - 1.
			if (index < vector.size() - 1)
				owner.textFields[index + 1].setFocus();
			else
				owner.confirmButton.setFocus();

		} else if (kp.keyCode == SWT.ARROW_UP) {

			if (index > 0)
				owner.textFields[index - 1].setFocus();
			else
				owner.confirmButton.setFocus();

		}

	}

	public final void keyReleased(KeyEvent kp) {
	}
}
