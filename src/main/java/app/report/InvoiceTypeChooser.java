/*
 * Looks up which invoice types exist for a month and, if there is more than one, lets the user
 * pick one in a modal two-column table. With zero or one type the constructor sets
 * Bootstrap.queryResults.filterStart without any window; otherwise it opens the shell and runs its
 * own event loop, returning only once the shell is disposed. The listener classes share the
 * package-private window, table, rows and visibleRowCount fields: cancel writes an empty string,
 * while confirm and double-click write the selected type code and close the window.
 */
package app.report;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import app.graphics.SwtImageBuffer;

/**
 * Lets the user pick an invoice type that exists for a given month. The result is stored in
 * Bootstrap.queryResults.filterStart, and the constructor blocks until the window closes.
 */
public final class InvoiceTypeChooser extends Thread implements Runnable {
	private Display display;
	Shell window;
	private Cursor cursor;
	Table table;
	private Group tableGroup;
	private Group buttonGroup;
	/**
	 * {code, description} pairs from queryInvoiceTypes in the query's type order; column 0 is the
	 * code the confirm handlers return.
	 */
	Vector rows;
	/**
	 * Rows filled per SetData request by LazyRowFiller2; 6 until packColumns recomputes it.
	 */
	int visibleRowCount;
	
	public InvoiceTypeChooser(Shell parent, String title, String month) {
		new SwtImageBuffer();

		TableColumn acolumn[];
		int w;
		int h = 668;
		int rowHeight = 200;
	    
	    visibleRowCount = 6;
	    rows = queryInvoiceTypes(month);
	    // No known type for the month: "E" is returned without showing a window.
	    if (rows.size()==0) {
	    	Bootstrap.queryResults.filterStart = "E";
	    	return;
	    }
	    // A single type needs no choice, so its code is returned directly.
	    if (rows.size()==1) {
	    	Bootstrap.queryResults.filterStart = ((String[])rows.get(0))[0];
	    	return;
	    }
	    // Stays empty unless the user confirms, so closing the window any other way leaves an
	    // empty string.
	    Bootstrap.queryResults.filterStart = "";
	    
	    // Parent disabled for modality; re-enabled after the loop or a caught exception.
	    parent.setEnabled(false);
	    try 
	    {
	        display = Display.getDefault();
		    window = new Shell(parent, SWT.CLOSE);
		    cursor = new Cursor(display, SWT.CURSOR_HAND);
		    
		    Monitor monitors[] = display.getMonitors();

	        // Each row has two strings, so the width is 80 + 2 * 200 = 480 pixels; the height is
	        // fixed at 668.
	        w = 80 + ((String[]) rows.get(0)).length * rowHeight;
		    window.setLayout(new GridLayout(1, false));
		    window.setSize(w, h);
		    
		    // Centers on the first monitor, with margins clamped to 0 when the shell is larger
		    // than the screen.
		    int marginX = Math.max(0, (monitors[0].getBounds().width - w) / 2);
		    int marginY = Math.max(0, (monitors[0].getBounds().height - h) / 2);
		    int x = monitors[0].getBounds().x + marginX;
		    int y = monitors[0].getBounds().y + marginY;
		    
		    window.setBounds(x, y, w, h);
		    window.setBackground(new Color(display, new RGB(255, 128, 64)));
		    window.setText("選擇視窗");
		    
		    Composite composite = new Composite(window, SWT.NONE);
		    composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		    composite.setLayout(new GridLayout(1, false));
		    GridLayout gridlayout = new GridLayout();
		    gridlayout.numColumns = 1;
		    composite.setLayout(gridlayout);
		  		    
		    tableGroup = new Group(composite, SWT.NONE);
		    tableGroup.setLayout(new GridLayout(1, false));
		    tableGroup.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		    tableGroup.setText(title);
		    
		    table = new Table(tableGroup, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
		    GridData mydata;
		    mydata = new GridData(GridData.FILL_BOTH);
		    table.setLayoutData(mydata);
		    table.setBackground(new Color(display, new RGB(255, 255, 208)));
		    table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		    table.setCursor(cursor);
		    
			acolumn = new TableColumn[2];
			for(int j = 0; j < 2; j++)
			{
				acolumn[j] = new TableColumn(table, SWT.LEFT);
				acolumn[j].setResizable(true);
				acolumn[j].setWidth(120);
			    acolumn[j].setText(j==0?"項次":"內容");
			}
			table.setFont(Bootstrap.userSession.getFont(13));
		    table.setHeaderVisible(false);
		    table.setLinesVisible(true);
	        // 36 is SetData, 14 is DefaultSelection and 41 is MeasureItem.
	        table.addListener(SWT.SetData, new LazyRowFiller2(this));
		    table.addListener(SWT.DefaultSelection, new RowActivateListener2(this));
		    table.addListener(SWT.MeasureItem, new RowHeightListener2(this));
		    table.setItemCount(rows.size());
			
		    buttonGroup = new Group(composite, SWT.NONE);
		    buttonGroup.setLayout(new GridLayout(2, false));
		    buttonGroup.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1));
		    buttonGroup.setBackground(new Color(display, new RGB(0, 116, 168)));
		    
		    
		    Button cancelButton = new Button(buttonGroup, SWT.PUSH);
		    cancelButton.setFont(Bootstrap.userSession.getFont(11));
		    cancelButton.setText("取消");
		    cancelButton.setCursor(cursor);
		    mydata = new GridData(SWT.FILL, SWT.CENTER, true, false);
		    cancelButton.setLayoutData(mydata);
		    cancelButton.addSelectionListener(new CancelListener2(this));

		    Button confirmButton = new Button(buttonGroup, SWT.PUSH);
		    confirmButton.setFont(Bootstrap.userSession.getFont(11));
		    confirmButton.setText("確認");
		    confirmButton.setCursor(cursor);
		    mydata = new GridData(SWT.FILL, SWT.CENTER, true, false);
		    confirmButton.setLayoutData(mydata);
		    confirmButton.addSelectionListener(new ConfirmListener3(this));
		    
		    // SelectionPaintListener2 cancels Escape traversal, so the dialog ends only through
		    // the buttons, a double-click, Enter or the close box.
		    window.addListener(SWT.Traverse, new SelectionPaintListener2(this));
		    
		    window.open();
		    
		    // Filled after open, so packColumns measures the laid-out table.
		    populate();
		    
		    while(!window.isDisposed())
		        if(!display.readAndDispatch())
		            display.sleep();
	    }
	    catch (Exception ex) {
	    	// Any failure closes the shell when possible; the inner catch also absorbs a shell
	    	// that was never created.
	    	try {
	    		window.close();
	    	}
	    	catch (Exception e2)
	    	{}
	    }
	    
	    parent.setEnabled(true);
	}

	/**
	 * Packs each column, then recomputes visibleRowCount as table height minus header, divided by
	 * item height plus grid line, rounded up; 300 pixels, a 0-pixel header, 30-pixel items and
	 * 1-pixel lines give (300 + 29) / 31 = 10.
	 */
	private void packColumns(Table table) {
		TableColumn acolumn[];
		int length = (acolumn = table.getColumns()).length;
		for(int i = 0; i < length; i++) {
			TableColumn tablecolumn = acolumn[i];
			tablecolumn.pack();
		}

		visibleRowCount = (table.getBounds().height - table.getHeaderHeight() + table.getItemHeight() - 1) / (table.getItemHeight() + table.getGridLineWidth());
	}

	/**
	 * Rebuilds items with redraw off, colors the code column, and selects the first row when none
	 * is selected so confirm works at once.
	 */
	private void populate() {
	    table.removeAll();
		table.setRedraw(false);
	    for(int i = 0; i < rows.size(); i++)
	    {
	        TableItem tableitem = new TableItem(table, SWT.NONE);
	        tableitem.setText((String[])rows.get(i));
	        tableitem.setForeground(0, new Color(display, new RGB(25, 128, 255)));
	    }

    	TableItem items[];
	    if((items = table.getSelection()).length == 0)
		{
	    	table.setSelection(0);
		}
	    table.setRedraw(true);
	    packColumns(table);
	}
	
	/**
	 * Reads the distinct types recorded for the month in s_invrange, sorted by type, and maps each
	 * of the five known codes to a {code, description} pair; any other code is skipped. On an
	 * error it logs the exception and returns the pairs gathered so far, possibly none.
	 */
	private static Vector queryInvoiceTypes(final String month) {
		Vector vector = new Vector();
		String type = "";
		PreparedStatement statement = null;
		try {
			statement = Bootstrap.getTempConnection().prepareStatement("SELECT type FROM s_invrange where month=? group by type order by type");
			statement.setString(1, month);
			ResultSet resultset = statement.executeQuery();
			while (resultset.next()) {
				type = resultset.getString(1);
				if (type.equals("E")) {
					vector.addElement(new String[] { "E", "電子式發票" } );
				}
				else if (type.equals("2")) {
					vector.addElement(new String[] { "2", "二聯收銀機發票" } );
				}
				else if (type.equals("3")) {
					vector.addElement(new String[] { "3", "三聯收銀機發票" } );
				}
				else if (type.equals("M2")) {
					vector.addElement(new String[] { "M2", "手開二聯發票" } );
				}
				else if (type.equals("M3")) {
					vector.addElement(new String[] { "M3", "手開三聯發票" } );
				}
			}
			resultset.close();
			resultset = null;
		}
		catch (Exception ex) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + ex);
		}
		finally {
			// Runs whether or not the query failed; any exception from closing, including a
			// statement that was never prepared, is ignored.
			try {
				statement.close();
			}
			catch (Exception e3) {
			}
		}
		return vector;
	};

}
