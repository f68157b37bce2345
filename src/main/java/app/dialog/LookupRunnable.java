/*
 * Builds the list in the constructor. The words are packed into rows of col cells and shown in a
 * modal shell. Its virtual table fills rows from that grid through TableFillListener, and a
 * MouseDown handler maps the click point to a cell. The parent shell stays disabled for the whole
 * nested event loop.
 */
package app.dialog;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import app.export.AppContext;
import app.report.Bootstrap;


/**
 * Candidate list of the virtual keyboard: the surnames (百家姓, key "name") or the words found for
 * the typed zhuyin (key "word") in a grid; clicking a cell appends its text to the input field and
 * closes the list. The constructor runs the list's own event loop and returns after the shell is
 * disposed.
 */
public final class LookupRunnable extends Thread implements Runnable {
	Shell shell;
	Table table;
	int row = 12;
	private Display display;
	private Cursor cursor;

	public LookupRunnable(Shell presentShell, Text target, Vector words, String key) {
		// An empty list shows a message and returns before the parent is disabled.
		if (words.size() == 0) {
			MessageBox2.showMessage(presentShell, key.equals("name") ? "無百家姓資料" : "無候選字", true);
			return;
		}
		// Ten columns for surnames and eight otherwise; at 70 pixels a column, the shell is 700 or
		// 560 wide.
		int col = key.equals("name") ? 10 : 8;
		// 以 col 字一列排成表格
		Vector<String[]> grid = new Vector<String[]>();
		// Example: 19 words with col 8 give three rows, and the last row holds words 16 to 18 and
		// five empty cells.
		for (int i = 0; i < words.size(); i += col) {
			String[] cells = new String[col];
			for (int j = 0; j < col; j++)
				cells[j] = (i + j < words.size()) ? String.valueOf(words.get(i + j)) : "";
			grid.addElement(cells);
		}
		presentShell.setEnabled(false);
		try {
			display = Display.getDefault();
			shell = new Shell(presentShell, SWT.BORDER | SWT.APPLICATION_MODAL);
			cursor = new Cursor(display, SWT.CURSOR_HAND);
			Monitor[] monitors = display.getMonitors();
			// Centres the shell on the first monitor; Math.max pins it to the left or top edge
			// when it is larger than the screen.
			int x = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 70 * col) / 2);
			int y = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 560) / 2);
			shell.setBounds(x, y, 70 * col, 560);
			shell.setLayout(new GridLayout(1, false));
			shell.setBackground(new Color(display, new RGB(255, 0, 255)));
			shell.setText(key.equals("name") ? "百家姓" : "候選字");
			table = new Table(shell, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.VIRTUAL);
			table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			table.setBackground(new Color(display, new RGB(255, 255, 208)));
			table.setFont(Bootstrap.userSession.getFont(18));
			table.setCursor(cursor);
			table.setLinesVisible(true);
			for (int i = 0; i < col; i++) {
				TableColumn column = new TableColumn(table, SWT.CENTER);
				column.setWidth(64);
				column.setResizable(false);
			}
			table.addListener(SWT.SetData, new TableFillListener(this, grid));
			// 點選有字之格: 字加在輸入欄之後, 關閉清單
			table.addListener(SWT.MouseDown, event -> {
				Point point = new Point(event.x, event.y);
				// The scan starts at the top visible row because rows above it are scrolled away;
				// the first cell that contains the point ends the handler, whether or not its word
				// is used.
				for (int i = table.getTopIndex(); i < table.getItemCount(); i++) {
					TableItem item = table.getItem(i);
					for (int j = 0; j < table.getColumnCount(); j++) {
						Rectangle bounds = item.getBounds(j);
						if (bounds.contains(point)) {
							String word = item.getText(j);
							// Blank padding cells, and words that would take the target past its
							// text limit, are ignored, and the list stays open.
							if (word.length() > 0 && target.getText().length() + word.length() <= target.getTextLimit()) {
								target.setText(target.getText() + word);
								shell.close();
							}
							return;
						}
					}
				}
			});
			table.setItemCount(grid.size());
			Button close = new Button(shell, SWT.PUSH);
			close.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			close.setFont(Bootstrap.userSession.getFont(16));
			close.setText("關閉");
			close.setImage(AppContext.imageProvider.getImage("Quit"));
			close.setCursor(cursor);
			close.addListener(SWT.Selection, event -> shell.close());
			shell.open();
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
			cursor.dispose();
		} catch (Exception e) {
			System.err.println(getClass().getName() + " : " + e);
		}
		// Reached after a normal close and after a caught exception, so the parent is enabled
		// again in both cases.
		presentShell.setEnabled(true);
	}
}
