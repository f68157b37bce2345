package app.report;

import java.sql.Connection;
import java.util.Vector;

import app.graphics.SwtImageBuffer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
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
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

@SuppressWarnings("serial")
public final class PaymentSyncTask extends Thread implements Runnable {

	Shell shell;
	Display display;
	private Cursor cursor;
	SwtImageBuffer options = new SwtImageBuffer();

	Table table;
	Table paymentTable;
	Table itemTable;
	String shift = "";
	String island = "";
	String gunNo = "";
	String tranTime = "";
	Vector columnDefs;
	Vector detailColumns;
	Vector rows;
	Vector paymentRows;
	Vector amountRows;

	private Group group;
	Group detailGroup;
	int visibleRowCount = 24;
	private ToolBar[] toolBars;

	String mainTable;
	String detailTable;
	private Connection conn;

	String remark = "";
	String appliedFilter = "";

	String category;

	private String saveSql = "";
	private String tranCodeFilter = "";
	private String cardFilter = "";
	private String bankCodeFilter = "";

	String[] arrowCodes = { "07", "08", "09", "10", "11", "12", "25", "32" };

	/** 排序方向 */
	int dir = SWT.UP;

	private String firstTotal = "";
	private String currentTotal = "";


	public PaymentSyncTask(
			Shell shell, 
			final String shift,
			final String category,
			final String island
			) {
		final PaymentSyncTask thread = new PaymentSyncTask(shell, shift, category, island, "", "", "", "");
		new Thread(thread).start();

	}


	public PaymentSyncTask(
			Shell shell, 
			final String shift,
			final String category,
			final String island, 
			final String gunNo,
			final String tranTime,
			final String mainTable,
			final String detailTable
			) {

		this.conn = Bootstrap.getReportConnection();

		this.category = category; // for title

		this.mainTable = mainTable.length() == 0 ? "d_tran_" + shift.substring(0, 5) : mainTable;
		this.detailTable = detailTable.length() == 0 ? "d_tran_detl_" + shift.substring(0, 5) : detailTable;

		this.columnDefs = Bootstrap.settings.listB;
		this.detailColumns = Bootstrap.settings.listC;
		if (this.columnDefs.size() == 0) this.columnDefs = DbUtil.getColumnDefinitions(this.conn, this.mainTable, this.headers(this.mainTable));
		if (this.detailColumns.size() == 0) this.detailColumns = DbUtil.getColumnDefinitions(this.conn, this.detailTable, this.headers(this.detailTable));

		// 加油主檔查詢過濾設定
		final Vector tranColumns = new Vector();
		tranColumns.addElement(new String[] { "1", "island" });
		tranColumns.addElement(new String[] { "2", "gun_no" });
		tranColumns.addElement(new String[] { "3", "date_time" });
		tranColumns.addElement(new String[] { "4", "" });
		tranColumns.addElement(new String[] { "10", "tran_mode" });
		tranColumns.addElement(new String[] { "11", "cd_data@9" });
		tranColumns.addElement(new String[] { "12", "cd_data@8" });
		tranColumns.addElement(new String[] { "13", "an_mark" });
		tranColumns.addElement(new String[] { "14", "customer" });
		tranColumns.addElement(new String[] { "15", "car_data" });
		tranColumns.addElement(new String[] { "17", "card_type" });
		tranColumns.addElement(new String[] { "29", "" });

		final Vector productColumns = new Vector();
		productColumns.addElement(new String[] { "6", "class" });
		productColumns.addElement(new String[] { "7", "product_id" });
		productColumns.addElement(new String[] { "8", "product_name" });
		productColumns.addElement(new String[] { "11", "amt" });

		// 初始化查詢條件變數 (欄位開放/(起)值1/(迄)值2)
		Bootstrap.queryResults.clearRows();
		if (island.length() == 2) {
			Bootstrap.queryResults.addRow(new String[] { "Y", island, island });
			if (gunNo.length() == 2) Bootstrap.queryResults.addRow(new String[] { "Y", gunNo, gunNo });
			else Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
			if (tranTime.length() == 19) Bootstrap.queryResults.addRow(new String[] { "Y", tranTime, tranTime });
			else Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
			Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
			Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
			Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
			Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
			Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
			Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
			Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
			Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
			Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
		}

		// 檢查並設定查詢條件
		this.remark = "";
		final Vector temp = Bootstrap.queryResults.rows;
		for (int i = 0; i < temp.size(); i++) {
			if (((String[]) temp.get(i))[0].equals("Y")) {

				final int index = Integer.valueOf(((String[]) tranColumns.get(i))[0]); // 欄名index
				final String[] definition = (String[]) this.columnDefs.get(index); // 欄位名
				final String fieldName = definition[1];

				// 設定分别條件SQL
				this.remark += "(" + this.mainTable + "." + fieldName + ">='" + ((String[]) temp.get(i))[1] + "' and " + this.mainTable + "." + fieldName + "<='" + ((String[]) temp.get(i))[2]
						+ "') and ";
			}
		}
		// 去掉最後的 "and "
		this.remark = this.remark.length() >= 4 ? this.remark.substring(0, this.remark.length() - 4) : "";
		this.shift = shift;
		this.rows = this.loadWithProgress();
		this.paymentRows = this.buildDetailRows();
		this.amountRows = this.loadItemRows();
		Bootstrap.queryResults.clearLabels();

		// layout
		try {

			this.display = Display.getDefault();
			this.shell = new Shell(shell, SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.BORDER);

			this.cursor = new Cursor(display, SWT.CURSOR_HAND);

			final Monitor[] monitors = display.getMonitors();
			final int width = monitors[0].getBounds().width;
			final int height = (int) (monitors[0].getBounds().height * 0.90);
			final int minWidth = width <= 1024 ? 1024 : width;
			final int minHeight = height <= 768 ? 768 : height;

			this.shell.setLayout(new GridLayout(1, false));
			this.shell.setSize(minWidth, minHeight);

			final int x = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - minWidth) / 2);
			final int y = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - minHeight) / 2);
			this.shell.setBounds(x, y, minWidth, minHeight);

			this.shell.setBackground(new Color(display, new RGB(255, 128, 64)));
			this.shell.setText(Bootstrap.settings.stationName + " 稅率 " + Bootstrap.settings.getTaxRate() + " 班別 " + this.shift + " [ " + this.category + " ] 明細表 ");

			// inner contrainer - composite (GridLayout)
			final Composite composite1 = new Composite(this.shell, SWT.NONE);
			// FillLayout 接受什麼元件,就填滿什麼元件 (多個按鈕均分處理)
			composite1.setLayout(new FillLayout(SWT.VERTICAL));
			composite1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

			final GridLayout gridLayout = new GridLayout();
			gridLayout.numColumns = 2;
			composite1.setLayout(gridLayout);

			// group in composite
			this.group = new Group(composite1, SWT.NULL);
			this.group.setLayout(new GridLayout(4, false));
			this.group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

			this.table = new Table(this.group, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER | SWT.CHECK | SWT.SINGLE);
			final GridData tableData = new GridData(GridData.FILL_BOTH);
			this.table.setLayoutData(tableData);
			this.table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));
			this.table.setCursor(this.cursor);
			this.table.setBackground(new Color(display, new RGB(255, 255, 208)));
			this.table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));

			String[] columns = new String[] { "島別", "槍號", "日期時間", this.category.equals("全部") ? "交易總額" : this.category, "補開", "交易", };
			if (this.category.equals("全部") || this.category.equals("簽帳")) {
				columns = new String[] {
						"島別", "槍號", "日期時間", this.category.equals("全部") ? "交易總額" : this.category, "補開", "交易", "簽帳客戶" };
			} else if (this.category.equals("其它折抵")) {
				columns = new String[] {
						"島別", "槍號", "日期時間", this.category.equals("全部") ? "交易總額" : this.category, "補開", "交易", "油商卡別" };
			}

			final TableColumn[] tableColumnArray = new TableColumn[columns.length];
			for (int i = 0; i < tableColumnArray.length; i++) {

				final int index = i;

				tableColumnArray[i] = new TableColumn(this.table, i > 2 && i < 6 ? i == 4 || i == 5 ? SWT.CENTER : SWT.RIGHT : SWT.LEFT);

				tableColumnArray[i].setResizable(true);
				tableColumnArray[i].setText(columns[i]);
				tableColumnArray[i].setWidth(i <= 1 ? 30 : i == 3 ? 120 : i == 5 ? 60 : i == 4 ? 60 : 220);
				tableColumnArray[i].setToolTipText((this.dir == SWT.UP ? "順向" : "逆向") + "排序");
				final Listener selectionListener = new SortProgressHandler2(this, index);
				tableColumnArray[i].addListener(SWT.Selection, selectionListener);
			}
			this.table.setSortColumn(tableColumnArray[0]);
			this.table.setSortDirection(SWT.UP);

			// 加油主檔鍵位明細內容
			this.table.setFont(Bootstrap.userSession.getFont(10));
			this.table.setHeaderVisible(true);
			this.table.setLinesVisible(true);

			// 加油主檔鍵位明細鼠標效果Listen
			final Listener selectionListener = new TableSelectionListener6(this);
			this.table.addListener(SWT.SetData, new TableItemRefresher(this));
			this.table.addListener(SWT.Selection, selectionListener);
			this.table.addListener(SWT.MouseHover, new ItemHoverCursorListener(this));

			// 加油資料登打區 - row1
			// (0) 全選
			Button button = new Button(this.group, SWT.BORDER | SWT.PUSH);
			button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			button.setFont(Bootstrap.userSession.getFont(8));
			button.setImage(Bootstrap.displayState.imageByName("Select"));
			button.setText("全選");
			button.setCursor(this.cursor);
			button.addSelectionListener(new SelectAllAction(this));

			// (1) 不選
			button = new Button(this.group, SWT.BORDER | SWT.PUSH);
			button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			button.setFont(Bootstrap.userSession.getFont(8));
			button.setImage(Bootstrap.displayState.imageByName("Stop"));
			button.setText("全不選");
			button.setCursor(this.cursor);
			button.addSelectionListener(new UncheckAllAction(this));

			// (2) 反選
			button = new Button(this.group, SWT.BORDER | SWT.PUSH);
			button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			button.setFont(Bootstrap.userSession.getFont(8));
			button.setImage(Bootstrap.displayState.imageByName("Reload"));
			button.setText("反向選");
			button.setCursor(this.cursor);
			button.addSelectionListener(new InvertCheckAction(this));

			// (3) 範圍
			button = new Button(this.group, SWT.LEFT | SWT.BORDER | SWT.PUSH);
			button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			button.setFont(Bootstrap.userSession.getFont(8));
			button.setImage(Bootstrap.displayState.imageByName("Range"));
			button.setText("範圍");
			button.setCursor(this.cursor);
			button.addSelectionListener(new SearchListener3(this, tranColumns));

			// (5) 切換班別
			button = new Button(this.group, SWT.LEFT | SWT.BORDER | SWT.PUSH);
			button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			button.setFont(Bootstrap.userSession.getFont(8));
			button.setImage(Bootstrap.displayState.imageByName("Alert"));
			button.setText("異動班別");
			button.setCursor(this.cursor);
			if (mainTable.length() > 0) button.setEnabled(false);
			button.addSelectionListener(new ConvertClassListener(this));

			// (4) 補印簽單
			button = new Button(this.group, SWT.LEFT | SWT.BORDER | SWT.PUSH);
			button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			button.setFont(Bootstrap.userSession.getFont(8));
			button.setImage(Bootstrap.displayState.imageByName("Printer24"));
			button.setText("補印簽單");
			button.setCursor(this.cursor);
			button.addSelectionListener(new SigningListAction(this));

			// (7) 商品特搜範圍
			button = new Button(this.group, SWT.LEFT | SWT.BORDER | SWT.PUSH);
			button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			button.setFont(Bootstrap.userSession.getFont(8));
			button.setImage(Bootstrap.displayState.imageByName("Search_range"));
			button.setText("商品特搜範圍");
			button.setCursor(this.cursor);
			Bootstrap.settings.isInStationListD();
			button.addSelectionListener(new FilterQueryAction(this, productColumns));

			// 加油資料登打區 - row2
			// (6) 時間搜尋 輸入條件
			final Text text = new Text(this.group, SWT.LEFT | SWT.BORDER);
			text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			text.setFont(Bootstrap.userSession.getFont(11));
			text.setEnabled(true);
			text.setText(this.tranTime);
			text.setTextLimit(19);

			// 加油資料登打區 - row3
			// (6) 時間搜尋
			button = new Button(this.group, SWT.BORDER | SWT.PUSH);
			button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			button.setFont(Bootstrap.userSession.getFont(8));
			button.setImage(Bootstrap.displayState.imageByName("Search"));
			button.setText("時間搜尋");
			button.setCursor(this.cursor);
			button.addSelectionListener(new SearchAction(this, text));

			// detailGroup(解說) in container
			this.detailGroup = new Group(composite1, SWT.NULL);
			this.detailGroup.setLayout(new GridLayout(1, false));
			this.detailGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			this.detailGroup.setText("");
			this.detailGroup.setEnabled(true);

			// detailGroup(解說) row1
			final String[] values = { "整理(明細加總重新計算)", "本班資料編輯軌跡記錄表", "常用類別說明", "常用編號說明" };
			final Composite composite2 = new Composite(this.detailGroup, SWT.NONE);
			composite2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			composite2.setLayout(new GridLayout(4, false));
			composite2.setBackground(new Color(display, new RGB(0, 255, 255)));

			final Button[] buttons = new Button[4];
			for (int i = 0; i < 4; i++) {

				final int index = i;
				buttons[i] = new Button(composite2, SWT.PUSH);
				buttons[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
				buttons[i].setFont(Bootstrap.userSession.getFont(10));
				buttons[i].setForeground(i == 0 ? new Color(display, new RGB(255, 0, 0)) : new Color(display, new RGB(255, 255, 255)));
				buttons[i].setBackground(composite2.getBackground());
				buttons[i].setCursor(this.cursor);
				buttons[i].setText(values[i]);
				// 加油主檔解說連結查表
				final SelectionListener selectionListener2 = new MenuActionListener(this, values, index);
				buttons[i].addSelectionListener(selectionListener2);
			}

			// detailGroup Table內容(解說) row
			this.paymentTable = new Table(this.detailGroup, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.SINGLE);
			final GridData paymentTableData = new GridData(GridData.FILL_BOTH);
			this.paymentTable.setLayoutData(paymentTableData);
			this.paymentTable.setCursor(this.cursor);
			this.paymentTable.setBackground(new Color(display, new RGB(255, 255, 208)));
			this.paymentTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));

			final String[] columns2 = new String[] { "序", "內容", "設定值", "序", "內容", "設定值", };
			final TableColumn[] tableColumnArray2 = new TableColumn[6];
			for (int i = 0; i < 6; i++) {

				tableColumnArray2[i] = new TableColumn(this.paymentTable, i != 1 && i != 4 ? SWT.LEFT : SWT.RIGHT);
				tableColumnArray2[i].setText(columns2[i]);
				tableColumnArray2[i].setWidth(i != 0 && i != 3 ? (int) ((minWidth * 0.70 - 60) / 4) : 30);
				tableColumnArray2[i].setResizable(i != 0 && i != 3);
			}
			// 加油主檔鍵位支付明細內容表
			this.paymentTable.setFont(Bootstrap.userSession.getFont(11));
			this.paymentTable.setHeaderVisible(false);
			this.paymentTable.setLinesVisible(true);

			this.paymentTable.addListener(SWT.MouseHover, new TooltipHoverListener(this));

			// 加油主項鍵位點選定位
			this.paymentTable.addListener(SWT.MouseDown, new TableClickListener3(this, mainTable));
			this.paymentTable.addListener(SWT.MeasureItem, new RowHeightListener23(this));
			this.paymentTable.setItemCount(8 * 2);

			// 商品明細表
			this.itemTable = new Table(this.detailGroup, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.SINGLE);
			final GridData itemTableData = new GridData(GridData.FILL_BOTH);
			this.itemTable.setLayoutData(itemTableData);
			this.itemTable.setCursor(this.cursor);
			this.itemTable.setBackground(new Color(display, new RGB(255, 255, 208)));
			this.itemTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));

			final String[] columns3 = new String[] { "序", "稅別", "類別", "商品編號", "商品名稱", "數量", "單價", "金額", "參考單號", "註記" };
			final TableColumn[] tableColumnArray3 = new TableColumn[10];
			for (int i = 0; i < 10; i++) {

				tableColumnArray3[i] = new TableColumn(this.itemTable, i > 4 && i != 8 ? SWT.RIGHT : SWT.LEFT);
				tableColumnArray3[i].setResizable(true);
				tableColumnArray3[i].setText(columns3[i]);
				tableColumnArray3[i].setWidth(i != 3 && i != 4 ? 60 : 150);
				if (i == 1 || i == 2 || i == 3) {
					tableColumnArray3[i].setImage(Bootstrap.displayState.imageByName("Arrow"));
				}
			}
			this.itemTable.setFont(Bootstrap.userSession.getFont(10));
			this.itemTable.setHeaderVisible(true);
			this.itemTable.setLinesVisible(true);
			this.itemTable.addListener(SWT.MouseHover, new ItemHoverListener(this, mainTable));
			this.itemTable.addListener(SWT.MouseDown, new ItemClickListener(this, mainTable));
			this.itemTable.addListener(SWT.MeasureItem, new ItemRowHeightListener(this));
			this.itemTable.setItemCount(6);

			final String[] values2 = { "整理", "上頁", "下頁", "最前端", "最末端", "新增", "刪除", "轉換商品編號", "離開" };
			final Image[] images = {
					Bootstrap.displayState.imageByName("Reflush"),
					Bootstrap.displayState.imageByName("Page_up"),
					Bootstrap.displayState.imageByName("Page_down"),
					Bootstrap.displayState.imageByName("Page_top"),
					Bootstrap.displayState.imageByName("Page_bott"),
					Bootstrap.displayState.imageByName("Plus"),
					Bootstrap.displayState.imageByName("Delete24"),
					Bootstrap.displayState.imageByName("Gear24"),
					Bootstrap.displayState.imageByName("Quit"),
			};
			final Composite composite3 = new Composite(this.shell, SWT.NONE);
			composite3.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			composite3.setLayout(new GridLayout(9, true));

			composite3.addPaintListener(new GradientBackgroundPainter11(this));
			this.toolBars = new ToolBar[9];
			for (int i = 0; i < this.toolBars.length; i++) {

				this.toolBars[i] = new ToolBar(composite3, SWT.FLAT);
				this.toolBars[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
				this.toolBars[i].setFont(Bootstrap.userSession.getFont(12));
				this.toolBars[i].setBackground(new Color(display, new RGB(255, 128, 0)));
				this.toolBars[i].setCursor(this.cursor);

				// 與商品明細表頭中的切換班別配合
				if (mainTable.length() > 0 && !mainTable.equals("d_tran_tmp")) {
					values2[7] = "更換班別";
				}
				if (i == 7 && values2[i].equals("轉換商品編號") && !Bootstrap.settings.networkFlag) {
					this.toolBars[i].setEnabled(false);
				}

				final ToolItem toolItem = new ToolItem(this.toolBars[i], SWT.PUSH);
				toolItem.setText(values2[i]);
				toolItem.setImage(images[i]);

				toolItem.addSelectionListener(new ToolbarActionListener8(this, toolItem, mainTable, island));
			}

			this.shell.addListener(SWT.Traverse, new EventVetoListener(this));
			this.shell.open();

			this.refreshMainTable();
			this.refreshPaymentTable();
			this.refreshItemTable();

			// Event loop.
			while (!this.shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}

		} catch (Exception ex) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + ex);
		}

		shell.setEnabled(true);
	}



	private void packColumns(final Table table) {

		// for column auto fit
		for (final TableColumn column : table.getColumns()) column.pack();
		if (table == this.table) this.visibleRowCount = (table.getBounds().height - table.getHeaderHeight() + table.getItemHeight() - 1) / (table.getItemHeight() + table.getGridLineWidth());

	}



}
