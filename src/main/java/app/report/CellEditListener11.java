/*
 * Opens an in-place numeric editor over a cell of the tank monitor's table when the event point
 * lands on it. It walks rows from the top index and finds the cell under the point. It then checks
 * the owner's month, tank, allowed period, column and row rules. If those pass, it attaches a
 * yellow Text with a DigitVerifier and a CellEditorListener17, which commits or discards the
 * value.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditListener11 implements Listener {
	/**
	 * Package-visible so CellEditorListener17 can reach the table and save and recalculate through
	 * it.
	 */
	final TankMonitor owner;
	
	CellEditListener11(TankMonitor anOwner) {
		this.owner = anOwner;
	}
	
	@Override
	public final void handleEvent(Event event) {
		Rectangle clientArea = this.owner.table.getClientArea();
		Point pt = new Point(event.x, event.y);
		int index = this.owner.table.getTopIndex();
		// Scanning stops at the first row with no column intersecting the client area, because
		// rows below it are off screen.
		while (index < this.owner.table.getItemCount()) {
			boolean visible = false;
			final TableItem item = this.owner.table.getItem(index);
			for (int i = 0; i < this.owner.table.getColumnCount(); i++) {
				Rectangle rect = item.getBounds(i);
				if (rect.contains(pt)) {
					final int column = i;
					
					// A month that is not six characters, or a tank number that is not one
					// character, means no editor opens for this cell.
					if (owner.yearMonth.length() != 6) {
						break;
					}
					
					if (owner.tankNo.length() != 1) {
						break;
					}
					
					// A month outside the allowed period shows an error and ends the handler.
					if (!DbHelper.isInSeason(owner.yearMonth)) {
						MessageBox mb = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
						mb.setText("提示訊息");
						mb.setMessage("月份 : " + owner.yearMonth + "\n\n" + "經系統判別不在核准期限");
						mb.open();
						return;
					}
					
					// Columns 0, 3 and 5 are never editable.
					if (column == 0 || column == 3 || column == 5) {
						break;
					}
					
					String tmpBegDate = item.getText(0);
					
					// The opening-balance label is normalised to 00 so the check below covers both
					// forms.
					if (tmpBegDate.equals("期初")) {
						tmpBegDate = "00";
					}
					
					// the opening row only allows editing column 4
					if (tmpBegDate.equals("00")) {
						if (column == 4) {
							item.getText(column);
						}
						else {
							break;
						}
					}
					
					// checkAuth runs on the shell before any editor is created.
					DbUtil.checkAuth(owner.shell);
					
					final TableEditor editor = new TableEditor(this.owner.table);
					editor.horizontalAlignment = SWT.LEFT;
					editor.grabHorizontal = true;
					
					// Open a new text editor in the correct size at the correct location
					final Text editText = new Text(this.owner.table, SWT.LEFT | SWT.BORDER);
					editText.setFont(Bootstrap.userSession.getFont(10));
					
					editText.setText(item.getText(column));
					
					// Input is capped at eight characters, and the yellow background marks the
					// active cell.
					editText.setTextLimit(8);
					editText.setBackground(new Color(owner.display, new RGB(255, 255, 0)));
					
					// One listener instance handles FocusIn, FocusOut and Traverse, so commit and
					// cancel share the same editor, item and column.
					final Listener myListener = new CellEditorListener17(this, editText, item, column);

					editText.addVerifyListener(new DigitVerifier(this));
					editText.addListener(SWT.FocusIn, myListener);
					editText.addListener(SWT.FocusOut, myListener);
					editText.addListener(SWT.Traverse, myListener);
					editor.setEditor(editText, item, column);
					editText.selectAll();
					editText.setFocus();
				}
				// A row counts as visible if the bounds of any of its columns intersect the client
				// area.
				if (!visible && rect.intersects(clientArea)) {
					visible = true;
				}
			}
			if (!visible) {
				return;
			}		
			index++;
		}
	}
}
