/*
 * Shows modal SWT dialogs over a parent shell: a message box, a yes/no question, a single-row
 * picker, a multi-check picker and a read-only table. Given non-empty input, each public dialog
 * method follows the same sequence. It disables the parent, builds a child shell stored in the
 * static dialogShell, then opens and packs it. It centers the shell over the parent and spins the
 * display's event loop until that shell is disposed, then re-enables the parent and returns.
 * Results come back through the static fields confirmed, selectedText and checkedItems, which the
 * methods returning them reset before building their dialog.
 */
package app.dialog;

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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import app.export.AppContext;

/**
 * All state is static, so the class tracks one dialog at a time: dialogShell and display are
 * overwritten by each call, and listeners such as CloseOnSelectListener reach the open dialog
 * through dialogShell.
 */
public final class MessageBox2 {

	// Dialog shell
	static Shell dialogShell;

	/**
	 * Result of selectRow. It is reset at the start of selectRow and set through setSelectedText,
	 * so a dialog closed by its title-bar X returns an empty string.
	 */
	private static String selectedText = "";

	/**
	 * Result of confirm. Like selectedText, it is reset per call, so closing the dialog
	 * without pressing a button returns false.
	 */
	private static boolean confirmed = false;

	/**
	 * Set to Display.getDefault() at the start of each dialog method; the local event loops
	 * dispatch and sleep on it.
	 */
	private static Display display;

	/**
	 * Result of selectMultiple, replaced by a fresh empty Vector on each call before its dialog is
	 * built, so the returned vector holds only entries added while that dialog was showing.
	 */
	static Vector checkedItems = new Vector();

	/**
	 * Message dialog
	 */
	public static void showMessage(Shell shell, String text, boolean error) {

		// The parent stays disabled while the dialog is up so it takes no input; it is re-enabled
		// after the try block, which also happens when the body throws, because the catch only
		// prints.
		shell.setEnabled(false);
		try {
			display = Display.getDefault();
			final int w = 100;
			final int h = 100;
			// Created at a placeholder 100x100 and centered with that size; the real size is known
			// only after pack() further down.
			dialogShell = new Shell(shell, SWT.ON_TOP | SWT.BORDER | SWT.TITLE);
			dialogShell.setSize(w, h);
			// Centers over the parent and clamps a negative offset to 0. Example: parent x=100,
			// width 800 and w=100 give 100 + 350 = 450; a dialog wider than the parent lines up
			// with the parent's left edge instead.
			int x = shell.getBounds().x + Math.max(0, (shell.getBounds().width - w) / 2);
			int y = shell.getBounds().y + Math.max(0, (shell.getBounds().height - h) / 2);
			dialogShell.setBounds(x, y, w, h);
			dialogShell.setLayout(new GridLayout(1, false));
			dialogShell.setBackground(new Color(display, new RGB(0xFF, 0x80, 0x40)));
			dialogShell.setText("提示視窗");
			Composite c1 = new Composite(dialogShell, SWT.NONE);
			FillLayout formLayout = new FillLayout();
			formLayout.type = SWT.HORIZONTAL;
			formLayout.marginHeight = 0;
			formLayout.marginWidth = 0;
			formLayout.spacing = 0;
			c1.setLayout(formLayout);
			c1.setLayoutData(new GridData(GridData.FILL_BOTH));
			// This GridLayout replaces the FillLayout just assigned, so c1 is laid out as a
			// one-column grid.
			GridLayout gridLayout2 = new GridLayout();
			gridLayout2.makeColumnsEqualWidth = true;
			gridLayout2.verticalSpacing = 0;
			gridLayout2.horizontalSpacing = 0;
			gridLayout2.numColumns = 1;
			c1.setLayout(gridLayout2);
			Label lImage = new Label(c1, SWT.LEFT);
			lImage.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
			lImage.setBackground(c1.getBackground());
			lImage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
			// The error flag picks the error icon here and red message text below; otherwise the
			// information icon and black text are used.
			lImage.setImage(display.getSystemImage((error) ? SWT.ICON_ERROR : SWT.ICON_INFORMATION));
			
			Label label1 = new Label(c1, SWT.CENTER);
			label1.setForeground(display.getSystemColor((error) ? SWT.COLOR_RED : SWT.COLOR_BLACK));
			label1.setBackground(c1.getBackground());
			label1.setFont(AppContext.fontFactory.getFont(16));
			label1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			// The two trailing newlines add blank lines under the message, leaving space above the
			// button.
			label1.setText(text + "\n\n");
			Button button1 = new Button(c1, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			button1.setFont(AppContext.fontFactory.getFont(24));
			button1.setText("確認");
			button1.setCursor(new Cursor(display, SWT.CURSOR_HAND));
			button1.setImage(AppContext.imageProvider.getImage("Hand_right"));
			button1.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, true, 1, 1));
			// DismissAction is the button's only listener; the loop below keeps this call blocked
			// until dialogShell is disposed.
			button1.addSelectionListener(new DismissAction());
			button1.setFocus();
			dialogShell.setActive();
			// pack() after open() sets the shell to its preferred size, and the centering is then
			// redone with that size so the finished dialog sits in the middle of the parent.
			dialogShell.open();
			dialogShell.pack();
			final int finalWidth = dialogShell.getBounds().width;
			final int finalHeight = dialogShell.getBounds().height;
			x = shell.getBounds().x + Math.max(0, (shell.getBounds().width - finalWidth) / 2);
			y = shell.getBounds().y + Math.max(0, (shell.getBounds().height - finalHeight) / 2);
			dialogShell.setBounds(x, y, finalWidth, finalHeight);
			// Local event loop: this call blocks while events keep being dispatched, and sleep()
			// waits whenever no event is pending; it exits once dialogShell is disposed.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch()) display.sleep();
			}
		} catch (Exception ex) {
			// Any exception while building or running the dialog is only printed; execution then
			// falls through to re-enabling the parent.
			System.err.println("MsgBox1 :" + ex);
		}
		shell.setEnabled(true);
	}
	
	/**
	 * Yes/No question dialog
	 */
	public static boolean confirm(Shell shell, String text) {
		// Reset first so a dialog closed without the Yes action, or one that fails while being
		// built, returns false.
		confirmed = false;
		shell.setEnabled(false);
		try {
			display = Display.getDefault();
			final int w = 100;
			final int h = 100;
			dialogShell = new Shell(shell, SWT.ON_TOP | SWT.BORDER | SWT.TITLE);
			dialogShell.setSize(w, h);
			int x = shell.getBounds().x + Math.max(0, (shell.getBounds().width - w) / 2);
			int y = shell.getBounds().y + Math.max(0, (shell.getBounds().height - h) / 2);
			dialogShell.setBounds(x, y, w, h);
			dialogShell.setLayout(new GridLayout(1, false));
			dialogShell.setBackground(new Color(display, new RGB(0xFF, 0x80, 0x40)));
			dialogShell.setText("詢問視窗");
			Composite c1 = new Composite(dialogShell, SWT.NONE);
			FillLayout formLayout = new FillLayout();
			formLayout.type = SWT.HORIZONTAL;
			formLayout.marginHeight = 0;
			formLayout.marginWidth = 0;
			formLayout.spacing = 0;
			c1.setLayout(formLayout);
			c1.setLayoutData(new GridData(GridData.FILL_BOTH));
			GridLayout gridLayout2 = new GridLayout();
			gridLayout2.makeColumnsEqualWidth = true;
			gridLayout2.verticalSpacing = 0;
			gridLayout2.horizontalSpacing = 0;
			// Two columns: the icon and the message each span both, and the No and Yes buttons
			// share the bottom row, No on the left.
			gridLayout2.numColumns = 2;
			c1.setLayout(gridLayout2);
			Label lImage = new Label(c1, SWT.LEFT);
			lImage.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
			lImage.setBackground(c1.getBackground());
			lImage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
			lImage.setImage(display.getSystemImage(SWT.ICON_QUESTION));
			Label label1 = new Label(c1, SWT.CENTER);
			label1.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
			label1.setBackground(c1.getBackground());
			label1.setFont(AppContext.fontFactory.getFont(16));
			label1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
			label1.setText(text + "\n\n");
			Button button1 = new Button(c1, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			button1.setFont(AppContext.fontFactory.getFont(24));
			button1.setText("No(否)");
			button1.setCursor(new Cursor(display, SWT.CURSOR_HAND));
			button1.setImage(AppContext.imageProvider.getImage("Hand_right"));
			button1.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, true, 1, 1));
			// No gets ClearFlagCloseAction and Yes gets SetFlagCloseAction; the returned value is
			// whatever confirmed holds when dialogShell is disposed.
			button1.addSelectionListener(new ClearFlagCloseAction());
			Button buttonOK = new Button(c1, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			buttonOK.setFont(AppContext.fontFactory.getFont(24));
			buttonOK.setText("Yes(是)");
			buttonOK.setCursor(new Cursor(display, SWT.CURSOR_HAND));
			buttonOK.setImage(AppContext.imageProvider.getImage("Hand_right"));
			buttonOK.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, true, 1, 1));
			buttonOK.addSelectionListener(new SetFlagCloseAction());
			// Keyboard focus starts on Yes rather than No.
			buttonOK.setFocus();
			dialogShell.setActive();
			dialogShell.open();
			dialogShell.pack();
			final int finalWidth = dialogShell.getBounds().width;
			final int finalHeight = dialogShell.getBounds().height;
			x = shell.getBounds().x + Math.max(0, (shell.getBounds().width - finalWidth) / 2);
			y = shell.getBounds().y + Math.max(0, (shell.getBounds().height - finalHeight) / 2);
			dialogShell.setBounds(x, y, finalWidth, finalHeight);
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch()) display.sleep();
			}
		} catch (Exception ex) {
			System.err.println("MsgBox2 :" + ex);
		}
		shell.setEnabled(true);
		// Read only after the loop ends, so it reflects setConfirmed calls made while the dialog
		// was open.
		return confirmed;
	}
	
	/**
	 * 
	 * 多個選項, 回傳所選至
	 * @param shell 母體
	 * @param vector 選項及其內容
	 * @param message 視窗標題
	 * 
	 * */
	public static String selectRow(Shell shell, Vector vector, String message) {
		// Empty input returns an empty string without opening a dialog or disabling the parent.
		// Otherwise every element is cast to String[], and the first one fixes the column count.
		if (vector.size() == 0) {
			return "";
		}
		// Reset so closing with the window's close box, or a failure while building the dialog,
		// yields an empty string.
		selectedText = "";
		shell.setEnabled(false);
		try {
			display = Display.getDefault();
			dialogShell = new Shell(shell, SWT.ON_TOP | SWT.BORDER | SWT.CLOSE | SWT.RESIZE);
			final Monitor[] MONITORS = display.getMonitors();
			final int W = Math.round(MONITORS[0].getBounds().width * 0.9f);
			final int H = Math.round(MONITORS[0].getBounds().height * 0.7f);
			final GridLayout LAYOUT_DIALOG_SHELL = new GridLayout(1, false);
			dialogShell.setLayout(LAYOUT_DIALOG_SHELL);
			// Starts at 1024x768 centered on the first monitor. Example: a 1920x1080 monitor at
			// 0,0 gives X = 448 and Y = 156. The pack and recentering over the parent further down
			// replace this placement.
			dialogShell.setSize(1024, 768);
			final int X =  MONITORS[0].getBounds().x + Math.max(0, (MONITORS[0].getBounds().width - 1024) / 2);
			final int Y =  MONITORS[0].getBounds().y + Math.max(0, (MONITORS[0].getBounds().height - 768) / 2);
			dialogShell.setBounds(X, Y, 1024, 768);
			dialogShell.setBackground(new Color(display, new RGB(0x00, 0x40, 0x00)));
			dialogShell.setText(message);
			
			// Of the three layouts assigned to the shell, the zero-margin one-column grid set last
			// is the one in effect, stacking the table composite above the button composite.
			dialogShell.setLayout(new FillLayout(SWT.HORIZONTAL));
			GridLayout gridLayout = new GridLayout();
			gridLayout.horizontalSpacing = 0;
			gridLayout.verticalSpacing = 0;
			gridLayout.marginBottom = 0;
			gridLayout.marginLeft = 0;
			gridLayout.marginRight = 0;
			gridLayout.marginTop = 0;
			gridLayout.numColumns = 1;
			dialogShell.setLayout(gridLayout);
			dialogShell.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

			Composite composite = new Composite(dialogShell, SWT.NONE);
			composite.setLayout(new GridLayout(1, false));
			composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			composite.setBackground(new Color(display, new RGB(0xCE, 0xCE, 0xFF)));
			GridLayout gridLayout1 = new GridLayout();
			gridLayout1.horizontalSpacing = 0;
			gridLayout1.verticalSpacing = 2;
			gridLayout1.marginBottom = 0;
			gridLayout1.marginLeft = 0;
			gridLayout1.marginRight = 0;
			gridLayout1.marginTop = 0;
			gridLayout1.numColumns = 1;
			composite.setLayout(gridLayout1);

			// table with lines and extra features 
			// Table features are set
			Table table = new Table(composite, SWT.VIRTUAL | SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.SINGLE);
			table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			TableColumn[] columns;
			// This FILL_BOTH data replaces the GridData set two lines above.
			table.setLayoutData(new GridData(GridData.FILL_BOTH));
			table.setBackground(new Color(display, new RGB(0xFF, 0xFF, 0xD0)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			table.setCursor(new Cursor(display, SWT.CURSOR_HAND));
			// Starting column width is 1024 split evenly, for example 4 cells per row give 256
			// pixels each, until pack() below resizes the columns to their content.
			columns = new TableColumn[((String[]) vector.get(0)).length];
			for (int i = 0; i < columns.length; i++) {
				columns[i] = new TableColumn(table, SWT.LEFT);
				columns[i].setResizable(true);
				columns[i].setWidth(1024 / columns.length);
				columns[i].setText(" ");
			}
			table.setFont(AppContext.fontFactory.getFont(12));
			table.setHeaderVisible(false);
			table.setLinesVisible(true);

			// Insert event handlers
			table.addListener(SWT.SetData, new RowArrayPopulatorB(vector, table));
			// Row selections in the table go to ItemPickAdapterB, while the confirm button below
			// uses ItemPickAdapter on the same table.
			table.addListener(SWT.Selection, new ItemPickAdapterB(table));
			table.addListener(SWT.MeasureItem, new RowHeightMeasurerC());
			table.addListener(SWT.MouseHover, new HoverCursorHandlerB(table));
			// The provisional count is capped at 24, so 30 rows give 24 and 10 give 10;
			// removeAll() further down clears it and the loop then adds one item per row, so the
			// table finally holds every row.
			table.setItemCount( ((vector.size()) >= 24) ? 24 : vector.size()); // Default assumption on size of table
			Composite c1 = new Composite(dialogShell, SWT.NONE);
			c1.setLayout(new GridLayout(1, false));
			c1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

			GridLayout gridLayout2 = new GridLayout();
			gridLayout2.makeColumnsEqualWidth = true;
			gridLayout2.verticalSpacing = 1;
			gridLayout2.horizontalSpacing = 1;
			// Four equal-width buttons in one row: up, down, cancel and confirm.
			gridLayout2.numColumns = 4;
			c1.setLayout(gridLayout2);
			Button btnPrevious = new Button(c1, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			btnPrevious.setFont(AppContext.fontFactory.getFont(14));
			btnPrevious.setText("往上");
			btnPrevious.setCursor(new Cursor(display, SWT.CURSOR_HAND));
			btnPrevious.setImage(AppContext.imageProvider.getImage("arrow_up"));
			btnPrevious.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, true, 1, 1));
			btnPrevious.addSelectionListener(new SelectPreviousAction(table));
			Button btnNext = new Button(c1, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			btnNext.setFont(AppContext.fontFactory.getFont(14));
			btnNext.setText("往下");
			btnNext.setCursor(new Cursor(display, SWT.CURSOR_HAND));
			btnNext.setImage(AppContext.imageProvider.getImage("arrow_down"));
			btnNext.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, true, 1, 1));
			// Only the down action receives the row vector besides the table.
			btnNext.addSelectionListener(new SelectNextAction(table, vector));
			Button close = new Button(c1, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			close.setFont(AppContext.fontFactory.getFont(14));
			close.setText("取消");
			close.setCursor(new Cursor(display, SWT.CURSOR_HAND));
			close.setImage(AppContext.imageProvider.getImage("Quit"));
			close.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, true, 1, 1));
			// Cancel empties selectedText before closing dialogShell, so the loop below ends and
			// the call returns an empty string.
			close.addSelectionListener(new CloseOnSelectListener());
			Button button = new Button(c1, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			button.setFont(AppContext.fontFactory.getFont(14));
			button.setText("確認");
			button.setCursor(new Cursor(display, SWT.CURSOR_HAND));
			button.setImage(AppContext.imageProvider.getImage("Hand_right"));
			button.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, true, 1, 1));
			button.addSelectionListener(new ItemPickAdapter(table));
			table.removeAll();
			// Painting is suspended while the items are created and resumed after the loop, so the
			// table repaints once instead of per row.
			table.setRedraw(false);
			for (int i = 0; i < vector.size(); i++) {
				String SplittedString[] = (String[]) vector.get(i);
				TableItem item = new TableItem(table, SWT.NONE);
				item.setText(SplittedString);
				// A row whose last cell contains 無效 is drawn in red.
				if (SplittedString[SplittedString.length - 1].contains("無效")) {
					item.setForeground(new Color(display, new RGB(0xFF, 0x00, 0x00)));
				}

				/**
				 * 
				 * 定位至第一項
				 * 
				 * */
				if (i == 0) {
					// The first row starts selected and blue; blue is applied after the red check,
					// so a marked first row still shows blue.
					table.setSelection(i);
					item.setForeground(new Color(display, new RGB(0x00, 0x00, 0xFF)));
				}

			}
			table.setRedraw(true);
			// pack() sizes each column to its widest text, replacing the even 1024/n split.
			for (final TableColumn tableColumn : table.getColumns()) {
				tableColumn.pack();
			}
			dialogShell.open();
			dialogShell.pack();
			// The 1024x768 monitor-centered placement is replaced here: the shell keeps its packed
			// size and is centered over the parent instead.
			final int finalWidth = dialogShell.getBounds().width;
			final int finalHeight = dialogShell.getBounds().height;
			final int x = shell.getBounds().x + Math.max(0, (shell.getBounds().width - finalWidth) / 2);
			final int y = shell.getBounds().y + Math.max(0, (shell.getBounds().height - finalHeight) / 2);
			dialogShell.setBounds(x, y, finalWidth, finalHeight);
			// Focus the confirm button
			button.setFocus();
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch()) display.sleep();
			}
		} catch (Exception ex) {
			System.err.println("MsgBox3 :" + ex);
		}
		shell.setEnabled(true);
		// Holds the last value passed to setSelectedText while the dialog was open, or the empty
		// string set at the start.
		return selectedText;
	}

	/**
	 * 
	 * 多個選項可多重選擇, 回傳所選則項目
	 * 
	 * 
	 * */
	public static Vector selectMultiple(Shell shell, Vector vector, boolean[] selections) {
		// Empty input returns a new empty Vector without opening a dialog. Otherwise every element
		// is cast to String, and selections is read at each element's index, so it needs at least
		// vector.size() entries.
		if (vector.size() == 0) {
			return new Vector();
		}
		shell.setEnabled(false);
		// A new Vector rather than clearing the old one, so a vector returned by an earlier call
		// is not changed by this call.
		checkedItems = new Vector();
		try {
			display = Display.getDefault();
			dialogShell = new Shell(shell, SWT.ON_TOP | SWT.BORDER | SWT.CLOSE | SWT.TITLE);
			dialogShell.setSize(100, 100);
			int x = shell.getBounds().x + Math.max(0, (shell.getBounds().width - 100) / 2);
			int y = shell.getBounds().y + Math.max(0, (shell.getBounds().height - 100) / 2);
			dialogShell.setBounds(x, y, 100, 100);
			dialogShell.setLayout(new GridLayout(1, false));
			dialogShell.setBackground(new Color(display, new RGB(0xFF, 0x80, 0x40)));
			dialogShell.setText("多重選擇視窗");

			// Table with lines and extra features, Table features are set .
			Composite c1 = new Composite(dialogShell, SWT.NONE);
			c1.setLayout(new GridLayout(1, false));
			c1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			GridLayout gridLayout2 = new GridLayout();
			gridLayout2.makeColumnsEqualWidth = true;
			gridLayout2.verticalSpacing = 0;
			gridLayout2.horizontalSpacing = 0;
			gridLayout2.numColumns = 1;
			c1.setLayout(gridLayout2);
			// CHECK gives each row a checkbox; mouse presses go to CheckToggleHandler, and the
			// select, deselect, invert and confirm buttons act on this same table.
			Table table = new Table(c1, SWT.VIRTUAL | SWT.BORDER | SWT.FULL_SELECTION | SWT.CHECK | SWT.SINGLE);
			table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			TableColumn[] columns;
			table.setLayoutData(new GridData(GridData.FILL_BOTH));
			table.setBackground(new Color(display, new RGB(0xFF, 0xFF, 0xD0)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			table.setCursor(new Cursor(display, SWT.CURSOR_HAND));
			// Single column
			columns = new TableColumn[1];
			// Runs exactly once, for index 0, building the single column.
			for (int i = 0; i <= 0; i++) {
				columns[i] = new TableColumn(table, SWT.LEFT);
				columns[i].setResizable(true);
				columns[i].setWidth(100);
				columns[i].setText("");
			}
			table.setFont(AppContext.fontFactory.getFont(14));
			table.setHeaderVisible(false);
			table.setLinesVisible(true);
			// Insert event handlers
			table.addListener(SWT.SetData, new RowTextPopulator(vector, table));
			table.addListener(SWT.MouseDown, new CheckToggleHandler(table));
			table.addListener(SWT.MeasureItem, new RowHeightMeasurer());
			// Unlike selectRow there is no 24-row cap; removeAll() below clears this count before
			// the rows are added.
			table.setItemCount(vector.size()); // Default assumption on size of table
			Composite c2 = new Composite(dialogShell, SWT.NONE);
			c2.setLayout(new GridLayout(1, false));
			c2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			GridLayout gridLayout3 = new GridLayout();
			gridLayout3.makeColumnsEqualWidth = true;
			gridLayout3.verticalSpacing = 1;
			gridLayout3.horizontalSpacing = 1;
			// Five equal-width buttons in one row: select all, deselect all, invert, cancel and
			// confirm.
			gridLayout3.numColumns = 5;
			c2.setLayout(gridLayout3);

			Button selectAll = new Button(c2, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			selectAll.setFont(AppContext.fontFactory.getFont(12));
			selectAll.setText("全選");
			selectAll.setCursor(new Cursor(display, SWT.CURSOR_HAND));
			selectAll.setImage(AppContext.imageProvider.getImage("Select"));
			selectAll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			selectAll.addSelectionListener(new SelectAllAction(table));

			Button deselectAll = new Button(c2, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			deselectAll.setFont(AppContext.fontFactory.getFont(12));
			deselectAll.setText("全不選");
			deselectAll.setCursor(new Cursor(display, SWT.CURSOR_HAND));
			deselectAll.setImage(AppContext.imageProvider.getImage("Stop"));
			deselectAll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			deselectAll.addSelectionListener(new DeselectAllAction(table));

			Button toggleAll = new Button(c2, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			toggleAll.setFont(AppContext.fontFactory.getFont(12));
			toggleAll.setText("反向選");
			toggleAll.setCursor(new Cursor(display, SWT.CURSOR_HAND));
			toggleAll.setImage(AppContext.imageProvider.getImage("Return"));
			toggleAll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			toggleAll.addSelectionListener(new InvertSelectionAction(table));

			Button button = new Button(c2, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			button.setFont(AppContext.fontFactory.getFont(14));
			button.setText("取消");
			button.setCursor(new Cursor(display, SWT.CURSOR_HAND));
			button.setImage(AppContext.imageProvider.getImage("Quit"));
			button.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, true, 1, 1));
			button.addSelectionListener(new CancelDialogAction());

			Button confirm = new Button(c2, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			confirm.setFont(AppContext.fontFactory.getFont(12));
			confirm.setText("確認");
			confirm.setCursor(new Cursor(display, SWT.CURSOR_HAND));
			confirm.setImage(AppContext.imageProvider.getImage("Hand_right"));
			confirm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			confirm.addSelectionListener(new ConfirmSelectionAction(table));
			// This dialog is opened before its rows are added, while the other table dialogs fill
			// their tables first.
			dialogShell.open();
			table.removeAll();
			table.setRedraw(false);

			for (int i = 0; i < vector.size(); i++) {
				TableItem item = new TableItem(table, SWT.NONE);
				item.setText((String) vector.get(i));
				item.setForeground(new Color(display, new RGB(0x00, 0x0, 0xff)));
				// Each row's initial check state is selections[i]; false leaves the box unchecked.
				// Example: two strings with selections {true, false} check only the first row.
				boolean checked = selections[i];
				if (checked) {
					item.setChecked(true);
				}
			}
			table.setRedraw(true);
			for (TableColumn tableColumn : table.getColumns()) {
				tableColumn.pack();
			}
			dialogShell.setActive();
			dialogShell.pack();
			final int finalWidth = dialogShell.getBounds().width;
			final int finalHeight = dialogShell.getBounds().height;
			x = shell.getBounds().x + Math.max(0, (shell.getBounds().width - finalWidth) / 2);
			y = shell.getBounds().y + Math.max(0, (shell.getBounds().height - finalHeight) / 2);
			dialogShell.setBounds(x, y, finalWidth, finalHeight);
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch()) display.sleep();
			}
		} catch (Exception ex) {
			System.err.println("MsgBox4 :" + ex);
		}
		shell.setEnabled(true);
		// If nothing was added while the dialog was open, this is the empty Vector created at the
		// start of this call.
		return checkedItems;
	}

	/**
	 * Shows rows in a read-only table
	 */
	public static void showTable(Shell shell, Vector vector) {
		// Empty input returns at once without a dialog; rows are cast to String[], and the first
		// one fixes the column count as in selectRow.
		if (vector.size() == 0) {
			return;
		}
		shell.setEnabled(false);
		try {
			display = Display.getDefault();
			dialogShell = new Shell(shell, SWT.ON_TOP | SWT.BORDER | SWT.CLOSE | SWT.RESIZE);
			final Monitor[] MONITORS = display.getMonitors();
			final int W = Math.round(MONITORS[0].getBounds().width * 0.9f);
			final int H = Math.round(MONITORS[0].getBounds().height * 0.7f);
			final GridLayout LAYOUT_DIALOG_SHELL = new GridLayout(1, false);
			dialogShell.setLayout(LAYOUT_DIALOG_SHELL);
			dialogShell.setSize(1024, 768);
			final int X =  MONITORS[0].getBounds().x + Math.max(0, (MONITORS[0].getBounds().width - 1024) / 2);
			final int Y =  MONITORS[0].getBounds().y + Math.max(0, (MONITORS[0].getBounds().height - 768) / 2);
			dialogShell.setBounds(X, Y, 1024, 768);
			dialogShell.setBackground(new Color(display, new RGB(0x00, 0x40, 0x00)));

			dialogShell.setLayout(new FillLayout(SWT.HORIZONTAL));
			GridLayout gridLayout = new GridLayout();
			gridLayout.horizontalSpacing = 0;
			gridLayout.verticalSpacing = 0;
			gridLayout.marginBottom = 0;
			gridLayout.marginLeft = 0;
			gridLayout.marginRight = 0;
			gridLayout.marginTop = 0;
			gridLayout.numColumns = 1;
			dialogShell.setLayout(gridLayout);
			dialogShell.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

			Composite composite = new Composite(dialogShell, SWT.NONE);
			composite.setLayout(new GridLayout(1, false));
			composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			composite.setBackground(new Color(display, new RGB(0xCE, 0xCE, 0xFF)));
			GridLayout gridLayout1 = new GridLayout();
			gridLayout1.horizontalSpacing = 0;
			gridLayout1.verticalSpacing = 0;
			gridLayout1.marginBottom = 0;
			gridLayout1.marginLeft = 0;
			gridLayout1.marginRight = 0;
			gridLayout1.marginTop = 0;
			gridLayout1.numColumns = 1;
			composite.setLayout(gridLayout1);

			// table with lines and extra features 
			// Table features are set
			Table table = new Table(composite, SWT.VIRTUAL | SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.SINGLE);
			table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			TableColumn[] columns;
			table.setLayoutData(new GridData(GridData.FILL_BOTH));
			table.setBackground(new Color(display, new RGB(0xFF, 0xFF, 0xD0)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			table.setCursor(new Cursor(display, SWT.CURSOR_HAND));
			columns = new TableColumn[((String[]) vector.get(0)).length];
			for (int i = 0; i < columns.length; i++) {
				columns[i] = new TableColumn(table, SWT.LEFT);
				columns[i].setResizable(true);
				columns[i].setWidth(1024 / columns.length);
				columns[i].setText(" ");
			}
			table.setFont(AppContext.fontFactory.getFont(12));
			table.setHeaderVisible(false);
			table.setLinesVisible(true);

			// Insert event handlers
			table.addListener(SWT.SetData, new RowArrayPopulator(vector, table));
			// Unlike selectRow, no Selection listener is added and nothing is returned, so the
			// table is only for viewing.
			table.addListener(SWT.MeasureItem, new RowHeightMeasurerB());
			table.addListener(SWT.MouseHover, new HoverCursorHandler(table));
			table.setItemCount( ((vector.size()) >= 24) ? 24 : vector.size()); // Default assumption on size of table
			
			// The close button sits under the table in the same composite, with CancelDialogAction
			// as its only listener.
			Button button = new Button(composite, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			button.setFont(AppContext.fontFactory.getFont(20));
			button.setText("關閉視窗");
			button.setCursor(new Cursor(display, SWT.CURSOR_HAND));
			button.setImage(AppContext.imageProvider.getImage("Hand_right"));
			button.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, true, 1, 1));
			button.addSelectionListener(new CancelDialogAction());
			table.removeAll();
			table.setRedraw(false);
			for (int i = 0; i < vector.size(); i++) {
				String SplittedString[] = (String[]) vector.get(i);
				TableItem item = new TableItem(table, SWT.NONE);
				item.setText(SplittedString);
				// Rows marked 無效 in their last cell are drawn red; there is no first-row selection
				// or blue highlight here.
				if (SplittedString[SplittedString.length - 1].contains("無效")) {
					item.setForeground(new Color(display, new RGB(0xFF, 0x00, 0x00)));
				}
			}
			table.setRedraw(true);

			for (final TableColumn tableColumn : table.getColumns()) {
				tableColumn.pack();
			}
			dialogShell.open();
			dialogShell.pack();
			final int finalWidth = dialogShell.getBounds().width;
			final int finalHeight = dialogShell.getBounds().height;
			final int x = shell.getBounds().x + Math.max(0, (shell.getBounds().width - finalWidth) / 2);
			final int y = shell.getBounds().y + Math.max(0, (shell.getBounds().height - finalHeight) / 2);
			dialogShell.setBounds(x, y, finalWidth, finalHeight);
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch()) display.sleep();
			}
		} catch (Exception ex) {
			System.err.println("MsgBox6 :" + ex);
		}
		shell.setEnabled(true);
	}

	/**
	 * Stores the value confirm returns once its dialog is disposed; confirm resets it to false
	 * before building the dialog.
	 */
	public static void setConfirmed(boolean confirmed) {
		MessageBox2.confirmed = confirmed;
	}

	/**
	 * CloseOnSelectListener calls this with an empty string; selectRow returns the last value
	 * stored before its dialog was disposed.
	 */
	public static void setSelectedText(String selection) {
		selectedText = selection;
	}
}
