/*
 * Handles clicks on the shift window's four tool buttons, telling them apart by their label text.
 * The first reloads shift and inventory data unless a handover is running, the second opens a
 * transaction report on its own thread, the third starts a handover after checking shiftInProgress
 * and timeReached and asking for confirmation, and the fourth closes the window.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

final class ToolButtonListener extends SelectionAdapter {
	private ShiftWindow owner;
	private final ToolItem button;

	ToolButtonListener(ShiftWindow window, ToolItem item) {
		this.owner = window;
		this.button = item;
	}

	public final void widgetSelected(SelectionEvent event) {
		if (this.button.getText().equals("整理")) {
			if (!this.owner.shiftInProgress) {
				String[] shiftBounds;
				// Reloads in the same order as the window's constructor and replaces the vectors
				// the SetData listeners copy from, then repacks both tables' columns.
				this.owner.shiftFrom = (shiftBounds = DbUtil.getShiftRange())[1];
				this.owner.shiftTo = shiftBounds[2];
				this.owner.shiftRows = ShiftWindow.loadShiftSales(this.owner.shiftFrom);
				this.owner.inventoryRows = this.owner.buildInventoryRows();
				this.owner.packColumns(this.owner.table);
				this.owner.packColumns(this.owner.inventoryTable);
			} else {
				MessageBox busyBox;
				(busyBox = new MessageBox(this.owner.mainShell, SWT.ICON_ERROR | SWT.OK))
						.setMessage("交班中!!");
				busyBox.open();
			}
		} else if (this.button.getText().equals("交易資料瀏覽")) {
			(new Thread(new ShiftReport(this.owner.mainShell, "交易資料瀏覽表★", this.owner.shiftFrom))).start();
		} else if (this.button.getText().equals("開始交班")) {
			if (this.owner.shiftInProgress) {
				MessageBox busyBox;
				(busyBox = new MessageBox(this.owner.mainShell, SWT.ICON_ERROR | SWT.OK))
						.setMessage("交班中!!");
				busyBox.open();
			} else if (!this.owner.timeReached) {
				MessageBox earlyBox;
				(earlyBox = new MessageBox(this.owner.mainShell, SWT.ICON_ERROR | SWT.OK))
						.setMessage("尚未到可交班時間!!");
				earlyBox.open();
			} else {
				MessageBox confirmBox;
				// In mode "1" confirming only marks the handover as started and disables this
				// button; any other mode also writes the start flag through
				// ShiftWindow.markShiftStarted and reports that the command was sent.
				if (Bootstrap.settings.shiftMode
						.equals("1")) {
					(confirmBox = new MessageBox(this.owner.mainShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO))
							.setMessage("前台泵島按交班指令(Alt+F4)再按確認\n\n會自動先計算本班油面計庫存量\n\n是否確定要開始交班 ?\n\n");
					if (confirmBox.open() == SWT.YES) {
						this.owner.shiftInProgress = true;
						this.button.setEnabled(false);
					}
				} else {
					(confirmBox = new MessageBox(this.owner.mainShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO))
							.setMessage("泵島會自動執行交班\n\n若無法讀取累計值的話!!\n\n泵島須按交班指令(Alt+F4)再按確認\n\n會自動先計算本班油面計庫存量\n\n是否確定要開始交班?\n\n");
					if (confirmBox.open() == SWT.YES) {
						this.owner.shiftInProgress = true;
						this.button.setEnabled(false);
						ShiftWindow.markShiftStarted();
						MessageBox sentBox;
						(sentBox = new MessageBox(
								this.owner.mainShell, SWT.ICON_INFORMATION | SWT.OK))
								.setMessage("已將交班指令傳送泵島!!");
						sentBox.open();
					}
				}
			}
		} else if (this.button.getText().equals("離開")) {
			// Closing the shell ends the event loop running in the ShiftWindow constructor.
			this.owner.mainShell.close();
		}

	}
}
