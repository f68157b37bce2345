/*
 * Provides a gun-total query and three entry routes for fuel-gun reports. querySums totals amount
 * and quantity for one shift, island and gun from the table that ShiftTables picks for the shift.
 * The first constructor repeatedly asks the user to pick a chart type and starts the matching
 * chart window on its own thread. The second builds a modal-style correction window, a checked
 * 11-column table with buttons whose listeners get this instance and the table, and it blocks in
 * its own event loop. The third hands a URL to the desktop's default browser. The parent shell is
 * disabled while the first two run.
 */
package app.report;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class FixReportWindow extends Thread implements Runnable {
	/**
	 * Static, so every instance and its listeners share the most recently opened correction window
	 * and display.
	 */
	static Shell window;
	static Display display;

	/**
	 * Returns a two-element array of {amount sum, quantity sum}. Both stay 0 if the query fails,
	 * because errors are only printed to stderr.
	 */
	public static double[] querySums(String shiftArg, String islandArg, String gunNoArg) {
		PreparedStatement statement = null;
		// Only the table name is spliced into the SQL. The three filter values are bound as
		// parameters.
		String tableName = ShiftTables.tableFor(shiftArg);
		int amtSum = 0;
		double qtySum = 0.0;

		try {
			String sql = "SELECT sum(amt),sum(qty) FROM " + tableName + " where shift=? and island=? and gun_no=?";
			statement = Bootstrap.getReportConnection().prepareStatement(sql);
			statement.setString(1, shiftArg);
			statement.setString(2, islandArg);
			statement.setString(3, gunNoArg);
			ResultSet rs = statement.executeQuery();

			// SUM over no matching rows still yields one row holding NULLs, which JDBC getInt and
			// getDouble read as 0 and 0.0.
			if (rs.next()) {
				// The amount sum is read as an int, while the quantity is passed to
				// DataUtil.roundTo for 3 decimal places.
				amtSum = rs.getInt(1);
				qtySum = DataUtil.roundTo(rs.getDouble(2), 3);
			}

			rs.close();
		} catch (Exception e) {
			System.err.println(
					DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : "
							+ e);
		} finally {
			try {
				statement.close();
			} catch (Exception e1) {
			}

		}

		// The int amount widens to double to share the array. Example: amounts 100 and 250 give
		// {350.0, qtySum}.
		return new double[] { amtSum, qtySum };
	}

	public FixReportWindow(Shell parentShell, String titleText, String seriesLabel, String subtitle, Vector dataRows,
			String[] colWidths) {
		// The parent stays disabled for the whole chooser loop and is re-enabled only after the
		// user picks nothing.
		parentShell.setEnabled(false);

		while (true) {
			String[] chartNames = { "折線圖", "長條圖", "區域圖", "圓盤圖" };
			// Reset to 0 on every pass, so unless the chooser writes a new index into the shared
			// Bootstrap.queryResults before it is read, the loop ends.
			Bootstrap.queryResults.selectedIndex = 0;
			new Thread(new ChoiceWindow(parentShell, "選擇圖形", chartNames)).start();
			int selected = Bootstrap.queryResults.selectedIndex;
			// An index of 0 or below ends the loop. Indices 1 to 4 open line, bar, area and pie
			// charts in that order, and any other value just asks again.
			if (selected <= 0) {
				break;
			}

			if (selected == 1) {
				new Thread(new LineChartWindow(titleText, seriesLabel, dataRows, colWidths)).start();
			} else if (selected == 2) {
				new Thread(new BarChartWindow(titleText, seriesLabel, dataRows, colWidths)).start();
			} else if (selected == 3) {
				new Thread(new AreaChartWindow(titleText, seriesLabel, dataRows, colWidths)).start();
			} else if (selected == 4) {
				// The pie chart takes no series label, so the subtitle is joined to the title on a
				// new line instead.
				new Thread(new PieChartWindow(titleText + "\n" + subtitle, dataRows, colWidths)).start();
			}
		}
		parentShell.setEnabled(true);
	}

	public FixReportWindow(Shell parentShell, String islandNo, Vector dataRows) {
		// The parent is disabled until this window's event loop ends, and is re-enabled even if
		// setup throws, since the catch falls through to the final setEnabled.
		parentShell.setEnabled(false);

		try {
			display = Display.getDefault();
			window = new Shell(parentShell, SWT.ON_TOP | SWT.TITLE | SWT.BORDER);
			window.setLayout(new GridLayout(1, false));
			// A provisional 100x100 size centred on the parent. The window is re-packed and
			// re-centred once the table is filled.
			window.setSize(100, 100);
			int x = parentShell.getBounds().x + Math.max(0, (parentShell.getBounds().width - 100) / 2);
			int y = parentShell.getBounds().y + Math.max(0, (parentShell.getBounds().height - 100) / 2);
			window.setBounds(x, y, 100, 100);
			window.setBackground(new Color(display, new RGB(255, 128, 64)));
			window.setText("油槍數值有誤快速修正視窗 " + islandNo);
			// The layout is replaced several times. Only the last call, the zero-margin
			// single-column GridLayout, takes effect.
			window.setLayout(new FillLayout(SWT.HORIZONTAL));
			GridLayout gridLayout = new GridLayout();
			gridLayout.horizontalSpacing = 0;
			gridLayout.verticalSpacing = 0;
			gridLayout.marginBottom = 0;
			gridLayout.marginLeft = 0;
			gridLayout.marginRight = 0;
			gridLayout.marginTop = 0;
			gridLayout.numColumns = 1;
			window.setLayout(gridLayout);
			window.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			// SWT.CHECK gives each row a checkbox. The SetData, MeasureItem and MouseDown
			// listeners below receive this table.
			Table div = new Table(window, SWT.SINGLE | SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
			div.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			div.setLayoutData(new GridData(GridData.FILL_BOTH));
			div.setBackground(new Color(display, new RGB(255, 255, 208)));
			div.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			div.setCursor(new Cursor(display, SWT.CURSOR_HAND));
			String[] columnLabels = { "島", "槍", "油品", "前班金額錶", "本班金額錶", "發出金額", "前班數量錶", "本班數量錶", "發出數量", "補正金額",
					"補正數量" };
			TableColumn[] columns = new TableColumn[11];

			for (int i = 0; i < 11; i++) {
				// The first three columns are centred and the rest right-aligned. The starting
				// width of 9 is replaced when the columns are packed after filling.
				columns[i] = new TableColumn(div, i <= 2 ? SWT.CENTER : SWT.RIGHT);
				columns[i].setResizable(true);
				columns[i].setWidth(9);
				columns[i].setText(columnLabels[i]);
			}

			div.setFont(Bootstrap.userSession.getFont(13));
			div.setHeaderVisible(true);
			div.setLinesVisible(true);
			Listener heightListener = new TextHeightListener(this);
			div.addListener(SWT.MeasureItem, heightListener);
			Listener dataListener = new TableItemTextListener(this, dataRows, div);
			div.addListener(SWT.SetData, dataListener);
			Listener checkListener = new CheckboxToggleListener(this, div);
			div.addListener(SWT.MouseDown, checkListener);
			// Sizes the virtual table to the row count so the SetData listener can be asked for
			// each row.
			div.setItemCount(dataRows.size());
			Composite buttonBar = new Composite(window, SWT.NONE);
			buttonBar.setLayout(new GridLayout(1, false));
			buttonBar.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 1, 1));
			buttonBar.setBackground(new Color(display, new RGB(206, 206, 255)));
			GridLayout gridLayout2 = new GridLayout();
			gridLayout2.horizontalSpacing = 0;
			gridLayout2.verticalSpacing = 0;
			gridLayout2.marginBottom = 0;
			gridLayout2.marginLeft = 0;
			gridLayout2.marginRight = 0;
			gridLayout2.marginTop = 0;
			// Five columns for seven buttons, so the bar wraps into a row of five and a row of
			// two.
			gridLayout2.numColumns = 5;
			buttonBar.setLayout(gridLayout2);
			GridData helpData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
			Button helpButton = new Button(buttonBar, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			helpButton.setFont(Bootstrap.userSession.getFont(16));
			helpButton.setText("補正說明");
			helpButton.setCursor(new Cursor(display, SWT.CURSOR_HAND));
			helpButton.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			helpButton.setLayoutData(helpData);
			helpButton.addSelectionListener(new FormulaHelpSelectionAdapter(this));
			GridData amountData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
			Button amountButton = new Button(buttonBar, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			amountButton.setFont(Bootstrap.userSession.getFont(16));
			amountButton.setText("補正金額(100,000,000)");
			amountButton.setCursor(new Cursor(display, SWT.CURSOR_HAND));
			amountButton.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			amountButton.setLayoutData(amountData);
			amountButton.addSelectionListener(new AmountFixListener(this, div));
			GridData quantityData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
			Button quantityButton = new Button(buttonBar, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			quantityButton.setFont(Bootstrap.userSession.getFont(16));
			quantityButton.setText("補正數量(1,000,000)");
			quantityButton.setCursor(new Cursor(display, SWT.CURSOR_HAND));
			quantityButton.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			quantityButton.setLayoutData(quantityData);
			quantityButton.addSelectionListener(new QuantityFixListener(this, div));
			GridData inputData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
			Button inputButton = new Button(buttonBar, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			inputButton.setFont(Bootstrap.userSession.getFont(16));
			inputButton.setText("鍵入補正值");
			inputButton.setCursor(new Cursor(display, SWT.CURSOR_HAND));
			inputButton.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			inputButton.setLayoutData(inputData);
			inputButton.addSelectionListener(new SupplementApplyListener(this, div));
			GridData importData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
			Button importButton = new Button(buttonBar, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			importButton.setFont(Bootstrap.userSession.getFont(16));
			importButton.setText("轉入油槍接收值");
			importButton.setCursor(new Cursor(display, SWT.CURSOR_HAND));
			importButton.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			importButton.setLayoutData(importData);
			// The import and save listeners also receive the island number shown in the title.
			importButton.addSelectionListener(new RecalcSelectionListener(this, div, islandNo));
			GridData closeData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
			Button closeButton = new Button(buttonBar, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			closeButton.setFont(Bootstrap.userSession.getFont(16));
			closeButton.setText("關閉視窗");
			closeButton.setCursor(new Cursor(display, SWT.CURSOR_HAND));
			closeButton.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			closeButton.setLayoutData(closeData);
			closeButton.addSelectionListener(new CloseListener3(this));
			GridData saveData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
			Button saveButton = new Button(buttonBar, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			saveButton.setFont(Bootstrap.userSession.getFont(16));
			saveButton.setText("存檔並關閉視窗");
			saveButton.setCursor(new Cursor(display, SWT.CURSOR_HAND));
			saveButton.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			saveButton.setLayoutData(saveData);
			saveButton.addSelectionListener(new SaveTableSelectionAdapter(this, div, islandNo));
			window.open();
			// Once open, the table is cleared and rebuilt with real items, one per row in
			// dataRows, each cast to String[] and drawn in blue. Redraw is suspended during the
			// rebuild.
			div.removeAll();
			div.setRedraw(false);

			for (int i = 0; i < dataRows.size(); i++) {
				TableItem item = new TableItem(div, SWT.NONE);
				item.setText((String[]) dataRows.get(i));
				item.setForeground(new Color(display, new RGB(0, 0, 255)));
			}

			div.setRedraw(true);
			TableColumn[] cols = div.getColumns();
			int length = cols.length;

			// Packs each column to fit its header and the filled text.
			for (int i = 0; i < length; i++) {
				TableColumn column = cols[i];
				column.pack();
			}

			// Every row starts checked.
			for (int i = 0; i < div.getItems().length; i++) {
				TableItem item = div.getItems()[i];
				item.setChecked(true);
			}

			window.setActive();
			window.pack();
			int width = window.getBounds().width;
			int height = window.getBounds().height;
			// Re-centres on the parent with the packed size. Example: parent x=100, width 800 and
			// window width 500 give 100 + 150 = 250. A window wider than the parent is clamped to
			// the parent's left edge by max.
			int x1 = parentShell.getBounds().x + Math.max(0, (parentShell.getBounds().width - width) / 2);
			int y1 = parentShell.getBounds().y + Math.max(0, (parentShell.getBounds().height - height) / 2);
			window.setBounds(x1, y1, width, height);
			// Focus starts on the import button.
			importButton.setFocus();

			// Blocks the constructor until the window is disposed, for example by the close or
			// save listeners.
			while (!window.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception e) {
			System.err.println("d_cmn_gun_fix :" + e);
		}

		parentShell.setEnabled(true);
	}

	public FixReportWindow(String url) {
		try {
			// A malformed url makes URI.create throw IllegalArgumentException, which is not caught
			// here and reaches the caller.
			URI uri = URI.create(url);
			Desktop desktop = Desktop.getDesktop();
			// If the desktop cannot browse, the call silently does nothing.
			if (desktop.isSupported(Desktop.Action.BROWSE))
				desktop.browse(uri);
		} catch (NullPointerException exc) {
			exc.printStackTrace();
		} catch (IOException exc) {
			exc.printStackTrace();
		}
	}
}
