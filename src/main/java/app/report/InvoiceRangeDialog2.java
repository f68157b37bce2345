/*
 * The constructor resets the shared result range, loads rows for the month with
 * queryInvoiceRanges, and builds the shell with a header label, a five-column table and two tool
 * buttons before entering its loop. Row selection, row height, hover and tool clicks are handled
 * by separate listener classes that reach back into the package-visible shell, table and painter
 * fields. Closing the shell from any of those listeners ends the loop, after which the parent
 * shell is re-enabled.
 */
package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import app.graphics.SwtImageBuffer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Modal range picker. The constructor runs its own event loop and returns only after the shell is
 * closed. The chosen start and end are left in Bootstrap.queryResults.range.
 */
public final class InvoiceRangeDialog2 extends Thread implements
		java.lang.Runnable
{
	Shell shell;

	private Display display;

	private Cursor cursor;

	Table table;

	/**
	 * One off-screen buffer used by both DialogBackgroundPainter and ToolBarBackgroundPainter;
	 * each paint handler prepares it against its own GC before drawing into it.
	 */
	SwtImageBuffer painter = new SwtImageBuffer();

	/**
	 * Holds String[5] rows, filled once in the constructor before any widget is created.
	 */
	private Vector rangeList;

	public InvoiceRangeDialog2(Shell parent, String month)
	{
		// Both slots start empty, so a caller reading range after the constructor returns gets
		// empty strings unless RangeRowSelectionListener stored a valid pick.
		Bootstrap.queryResults.range[0] = "";
		Bootstrap.queryResults.range[1] = "";
		// The database is queried before the shell exists, so query time delays the window from
		// appearing.
		rangeList = queryInvoiceRanges(month);
		try
		{
			display = Display.getDefault();
			shell = new Shell(parent, SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.BORDER);
			cursor = new Cursor(display, SWT.CURSOR_HAND);
			int i = 0;
			Monitor amonitor[] = display.getMonitors();
			shell.setLayout(new GridLayout(1, false));
			shell.setSize(490, 390);
			// Center on the first monitor
			int x = amonitor[i].getBounds().x
					+ java.lang.Math.max(0,
							(amonitor[i].getBounds().width - 490) / 2);
			// For a 1920x1080 monitor at origin: x = (1920 - 490) / 2 = 715 and y = (1080 - 390) /
			// 2 = 345; max(0, ...) pins the shell to the monitor's left or top edge when the
			// monitor is smaller than 490x390.
			int y = amonitor[i].getBounds().y
					+ java.lang.Math.max(0,
							(amonitor[i].getBounds().height - 390) / 2);
			shell.setBounds(x, y, 490, 390);
			shell.setBackground(new Color(display, new RGB(255, 128, 64)));
			shell.setText((new StringBuilder(String.valueOf(month))).append(
					" \u96FB\u5B50\u767C\u7968\u914D\u865F").toString());
			Composite composite = new Composite(shell, SWT.NONE);
			composite.setLayoutData(new GridData(GridData.FILL_BOTH));
			composite.setLayout(new GridLayout(1, true));
			Composite composite1 = new Composite(composite, SWT.NONE);
			composite1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			composite1.setLayout(new GridLayout(1, true));
			composite1.addPaintListener(new DialogBackgroundPainter(this));
			Label label = new Label(composite1, 0x1001000);
			label.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false, 1, 1));
			label.setText((new StringBuilder(String.valueOf(month))).append(
					" \u96FB\u5B50\u767C\u7968\u914D\u865F").toString());
			label.setBounds(0, 0, 490, 30);
			label.setFont(Bootstrap.userSession.getFont(16));
			label.setBackground(display.getSystemColor(SWT.COLOR_DARK_GREEN));
			label.setForeground(display.getSystemColor(SWT.COLOR_GREEN));
			// Although SWT.VIRTUAL is set, every TableItem is created and filled directly below,
			// so no SetData listener is used.
			table = new Table(composite, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
			GridData griddata = new GridData(GridData.FILL_BOTH);
			table.setLayoutData(griddata);
			table.setBackground(new Color(display, new RGB(255, 255, 208)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			String titles[] = {
					"\u767C\u7968\u8D77\u865F", "\u767C\u7968\u8A16\u865F",
					"\u7E3D\u6372\u6578", "\u5DF2\u8A2D\u5B9A\u6372\u6578",
					"\u5269\u9918\u6372\u6578"
			};
			TableColumn columns[] = new TableColumn[5];
			for (int j = 0; j < columns.length; j++)
			{
				columns[j] = new TableColumn(table, SWT.CENTER);
				columns[j].setResizable(false);
				columns[j].setText(titles[j]);
				// Columns start 16 pixels wide; packColumns, called after shell.open(), resizes
				// each one to fit its header and cell text.
				columns[j].setWidth(16);
			}

			table.setFont(Bootstrap.userSession.getFont(12));
			table.setHeaderVisible(true);
			table.setLinesVisible(true);
			table.removeAll();
			int totalRolls = 0;
			for (int l = 0; l < rangeList.size(); l++)
			{
				TableItem tableitem;
				(tableitem = new TableItem(table, SWT.NONE))
						.setText((String[]) rangeList.get(l));
				// Adds up element 2 (total rolls) of every row; the sum then replaces the month
				// title in the header label.
				totalRolls += java.lang.Integer
						.valueOf(((String[]) rangeList.get(l))[2])
						.intValue();
			}

			label.setText((new StringBuilder(
					"\u672C\u671F\u5168\u90E8\u6372\u6578 ")).append(totalRolls)
					.append(" \u8ACB\u60A8\u9078\u64C7\u8981\u914D\u865F\u865F\u78BC\u5340\u9593\n")
					.toString());
			// Selecting a row may store the range and close the shell, MeasureItem fixes the row
			// height, and MouseHover sets the hand cursor over cells.
			table.addListener(SWT.Selection, new RangeRowSelectionListener(this));
			table.addListener(SWT.MeasureItem, new TableRowHeightListener2(this));
			table.addListener(SWT.MouseHover, new TableHoverListener2(this));
			String toolLabels[] = {
					"\u6574\u7406", "\u96E2\u958B"
			};
			Image toolImages[] = new Image[toolLabels.length];
			// The image order must match toolLabels, because RangeToolSelectionListener picks its
			// action from the item's text.
			toolImages[0] = Bootstrap.displayState.imageByName("Reflush");
			toolImages[1] = Bootstrap.displayState.imageByName("Quit");
			Composite composite2 = new Composite(composite, SWT.NONE);
			composite2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// Two equal-width columns, one per toolbar, and each toolbar holds a single push item.
			composite2.setLayout(new GridLayout(2, true));
			composite2.addPaintListener(new ToolBarBackgroundPainter(this));
			ToolBar toolBars[] = new ToolBar[2];
			for (int j = 0; j < toolBars.length; j++)
			{
				toolBars[j] = new ToolBar(composite2, SWT.FLAT);
				toolBars[j].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true,
						true, 1, 1));
				toolBars[j].setFont(Bootstrap.userSession.getFont(12));
				toolBars[j].setBackground(new Color(display, new RGB(255, 128,
						0)));
				toolBars[j].setCursor(cursor);
				ToolItem toolitem;
				(toolitem = new ToolItem(toolBars[j], SWT.PUSH))
						.setText(toolLabels[j]);
				toolitem.setImage(toolImages[j]);
				toolitem.addSelectionListener(new RangeToolSelectionListener(
						this, toolitem));
			}

			// packColumns runs after open(), once every item and the 12-point font are in place,
			// so the widths reflect the final text.
			shell.open();
			packColumns(table);
			// Dispatches pending events and sleeps when none are waiting; the loop exits as soon
			// as any listener closes the shell.
			while (!shell.isDisposed())
				if (!display.readAndDispatch())
					display.sleep();
		} catch (java.lang.Exception exception)
		{
			// A failure while building the window is only printed, and the constructor still falls
			// through to re-enable the parent.
			java.lang.System.err.println(exception);
		}
		// Reached both after the loop ends and after a caught exception, so the parent is
		// re-enabled in either case.
		parent.setEnabled(true);
	}

	/**
	 * Packs every column of the given table to its content width; RangeToolSelectionListener also
	 * calls this for its first tool button.
	 */
	final void packColumns(Table table1)
	{
		TableColumn atablecolumn[] = table1.getColumns();
		int i = atablecolumn.length;
		for (int j = 0; j < i; j++)
		{
			TableColumn tablecolumn = atablecolumn[j];
			tablecolumn.pack();
		}

	}

	/**
	 * Builds one String[5] row per valid range for the month: start, end, total rolls, rolls
	 * already set, and rolls remaining. An empty vector means there were no connections or no
	 * matching rows.
	 */
	private static Vector queryInvoiceRanges(String month)
	{
		Vector vector = new Vector();
		Connection connection = Bootstrap.getMainConnection();
		// The temporary connection supplies the ranges and the main connection the rolls already
		// used; if either is null the result is an empty vector and the table shows no rows.
		if (Bootstrap.getTempConnection() == null || connection == null)
			return vector;
		// Invoice numbers per roll; a range's total rolls are its inclusive number count divided
		// by this value, truncated.
		int perRoll = Bootstrap.fileStore.queryLimit;
		// Year minus 1911, padded to three digits, followed by the rest of the period
		String rocMonth = (new StringBuilder(String.valueOf(DataUtil.padInt(
				java.lang.Integer.valueOf(month.substring(0, 4)).intValue() - 1911,
				3)))).append(month.substring(4)).toString();
		PreparedStatement statement = null;
		PreparedStatement statement1 = null;
		try
		{
			statement = Bootstrap.getTempConnection().prepareStatement(
					"select * from s_invrange where month=? and type='E'  and void_fg=0 order by inv_start");
			statement1 = connection.prepareStatement(
					"select * from inv_range_e where inv_date=? and (inv_start>=? and inv_end<=?)");
			statement.setString(1, month);
			ResultSet resultset = statement.executeQuery();
			while (resultset.next())
			{
				String start = resultset.getString("inv_start");
				String end = resultset.getString("inv_end");
				java.lang.System.err.println((new StringBuilder(
						java.lang.String.valueOf(start))).append(" ").append(end)
						.toString());
				// Keeps only ranges whose start and end are both 10 characters and whose end
				// compares as a string at or after start.
				if (start.length() == 10 && end.length() == 10
						&& end.compareTo(start) >= 0)
				{
					// Drops the two-character prefix and counts numbers inclusively, e.g. start
					// AB12345000, end AB12345249, perRoll 50: (12345249 - 12345000 + 1) / 50 = 250
					// / 50 = 5 rolls.
					int totalRolls = ((java.lang.Integer.valueOf(end.substring(2))
							.intValue() - java.lang.Integer.valueOf(
							start.substring(2)).intValue()) + 1)
							/ perRoll;
					// Sums need_rollno over every inv_range_e row for this period that lies wholly
					// inside start..end, giving the rolls already taken from the range.
					int setRolls = 0;
					// The main query takes rocMonth rather than month: for month 202403, 2024 -
					// 1911 = 113, which gives 11303.
					statement1.setString(1, rocMonth);
					statement1.setString(2, start);
					statement1.setString(3, end);
					ResultSet resultset1 = statement1.executeQuery();
					while (resultset1.next())
						setRolls += resultset1.getInt("need_rollno");
					resultset1.close();
					String row[] = new String[5];
					row[0] = start;
					row[1] = end;
					row[2] = Integer.toString(totalRolls);
					row[3] = Integer.toString(setRolls);
					// Remaining rolls; RangeRowSelectionListener refuses a row when this value is
					// not above zero.
					row[4] = Integer.toString(totalRolls - setRolls);
					vector.addElement(row);
				}
			}
			resultset.close();
		} catch (java.lang.Exception exception)
		{
			// An error ends the scan, but the rows gathered before it are still returned.
			java.lang.System.err.println(exception);
		} finally
		{
			try
			{
				statement.close();
				statement1.close();
			} catch (java.lang.Exception e)
			{
			}
		}
		return vector;
	}

}
