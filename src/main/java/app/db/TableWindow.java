/*
 * Builds and runs an SWT window that lists one table's rows, chosen by formKey, in a check-box
 * grid with selection buttons, edit buttons and a tool row. The constructor loads column
 * definitions and rows through TableDataAccess, builds every widget, then runs the event loop
 * itself until the shell is disposed, and finally re-enables the parent. No run method is defined,
 * so all of this happens on the thread that calls the constructor. Listener classes in the package
 * receive this object and read or change its package-private fields such as rows, cellEditors,
 * editing and selectedKeys. They call back into refreshTable, which repaints from rows and
 * restores the last selection, setEditMode, which switches which buttons are usable, and
 * commitCell.
 */
package app.db;

import app.db2.RecordEditorThread;
import app.report.Bootstrap;
import app.report.DataUtil;
import app.report.DbHelper;
import app.report.DbUtil;
import app.export.AppContext;

import java.sql.Connection;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public final class TableWindow extends Thread implements Runnable {
	/**
	 * Listeners use this shell as the parent for their message boxes.
	 */
	Shell shell;
	Display display; // 先取得display後取得Shell
	private Cursor cursor; // 記住Cursor short cut
	private Composite tablePanel;
	private Composite buttonBar;
	private Composite selectPanel;
	private Composite editPanel;
	private Composite toolGroup;
	/**
	 * Check-box, single-selection table; refreshTable creates one TableItem for each entry of
	 * rows.
	 */
	Table table;
	/**
	 * rows holds one String[] per table row, which becomes that item's cell texts; columnDefs
	 * comes from readColumnDefs and is passed to the TableDataAccess calls.
	 */
	Vector rows, columnDefs;
	Vector<String[]> selectedKeys = new Vector<String[]>(); // 作為恢復keep上一次選到的 用
	Connection conn;
	/**
	 * Starts at 20 and is recomputed by fitColumns on every refresh.
	 */
	int pageSize = 20;
	/**
	 * Where clause built once in the constructor; SaveEditListener reuses it to query the rows
	 * again after a save.
	 */
	String query = "";
	/**
	 * Initial sort direction shown on the first column's header.
	 */
	int dir = SWT.UP;
	int selectedIndex = 0; // 上一次選到的index
	String formKey;
	/**
	 * Result of editableColumns; it is the input to buildWhereClause.
	 */
	Vector columnList;
	private Button selectAllButton, deselectAllButton, invertButton, rangeButton, pageUpButton, pageDownButton,
			editButton, saveButton, discardButton, extraButton;
	private Button[] dynamicButtons; // 可以新增的特殊按鈕
	private ToolBar[] toolBars;
	/**
	 * Indexed [row][column]; slots without an editor are null, so every loop over it checks for
	 * null first.
	 */
	Text[][] cellEditors;
	// 編輯的位置 格式為row,col
	int[] editPosition = { -1, -1 };
	/**
	 * Set to true when edit mode is entered and back to false on save or discard.
	 */
	boolean editing = false;

	/**
	 * Blocks until the window is closed, because the SWT event loop runs inside this constructor.
	 * delEnabled, newWidthRatio and newHeightRatio play no part in the shown body.
	 */
	public TableWindow(Shell parent, String title, Connection conn, String formKey, boolean loadData,
			boolean delEnabled, boolean editEnabled, double newWidthRatio, double newHeightRatio) {
		// 前置
		this.conn = conn;
		this.formKey = formKey;
		// Column-name specs chosen by formKey: nine keys share the same three-column spec,
		// d_ns_product and d_prd_ivtx_detl each get eight columns, and any other key yields null.
		// The markers inside the names are handed unchanged to readColumnDefs.
		String[] editColumnsNa = formKey.equals("s_other") ? new String[] { "序號%(x)", "名稱%(x)", "設定值%" }
				: formKey.equals("d_wash_set") ? new String[] { "序號%(x)", "名稱%(x)", "設定值%" }
						: formKey.equals("d_other_set") ? new String[] { "序號%(x)", "名稱%(x)", "設定值%" }
								: formKey.equals("d_ns_promotion") ? new String[] { "序號%(x)", "名稱%(x)", "設定值%" }
										: formKey.equals("d_ns_gift") || formKey.equals("d_ns_gift_905")
												? new String[] { "序號%(x)", "名稱%(x)", "設定值%" }
												: formKey.equals("d_ns_product")
														? new String[] { "班別%(x)(r)", "類別%(x)(r)", "編號%(r)",
																"名稱%(x)(r)", "銷售量%", "平均單價%", "銷售金額%", "更新時間%" }
														: (formKey.equals("d_prdset") || formKey.equals("f_other_prdset")
																|| formKey.equals("f_washset"))
																		? new String[] { "序號%(x)", "名稱%(x)", "設定值%" }
																		: formKey.equals("d_prd_ivtx_detl")
																				? new String[] { "編輯時間%(r)(x)",
																						"序號%(x)", "商品編號%#d_prd#(x)",
																						"名稱規格%(x)", "商品碼%(x)", "原始數量%(I)(x)",
																						"盤點數量%(I)", "註記%" }
																				: null;
		// 进来时 确认是否有产生的按钮
		Vector buttonNames = new Vector();
		dynamicButtons = buttonNames.size() == 0 ? null : new Button[buttonNames.size()];
		// 篩選條件
		Vector vFilterList = new Vector();
		String newTableKey = this.formKey;
		// Each filter entry is a String[] of a column name followed by the same value twice;
		// d_ns_product is limited to the last shift and d_prd_ivtx_detl to the time returned by
		// getLookupResult.
		if (newTableKey.equals("d_ns_product")) {
			String shift = DbUtil.getLastShift();
			vFilterList.addElement(new String[] { "shift", shift, shift });
		} else if (newTableKey.equals("d_prd_ivtx_detl")) {
			String time = RecordEditorThread.getLookupResult();
			vFilterList.addElement(new String[] { "tran_time", time, time });
		}
		// 欄位定義
		columnDefs = TableDataAccess.readColumnDefs(this.conn, this.formKey, editColumnsNa);
		// 產生要編輯的欄位
		columnList = TableDataAccess.editableColumns(columnDefs, vFilterList);
		// 主內容
		query = TableDataAccess.buildWhereClause(this.formKey, columnList);
		// These steps must run in this order: columnDefs feeds editableColumns, its result feeds
		// buildWhereClause, and the resulting query is used here and again after each save. All
		// loading finishes before any widget exists.
		rows = TableDataAccess.showProgressQuery(this.conn, this.formKey, columnDefs, query);
		// 前次編輯
		selectedIndex = 0;
		// One try covers widget setup and the event loop; any exception prints a line and skips
		// straight to re-enabling the parent.
		try {
			display = Display.getDefault();
			shell = new Shell(parent, SWT.BORDER | SWT.MAX | SWT.MIN | SWT.CLOSE | SWT.RESIZE);
			cursor = new Cursor(display, SWT.CURSOR_HAND);
			// 視窗為螢幕寬的80%、高的90%, 最小1024x768
			Monitor primary = display.getMonitors()[0];
			// Size comes from the first monitor. Example: 1920x1080 gives 1536x972, placed 192
			// pixels from the left and 54 from the top.
			int newWidth = (int) Math.round(primary.getBounds().width * 0.8);
			int newHeight = (int) Math.round(primary.getBounds().height * 0.9);
			// The minimum overrides the ratio: on a 1280x800 monitor the width is 1024, but 800 *
			// 0.9 = 720 is raised to 768.
			if (newWidth < 1024)
				newWidth = 1024;
			if (newHeight < 768)
				newHeight = 768;
			shell.setLayout(new GridLayout(1, false));
			shell.setSize(newWidth, newHeight);
			// Centres the window on the primary monitor; Math.max keeps each offset at zero when
			// the minimum size exceeds the monitor, so the window then starts at its top-left
			// corner.
			int newX = primary.getBounds().x + Math.max(0, (primary.getBounds().width - newWidth) / 2);
			int newY = primary.getBounds().y + Math.max(0, (primary.getBounds().height - newHeight) / 2);
			shell.setBounds(newX, newY, newWidth, newHeight);
			shell.setBackground(new Color(display, new RGB(0, 64, 0)));
			shell.setText(this.formKey + "|" + Bootstrap.settings.getTitleText() + " " + title);
			shell.setLayout(new FillLayout(SWT.HORIZONTAL));
			GridLayout mainShellLayout = new GridLayout();
			mainShellLayout.verticalSpacing = mainShellLayout.marginTop = mainShellLayout.marginBottom = mainShellLayout.marginLeft = mainShellLayout.marginRight = mainShellLayout.horizontalSpacing = 0;
			mainShellLayout.numColumns = 1;
			// Only the last setLayout call counts, so the shell ends up with a one-column
			// GridLayout that has no margins or spacing.
			shell.setLayout(mainShellLayout);
			GridData fillGridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
			shell.setLayoutData(fillGridData);
			// 延展擺放區域panel
			tablePanel = new Composite(shell, SWT.NONE);
			tablePanel.setLayout(new GridLayout(1, false));
			tablePanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			tablePanel.setBackground(new Color(display, new RGB(206, 206, 255)));
			GridLayout panelLayout = new GridLayout();
			panelLayout.verticalSpacing = panelLayout.marginTop = panelLayout.marginBottom = panelLayout.marginLeft = panelLayout.marginRight = panelLayout.horizontalSpacing = 0;
			panelLayout.numColumns = 1;
			tablePanel.setLayout(panelLayout);
			// SWT.CHECK gives each row a check box and SWT.SINGLE allows only one selected row at
			// a time.
			table = new Table(tablePanel, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL
					| SWT.H_SCROLL | SWT.CHECK | SWT.SINGLE);
			GridData whiteGridData = new GridData(GridData.FILL_BOTH);
			table.setLayoutData(whiteGridData);
			table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			table.setBackground(new Color(display, new RGB(255, 255, 208)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			// Each entry is a String[] whose [0] is the header text and [1] the column type; one
			// TableColumn is created per entry.
			Vector checkcolumns = TableDataAccess.selectedColumnRows(this.formKey, columnDefs);
			TableColumn[] newColumns = new TableColumn[checkcolumns.size()];
			for (int i = 0; i < newColumns.length; i++) {
				int z = i;
				String ColumnName = ((String[]) checkcolumns.get(i))[0];
				String columnType = ((String[]) checkcolumns.get(i))[1];
				// 數值欄位靠右
				boolean isDigit = columnType.startsWith("int") || columnType.startsWith("num")
						|| columnType.startsWith("float");
				// The same numeric flag is also handed to the column's ColumnSortListener below.
				newColumns[i] = new TableColumn(table, isDigit ? SWT.RIGHT : SWT.LEFT);
				// A ※ in the name is removed from the header text and shown as the M_x image
				// instead; the 停用 test below sees the name after this removal.
				if (ColumnName.contains("※")) {
					ColumnName = ColumnName.replace("※", "");
					newColumns[i].setImage(AppContext.imageProvider.getImage("M_x"));
				}
				newColumns[i].setText(ColumnName);
				// The 停用 column gets a fixed 60-pixel width and cannot be resized. Every other
				// column starts with an equal share of the window width, for example 1536 / 8 =
				// 192 pixels, and is repacked later by fitColumns.
				if (ColumnName.equals("停用")) {
					newColumns[i].setWidth(60);
					newColumns[i].setResizable(false);
				} else {
					newColumns[i].setResizable(true);
					newColumns[i].setWidth(newWidth / newColumns.length);
				}
				newColumns[i].addListener(SWT.Selection, new ColumnSortListener(this, z, isDigit));
			}
			// Needs at least one column: with none, this index throws, and the catch below ends
			// setup before the shell is opened.
			table.setSortColumn(newColumns[0]); // 預設sort
			table.setSortDirection(dir);
			table.setFont(AppContext.fontFactory.getFont(11));
			table.setHeaderVisible(true); // 固定在上方
			table.setLinesVisible(true); // 使用分隔線
			// The SetData, MeasureItem, Selection and EraseItem listeners each receive this
			// window.
			table.addListener(SWT.SetData, new TableSetDataListener(this));
			table.addListener(SWT.MeasureItem, new TableMeasureListener(this));
			table.addListener(SWT.Selection, new TableSelectionListener(this));
			table.addListener(SWT.EraseItem, new TableDrawListener(this));
			// Bar below the table with two columns: the select panel on the left and the edit
			// panel on the right.
			buttonBar = new Composite(shell, SWT.NONE);
			buttonBar.setLayout(new GridLayout(1, false));
			buttonBar.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 1, 1));
			buttonBar.setBackground(new Color(display, new RGB(206, 206, 255)));
			GridLayout buttonBarLayout = new GridLayout();
			buttonBarLayout.verticalSpacing = buttonBarLayout.marginTop = buttonBarLayout.marginBottom = buttonBarLayout.marginLeft = buttonBarLayout.marginRight = buttonBarLayout.horizontalSpacing = 0;
			buttonBarLayout.numColumns = 2;
			buttonBar.setLayout(buttonBarLayout);
			// 選擇用按鈕區
			selectPanel = new Composite(buttonBar, SWT.NONE);
			selectPanel.setLayout(new GridLayout(1, false));
			selectPanel.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 1, 1));
			selectPanel.setBackground(new Color(display, new RGB(255, 0, 255)));
			GridLayout selectPanelLayout = new GridLayout();
			selectPanelLayout.verticalSpacing = selectPanelLayout.marginTop = selectPanelLayout.marginBottom = selectPanelLayout.marginLeft = selectPanelLayout.marginRight = selectPanelLayout.horizontalSpacing = 0;
			selectPanelLayout.numColumns = 3;
			selectPanel.setLayout(selectPanelLayout);
			selectAllButton = new Button(selectPanel, SWT.PUSH | SWT.BORDER);
			selectAllButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			selectAllButton.setFont(AppContext.fontFactory.getFont(12));
			selectAllButton.setImage(AppContext.imageProvider.getImage("Select"));
			selectAllButton.setText("全選");
			selectAllButton.setCursor(cursor);
			// Each select-panel button's listener receives this window so it can work on the table
			// and its fields.
			selectAllButton.addSelectionListener(new CardPunchRunnable(this));
			deselectAllButton = new Button(selectPanel, SWT.PUSH | SWT.BORDER);
			deselectAllButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			deselectAllButton.setFont(AppContext.fontFactory.getFont(12));
			deselectAllButton.setImage(AppContext.imageProvider.getImage("Stop"));
			deselectAllButton.setText("全不選");
			deselectAllButton.setCursor(cursor);
			deselectAllButton.addSelectionListener(new RandomDrawListener(this));
			invertButton = new Button(selectPanel, SWT.PUSH | SWT.BORDER);
			invertButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			invertButton.setFont(AppContext.fontFactory.getFont(12));
			invertButton.setImage(AppContext.imageProvider.getImage("Return"));
			invertButton.setText("反向選");
			invertButton.setCursor(cursor);
			invertButton.addSelectionListener(new MenuSelectionListener(this));
			rangeButton = new Button(selectPanel, SWT.PUSH | SWT.BORDER);
			// When dynamicButtons is null the range button spans all three columns, so it takes a
			// row of its own below 全選, 全不選 and 反向選.
			rangeButton.setLayoutData(
					new GridData(SWT.FILL, SWT.FILL, true, true, dynamicButtons == null ? 3 : 1, 1));
			rangeButton.setFont(AppContext.fontFactory.getFont(12));
			rangeButton.setImage(AppContext.imageProvider.getImage("Range"));
			rangeButton.setText("顯示範圍");
			rangeButton.setCursor(cursor);
			rangeButton.addSelectionListener(new RefreshListener(this));
			// 特殊按鈕
			if (dynamicButtons != null) {
				for (int i = 0; i < dynamicButtons.length; i++) {
					String buttonName = (String) buttonNames.get(i);
					dynamicButtons[i] = new Button(selectPanel, SWT.PUSH | SWT.BORDER);
					dynamicButtons[i].setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
					dynamicButtons[i].setFont(AppContext.fontFactory.getFont(12));
					dynamicButtons[i].setImage(AppContext.imageProvider.getImage("Call"));
					dynamicButtons[i].setImage(
							buttonName.contains("匯入") ? AppContext.imageProvider.getImage("Excel") : AppContext.imageProvider.getImage("Call"));
					dynamicButtons[i].setText(buttonName);
					dynamicButtons[i].setCursor(cursor);
					dynamicButtons[i].addSelectionListener(new ReportMenuListener(this, buttonName));
				}
			}
			// 編輯用按鈕區
			editPanel = new Composite(buttonBar, SWT.NONE);
			editPanel.setLayout(new GridLayout(1, false));
			editPanel.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 1, 1));
			editPanel.setBackground(new Color(display, new RGB(255, 0, 255)));
			GridLayout editPanelLayout = new GridLayout();
			editPanelLayout.verticalSpacing = editPanelLayout.marginTop = editPanelLayout.marginBottom = editPanelLayout.marginLeft = editPanelLayout.marginRight = editPanelLayout.horizontalSpacing = 0;
			// Three columns give two rows of buttons: 編輯, 不存檔 and 存檔 above 往上頁, 往下頁 and the extra
			// button.
			editPanelLayout.numColumns = 3;
			editPanel.setLayout(editPanelLayout);
			editButton = new Button(editPanel, SWT.PUSH | SWT.BORDER);
			editButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			editButton.setFont(AppContext.fontFactory.getFont(12));
			editButton.setImage(AppContext.imageProvider.getImage("modify"));
			editButton.setText("編輯");
			editButton.setCursor(cursor);
			// Only the starting state follows editEnabled; setEditMode(false) later enables this
			// button without checking it.
			editButton.setEnabled(editEnabled);
			editButton.addSelectionListener(new EditButtonListener(this, loadData));
			discardButton = new Button(editPanel, SWT.PUSH | SWT.BORDER);
			discardButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			discardButton.setFont(AppContext.fontFactory.getFont(12));
			discardButton.setImage(AppContext.imageProvider.getImage("Nosave"));
			discardButton.setText("不存檔");
			discardButton.setCursor(cursor);
			// Discard, save, both paging buttons and the extra button all start disabled, and only
			// setEditMode(true) enables them.
			discardButton.setEnabled(false);
			discardButton.addSelectionListener(new CancelEditListener(this));
			saveButton = new Button(editPanel, SWT.PUSH | SWT.BORDER);
			saveButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			saveButton.setFont(AppContext.fontFactory.getFont(12));
			saveButton.setImage(AppContext.imageProvider.getImage("Save"));
			saveButton.setText("存檔");
			saveButton.setCursor(cursor);
			saveButton.setEnabled(false);
			saveButton.addSelectionListener(new SaveEditListener(this));
			pageUpButton = new Button(editPanel, SWT.PUSH | SWT.BORDER);
			pageUpButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			pageUpButton.setFont(AppContext.fontFactory.getFont(12));
			pageUpButton.setImage(AppContext.imageProvider.getImage("arrow_up"));
			pageUpButton.setText("往上頁");
			pageUpButton.setCursor(cursor);
			pageUpButton.setEnabled(false);
			pageUpButton.addSelectionListener(new CloudMenuListener(this));
			pageDownButton = new Button(editPanel, SWT.PUSH | SWT.BORDER);
			pageDownButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			pageDownButton.setFont(AppContext.fontFactory.getFont(12));
			pageDownButton.setImage(AppContext.imageProvider.getImage("arrow_down"));
			pageDownButton.setText("往下頁");
			pageDownButton.setCursor(cursor);
			pageDownButton.setEnabled(false);
			pageDownButton.addSelectionListener(new PageDownListener(this));
			extraButton = new Button(editPanel, SWT.PUSH | SWT.BORDER);
			extraButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			extraButton.setFont(AppContext.fontFactory.getFont(12));
			// Only d_prd_ivtx_detl gets the delete-row label; every other key gets the keyboard
			// label. Both share the same listener, which also receives the parent shell.
			if (this.formKey.equals("d_prd_ivtx_detl")) {
				extraButton.setImage(AppContext.imageProvider.getImage("Row_delete"));
				extraButton.setText("刪除行");
			} else {
				extraButton.setImage(AppContext.imageProvider.getImage("keyboard_icon"));
				extraButton.setText("輔助鍵盤");
			}
			extraButton.setCursor(cursor);
			extraButton.setEnabled(false);
			extraButton.addSelectionListener(new PromoMenuListener(this, parent));
			// 下方工具列
			final String[] sToolTips = new String[] { "整理", "往上", "往下", "上頁", "下頁", "前端", "末端", "轉檔", "離開" };
			final Image[] toolTipsImages = new Image[] { AppContext.imageProvider.getImage("Reflush"),
					AppContext.imageProvider.getImage("arrow_up"), AppContext.imageProvider.getImage("arrow_down"),
					AppContext.imageProvider.getImage("Page_up"), AppContext.imageProvider.getImage("Page_down"),
					AppContext.imageProvider.getImage("Page_top"), AppContext.imageProvider.getImage("Page_bott"),
					AppContext.imageProvider.getImage("Excel"), AppContext.imageProvider.getImage("Quit") };
			toolGroup = new Group(shell, SWT.NONE);
			toolGroup.setLayout(new GridLayout(1, false));
			toolGroup.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 2, 1));
			GridLayout layoutToolInnerLayout = new GridLayout();
			// One grid column per tool, so all nine tools sit in a single row.
			layoutToolInnerLayout.numColumns = sToolTips.length;
			toolGroup.setLayout(layoutToolInnerLayout);
			toolGroup.setBackgroundImage(AppContext.imageProvider.getImage("Tree2"));
			toolBars = new ToolBar[sToolTips.length];
			// Each tool sits in its own ToolBar that the grid places; ToolBarListener receives
			// both this window and the item itself.
			for (int z = 0; z < toolBars.length; z++) {
				toolBars[z] = new ToolBar(toolGroup, SWT.FLAT);
				toolBars[z].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
				toolBars[z].setFont(AppContext.fontFactory.getFont(10));
				toolBars[z].setBackground(new Color(display, new RGB(255, 128, 64)));
				toolBars[z].setCursor(cursor);
				final ToolItem item = new ToolItem(toolBars[z], SWT.PUSH);
				item.setText(sToolTips[z]);
				item.setImage(toolTipsImages[z]);
				item.addSelectionListener(new ToolBarListener(this, item));
			}
			// Traverse events on the shell, such as Escape or Tab, go to BarTextPainter.
			shell.addListener(SWT.Traverse, new BarTextPainter(this));
			// 開始
			shell.open();
			// The first fill happens after open, and fitColumns inside it reads the table's bounds
			// at that point to compute pageSize.
			refreshTable();
			// Standard SWT loop: it dispatches events until the shell is disposed, and every
			// listener above runs on this same thread meanwhile.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}

		} catch (Exception ex) {
			// getStackTrace()[1] is the frame running this line, here the constructor, so the
			// message names <init>.
			System.err.println(DbUtil.getClassName() + "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + ex);
		}
		// Reached after the loop ends and also after a caught exception, so the parent is
		// re-enabled in both cases.
		parent.setEnabled(true);
	}

	// 調整欄寬並計算一頁可顯示的列數
	private void fitColumns(Table table) {
		// Only resizable columns are packed, so the fixed 60-pixel 停用 column keeps its width.
		TableColumn[] columns = table.getColumns();
		for (int i = 0, n = columns.length; i < n; i++) {
			TableColumn column = columns[i];
			if (column.getResizable())
				column.pack();
		}
		// Adding itemHeight - 1 also counts a partly visible last row. Example: height 600, header
		// 25, item height 20 and a 1-pixel grid line give (600 - 25 + 19) / 21 = 28 rows.
		pageSize = (table.getBounds().height - table.getHeaderHeight() + (table.getItemHeight() - 1))
				/ (table.getItemHeight() + table.getGridLineWidth());
	}

	// 重新填入表格資料
	final void refreshTable() {
		// Rebuilds every item from rows; like all SWT widget access it must run on the UI thread.
		table.removeAll();
		table.setRedraw(false); // 暫停重繪
		// 顯示資料
		boolean selected = false;
		for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText((String[]) rows.get(rowIndex));
			// Only the first row that matches selectedKeys is taken; once selected is true, later
			// rows are not tested.
			if (selected == false && selectedKeys.size() > 0) {
				// The item's text is set just above because rowMatches is given the table and this
				// row index.
				if (TableDataAccess.rowMatches(columnDefs, selectedKeys, table, rowIndex)) {
					selectedIndex = rowIndex;
					selected = true;
				}
			}
			if (item.getText(0).contains("合計"))
				item.setForeground(new Color(display, new RGB(255, 0, 0))); // 变色
		}
		table.setRedraw(true); // 恢復重繪
		// When no row matched, selectedIndex keeps its earlier value, so the same position is
		// scrolled to and selected again.
		table.setTopIndex(selectedIndex);
		table.setSelection(selectedIndex);
		// Without a match, the keys of the row now selected are stored, so the next refresh looks
		// for that row.
		if (selected == false)
			selectedKeys = TableDataAccess.readRowValues(columnDefs, table, selectedIndex); // 紀錄上次要開勾的
		// Packing and the pageSize calculation run on the refilled items after redraw resumes;
		// each refresh then also records the current date and time through setUpdateTime.
		fitColumns(table);
		// 自動記錄更新時間
		Bootstrap.settings.setUpdateTime(DataUtil.getDateTime());
	}

	// 切換編輯模式
	final void setEditMode(boolean on) {
		// The two branches are exact mirrors. Edit mode locks the select panel and the tool group,
		// disables 編輯 and enables the other edit-panel buttons, and browse mode reverses each of
		// these. The edit panel turns red while editing and back to magenta afterwards.
		if (on) {
			editPanel.setBackground(new Color(display, new RGB(255, 0, 0)));
			selectPanel.setEnabled(false);
			toolGroup.setEnabled(false);
			editButton.setEnabled(false);
			pageUpButton.setEnabled(true);
			pageDownButton.setEnabled(true);
			discardButton.setEnabled(true);
			saveButton.setEnabled(true);
			extraButton.setEnabled(true);
		} else {
			editPanel.setBackground(new Color(display, new RGB(255, 0, 255)));
			selectPanel.setEnabled(true);
			toolGroup.setEnabled(true);
			editButton.setEnabled(true);
			pageUpButton.setEnabled(false);
			pageDownButton.setEnabled(false);
			discardButton.setEnabled(false);
			saveButton.setEnabled(false);
			extraButton.setEnabled(false);
		}
	}

	// 將編輯內容寫回儲存格, 並移到同欄下一個可編輯的格子
	final void commitCell(Text[][] texts, int indexRow, int indexCol) {
		// Copies the editor's text into the table cell; indexRow and indexCol must be valid both
		// in texts and among the table items.
		table.getItems()[indexRow].setText(indexCol, texts[indexRow][indexCol].getText());
		// Then moves focus down the same column to the first later row whose editor exists and is
		// editable; if there is none, focus stays where it is. Example: from row 2, with row 3
		// null and row 4 editable, focus goes to row 4.
		for (int zz = indexRow + 1; zz < texts.length; zz++) {
			if (texts[zz][indexCol] != null) {
				if (texts[zz][indexCol].getEditable() == true) {
					texts[zz][indexCol].setFocus();
					break;
				}
			}
		}
	}
}
