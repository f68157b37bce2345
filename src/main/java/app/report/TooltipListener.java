/*
 * Shows a tooltip for the field-table row under a hovering mouse, keeping one shell and label at a
 * time in tipShell and tipLabel.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

final class TooltipListener implements Listener {
	private Shell tipShell;
	private Label tipLabel;
	private DataEntryWindow owner;
	private final Listener closeListener;
	TooltipListener(DataEntryWindow g, Listener listener) {
		this.owner = g;
		this.closeListener = listener;
		tipShell = null;
		tipLabel = null;
	}
	public final void handleEvent(Event event) {
		switch (event.type) {
			// Key presses, mouse moves and disposal close any tooltip shown and clear both fields,
			// so the next hover builds a fresh one.
			case SWT.KeyDown:
			case SWT.MouseMove:
			case SWT.Dispose:
				if (tipShell != null) {
					tipShell.dispose();
					tipShell = null;
					tipLabel = null;
				}
				break;
			case SWT.MouseHover: {
				TableItem item = owner.fieldTable.getItem(new Point(event.x, event.y));
				if (item != null) {
					// An earlier tooltip that is still live is disposed before the new shell
					// replaces it.
					if (tipShell == null || tipShell.isDisposed()) {

					} else {
						tipShell.dispose();
					}

					tipShell = new Shell(owner.shell, SWT.ON_TOP | SWT.TOOL);
					tipShell.setLayout(new FillLayout());
					tipLabel = new Label(tipShell, SWT.NONE);
					tipLabel.setForeground(owner.display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
					tipLabel.setBackground(owner.display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
					String result1 = item.getText(0);
					String result2 = item.getText(1);
					String result3 = "";
					// The column 0 marker picks a hint: ★ means not editable, ⊙ opens a menu by F1
					// or double click, ∥ is a quick menu, and ⊕ opens a multi-select menu by F1 or
					// double click; other markers add no hint.
					if (result1.equals("★")) {
						result3 = "本欄位不能修改";
					} else if (result1.equals("⊙")) {
						result3 = "呼叫選單 :\n\n按F1\n點擊滑鼠兩次";
					} else if (result1.equals("∥")) {
						result3 = "快速選單";
					} else if (result1.equals("⊕")) {
						result3 = "呼叫複選單 :\n\n按F1\n點擊滑鼠兩次";
					}
					tipLabel.setText(result1 + " " + result2 + " 編輯模式時\n\n" + result3);
					tipLabel.addListener (SWT.MouseExit, closeListener);
					tipLabel.addListener (SWT.MouseDown, closeListener);
					Point size = tipShell.computeSize (SWT.DEFAULT, SWT.DEFAULT);
					Rectangle rect = item.getBounds(0);
					// The tooltip is placed at the top-left of the row's first cell, converted to
					// display coordinates, at its computed natural size.
					Point pt = owner.fieldTable.toDisplay(rect.x, rect.y);
					tipShell.setBounds (pt.x, pt.y, size.x, size.y);
					tipShell.setVisible (true);
				}
				break;
			}
		}
	}
}
