/*
 * Builds an SWT window that lists the rows of one database table in a checkable table, with
 * selection buttons, a bottom toolbar and helpers for editing one row field by field. The
 * constructor picks column labels, locked-column marks and extra buttons from the table name,
 * loads column definitions and rows through DataUtil, builds the widgets, fills the table and then
 * runs its own event loop, so it returns only after the window is disposed. Each listener is
 * handed this instance, and the package-level fields hold the state they share: rows, rowData,
 * selectedRows, currentRow and the widgets. validateField, refreshCell and the focus helpers
 * expect the text and combo arrays to be indexed by table column.
 */
package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Random;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.VerifyEvent;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * All of the shown work runs inside the constructor, which blocks in its own dispatch loop until
 * the shell is disposed.
 */
public final class RecordPickerDialog extends Thread implements Runnable {

	Shell shell;
	
	Display display;

	private Cursor cursor;

	Group[] groups = new Group[3];

	Table table;

	/**
	 * rows holds one String array per table row for fillTable, rowData holds the column
	 * definitions, and selectedRows holds the values of the selected row so that fillTable can
	 * find that row again after a reload.
	 */
	Vector rows, rowData, selectedRows = new Vector(), columnDefs, columnWidths;

	Connection conn;

	/**
	 * rowsPerPage is recomputed by packColumns from the real table height, and dir is read here
	 * only to build the column tooltips.
	 */
	int rowsPerPage = 20, dir = SWT.UP, currentRow = 0x0;

	/**
	 * Despite its name, this holds the condition built by DataUtil.buildRangeCondition and passed
	 * to queryWithProgress.
	 */
	String sortKey = "";

	String tableName;

	String disabledColumnMarks = "";

	private Button saveButton, noSaveButton;

	private Label hintLabel;

	private Button selectAllButton, deselectAllButton, invertSelectButton, rangeButton, searchButton;

	private Button[] extraButtons;

	private ToolBar[] toolBars;

	// 是否在编辑状态中
	boolean editing = false, closed = false;

	Vector pendingRows = new Vector();

	Text[] textFields;

	CCombo[] comboFields;

	public RecordPickerDialog(Shell parent, String title, Connection conn, String tableName, boolean showAll, boolean selectLast, double pctWidth, double pctHeight) {

		Random random = new Random();

		// Gives 1 to 3 and picks one of the "Stone" background images, which the first two groups
		// share.
		int rand = random.nextInt(3) + 1;

		this.conn = conn;
		this.tableName = tableName;

		// Only the three table names handled in getMetaDataRows get labels; any other name yields
		// null here.
		String[] columnLabels = getMetaDataRows(this.tableName);

		if (tableName.equals("m_finger")) {
			disabledColumnMarks = "@";
		} else if (tableName.equals("m_salary_vset")) {
			// With "@2@", fillTable tints only column 2; with "@" alone, as for m_finger, no
			// column index matches, so no cell is tinted.
			disabledColumnMarks = "@2@";
		}else if (tableName.equals("m_salary_date_out")) {
			disabledColumnMarks = "@5@6@7@";
		}

		// 額外功能按鈕的標題
		Vector extraLabels = new Vector();
		if (tableName.equals("m_finger")) {
			extraLabels.addElement("指紋建檔");
		}

		if (extraLabels.size() == 0) {
			extraButtons = null;
		} else {
			extraButtons = new Button[extraLabels.size()];
		}

		// Column indexes that DataUtil.selectColumns keeps for columnWidths, defaulting to the
		// first column only.
		int[] arrWidth = { 0 };        
		if (tableName.equals("m_finger")) {
			arrWidth = new int[] { 0, 1 };
		}else if (tableName.equals("m_salary_date_out")) {
			arrWidth = new int[] { 0, 1, 2 };
		}

		String[] arrQExpr;
		Vector qWhere = new Vector();

		// Each qWhere entry is a column name followed by two values, here the station code twice;
		// it is passed to buildColumnsWithLookup.
		if (tableName.equals("m_salary_date_out")) {
			arrQExpr = new String[3];
			arrQExpr[0] = "station_id";
			arrQExpr[1] = Bootstrap.settings.stationCode;
			arrQExpr[2] = Bootstrap.settings.stationCode;
			qWhere.addElement(arrQExpr);
		}

		rowData = DataUtil.readColumnDefinitions(conn, tableName, columnLabels);
		columnDefs = DataUtil.buildColumnsWithLookup(rowData, qWhere);
		columnWidths = DataUtil.selectColumns(rowData, arrWidth);

		sortKey = DataUtil.buildRangeCondition(tableName, columnDefs);

		rows = DataUtil.queryWithProgress(conn, tableName, rowData, sortKey);

		// A reload would otherwise open on the first row, so selectLast puts the last row in view;
		// an empty result always starts at 0.
		if (selectLast == true && rows.size() > 0) {
			currentRow = rows.size() - 1;
		} else {
			currentRow = 0;
		}

		int width, height;

		try {
			this.display = Display.getDefault();
			shell = new Shell(parent, SWT.BORDER | SWT.MAX | SWT.MIN | SWT.CLOSE | SWT.RESIZE);
			this.cursor = new Cursor(display, SWT.CURSOR_HAND);
			final Monitor[] mons = display.getMonitors();
			// The size is a fraction of the first monitor, e.g. width 1920 at pctWidth 0.8 gives
			// 1536.
			width = ((int) Math.round((double) mons[0].getBounds().width * pctWidth));
			height = ((int) Math.round((double) mons[0].getBounds().height * pctHeight));

			shell.setLayout(new GridLayout(1, false));
			shell.setSize(width, height);

			// Centers on the first monitor: with width 1920 and window width 1536, x becomes
			// bounds.x + 192; Math.max keeps it at the monitor edge when the window is larger.
			int x = mons[0].getBounds().x + Math.max(0, (mons[0].getBounds().width - width) / 2);
			int y = mons[0].getBounds().y + Math.max(0, (mons[0].getBounds().height - height) / 2);
			shell.setBounds(x, y, width, height);
			shell.setBackground(new Color(display, new RGB(0, 0, 255)));
			shell.setText(title);
			final FillLayout fillLayout = new FillLayout();
			fillLayout.type = SWT.HORIZONTAL;
			fillLayout.marginHeight = 0;
			fillLayout.marginWidth = 0;
			fillLayout.spacing = 0x0;
			final Composite composite = new Composite(shell, SWT.NONE);
			// This FillLayout is replaced by the one-column GridLayout a few lines below, so only
			// the GridLayout takes effect.
			composite.setLayout(fillLayout);
			composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			final GridLayout gridLayout_5 = new GridLayout();
			gridLayout_5.makeColumnsEqualWidth = true;
			gridLayout_5.verticalSpacing = 0x0;
			gridLayout_5.horizontalSpacing = 0x0;
			gridLayout_5.numColumns = 1;
			composite.setLayout(gridLayout_5);

			groups[0] = new Group(composite, SWT.NONE);
			groups[0].setLayout(new GridLayout(3, false));
			groups[0].setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			groups[0].setText("");		           	
			Image imgStone = Bootstrap.displayState.imageByName("Stone" + rand);
			groups[0].setBackgroundImage(imgStone);

			// SWT.CHECK gives each row a check box for the select-all, clear and invert buttons,
			// and SWT.SINGLE limits the highlight to one row.
			table = new Table(groups[0], SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL | SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
			final GridData gridData_1 = new GridData(GridData.FILL_BOTH);
			table.setLayoutData(gridData_1);
			// Replaces the GridData set on the line above, so that the table spans all three
			// columns of the group above the buttons.
			table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
			table.setBackground(new Color(display, new RGB(255, 255, 208)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			Vector dispRows = DataUtil.toPrintRows(rowData);
			TableColumn[] columns = new TableColumn[dispRows.size()];
			String strLabel;
			String strType;

			for (int i = 0; i < columns.length; i++) {
				final int index = i;
				strLabel = ((String[]) dispRows.get(i))[0];
				strType = ((String[]) dispRows.get(i))[1];
				// Columns whose type starts with "int" or "num" are right-aligned; all others are
				// left-aligned.
				columns[i] = new TableColumn(table, ((strType.startsWith("int") || strType.startsWith("num"))) ? SWT.RIGHT : SWT.LEFT);
				columns[i].setResizable(true);
				// A "※" in a label is removed from the text and shown as a column image instead.
				if (strLabel.contains("※")) {
					strLabel = strLabel.replace("※", "");
					columns[i].setImage(app.export.AppContext.imageProvider.getImage("M_x"));
				}
				columns[i].setText(strLabel);
				// Starting widths split the window evenly, e.g. 1536 / 8 columns = 192 each;
				// packColumns later resizes them to fit their content.
				columns[i].setWidth(width / columns.length);
				columns[i].setToolTipText((dir == SWT.UP ? "順向" : "逆向") + "排序");

				// Each header listener gets its own column index, captured in the final local
				// index.
				columns[i].addListener(SWT.Selection, new ProgressDialogListener(this, index));
			}

			table.setSortColumn(columns[0]);
			table.setSortDirection(SWT.UP);
			table.setFont(Bootstrap.userSession.getFont(12));

			table.setHeaderVisible(true);
			table.setLinesVisible(true);
			table.addListener(SWT.SetData, new TableFillListener5(this));
			table.addListener(SWT.MeasureItem, new RowHeightListener32(this));
			table.addListener(SWT.Selection, new SelectionTracker(this));			
			//表格的点击事件
			table.addListener(SWT.MouseDown, new TableFocusListener(this, false));
			// The two exit buttons start disabled and are enabled only while setEditMode(false) is
			// in effect.
			saveButton = new Button(groups[0], SWT.PUSH | SWT.BORDER | SWT.LEFT);
			saveButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			saveButton.setFont(Bootstrap.userSession.getFont(9));
			saveButton.setImage(Bootstrap.displayState.imageByName("Save"));
			saveButton.setText("存檔結束");
			saveButton.setCursor(cursor);
			saveButton.setEnabled(false);

			saveButton.addSelectionListener(new ReloadSelectionListener(this));

			noSaveButton = new Button(groups[0], SWT.PUSH | SWT.BORDER | SWT.LEFT);
			noSaveButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			noSaveButton.setFont(Bootstrap.userSession.getFont(9));
			noSaveButton.setImage(app.export.AppContext.imageProvider.getImage("Nosave"));
			noSaveButton.setText("不存檔結束");
			noSaveButton.setCursor(cursor);
			noSaveButton.setEnabled(false);

			noSaveButton.addSelectionListener(new SelectionToggleAdapter(this));

			hintLabel = new Label(groups[0], SWT.NORMAL);
            hintLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			hintLabel.setFont(Bootstrap.userSession.getFont(11));
			hintLabel.setText("※修改資料直接點選欄位" + "※");

			// A lone "@" marks a table whose data cannot be changed, so the edit hint is replaced.
			if (disabledColumnMarks.equals("@")) {
				hintLabel.setText("※本資料不能修改※");
			}
			hintLabel.setForeground(new Color(display, new RGB(255, 0, 0)));
			groups[1] = new Group(composite, SWT.NONE);
			GridData gridData_3 = new GridData(GridData.FILL_HORIZONTAL);
			groups[1].setLayoutData(gridData_3);

			// One grid column for each of the five standard buttons plus one for each extra
			// button, so they all stay on one row.
			groups[1].setLayout(new GridLayout(5 + ((extraButtons == null) ? 0 : extraButtons.length), true));             
			groups[1].setBackgroundImage(Bootstrap.displayState.imageByName("Stone" + rand));

			if (tableName.equals("d_advance_sms_assem")) {
				
				Label newCola = new Label(groups[1], SWT.LEFT);
				newCola.setFont(Bootstrap.userSession.getFont(12));
				newCola.setForeground(display.getSystemColor(SWT.COLOR_DARK_MAGENTA));
				// The help label spans the full row of buttons, so it sits on its own line above
				// them.
				newCola.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 5 + ((extraButtons == null) ? 0 : extraButtons.length), 1));
				newCola.setText("簡訊內容代碼\n\n@car : 表示會代入客戶編號(車號) @name : 表示會代入車主或簡稱 @time : 表示會代入預約時間\n\n@station_name : 表示會代入公司簡稱 @station_tel : 表示會代入公司連絡電話\n");
				newCola.setBackgroundImage(Bootstrap.displayState.imageByName("Stone3"));
			}
			
			selectAllButton = new Button(groups[1], SWT.PUSH | SWT.BORDER | SWT.LEFT);
			selectAllButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			selectAllButton.setFont(Bootstrap.userSession.getFont(9));
			selectAllButton.setImage(Bootstrap.displayState.imageByName("Select"));
			selectAllButton.setText("全選");
			selectAllButton.setCursor(cursor);

			selectAllButton.addSelectionListener(new SelectAllListener7(this));

			deselectAllButton = new Button(groups[1], SWT.PUSH | SWT.BORDER | SWT.LEFT);
			deselectAllButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			deselectAllButton.setFont(Bootstrap.userSession.getFont(9));
			deselectAllButton.setImage(Bootstrap.displayState.imageByName("Stop"));
			deselectAllButton.setText("全不選");
			deselectAllButton.setCursor(cursor);

			deselectAllButton.addSelectionListener(new UncheckAllAction2(this));

			invertSelectButton = new Button(groups[1], SWT.PUSH | SWT.BORDER | SWT.LEFT);
			invertSelectButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			invertSelectButton.setFont(Bootstrap.userSession.getFont(9));
			invertSelectButton.setImage(Bootstrap.displayState.imageByName("Return"));
			invertSelectButton.setText("反向選");
			invertSelectButton.setCursor(cursor);

			invertSelectButton.addSelectionListener(new InvertCheckListener(this));

			rangeButton = new Button(groups[1], SWT.PUSH | SWT.BORDER | SWT.LEFT);
			rangeButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			rangeButton.setFont(Bootstrap.userSession.getFont(9));
			rangeButton.setImage(Bootstrap.displayState.imageByName("Range"));
			rangeButton.setText("顯示範圍");
			rangeButton.setCursor(cursor);

			rangeButton.addSelectionListener(new RefreshListener(this));

			searchButton = new Button(groups[1], SWT.PUSH | SWT.BORDER | SWT.LEFT);
			searchButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			searchButton.setFont(Bootstrap.userSession.getFont(8));
			searchButton.setImage(Bootstrap.displayState.imageByName("Search"));
			searchButton.setText("搜尋");
			searchButton.setCursor(cursor);
            
            searchButton.addSelectionListener(new QueryListener(this));
            
           

			if (extraButtons != null) {
				for (int i = 0; i < extraButtons.length; i++) {
					// Captions and buttons share an index, and the caption is passed to the
					// listener so that it can tell which extra action was chosen.
					final String btnCaption = (String) extraLabels.get(i);
					extraButtons[i] = new Button(groups[1], SWT.PUSH | SWT.BORDER | SWT.CENTER);
					extraButtons[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
					extraButtons[i].setFont(Bootstrap.userSession.getFont(9));
					extraButtons[i].setImage(app.export.AppContext.imageProvider.getImage("Call"));
					extraButtons[i].setText(btnCaption);
					extraButtons[i].setCursor(cursor);
					extraButtons[i].addSelectionListener(new ReportActionListener(this, btnCaption));
				}
			}
			
			
            
            String[] toolText = {"整理", "上頁", "下頁", "前端", "末端", "新增", "刪除", "轉檔", "離開"};
            Image[] toolIcon = {
            		Bootstrap.displayState.imageByName("Reflush"),
            		Bootstrap.displayState.imageByName("Page_up"),
            		Bootstrap.displayState.imageByName("Page_down"),
            		Bootstrap.displayState.imageByName("Page_top"),
            		Bootstrap.displayState.imageByName("Page_bott"),
            		Bootstrap.displayState.imageByName("Plus"),
            		Bootstrap.displayState.imageByName("Delete24"),
            		Bootstrap.displayState.imageByName("Excel"),
            		Bootstrap.displayState.imageByName("Quit")
            };
            
            groups[2] = new Group(composite, SWT.NONE);
            groups[2].setLayout(new GridLayout(1, false));
            groups[2].setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 2, 1));
            /*
             * The Grid Layout. 按鈕的格式
             */
            final GridLayout gridLayout = new GridLayout();
            gridLayout.numColumns = 9;
            groups[2].setLayout(gridLayout);
			groups[2].setBackgroundImage(Bootstrap.displayState.imageByName("Tree4"));	
			// Each of the nine items gets its own ToolBar so that the nine-column grid spaces them
			// evenly; toolText and toolIcon must both hold nine entries.
			toolBars = new ToolBar[9];
            for (int i = 0; i < toolBars.length; i++) {
                toolBars[i] = new ToolBar(groups[2], SWT.FLAT);
                toolBars[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
                toolBars[i].setFont(Bootstrap.userSession.getFont(10));
            	toolBars[i].setBackground(new Color(display, new RGB(128, 255, 0)));
            	toolBars[i].setCursor(cursor);
                ToolItem toolItem = new ToolItem(toolBars[i], SWT.PUSH);
                toolItem.setText(toolText[i]);
                toolItem.setImage(toolIcon[i]);
                                
                // Tables with any locked-column mark lose the sixth and seventh items; m_finger
                // then re-enables the seventh just below.
                if (disabledColumnMarks.length() > 0 && (i == 5 || i == 6)) {
                    toolItem.setEnabled(false);
                }
                
				if (this.tableName.equals("m_finger") && i == 6) {
                    toolItem.setEnabled(true);
                }
                
                // Each toolbar listener receives the window geometry and the connection so that it
                // can place and open its own windows.
                toolItem.addSelectionListener(new ToolbarActionAdapter2(this, toolItem, x, y, width, height, conn, tableName));
            }
			
            shell.addListener(SWT.Traverse, new VetoListener(this));
            
            shell.open();
            
            // Filling after open lets packColumns read the real table bounds when it computes
            // rowsPerPage.
            fillTable();
            
			shell.pack();
			// pack shrinks the shell to its preferred size, so the computed centered bounds are
			// applied again.
			shell.setBounds(x, y, width, height);

			// Blocks the constructor until the shell is disposed, dispatching events for this
			// window and any others meanwhile.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
		}

		// Runs even when setup throws, so the parent shell is re-enabled either way.
		parent.setEnabled(true);
	}

	/**
	 * Returns the column labels for the three known tables, or null for any other name; the
	 * markers after "%" are passed unchanged to DataUtil.readColumnDefinitions.
	 */
	String[] getMetaDataRows(String tmpName) {
		String[] arrRows = null;

		if (tmpName.equals("m_finger")) {
			arrRows = new String[] { "編號%(x)(r)", "名稱%(r)(x)", "設定時間%(x)", "第一組指紋%(x)", "第二組指紋%(x)" };
		} else if (tmpName.equals("m_salary_vset")) {
			arrRows = new String[] { "序號%(x)", "名稱%(x)", "設定值%" };
		} else if (tmpName.equals("m_salary_date_out")) {
			arrRows = new String[] { "公司代碼%(x)(u)(r)#", "身份證號%(x)(r)", "姓名%(x)(r)", "外出時間%(x)(r)", "外回時間%(x)", "時數%(x)", "事由%|公事,私事|", "註記%" };
		}

		return (arrRows);
	}

	// 包欄位
	final void packColumns(Table table) {
		// Each column is sized to its content before the page size is measured.
		for (TableColumn column : table.getColumns()) {
			column.pack();
		}

		// 計算每頁有幾行
		rowsPerPage = (table.getBounds().height - (table.getHeaderHeight() - table.getItemHeight() + 1)) / (table.getItemHeight() + table.getGridLineWidth());
	}
	
	// 填表
	final void fillTable() {
		TableItem item;
		boolean mFound = false;

		// All items are rebuilt from rows each time, and redraw stays off until the loop ends to
		// avoid repainting once per row.
		table.removeAll();
		table.setRedraw(false);

		for (int i = 0; i < rows.size(); i++) {
			item = new TableItem(table, SWT.NULL);
			item.setText((String[]) rows.get(i));

			for (int j = 0; j < table.getColumnCount(); j++) {
				// With no marks every cell is tinted; with marks, only columns named as "@j@" are
				// tinted.
				if (disabledColumnMarks.length() == 0 || (disabledColumnMarks.length() > 0 && disabledColumnMarks.contains("@" + j + "@"))) {
					item.setBackground(j, new Color(display, new RGB(187, 255, 187)));
				} 
			}

			// The first row whose values match selectedRows becomes currentRow, so the previous
			// selection survives a reload.
			if (mFound == false && selectedRows.size() > 0 && DataUtil.rowMatchesTable(rowData, selectedRows, table, i) == true) {
				currentRow = i;
				mFound = true;
			} 

			// 合計列以紅字顯示
			if (item.getText(0).contains("合計")) {
				item.setForeground(new Color(display, new RGB(255, 0x00, 0x00)));
			}                  
		}

		table.setRedraw(true);
		table.setTopIndex(currentRow);
		table.setSelection(currentRow);

		// When no row matched, selectedRows is refilled from the row now at currentRow so that the
		// next reload can find it.
		if (mFound == false) {
			selectedRows = DataUtil.tableRowValues(rowData, table, currentRow);
		}

        groups[0].setText("總筆數 " + table.getItemCount());
		packColumns(table);
	}

	// 焦点获取上一个栏位
	static void focusPreviousField(Text[] arrText, CCombo[] arrCombo, int currentIndex) {
		// Walks backward and stops at the first editable text or any non-null combo; a combo is
		// reached only when the text at that index is null or read-only.
		for (int i = currentIndex - 1; i >= 0; i--) {
			if (arrText[i] != null && arrText[i].getEditable() == true) {
				arrText[i].setFocus();
				return;
			} else if (arrCombo[i] != null) {
				arrCombo[i].setFocus();
				return;
			}
		}
	}

	// 焦点获取下一个栏位
	final void focusNextField(Text[] arrText, CCombo[] arrCombo, int currentIndex) {
		// Same scan as focusPreviousField, forward; when no later field can take focus, the loop
		// ends and the progress window opens in editing mode.
		for (int i = currentIndex + 1; i < arrText.length; i++) {
			if (arrText[i] != null && arrText[i].getEditable() == true) {
				arrText[i].setFocus();
				return;
			} else if (arrCombo[i] != null) {
				arrCombo[i].setFocus();
				return;
			}
		}
		
		showProgressWindow(true);
	}

	// 設定mask
	static void applyInputMask(VerifyEvent ev, String inputMask) {
		// Only single-character inserts are filtered, so deletions (empty text) and
		// multi-character pastes pass unchanged.
		if(ev.text.length() == 1 && inputMask.length() > 0) {
			if(inputMask.equals("u")) {
				ev.text = ev.text.toUpperCase();
			} else if (inputMask.equals("l")) {
				ev.text = ev.text.toLowerCase();
			} else if (inputMask.equals("i")) {
				// Each mask letter allows a fixed character set, e.g. "i" digits only and "I"
				// digits plus "-"; setting doit to false drops the keystroke, and an unknown mask
				// allows anything.
				if ("0123456789".indexOf(ev.text) < 0x0) {
					ev.doit = false;
				}
			} else if (inputMask.equals("d")) {
				if ("0123456789.".indexOf(ev.text) < 0x0) {
					ev.doit = false;
				}
			} else if (inputMask.equals("I")) {
				if ("-0123456789".indexOf(ev.text) < 0x0) {
					ev.doit = false;
				}
			} else if (inputMask.equals("D")) {
				if ("-0123456789.".indexOf(ev.text) < 0x0) {
					ev.doit = false;
				}
			} else if (inputMask.equals("t")) {
				if ("0123456789:".indexOf(ev.text) < 0x0) {
					ev.doit = false;
				}
			} else if (inputMask.equals("T")) {
				if ("0123456789:/ ".indexOf(ev.text) < 0x0) {
					ev.doit = false;
				}
			} else if (inputMask.equals("s")) {
				if ("0123456789_".indexOf(ev.text) < 0x0) {
					ev.doit = false;
				}
			} else if (inputMask.equals("c")) {
				if ("0123456789/".indexOf(ev.text) < 0x0) {
					ev.doit = false;
				}
			}
		}
	}

	// 字段验证
	final boolean validateField(String widgetName, Table table, String columnName, String fieldType, int fieldDigits, boolean rejectEmpty, String phraseLookup, String copyExpression, boolean required, String splitExpression, int currentRow,
			int currentCol, Text[] arrText, CCombo[] arrCombo) {
		// 自动截断过长的输入字串
		if (widgetName.contains("Text") && splitExpression.length() > 0) {
			splitExpression = splitExpression.replace(",", "@");

			String[] arrDepends = splitExpression.split("@");
			String value = arrText[currentCol].getText();

			// Split rules need exactly three numbers; any other count skips truncation.
			if (arrDepends.length == 3) {
				int maxLength = Integer.valueOf(arrDepends[0]);
				int maxPortion = Integer.valueOf(arrDepends[1]);
				int nextCol = Integer.valueOf(arrDepends[2]);

				// The splitExpression string is "maxLength,maxPortion,nextCol". For "3,2,4", typing
				// "ABCDE" (length 5 = 3 + 2) moves "DE" into field 4, unless field 4 already holds
				// 2 characters. The next step then cuts the current field back to "ABC".
				if (nextCol >= 0x0000 && value.length() == maxLength + maxPortion && arrText[nextCol].getText().length() != maxPortion) {
					arrText[nextCol].setText(value.substring(maxLength));
				}

				if (value.length() > maxLength) {
					arrText[currentCol].setText(value.substring(0, maxLength));
				}
			}
		}

		// value becomes the accepted text, or empty when DataUtil.validateFieldValue rejects it,
		// and the lookups below run only on a non-empty value.
		String value = "";
		boolean isSuccess = true;

		if (widgetName.contains("Text")) {
			value = arrText[currentCol].getText();
			isSuccess = DataUtil.validateFieldValue(shell, columnName, value, true, rejectEmpty);
			if (isSuccess == true) {
				value = arrText[currentCol].getText();
			} else {
				value = "";
			}
		} else {
			value = arrCombo[currentCol].getText();
			isSuccess = DataUtil.validateFieldValue(shell, columnName, value, true, rejectEmpty);

			if (isSuccess == true) {
				value = arrCombo[currentCol].getText();
			} else {
				value = "";
			}

			// A rejected combo value is cleared in the widget and copied into the table cell at
			// once.
			arrCombo[currentCol].setText(value);

			if (arrCombo[currentCol] != null) {
				table.getItems()[currentRow].setText(currentCol, arrCombo[currentCol].getText());
				TableColumn column = table.getColumn(currentCol);
				column.pack();
			}
		}

		// The accepted value is also written to the text field at this column and copied into the
		// table cell.
		arrText[currentCol].setText(value);
		refreshCell(table, currentRow, currentCol, arrText);

		// Any type not containing "var" is reformatted by formatNumberString using fieldDigits,
		// after the table cell has been refreshed.
		if (!fieldType.contains("var")) {
			arrText[currentCol].setText(DataUtil.formatNumberString(arrText[currentCol].getText(), fieldDigits));
		}

		// 帶出欄位
		String refValue = "";

		if (phraseLookup.length() > 0) {
			if (value.length() > 0) {
				// A null result means no match: an error box is shown and the method will return
				// false, while the next field keeps its old text.
				refValue = DataUtil.queryScalar(conn, phraseLookup, value);

				if (refValue == null) {
					MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
					box.setText("");
					box.setMessage("無此編號 : " + value + "\n\n");
					box.open();

					isSuccess = false;
				} else {
					// The looked-up text goes into the field right after the current one, so
					// phraseLookup columns must be followed by their description column.
					arrText[currentCol + 0x0001].setText(refValue);

					if (refValue.length() > 0) {
						refreshCell(table, currentRow, currentCol + 0x0001, arrText);
					}
				}
			} else {
				// An empty value clears the description field after it, so no stale description
				// remains.
				arrText[currentCol + 0x0001].setText("");
			}
		}

		// 依參照表自動帶入: 表,鍵欄,值欄,回存欄[,重複回存欄|讀取欄][,讀取欄][,讀取回存欄]
		if (copyExpression.length() != 0 && value.length() != 0) {
			String[] arrDepends = copyExpression.replace(",", "@").split("@");

			// Fewer than four parts skips the copy; a fifth part made only of digits is a second
			// target column, otherwise it is an extra column to read.
			if (arrDepends.length >= 4) {
				String refTable = arrDepends[0];
				String refField = arrDepends[1];
				String valField = arrDepends[2];
				// For "cust,id,name,3,4,tel,6" the query is "select name,tel from cust where
				// id=?", name fills fields 3 and 4, and tel fills field 6.
				int retField = Integer.valueOf(arrDepends[3]);
				int duplField = -0x0001;
				String readField = "";
				int readRef = -0x0001;

				if (arrDepends.length >= 5) {
					if (DataUtil.isDigits(arrDepends[4]) == true) {
						duplField = Integer.valueOf(arrDepends[4]);
					} else {
						readField = arrDepends[4];
					}
				}

				if (arrDepends.length >= 6) {
					readField = arrDepends[5];
				}

				if (arrDepends.length >= 7) {
					readRef = Integer.valueOf(arrDepends[6]);
				}

				PreparedStatement statement = null;

				try {
					// The table and column names are joined into the SQL text, and only the key
					// value is bound as a parameter.
					statement = conn.prepareStatement("select " + valField + (readField.length() > 0 ? ("," + readField) : "") + " from " + refTable + " where " + refField + "=?");
					statement.setString(1, value);

					String ref1, ref2;
					ref1 = ref2 = "";

					ResultSet resultSet = statement.executeQuery();

					// Only the first result row is used; with no row both values stay empty and no
					// field is changed.
					if (resultSet.next()) {
						ref1 = resultSet.getString(0x0001);

						if (readField.length() > 0) {
							ref2 = resultSet.getString(0x0002);
						}
					}

					resultSet.close();

					//套入返回值
					if (ref1.length() > 0 && retField >= 0x0000) {
						// A target is filled only when it is empty or holds a numeric zero, so
						// values the user typed are kept.
						if (arrText[retField].getText().length() == 0 || (DataUtil.isDigits(arrText[retField].getText()) && Double.valueOf(arrText[retField].getText()).doubleValue() == 0.00)) {
							arrText[retField].setText(ref1);
						}

						if (duplField >= 0x0000 && (arrText[duplField].getText().length() == 0 || Double.valueOf(arrText[duplField].getText()).doubleValue() == 0.00)) {
							arrText[duplField].setText(ref1);
						}
					}

					if (ref2.length() > 0 && readRef >= 0x0000) {
						if (arrText[readRef].getText().length() == 0 || (DataUtil.isDigits(arrText[readRef].getText()) && Double.valueOf(arrText[readRef].getText()).doubleValue() == 0.00)) {
							arrText[readRef].setText(ref2);
						}
					}
				} catch (Exception e) {
					System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
				} finally {
					try {
						// Closing is attempted even after a failure; any error from close is
						// ignored.
						statement.close();
					} catch (Exception ee) {}
				}
			}
		}

		// When required is set, an empty value is rejected after lookups have run, and the failure
		// message is shown to the user.
		if (required == true && value.length() == 0) {
			MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
			box.setText("");
			box.setMessage("此欄位必須要有資料!!" + "\n\n");
			box.open();

			isSuccess = false;
		}

		// Totals are recalculated on every call, whether or not validation passed.
		DbHelper.recalculateTotals(tableName, rowData, arrText);
		return (isSuccess);
	}

	// 重新整理cell（共用）
	final void refreshCell(Table table, int currentRow, int currentCol, Text[] arrText) {
		// A null text slot is skipped, so columns edited with a combo are not copied from here.
		if (arrText[currentCol] != null) {
			table.getItems()[currentRow].setText(currentCol, arrText[currentCol].getText());
			TableColumn column = table.getColumn(currentCol);
			column.pack();
		}
	}

	// 給預設值
	final void fillDefaultValue(Text[] arrText, String inputMask, String valueRange, int currentCol) {
		String value;

		// Masks other than the six date and time kinds open QuickSelect, and an empty mask leaves
		// the field unchanged.
		if (!inputMask.equals("date") && !inputMask.equals("date_time") && !inputMask.equals("time") && !inputMask.equals("shift") && !inputMask.equals("month") && !inputMask.equals("month_tw")) {
			if (inputMask.length() > 0) {

				new Thread(new QuickSelect(shell, "", inputMask, valueRange)).start();

				QueryState result = Bootstrap.queryResults;
				Vector items = result.items;

				// The first item is taken as the choice: "null" clears the field, an empty string
				// keeps the old text, and anything else replaces it.
				if (items.size() > 0) {
					value = (String) items.get(0);

					if (value.equals("null")) {
						arrText[currentCol].setText("");
					} else if (value.length() > 0) {
						arrText[currentCol].setText(value);
					}
				}
			}
		} else {
			// Centers a square of half the shell height: for a 1000x600 shell the offsets are
			// (1000 - 300) / 2 = 350 and (600 - 300) / 2 = 150.
			int x = shell.getBounds().x + Math.max(0, (shell.getBounds().width - shell.getBounds().height / 2) / 2);
			int y = shell.getBounds().y + Math.max(0, (shell.getBounds().height - shell.getBounds().height / 2) / 2);
			
			new Thread(new DateTimeDialog(shell, x, y, inputMask, valueRange)).start();

			QueryState result = Bootstrap.queryResults;
			value = result.selectedLabel;

			if (value.equals("null")) {
				arrText[currentCol].setText("");
			} else if (value.length() > 0) {
				arrText[currentCol].setText(value);				
			}
		}
	}

	// 秀进度画面
	final void showProgressWindow(boolean editing) {
		try {
			Display display = Display.getDefault();
			// A border-only shell with no close button; it is passed to RefreshThread3 along with
			// the bar and the display.
			Shell shell = new Shell(SWT.BORDER);
			Monitor[] mons = display.getMonitors();

			shell.setSize(300, 60);
			shell.setBounds(mons[0].getBounds().x + Math.max(0, (mons[0].getBounds().width - 300) / 2), mons[0].getBounds().y + Math.max(0, (mons[0].getBounds().height - 60) / 2), 300, 60);
			shell.setBackgroundImage(Bootstrap.displayState.imageByName("Tree3"));

			ProgressBar bar = new ProgressBar(shell, SWT.HORIZONTAL | SWT.INDETERMINATE);
			bar.setMinimum(0);
			bar.setMaximum(100);
			bar.setSelection(0);
			bar.setBounds(6, 6, 280, 46);

			new RefreshThread3(this, display, bar, shell, editing).start();

			shell.setActive();
			shell.open();

			// Blocks the caller in a nested dispatch loop until the progress shell is disposed;
			// any exception here is silently dropped.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * false switches to the editing layout (only the two exit buttons active, with the Esc hint as
	 * the group title); true restores normal browsing and the row count.
	 */
	final void setEditMode(boolean mode) {
		if (mode == false) {
			hintLabel.setVisible(false);
			saveButton.setEnabled(true);
			noSaveButton.setEnabled(true);
			selectAllButton.setEnabled(false);
			deselectAllButton.setEnabled(false);
			invertSelectButton.setEnabled(false);
			rangeButton.setEnabled(false);
			searchButton.setEnabled(false);

			if (extraButtons != null) {
				for (int i = 0x0; i < extraButtons.length; i++) {
					extraButtons[i].setEnabled(false);
				}
			}

			for (int i = 0x0; i < toolBars.length; i++) {
				toolBars[i].setEnabled(false);
			}

			groups[0].setText("按<Esc>結束編輯");
		} else {
			hintLabel.setVisible(true);
			saveButton.setEnabled(false);
			noSaveButton.setEnabled(false);
			selectAllButton.setEnabled(true);
			deselectAllButton.setEnabled(true);
			invertSelectButton.setEnabled(true);
			rangeButton.setEnabled(true);
			searchButton.setEnabled(true);

			if (extraButtons != null) {
				for (int i = 0x0; i < extraButtons.length; i++) {
					extraButtons[i].setEnabled(true);
				}
			}

			for (int i = 0x0; i < toolBars.length; i++) {
				toolBars[i].setEnabled(true);
			}

            groups[0].setText("總筆數 " + table.getItemCount());
		}
	}
}
