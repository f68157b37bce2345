/*
 * Handles focus and key events for the temporary text box laid over one table cell. On focus loss
 * or Escape it closes the box without saving; on Return it writes the text into the cell, saves
 * column 8 of that row to m_salary_date_detl, then reloads and redraws the host window's rows.
 * TableCellClickListener3 creates one instance per opened box and registers it for FocusIn,
 * FocusOut and Traverse. The stored row index doubles as the index into the window's employeeIds
 * list, so rows and ids must stay in the same order.
 */
package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditListener2 implements Listener {
	
	private final Text textEditor;
	private final TableItem item;
	private final int column;
	private final int row;
	/**
	 * Gives access to the AttendanceWindow (panel), whose table and employeeIds are read and whose
	 * rows are reloaded after Return.
	 */
	private TableCellClickListener3 hostListener;
	
	/** Constructor
	 * @param tableCellClickListener3 */
	CellEditListener2(final TableCellClickListener3 tableCellClickListener3, final Text textEditor,
			final TableItem item, final int column, final int row) {
		
		this.hostListener = tableCellClickListener3;
		this.textEditor = textEditor;
		this.item = item;
		this.column = column;
		this.row = row;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
	 */
	@Override
	public void handleEvent(final Event event) {
		
		// Setting doit to false on the Escape traverse stops the key from moving focus on to
		// another control.
		if ((event.type == SWT.FocusOut)
		|| (event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_ESCAPE)) {
			
			textEditor.dispose();
			event.doit = false;
			return;
			
		} else if ((event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_RETURN)) {
			
			// The text is read before dispose because a disposed Text can no longer be queried.
			final String editedData = textEditor.getText();
			textEditor.dispose();
			item.setText(column, editedData);
			
			final AttendanceWindow attendance = hostListener.panel;
			final Table table = hostListener.panel.table;
			
			if( /* only rows that have an employee id are saved */
			 attendance.employeeIds.size() > row
			) {
				
				final Connection conn = Bootstrap.getArchiveConnection();
				try {
					final PreparedStatement stmt = conn
							.prepareStatement("update m_salary_date_detl set mark=? where station_id=? and id=? and month=? and seq=?");

					// item.getText(0) = month + day
					final String stationId = Bootstrap.settings.stationCode;
					// An eight-character key splits into its first six characters (month) and the
					// last two, parsed as the int seq; a non-numeric tail throws and lands in the
					// catch block.
					final String idAndDay = table.getItem(row).getText(0);
					// The mark is read back from column 8 of the row, which the setText above has
					// just updated.
					final String mark = table.getItem(row).getText(8);

					final String monthOfYear = idAndDay.substring(0, 6);
					final int dayOfMonth = Integer.valueOf(idAndDay.substring(6));

					final String id = attendance.employeeIds.get(row);

					stmt.setString(1, mark);
					stmt.setString(2, stationId);
					stmt.setString(3, id);
					stmt.setString(4, monthOfYear);
					stmt.setInt(5, dayOfMonth);

					// The batch holds one row. Turning autocommit on again after executeBatch
					// commits the pending update, as JDBC specifies.
					stmt.addBatch();
					conn.setAutoCommit(false);

					stmt.executeBatch();
					conn.setAutoCommit(true);

					stmt.close();
				} catch (Exception e) {
					// Failures are printed and shown to the user, and the reload below still runs.
					System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
					DbUtil.rollback(conn);
					final MessageBox box = new MessageBox(table.getShell(), SWT.ICON_ERROR | SWT.OK);
					box.setText("提示訊息");
					box.setMessage("存檔失敗\n\n存取資料庫有誤\n");
					box.open();
				}
			}
			// This reload runs after a successful save, after a failed one, and for rows with no
			// employee id.
			hostListener.panel.rows= hostListener.panel.loadAttendanceRows(); /* reload rows */
			hostListener.panel.refreshRows();
			return;
			
		} else if (event.type == SWT.FocusIn) {
			// Moves the caret to the end when focus arrives, replacing any earlier selection.
			textEditor.setSelection(textEditor.getText().length());
			return;
		}
	}
}
