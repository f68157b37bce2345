/*
 * Shows a borderless popup over a parent shell that lists cities, towns or roads from DbHelper in
 * a grid, and writes the clicked entry into the caller's button. The constructor does all the
 * work. It loads the list for the given type, works out the column count, builds the shell, the
 * table and five buttons, fills the table, then runs its own event loop until the shell is
 * disposed. The parent stays disabled for that whole time. The listener classes in this package
 * read and act on the package-visible shell, table and row fields to page, measure, fill and pick
 * cells.
 */
package app.dialog;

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
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import app.report.DbHelper;
import app.export.AppContext;
import app.report.DbUtil;

public final class AddressListDialog extends Thread implements Runnable {
  Shell shell;
  private Display display;
  private Cursor cursor;
  Table table;
  /**
   * Number of grid columns. The constructor sets it to the ceiling of data size over row, capped
   * at 5, so it is 1 to 5 whenever a popup is built.
   */
  private int col = 1;
  /**
   * Rows per page. The grid is padded to at least this many rows, and the paging and SetData
   * listeners step by it.
   */
  int row = 15;
  /**
   * Table font size: 20 for city and town lists, 16 for roads, and 16 for any other type.
   */
  private int font = 16;

  /**
   * Returns only after the popup closes, or at once with a message when the list is empty. city
   * and district must be non-null because equals is called on them. A type other than "city",
   * "town" or "road" leaves data empty and takes the message path, which shows nothing for such a
   * type.
   */
  public AddressListDialog(Shell presentShell, Button targetButton, String type, String city,
      String district, String road) {
    // The spaced label texts count as no selection and become empty strings for the queries and
    // messages.
    city = (city.equals("縣 市") ? "" : city);
    district = (district.equals("鄉 鎮 市 區") ? "" : district);
    Vector<String> data = new Vector<String>();
    if (type.equals("city")) {
      data = DbHelper.listCities();
      this.font = 20;
    } else if (type.equals("town")) {
      data = DbHelper.listTowns(city);
      this.font = 20;
    } else if (type.equals("road")) {
      data = DbHelper.listRoads(city, district);
      this.font = 16;
    }
    // Ceiling division: 47 entries with row 15 give 47/15 = 3, remainder 2 adds 1, so col = 4.
    this.col = data.size() / this.row + ((data.size() % this.row > 0) ? 1 : 0);
    // With more than 75 entries the cap applies and the grid gets more than row rows instead; 100
    // entries give 7, then 5 columns of 20 rows.
    this.col = (this.col >= 5) ? 5 : this.col;
    // col is 0 exactly when data is empty, so this reports a type-specific message on the parent
    // and returns without creating a shell.
    if (data.size() == 0 || this.col == 0) {
      if (type.equals("city"))
        MessageBox2.showMessage(presentShell, "無縣市資料", true);
      else if (type.equals("town")) {
        MessageBox2.showMessage(presentShell, String.valueOf(city) + "\n\n" + "無鄉鎮市區資料" + "\n\n"
            + "請先選縣市", true);
      } else if (type.equals("road")) {
        MessageBox2.showMessage(presentShell,
            String.valueOf(city) + " " + district + "\n\n" + "無路村里資料" + "\n\n" + "請先選[縣市]及[鄉鎮市區]",
            true);
      }
      return;
    }
    // Re-enabled after the try block, so the parent comes back whether the loop ends normally or
    // an exception is caught.
    presentShell.setEnabled(false);
    try {
      this.display = Display.getDefault();
      this.shell = new Shell(presentShell, SWT.ON_TOP | SWT.NO_TRIM);
      this.cursor = new Cursor(this.display, SWT.CURSOR_HAND);
      Monitor[] monitorList = this.display.getMonitors();
      int screenMaxHeight = Math.round(monitorList[0].getBounds().height);
      // 204 px per column, clamped to 600..1024: 2 columns give 408, raised to 600; 5 columns give
      // 1020.
      int allWidth = 204 * this.col;
      allWidth = (allWidth <= 600) ? 600 : allWidth;
      allWidth = (allWidth >= 1024) ? 1024 : allWidth;
      this.shell.setLayout(new GridLayout(1, false));
      this.shell.setSize(allWidth, 660);
      // Centres the 660-px-high shell on the first monitor; Math.max keeps it at or right of and
      // below that monitor's origin when the monitor is smaller.
      int allX = monitorList[0].getBounds().x
          + Math.max(0, (monitorList[0].getBounds().width - allWidth) / 2);
      int allY = monitorList[0].getBounds().y
          + Math.max(0, (monitorList[0].getBounds().height - 660) / 2);
      // If the bottom edge would pass the monitor height, the top moves up so the shell ends
      // exactly there.
      allY = ((allY + 660 > screenMaxHeight) ? (screenMaxHeight - 660) : allY);
      this.shell.setBounds(allX, allY, allWidth, 660);
      this.shell.setBackground(new Color(this.display, new RGB(255, 0, 255)));
      this.shell.setText("");
      FillLayout fillLayout = new FillLayout(SWT.HORIZONTAL);
      this.shell.setLayout(fillLayout);
      GridData gridData1 = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
      this.shell.setLayoutData(gridData1);
      GridLayout gridLayout1 = new GridLayout();
      gridLayout1.horizontalSpacing = 0;
      gridLayout1.verticalSpacing = 0;
      gridLayout1.marginBottom = 0;
      gridLayout1.marginLeft = 0;
      gridLayout1.marginRight = 0;
      gridLayout1.marginTop = 0;
      gridLayout1.numColumns = 1;
      this.shell.setLayout(gridLayout1);
      // split the list into rows of col cells, padded to at least row rows
      Vector<String[]> galleryContent = new Vector<String[]>();
      int i;
      // Row-major fill: row k holds entries k*col to k*col+col-1, and missing cells in the last
      // row stay blank. For example, 47 entries in 4 columns give 12 rows, and the last row holds
      // 3 entries and one blank.
      for (i = 0; i < data.size(); i += this.col) {
        String[] columnContent = new String[this.col];
        int j;
        for (j = 0; j < columnContent.length; j++)
          columnContent[j] = "";
        j = 0;
        for (int n = i; n < i + this.col; n++) {
          if (n < data.size())
            columnContent[j++] = data.get(n);
        }
        galleryContent.addElement(columnContent);
      }
      // Short lists are padded with blank rows up to row: 12 rows get 3 more to make 15, so the
      // page is always full.
      for (i = galleryContent.size(); i < this.row; i++) {
        String[] columnContent = new String[this.col];
        for (int j = 0; j < columnContent.length; j++)
          columnContent[j] = "";
        galleryContent.addElement(columnContent);
      }
      // The SWT.VIRTUAL style makes the table send SetData events, which TableDataListener answers
      // from galleryContent; fillTable also creates the items directly.
      this.table = new Table(this.shell, SWT.SINGLE | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
      GridData gridData3 = new GridData(GridData.FILL_BOTH);
      this.table.setLayoutData(gridData3);
      this.table.setBackground(new Color(this.display, new RGB(255, 255, 208)));
      this.table.setForeground(this.display.getSystemColor(SWT.COLOR_BLACK));
      this.table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
      this.table.setCursor(this.cursor);
      TableColumn[] galleryTabColumn = new TableColumn[this.col];
      for (i = 0; i < galleryTabColumn.length; i++) {
        galleryTabColumn[i] = new TableColumn(this.table, SWT.LEFT);
        galleryTabColumn[i].setText("");
        galleryTabColumn[i].setResizable(false);
        // Equal, fixed-width columns. Because they are not resizable, packColumns leaves them at
        // this width.
        galleryTabColumn[i].setWidth(allWidth / this.col);
      }
      this.table.setFont(AppContext.fontFactory.getFont(this.font));
      this.table.setHeaderVisible(false);
      this.table.setLinesVisible(true);
      this.table.addListener(SWT.SetData, new TableDataListener(this, galleryContent));
      this.table.addListener(SWT.MeasureItem, new ItemHeightListener(this));
      this.table.addListener(SWT.MouseDown, new ItemClickListener(this, targetButton));
      // The item count is preset only for grids longer than one page; fillTable later clears and
      // recreates every row in any case.
      if (galleryContent.size() > this.row)
        this.table.setItemCount(this.row);
      Composite comp = new Composite(this.shell, SWT.NONE);
      comp.setLayout(new GridLayout(1, false));
      GridData gridData2 = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
      comp.setLayoutData(gridData2);
      comp.setBackground(new Color(this.display, new RGB(0, 128, 192)));
      GridLayout gridLayout2 = new GridLayout();
      gridLayout2.horizontalSpacing = 0;
      gridLayout2.verticalSpacing = 0;
      gridLayout2.marginBottom = 0;
      gridLayout2.marginLeft = 0;
      gridLayout2.marginRight = 0;
      gridLayout2.marginTop = 0;
      // Five columns, one per button below, so the buttons sit in a single row.
      gridLayout2.numColumns = 5;
      comp.setLayout(gridLayout2);
      // Buttons in order: first page, previous page, next page, last page and close. Each listener
      // acts on this.table or this.shell.
      final Button first = new Button(comp, SWT.PUSH);
      GridData gridData4 = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
      first.setLayoutData(gridData4);
      first.setFont(AppContext.fontFactory.getFont(18));
      first.setText("最前");
      Image image3 = AppContext.imageProvider.getImage("Page_top");
      first.setImage(image3);
      first.setVisible(true);
      first.setCursor(this.cursor);
      first.addSelectionListener(new FirstPageListener(this));
      final Button forward = new Button(comp, SWT.PUSH);
      GridData gridData5 = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
      forward.setLayoutData(gridData5);
      forward.setFont(AppContext.fontFactory.getFont(18));
      forward.setText("上頁");
      Image image5 = AppContext.imageProvider.getImage("Page_up");
      forward.setImage(image5);
      forward.setVisible(true);
      forward.setCursor(this.cursor);
      forward.addSelectionListener(new PreviousPageListener(this));
      final Button backward = new Button(comp, SWT.PUSH);
      GridData gridData6 = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
      backward.setLayoutData(gridData6);
      backward.setFont(AppContext.fontFactory.getFont(18));
      backward.setText("下頁");
      Image image7 = AppContext.imageProvider.getImage("Page_down");
      backward.setImage(image7);
      backward.setVisible(true);
      backward.setCursor(this.cursor);
      backward.addSelectionListener(new NextPageListener(this));
      final Button last = new Button(comp, SWT.PUSH);
      GridData gridData7 = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
      last.setLayoutData(gridData7);
      last.setFont(AppContext.fontFactory.getFont(18));
      last.setText("最後");
      Image image9 = AppContext.imageProvider.getImage("Page_bott");
      last.setImage(image9);
      last.setVisible(true);
      last.setCursor(this.cursor);
      last.addSelectionListener(new LastPageListener(this));
      final Button esc = new Button(comp, SWT.PUSH);
      GridData gridData8 = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
      esc.setLayoutData(gridData8);
      esc.setFont(AppContext.fontFactory.getFont(18));
      esc.setText("關閉");
      Image image11 = AppContext.imageProvider.getImage("Quit");
      esc.setImage(image11);
      esc.setVisible(true);
      esc.setCursor(this.cursor);
      esc.addSelectionListener(new CloseDialogListener(this));
      this.shell.addListener(SWT.Traverse, new DetailSuppressListener(this));
      this.shell.open();
      fillTable(targetButton, galleryContent);
      // Local event loop. It ends once the shell is disposed, by the close button or a cell pick.
      while (!this.shell.isDisposed()) {
        if (!this.display.readAndDispatch())
          this.display.sleep();
      }
    } catch (Exception e) {
      // Stack trace element 1 is the current frame, the constructor, so its method name reads
      // <init>. Control then falls through to re-enable the parent.
      System.err.println(
          String.valueOf(DbUtil.getClassName()) + "." + Thread.currentThread().getStackTrace()[1]
              .getMethodName() + "  : " + e);
    }
    presentShell.setEnabled(true);
  }

  /**
   * Packs only resizable columns to their content. The columns built in the constructor are all
   * non-resizable, so they keep their equal widths.
   */
  private void packColumns(Table table) {
    TableColumn[] columns;
    for (int i = (columns = table.getColumns()).length, index = 0; index < i; index++) {
      TableColumn packColumns;
      if (!(packColumns = columns[index]).getResizable())
        continue;
      packColumns.pack();
    }
  }

  /**
   * Rebuilds every row from galleryContent and colours red each cell whose text equals the target
   * button's text. It then scrolls to and selects the row of the last match, or row 0 if there is
   * none.
   */
  private void fillTable(Button targetButton, Vector<String[]> galleryContent) {
    this.table.removeAll();
    // Redraw is off while the rows are added and is turned back on before packing and scrolling.
    this.table.setRedraw(false);
    int topIndex = 0;
    for (int i = 0; i < galleryContent.size(); i++) {
      TableItem item;
      (item = new TableItem(this.table, SWT.NONE)).setText(galleryContent.get(i));
      item.setFont(AppContext.fontFactory.getFont(16));
      item.setForeground(new Color(this.display, new RGB(0, 0, 0)));
      // highlight the currently selected value and scroll to its row
      for (int n = 0; n < this.table.getColumnCount(); n++) {
        // If the button text is empty, blank padding cells match too, so the last padded row
        // becomes the top index.
        if (item.getText(n).equals(targetButton.getText())) {
          item.setForeground(n, new Color(this.display, new RGB(255, 0, 0)));
          // A later matching row overwrites this. break stops at the first matching cell within a
          // row.
          topIndex = i;
          break;
        }
      }
    }
    this.table.setRedraw(true);
    packColumns(this.table);
    this.table.setTopIndex(topIndex);
    this.table.setSelection(topIndex);
  }
}
