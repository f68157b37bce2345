/*
 * Checks a point-ID field when Enter is pressed in it. An empty field just keeps focus. A length
 * other than 14 clears the field and shows an error caption. A 14-character ID is looked up
 * through the owner's checkPoint, whose verdict sets the caption colour and text and then either
 * clears the field or moves focus on.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

final class PointKeyListener implements KeyListener {
	
	private PointVoidDialog owner;
	
	private final Text[] txt;
	private final Label caption;
	
	PointKeyListener(PointVoidDialog owner, Text[] txt, Label caption) {
		
		this.owner = owner;
		
		this.txt = txt;
		this.caption = caption;

	}

	public void keyPressed(KeyEvent e) {

		Text t = (Text) e.widget;

		// Enter or keypad Enter
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {

			// The loop only finds which slot holds the event's field, which is why every test also
			// requires t == txt[i].
			for (int i = 0; i < txt.length; i++) {

				String G = t.getText();

				if (t == txt[i] && t.getText().length() == 0) {

					txt[i].setFocus();

					return;
				}

				if (t == txt[i] && t.getText().length() != 14) {

					caption.setText("點數編號 " + G + " 長度不正確");

					txt[i].setText("");
					txt[i].setFocus();

					return;
				}

				if (t == txt[i] && t.getText().length() == 14) {

					String[] m = owner.checkPoint(G);

					if (m[0].equals("true"))
						caption.setForeground(owner.display.getSystemColor(SWT.COLOR_DARK_BLUE));
					else
						caption.setForeground(owner.display.getSystemColor(SWT.COLOR_DARK_MAGENTA));

					caption.setText("點數編號 " + G + " " + m[1]);

					if (m[0].equals("false")) {

						txt[i].setText("");
						txt[i].setFocus();

						return;
					}

					// Focus advances only while i < length-2; with 39 fields, indexes 37 and 38
					// keep focus after a valid entry.
					if (i < txt.length - 2) {

						txt[i + 1].setFocus();
						return;
					}

				}

			}

		}

	}

	public void keyReleased(KeyEvent e) {

	}
}
