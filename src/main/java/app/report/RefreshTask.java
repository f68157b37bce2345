/*
 * Runs on the SWT display thread as a self-rescheduling one-second timer that refreshes a
 * shift-change window. Each run updates the shift label and group caption, merges station status
 * from shared settings into the owner's shift rows, and redraws the shift table with coloured
 * cells. While a shift change is in progress, it compares counted active guns with the stored
 * count for each island, and clears the in-progress flag once every configured check island
 * matches. When no shift change is running, the inventory table is rebuilt in the listed time
 * windows. Once the main shell is disposed, the timer is cancelled and the loop ends.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.TableItem;

final class RefreshTask implements Runnable {

	private ShiftWindow owner;

	RefreshTask(ShiftWindow window) {
		this.owner = window;
	}

	@Override
	public final void run() {
		// A delay of -1 cancels any pending run of this task, and no new run is queued; an
		// exception from this call is ignored.
		if (owner.mainShell.isDisposed()) {
			try {
				owner.display.timerExec(-1, this);
				return;
			} catch (Exception e) {
				return;
			}
		}
		Bootstrap.settings.flagAd = true;
		owner.shiftLabel.setText("班別" + owner.shiftFrom + " -> " + owner.shiftTo + " " + (owner.shiftInProgress ? "交班中":""));
		if (!owner.shiftInProgress) {
			// The time-readiness suffix is added only when no shift change is running.
			owner.timeReached = owner.isNearShiftTime(owner.shiftFrom);
			if (!owner.timeReached) {
				owner.shiftLabel.setText(owner.shiftLabel.getText() + " [尚未到可交班時間]");
			} else {
				owner.shiftLabel.setText(owner.shiftLabel.getText() + " [已到可交班時間]");
			}
		}
		owner.shiftGroup.setText(DataUtil.getDateTime());
		Vector stationRows = Bootstrap.settings.stationRows;
		String currentIslands = "";
		// Each shift row is matched to the first station row with the same island ID in column 0;
		// that row fills columns 3 to 5, and the inner loop breaks. A shift row with no matching
		// station keeps its previous values.
		for (int i = 0; i < owner.shiftRows.size(); i++) {
			String[] row = (String[])owner.shiftRows.get(i);
			String islandID = row[0];
			int gunNumberByDB = Integer.valueOf(row[1]);
			for (int j = 0; j < stationRows.size(); j++) {
				String[] stationRow = (String[])stationRows.get(j);
				String islandName = stationRow[1];
				String status = stationRow[4];
				if (!stationRow[0].equals(islandID)) 
					continue;
				row[3] = islandName;
				
				// show Island Status
				if (status.contains("加油")) {
					row[4] = "加油中";
				} else if (status.contains("等待")) {
					row[4] =  "等待";
				} else if (status.contains("搜尋")) {
					row[4] = "搜尋中";
				} else {
					row[4] = status;
				}
				row[5] = "";
				// Entries split on "|" or "@", and only those containing "★" are kept, with the
				// connection word removed. For example, "A★連線|B" becomes "A★|".
				String[] guns = stationRow[5].replace("|", "@").split("@");
				if (guns.length > 0) {
					for (int k = 0; k < guns.length; k++) {
						if (!guns[k].contains("★"))
							continue;
						row[5] = row[5] + guns[k].replace("連線", "") + "|";
					}
				} else {
					row[5] = stationRow[5];
				}
			    // check gun number when shift in progress
				if (owner.shiftInProgress) {
					// Matching island IDs are concatenated without separators, for example "0103".
					// One configured station code also accepts island "03" at six or more guns.
					int gunNumberByCount = ShiftWindow.countActiveGuns(islandID, owner.shiftFrom);
					if (gunNumberByDB == gunNumberByCount) {
						currentIslands = currentIslands + islandID;
					} else if (Bootstrap.settings.stationCode.equals("TTA71") && islandID.equals("03") && gunNumberByCount >= 6)  {
						currentIslands = currentIslands + islandID;
					}
					row[5] = "讀取共" + gunNumberByCount + "槍";					
				}
				owner.shiftRows.set(i, row);
				break;
			}
		}
		if (owner.shiftInProgress) {
			// With checkIsland "01,03" and currentIslands "0103", the count is 2, which reaches 2
			// and ends the shift change.
			String[] islands = Bootstrap.settings.checkIsland.replace(",", "@").split("@");
			int islandCount = 0;
			for (int i = 0; i < islands.length; i++) {
				if (currentIslands.contains(islands[i])) {
					islandCount++;
				}
			}
			if (islandCount >= islands.length)
				owner.shiftInProgress = false;
		}
		owner.table.removeAll();
		owner.table.setRedraw(false);
		for (int i = 0; i < owner.shiftRows.size(); i++) {
			TableItem item = new TableItem(owner.table, SWT.NONE);
			item.setText((String[])owner.shiftRows.get(i));
		}
		owner.table.setRedraw(true);
		for (int i = 0; i < owner.table.getItemCount(); i++) {		
			String island       = owner.table.getItems()[i].getText(0);
			String islandByDB   = owner.table.getItems()[i].getText(1);						
			String islandStatus = owner.table.getItems()[i].getText(4);
			// Stripping the prefix and suffix recovers the gun count, which is compared with the
			// stored count in column 1 to choose green or red.
			String gunCount     = owner.table.getItems()[i].getText(5).replace("讀取共", "").replace("槍", "").replace(" ", "");
			if (islandStatus.equals("加油中")) {
				owner.table.getItems()[i].setForeground(4, owner.display.getSystemColor(SWT.COLOR_DARK_RED));
			} else if (islandStatus.equals("等待")) {
				owner.table.getItems()[i].setForeground(4, owner.display.getSystemColor(SWT.COLOR_DARK_GREEN));
			} else if (islandStatus.equals("搜尋中")) {
				owner.table.getItems()[i].setForeground(4, owner.display.getSystemColor(SWT.COLOR_DARK_YELLOW));
			}
			if (gunCount.equals(islandByDB)) {
				owner.table.getItems()[i].setForeground(5, owner.display.getSystemColor(SWT.COLOR_DARK_GREEN));
			} else {
				owner.table.getItems()[i].setForeground(5, owner.display.getSystemColor(SWT.COLOR_DARK_RED));
			}
			// This is a substring test, so the island ID only needs to appear anywhere in
			// checkIsland.
			if (Bootstrap.settings.checkIsland.contains(island)) 
				owner.table.getItems()[i].setBackground(0, owner.display.getSystemColor(SWT.COLOR_GREEN));
		}
		// The one-second timer means the rebuild repeats on every tick inside these time windows.
		if (!owner.shiftInProgress && (DataUtil.getTime().endsWith("00") || DataUtil.getTime().endsWith("01") || DataUtil.getTime().endsWith("30") || DataUtil.getTime().endsWith("31"))) {// 每半點更新
			owner.inventoryRows = owner.buildInventoryRows();
			owner.inventoryTable.removeAll();
			owner.inventoryTable.setRedraw(false);
			for (int i = 0; i < owner.inventoryRows.size(); i++) {
				TableItem item = new TableItem(owner.inventoryTable, SWT.NONE);
				item.setText((String[])owner.inventoryRows.get(i));
				item.setForeground(0, new Color(owner.display, new RGB(0, 64, 64)));
				item.setForeground(1, new Color(owner.display, new RGB(0, 0, 255)));
				item.setForeground(2, new Color(owner.display, new RGB(255, 0, 0)));
				item.setForeground(3, new Color(owner.display, new RGB(255, 0, 255)));
			}
			owner.inventoryTable.setRedraw(true);
		}
		// Columns are packed only once after the active flag is set.
		if (owner.active) {
			owner.packColumns(owner.table);
			owner.packColumns(owner.inventoryTable);
			owner.active = false;
		}
		owner.display.timerExec(1000, this);
	}
}
