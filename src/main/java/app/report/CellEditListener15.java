/*
 * Commits an edited roll count and recomputes the number range for every row. On focus-out or
 * Enter it writes the text into the cell and disposes the editor. It blanks the cell again if the
 * totals would then exceed the rolls left. Next it loads the ranges already used for the period
 * and, for each data row with a positive count, picks the first block of perCount-aligned numbers
 * that avoids them. It writes that block to column 6 and ends with updateTotals. On focus-in it
 * sends an End key press through the AWT Robot.
 */
package app.report;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditListener15 implements Listener {
	private CellClickListener14 owner;
	private final Text editText;
	private final TableItem item;
	private final int column;

	CellEditListener15(CellClickListener14 owner, Text editText, TableItem item, int column) {
		this.owner = owner;
		this.editText = editText;
		this.item = item;
		this.column = column;
	}

	@Override
	public final void handleEvent(Event e) {
		String value = "";
		if (e.type == SWT.FocusOut || (e.type == SWT.Traverse && e.detail == SWT.TRAVERSE_RETURN)) {
			value = this.editText.getText();
			item.setText(column, value);
			this.editText.dispose();
			// clear the entry when it exceeds the remaining rolls
			if (!this.owner.owner.hasRemaining()) {
				item.setText(column, "");
			}
			final InvoiceRangeDialog refOwner = this.owner.owner;
			final String prevTime = this.owner.owner.period;
			final Connection conn = Bootstrap.getMainConnection();
			if (conn != null) {
				ColumnIndexes appSetting = Bootstrap.fileStore;
				int perCount = appSetting.queryLimit;
				// roc date
				String yearMonth = prevTime;
				// Converts to the ROC calendar: the Gregorian year minus 1911, formatted to width
				// 3 by padInt, then the rest of the period. For example, "202403" gives year 113
				// followed by "03".
				String reflushTime = DataUtil.padInt(Integer.valueOf(yearMonth.substring(0, 4)) - 1911, 3) + yearMonth.substring(4);
				PreparedStatement stmt = null;
				try {
					stmt = conn.prepareStatement("select * from inv_range_e_detl where inv_date=? and inv_start>=? and inv_end<=?");
					// Holds start/end string pairs. Ranges chosen below are appended here too, so
					// rows handled later in the same pass avoid them.
					Vector adds = new Vector();
					stmt.setString(1, reflushTime);
					stmt.setString(2, refOwner.rangeStart);
					stmt.setString(3, refOwner.rangeEnd);
					ResultSet rs = stmt.executeQuery();
					while (rs.next()) {
						String invStart = rs.getString("inv_start");
						String invEnd = rs.getString("inv_end");
						String[] dateData = new String[2];
						dateData[0] = invStart;
						dateData[1] = invEnd;
						adds.addElement(dateData);
					}
					rs.close();
					// The last table row is the summary line and is skipped.
					for (int i = 0; i < this.owner.owner.table.getItemCount() - 1; i++) {
						int sum = 0;
						String data = this.owner.owner.table.getItems()[i].getText(5);
						if (data.length() > 0) {
							sum = Integer.valueOf(data);
						}
						if (sum > 0) {
							String prefix = refOwner.rangeStart.substring(0, 2);
							int startNo = Integer.valueOf(refOwner.rangeStart.substring(2));
							int endNo = Integer.valueOf(refOwner.rangeEnd.substring(2));
							// Rounds the start up to the next multiple of perCount. For example,
							// with perCount 50, 1234 leaves 34, so the start becomes 1234 + 50 -
							// 34 = 1250.
							if ((startNo % perCount) != 0) {
								startNo = startNo + perCount - (startNo % perCount);
							}
							String invStart = "", invEnd = "";
							boolean ok = true;
							// Tries one block start at a time. A candidate spans perCount*sum
							// numbers: s=1250, perCount 50 and sum 3 give 1250 to 1399, which is
							// kept only if 1399 <= endNo.
							rangeloop: for (int s = startNo; s < endNo; s = s + perCount) {
								if (s + (perCount * sum) - 1 <= endNo) {
									invStart = prefix + DataUtil.padInt(s, 8);
									invEnd = prefix + DataUtil.padInt((s + (perCount * sum) - 1), 8);
									ok = true;
									for (int r = 0; r < adds.size(); r++) {
										String[] dateData = (String[]) adds.get(r);
										// The comparisons are lexicographic, so they follow
										// numeric order only while both strings share the same
										// prefix and digit width.
										if (invStart.equals(dateData[0]) || invEnd.equals(dateData[1])) {
											ok = false;
											break;
										}
										// Rejects a candidate whose start falls inside a used
										// range.
										if (invStart.compareTo(dateData[0]) >= 0 && invStart.compareTo(dateData[1]) <= 0) {
											ok = false;
											break;
										}
										// candidate starts before a used range and reaches into it
										if (invStart.compareTo(dateData[0]) < 0 && invEnd.compareTo(dateData[0]) >= 0) {
											ok = false;
											break;
										}
									}
									// The first non-colliding block wins. If none fits, column 6
									// keeps whatever text it had.
									if (ok) {
										String[] dateData = new String[2];
										dateData[0] = invStart;
										dateData[1] = invEnd;
										adds.addElement(dateData);
										this.owner.owner.table.getItems()[i].setText(6, invStart + "-" + invEnd);
										break rangeloop;
									}
								}
							}
						}
					}
				} catch (Exception pe) {
					// A SQL or number-format failure is only printed. Rows already given a range
					// in column 6 keep it.
					System.err.println(pe);
				} finally {
					try {
						// stmt is still null if prepareStatement threw, and the resulting
						// exception is swallowed here.
						stmt.close();
					} catch (Exception ex) {
					}
				}
			}
			// update total
			this.owner.owner.updateTotals();
		} else if (e.type == SWT.KeyUp) {
			this.editText.dispose();
		} else if (e.type == SWT.FocusIn) {
			try {
				// Pressing and releasing End moves the caret to the end of the text. Any Robot
				// failure, such as in a headless environment, is ignored.
				Robot robot = new Robot();
				robot.keyPress(KeyEvent.VK_END);
				robot.keyRelease(KeyEvent.VK_END);
			} catch (Exception skip) {
			}
		}
	}
}
