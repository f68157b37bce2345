/*
 * Handles the three toolbar buttons of the void-points dialog and picks the action by the clicked
 * item's label text. The actions are: clear every field after a yes/no question; void all entered
 * IDs through the owner's voidPoints after confirmation and show the count; or close the window.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

final class ToolSelectionListener extends SelectionAdapter {
	
	private PointVoidDialog owner;
	
	private final ToolBar[] top;
	private final ToolItem ti;
	private final Text[] txt;
	
	private final Label caption;
	
	ToolSelectionListener(PointVoidDialog owner, ToolBar[] top, ToolItem ti, Text[] txt, Label caption) {		
		
		super();
		
		this.owner = owner;
		
		this.top = top;
		this.ti = ti;
		this.txt = txt;
		
		this.caption = caption;

	}

	public final void widgetSelected(SelectionEvent e) {

		// All toolbars are disabled first so no second action can start while a message box is
		// open; each path except closing re-enables them at the end.
		for (int i = 0; i < top.length; i++)
			top[i].setEnabled(false);

		if (ti.getText().equals("清空鍵入資料")) {

			MessageBox msg = new MessageBox(owner.window, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
			msg.setText("");
			msg.setMessage("是否確定要清空鍵入資料?");
			int buttonID = msg.open();

			if (buttonID == SWT.YES) {

				for (int i = 0; i < txt.length; i++)
					txt[i].setText("");

				caption.setText("");
			}

		} else if (ti.getText().equals("執行點數作廢")) {

			MessageBox msg = new MessageBox(owner.window, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
			msg.setText("");
			msg.setMessage("是否確定要執行執行點數作廢 ?\n\n※請注意:作廢後不能還原※");
			int buttonID = msg.open();

			if (buttonID == SWT.YES) {

				String[] A = new String[txt.length];

				for (int i = 0; i < txt.length; i++)
					A[i] = txt[i].getText();

				// voidPoints skips entries that are not 14 characters, so empty fields add
				// nothing; B is the number of updates it ran, or 0 after an error.
				int B = owner.voidPoints(A);

				MessageBox result = new MessageBox(owner.window, SWT.ICON_INFORMATION | SWT.OK);
				result.setText("");
				result.setMessage("點數作廢共 " + B + " 張");
				result.open();

				// Fields and caption are cleared once the result has been shown, whatever the
				// count.
				for (int i = 0; i < txt.length; i++)
					txt[i].setText("");

				caption.setText("");

			}

		} else if (ti.getText().equals("離開")) {
			
			// Returns without re-enabling the toolbars because the window is closing.
			owner.window.close();
			
			return;
		}

		for (int i = 0; i < top.length; i++)
			top[i].setEnabled(true);
	}
}
