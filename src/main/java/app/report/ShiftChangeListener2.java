/*
 * Moves the checked detail rows of the window's table to another shift. Each checked row's date,
 * time and sno are collected, and the last checked date becomes the source shift. After a sync
 * step, the user enters a target shift. The target must be a single 9-character valid date that
 * differs from the source and is not locked. After a Yes/No confirmation,
 * GunTotalWindow.updateShift moves the rows, the change is logged, and the table is reloaded.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

// 更改勾選明細的班別
final class ShiftChangeListener2 extends SelectionAdapter {
	/**
	 * Window whose table, shell and rows this listener reads and reloads.
	 */
	private GunTotalWindow dialog;

	ShiftChangeListener2(GunTotalWindow window) {
		dialog = window;
	}
	
	public final void widgetSelected(SelectionEvent e) {
		// 收集勾選的明細
		Vector details = new Vector();
		
		// Ends as the date column of the last checked row; it is the prompt's default value and
		// the source shown in messages and the event log.
		String sourceShiftCode = "";
		for (int i = 0; i < dialog.table.getItemCount(); i++) { 
			if (dialog.table.getItems()[i].getChecked()) {
				String date = dialog.table.getItems()[i].getText(0);
				String time = dialog.table.getItems()[i].getText(1);
				String sno  = dialog.table.getItems()[i].getText(2);
				details.addElement(new String[] { date, time, sno });
				sourceShiftCode = date;
			}
		}

		if (details.size() > 0) {
			Thread t = new Thread(new SyncTask(dialog.shell, true));
			t.start();
			
	    	// An empty note buffer after the sync step ends the action without prompting for a
	    	// target.
	    	if (Bootstrap.settings.noteBuffer.length() == 0)
				return;
		
	    	// 輸入目地班別
	    	Vector fields = new Vector();
	    	// The 9 here matches the length test below, and the last element offers the source
	    	// shift as the default input.
	    	fields.addElement(new String[] { "目地班別", "9", "0123456789_", "shift", sourceShiftCode } );
	    	Bootstrap.queryResults.clearLabels();
			Thread t1 = new Thread(new ConditionInputDialog(dialog.shell, "", fields));
			t1.start();
				
			if (Bootstrap.queryResults.labelsSelected) {
				Vector vdData = Bootstrap.queryResults.labels;			

				String shift = "";
				// Any count other than exactly one leaves shift empty, which fails the length test
				// so the action ends silently.
				if (vdData.size() == 1) {
					shift = (String) vdData.get(0);
				}
				 
				// Values that are not 9 characters or not a valid date end the action with no
				// message.
				if (shift.length() == 9 && DataUtil.isValidDate(shift)) {
					if (shift.equals(sourceShiftCode)) {
						MessageBox mb = new MessageBox(dialog.shell, SWT.ICON_ERROR | SWT.OK);
						mb.setText("");
						mb.setMessage("來源與目地班別相同!!");
						mb.open();
						return;
					}
					
					// 若班別已鎖定,不得修改
					if (DbUtil.checkShiftLock(shift)) {
						MessageBox mb = new MessageBox(dialog.shell, SWT.ICON_ERROR | SWT.OK);
						mb.setText("");
						mb.setMessage("班別 : " + shift + " 已被鎖定\n\n不得編輯!!");
						mb.open();
						return;
					}

					if (DbUtil.checkShiftLock(shift)) {
						MessageBox mb = new MessageBox(dialog.shell, SWT.ICON_ERROR | SWT.OK);
						mb.setText("");
						mb.setMessage("班別 : " + shift + " 已被鎖定\n\n不得編輯!!");
						mb.open();
						return;
					} 
						
					MessageBox mb = new MessageBox(dialog.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
					mb.setText("");
					mb.setMessage("班別 : " + sourceShiftCode + " => " + shift + "\n\n更改明細共 " + details.size() + " 筆\n");
					int choice = mb.open();
					if (choice == SWT.YES) {
						// A positive rc means rows were moved; -9 means the target already holds
						// identical details; any other value is shown as a general error.
						int rc = GunTotalWindow.updateShift(shift, details);
						
						if (rc > 0) {
							// 記錄事件紀錄
		            		DbUtil.logMessage("更改油槍累計錶班別 " + sourceShiftCode + " 為 " + shift);
		            		
		            		// Rows are reloaded before refreshTable so the table shows the moved
		            		// details under their new shift.
		            		dialog.rows = dialog.loadWithProgress();
		            		
		            		dialog.refreshTable();
						} else {
							mb = new MessageBox(dialog.shell, SWT.ICON_ERROR | SWT.OK);
	        				mb.setText("");
	        				mb.setMessage(rc == -9 ? "目地班別" + shift + "已有相同明細資料" : "執行有誤");
	        				mb.open();
						}
					}
				}
			}
		} else {
    		MessageBox mb = new MessageBox(dialog.shell, SWT.ICON_ERROR | SWT.OK);
			mb.setText("");
			mb.setMessage("沒有勾選的資料!!");
			mb.open();
			return;
		}
	}
}
