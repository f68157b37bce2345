/*
 * Checklist popup that lets the user pick several values for one grid cell while its parent shell
 * is disabled. The constructor splits the candidate string into one-column rows and builds a shell
 * with a checkable table plus cancel and confirm buttons. It pre-checks the rows already named in
 * the cell, then blocks in its own event loop until the shell is disposed. The helper listeners
 * share shell, table, items and visibleRows: ItemLazyFiller and ToggleClickListener read them, and
 * ConfirmSelectionAdapter2 writes the checked values into cells[row][column].
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public final class MultiSelectDialog3 extends Thread implements Runnable {
    public MultiSelectDialog3(Shell parentShell, String selected, Text[][] cells, int row, int column) {
        String[] parts;
        Object[] columns;
        int i;
        String currentText = cells[row][column].getText();
        // Commas become the "@@" separator, so both act as delimiters: "A,B@@C" gives A, B and C.
        // split drops trailing empty pieces, so an input made only of separators, such as ",",
        // yields no items and no dialog. An empty string yields one empty item.
        selected = selected.replace(",", "@@");
        parts = selected.split("@@");
        items = new Vector();

        for (i = 0; i < parts.length; ++i) {
            columns = new String[]{parts[i]};
            items.addElement(columns);
        }

        if (items.size() != 0) {
            // The parent stays disabled while the dialog runs. It is re-enabled after the loop
            // ends or after an exception is caught.
            parentShell.setEnabled(false);

            try {
                TableColumn[] tableColumns;
                display = Display.getDefault();
                shell = new Shell(parentShell, SWT.CLOSE);
                cursor = new Cursor(display, SWT.CURSOR_HAND);
                Monitor[] monitors;
                monitors = display.getMonitors();
                tableColumns = new TableColumn[1];

                shell.setLayout(new GridLayout(1, false));
                shell.setSize(300, 588);
                int wid = 300;
                int hgt = 588;
                int swid = monitors[0].getBounds().width;
                int shgt = monitors[0].getBounds().height;
                // Centres the dialog on the first monitor: for 1920x1080 bounds at the origin, x =
                // 810 and y = 246. Math.max keeps the origin inside a monitor smaller than
                // 300x588.
                int x = monitors[0].getBounds().x + Math.max(0, (swid - wid) / 2);
                int y = monitors[0].getBounds().y + Math.max(0, (shgt - hgt) / 2);
                shell.setBounds(x, y, wid, hgt);
                shell.setBackground(new Color(display, new RGB(255, 128, 64)));
                shell.setText("多重選擇視窗");
                Composite fixedPlace;
                (fixedPlace = new Composite(shell, SWT.NONE)).setLayoutData(new GridData(GridData.FILL_BOTH));
                fixedPlace.setLayout(new GridLayout(1, false));
                GridLayout gridPlace;
                (gridPlace = new GridLayout()).numColumns = 1;
                fixedPlace.setLayout(gridPlace);
                group = new Group(fixedPlace, SWT.NONE);
                group.setLayout(new GridLayout(1, false));
                group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
                group.setText("");
                group.setBackgroundImage(Bootstrap.displayState.imageByName("Tree3"));
                table = new Table(group, SWT.SINGLE | SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
                GridData layoutTable;
                layoutTable = new GridData(GridData.FILL_BOTH);
                table.setLayoutData(layoutTable);
                table.setBackground(new Color(display, new RGB(255, 255, 208)));
                table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
                table.setCursor(cursor);

                for (int idx = 0; idx <= 0; ++idx) {
                    tableColumns[idx] = new TableColumn(table, SWT.LEFT);
                    tableColumns[idx].setResizable(true);
                    tableColumns[idx].setWidth(300);
                    tableColumns[idx].setText("內容");
                }

                table.setFont(Bootstrap.userSession.getFont(13));
                table.setHeaderVisible(false);
                table.setLinesVisible(true);
                // The SetData and MouseDown listeners use visibleRows, which only packColumns
                // computes. Until fillItems has run, they see the default of 10.
                table.addListener(SWT.SetData, new ItemLazyFiller(this));
                table.addListener(SWT.MouseDown, new ToggleClickListener(this));
                table.addListener(SWT.MeasureItem, new ItemHeightMeasurer(this));
                buttonGroup = new Group(fixedPlace, SWT.NONE);
                buttonGroup.setLayout(new GridLayout(2, false));
                buttonGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

                buttonGroup.setBackgroundImage(Bootstrap.displayState.imageByName("Tree8"));
                Button closeBtn;
                (closeBtn = new Button(buttonGroup, SWT.PUSH)).setFont(Bootstrap.userSession.getFont(11));
                closeBtn.setText("取消");
                closeBtn.setCursor(cursor);
                closeBtn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
                closeBtn.addSelectionListener(new CancelSelectionAdapter2(this));
                Button confirmBtn;
                (confirmBtn = new Button(buttonGroup, SWT.PUSH)).setFont(Bootstrap.userSession.getFont(11));
                confirmBtn.setText("確認");
                confirmBtn.setCursor(cursor);
                confirmBtn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
                confirmBtn.addSelectionListener(new ConfirmSelectionAdapter2(this, cells, row, column));
                shell.addListener(SWT.Traverse, new CloseFilter(this));
                shell.open();
                // The rows are filled after open, so packColumns reads the table's bounds once the
                // shell has been laid out.
                fillItems(currentText);
                confirmBtn.setFocus();

                // Local event loop: the constructor stays here until the cancel handler, the
                // confirm handler or the window's close box disposes the shell.
                while (!shell.isDisposed()) {
                    if (!display.readAndDispatch()) {
                        display.sleep();
                    }
                }
            } catch (Exception e) {
                try {
                    shell.close();
                } catch (Exception ignored) {
                }
            }

            parentShell.setEnabled(true);
        }

    }

    private void packColumns(Table tbl) {
        TableColumn[] col = tbl.getColumns();
        int count = col.length;

        for (int idx = 0; idx < count; ++idx) {
            TableColumn c = col[idx];
            c.pack();
        }

        // Partial rows are counted: with height 400, no header, 20-pixel items and 1-pixel grid
        // lines, (400 - 0 + 19) / 21 = 19.
        this.visibleRows = (tbl.getBounds().height - tbl.getHeaderHeight() + tbl.getItemHeight() - 1) / (tbl.getItemHeight() + tbl.getGridLineWidth());
    }

    private void fillItems(String currentText) {
        this.table.removeAll();
        this.table.setRedraw(false);
        final Color rowColor = new Color(this.display, new RGB(25, 128, 255));
        // The row colour lives as long as the table: this Dispose listener releases it when the
        // dialog's widgets are destroyed.
        this.table.addListener(SWT.Dispose, new Listener() {
            public void handleEvent(Event event) {
                rowColor.dispose();
            }
        });

        for (int idx = 0; idx < this.items.size(); ++idx) {
            TableItem item;
            (item = new TableItem(this.table, SWT.NONE)).setText((String[]) this.items.get(idx));
            item.setForeground(0, rowColor);
            // Stored selections are joined with "|", so every entry is matched between delimiters.
            if (("|" + currentText + "|").contains("|" + item.getText() + "|")) {
                // With cell text "A|C", the string "|A|C|" contains "|A|" but not "|AB|", so a row
                // named AB stays unchecked.
                item.setChecked(true);
            }
        }

        this.table.setRedraw(true);
        this.packColumns(this.table);
    }

    /**
     * Package-visible so the cancel, confirm and lazy-fill listeners can close the dialog and
     * reach its table.
     */
    Shell shell = null;
    private Display display = null;
    private Cursor cursor = null;
    Table table = null;
    private Group group = null;
    private Group buttonGroup = null;
    /**
     * Holds one single-element String[] per candidate, in the same order as the table rows.
     */
    Vector items = null;
    int visibleRows = 10;
}
