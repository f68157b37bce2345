/*
 * Shows a blocking pick list of code/name rows and records the chosen code in
 * Bootstrap.queryResults.filterEnd. The constructor resets filterEnd, disables the parent, builds
 * a two-column table with cancel and confirm buttons, opens the shell and fills every row with
 * fillItems. It then pumps the SWT event loop until a listener closes the shell, and re-enables
 * the parent. Picking a row or pressing confirm stores column 0 of the selection, while cancel
 * stores an empty string. visibleRows is shared with TableScrollListener, which uses it to refill
 * rows when the virtual table asks for data.
 */
package app.report;

import java.util.Vector;

import app.graphics.SwtImageBuffer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public final class ItemPickerDialog extends Thread implements Runnable {

	Shell shell; // 畫面類別名稱
	private Display display; // 畫面宣告
	private Cursor cursor; // 指標型態
	Table table; // 類別清單
	private Group tableGroup; // 輸入元件區
	private Group buttonGroup; // 按鈕元件區
	/**
	 * Each element is cast to String[]. Index 0 fills the first column, whose text is what a pick
	 * stores; index 1 fills the second.
	 */
	Vector items; // 類別代碼和名稱
	/**
	 * Starts at 6 and is recomputed by sizeColumns from the table's real height.
	 * TableScrollListener fills this many rows per SetData event.
	 */
	int visibleRows; // 目前顯示明細資料的行數

	/**
	 * 類別清單
	 */
	public ItemPickerDialog(Shell parentShell, String title, Vector items) {
		SwtImageBuffer buf = new SwtImageBuffer();
		visibleRows = 6;

		this.items = items;
		// With an empty list no shell is built, the parent stays enabled, and filterEnd keeps its
		// earlier value.
		if (this.items.size() == 0) {
			return;
		}
		// Cleared before showing, so any close without a pick, including the title-bar close
		// button, leaves it empty.
		Bootstrap.queryResults.filterEnd = "";
		parentShell.setEnabled(false);
		try {
			// 畫面開啟
			this.display = Display.getDefault();
			this.shell = new Shell(parentShell, SWT.CLOSE);
			this.cursor = new Cursor(this.display, SWT.CURSOR_HAND);

			Monitor[] monitors = display.getMonitors();
			this.shell.setLayout(new GridLayout(1, false));
			this.shell.setSize(700, 528);
			int x = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 700) / 2);
			int y = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 528) / 2);
			this.shell.setBounds(x, y, 700, 528);

			this.shell.setBackground(new Color(this.display, new RGB(255, 128, 64)));
			this.shell.setText("選擇視窗");

			// 面板區
			Composite panelComp = new Composite(this.shell, SWT.NONE);
			panelComp.setLayoutData(new GridData(GridData.FILL_BOTH));
			panelComp.setLayout(new GridLayout(1, false));
			GridLayout layout;
			layout = new GridLayout();
			layout.numColumns = 1;
			panelComp.setLayout(layout);

			// 表格
			this.tableGroup = new Group(panelComp, SWT.NONE);
			this.tableGroup.setLayout(new GridLayout(1, false));
			tableGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			tableGroup.setText(title);
			this.table = new Table(tableGroup, SWT.VIRTUAL | SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
			this.table.setLayoutData(new GridData(GridData.FILL_BOTH));
			this.table.setBackground(new Color(this.display, new RGB(255, 255, 208)));
			this.table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			this.table.setCursor(this.cursor);
			TableColumn[] column = new TableColumn[2];
			for (int i = 0; i < column.length; i++) {
				column[i] = new TableColumn(this.table, SWT.LEFT);
				column[i].setResizable(true);
				column[i].setWidth(120);
				column[i].setText(i == 0 ? "代碼" : "名稱");
			}
			this.table.setFont(Bootstrap.userSession.getFont(11));
			this.table.setHeaderVisible(false);
			this.table.setLinesVisible(true);
			// SetData refills rows for the virtual table, Selection closes the dialog as soon as a
			// row is picked, and MeasureItem forces 30-pixel rows.
			this.table.addListener(SWT.SetData, new TableScrollListener(this));
			this.table.addListener(SWT.Selection, new TableEnterListener(this));
			this.table.addListener(SWT.MeasureItem, new RowHeightListener3(this));
			// Declares the row count up front; fillItems below also creates every row explicitly.
			this.table.setItemCount(this.items.size());

			// 按鈕區
			buttonGroup = new Group(panelComp, SWT.NONE);
			buttonGroup.setLayout(new GridLayout(2, false));
			buttonGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
			buttonGroup.setBackground(new Color(display, new RGB(0, 116, 168)));

			// 取消
			Button cancelButton = new Button(buttonGroup, SWT.PUSH);
			cancelButton.setFont(Bootstrap.userSession.getFont(11));
			cancelButton.setText("取消");
			cancelButton.setCursor(cursor);
			cancelButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			cancelButton.addSelectionListener(new CancelListener3(this));

			// 確認
			Button confirmButton = new Button(buttonGroup, SWT.PUSH);
			confirmButton.setFont(Bootstrap.userSession.getFont(11));
			confirmButton.setText("確認");
			confirmButton.setCursor(cursor);
			confirmButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			confirmButton.addSelectionListener(new ConfirmListener4(this));

			// 攔截 Esc 鍵, 避免關閉視窗
			this.shell.addListener(SWT.Traverse, new EraseCancelListener(this));

			this.shell.open();
			// Called after open, so that sizeColumns measures the table at its laid-out size.
			fillItems();

			// 程序迴圈
			while (!this.shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception e1) {
			try {
				this.shell.close();
			} catch (Exception e2) {
			} // 可能因程式異常而關閉, 故忽略例外訊息
		}
		parentShell.setEnabled(true);
	}

	private void sizeColumns(Table table) {
		// 欄位大小
		TableColumn[] column = table.getColumns();
		for (TableColumn temp : column) {
			temp.pack();
		}
		// 測試高度
		visibleRows = (table.getBounds().height - table.getHeaderHeight() + table.getItemHeight() - 1)
				/ (table.getItemHeight() + table.getGridLineWidth());
	}

	/**
	 * Rebuilds every row from items with redraw paused, so the table is not repainted once per
	 * row. It colours column 0, selects the first row when nothing is selected, and finally
	 * measures columns and visible rows.
	 */
	private void fillItems() {
		table.removeAll();
		table.setRedraw(false);
		for (int i = 0; i < items.size(); i++) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText((String[]) items.get(i));
			item.setForeground(0, new Color(display, new RGB(25, 128, 255)));
		}
		TableItem[] selection = table.getSelection();
		if (selection.length == 0) {
			table.setSelection(0);
		}
		table.setRedraw(true);

		sizeColumns(table);
	}

}
