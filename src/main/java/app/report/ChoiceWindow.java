/*
 * Shows strings as a numbered two-column table in a modal shell and records which number the user
 * picks. The constructor builds the rows, opens the shell, fills the table, then runs its own
 * event loop, so it returns only after the shell is disposed. The listener classes share the
 * package-private window, table, rows and visibleRowCount fields: the cancel, confirm and
 * double-click handlers write Bootstrap.queryResults.selectedIndex and close the window, while
 * LazyRowFiller reads rows and visibleRowCount.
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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import app.graphics.SwtImageBuffer;

/**
 * Modal picker over a numbered list of strings. The constructor blocks in its own event loop until
 * the window closes and leaves the chosen 1-based number in Bootstrap.queryResults.selectedIndex.
 */
public final class ChoiceWindow extends Thread implements Runnable {
	private Display display;
	Shell window;
	private Cursor cursor;
	Table table;
	private Group tableGroup;
	private Group buttonGroup;
	/**
	 * Each element is a {number, text} pair; column 0 holds the 1-based number that the confirm
	 * handlers parse back.
	 */
	Vector rows;
	/**
	 * Rows filled per SetData request; starts at 6 and is recomputed from the table size in
	 * packColumns.
	 */
	int visibleRowCount;
	
	public ChoiceWindow(Shell parent, String title, String[] data) {
		new SwtImageBuffer();

		TableColumn acolumn[];
		int w = 728;
		int h;
		int rowHeight = 220;
	    
	    visibleRowCount = 6;
	    rows = new Vector();
	    for (int i=0; i < data.length; i++) {
	    	// Numbering starts at 1, so data[0] becomes {"1", data[0]} and 0 is left to mean no
	    	// choice.
	    	rows.addElement(new String[] { (i+1)+"", data[i] });
	    }
	    
	    // With no data it returns before disabling the parent or resetting selectedIndex, so the
	    // earlier value stays.
	    if (rows.size()==0) return;
	    
	    Bootstrap.queryResults.selectedIndex = 0;
	    
	    // Disabling the parent makes the picker modal; it is enabled again after the loop ends or
	    // an exception is caught.
	    parent.setEnabled(false);
	    try 
	    {
	        display = Display.getDefault();
		    window = new Shell(parent, SWT.CLOSE);
		    cursor = new Cursor(display, SWT.CURSOR_HAND);
		    
		    Monitor monitors[] = display.getMonitors();

	        // Every row array has two strings, so the height is 150 + 2 * 220 = 590 pixels
	        // whatever the number of rows.
	        h = 150 + ((String[]) rows.get(0)).length * rowHeight;
		    window.setLayout(new GridLayout(1, false));
		    window.setSize(w, h);
		    
		    // Centers on the first monitor; if the shell is larger, the margin is clamped to 0 and
		    // the shell starts at the monitor's corner.
		    int a = Math.max(0, (monitors[0].getBounds().width - w) / 2);
		    int b = Math.max(0, (monitors[0].getBounds().height - h) / 2);
		    int x = monitors[0].getBounds().x + a;
		    int y = monitors[0].getBounds().y + b;
		    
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
			table.setFont(Bootstrap.userSession.getFont(12));
		    table.setHeaderVisible(false);
		    table.setLinesVisible(true);
	        // Event 36 is SWT.SetData, fired as the virtual table needs a row; 14 is
	        // DefaultSelection (double-click or Enter); 41 is MeasureItem.
	        table.addListener(SWT.SetData, new LazyRowFiller(this));
		    table.addListener(SWT.DefaultSelection, new RowActivateListener(this));
		    table.addListener(SWT.MeasureItem, new RowHeightListener(this));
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
		    cancelButton.addSelectionListener(new CancelListener(this));

		    Button confirmButton = new Button(buttonGroup, SWT.PUSH);
		    confirmButton.setFont(Bootstrap.userSession.getFont(11));
		    confirmButton.setText("確認");
		    confirmButton.setCursor(cursor);
		    mydata = new GridData(SWT.FILL, SWT.CENTER, true, false);
		    confirmButton.setLayoutData(mydata);
		    confirmButton.addSelectionListener(new ConfirmListener2(this));
		    
		    window.addListener(SWT.Traverse, new SelectionPaintListener(this));
		    
		    window.open();
		    
		    // Filled after open, so the table bounds that packColumns measures come from the
		    // laid-out shell.
		    populate();
		    
		    while(!window.isDisposed())
		        if(!display.readAndDispatch())
		            display.sleep();
	    }
	    catch (Exception ex) {
	    	// Any failure closes the shell if possible; the inner catch also absorbs a shell that
	    	// was never created.
	    	try {
	    		window.close();
	    	}
	    	catch (Exception e0)
	    	{}
	    }
	    
	    parent.setEnabled(true);
	}

	/**
	 * Packs each column to its content, then estimates visible rows as the table height minus the
	 * header, divided by one item plus a grid line, rounded up.
	 */
	private void packColumns(Table table) {
		TableColumn acolumn[];
		int length = (acolumn = table.getColumns()).length;
		for(int i = 0; i < length; i++) {
			TableColumn tablecolumn = acolumn[i];
			tablecolumn.pack();
		}

		// For example, a 400-pixel table with a 0-pixel header, 30-pixel items and 1-pixel lines
		// gives (400 - 0 + 29) / 31 = 13.
		visibleRowCount = (table.getBounds().height - table.getHeaderHeight() + table.getItemHeight() - 1) / (table.getItemHeight() + table.getGridLineWidth());
	}

	/**
	 * Rebuilds the items with redraw off, colors the number column, and selects the first row when
	 * none is selected so confirm works without a click.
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

}
