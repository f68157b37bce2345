/*
 * On a double click in a multi-select cell, starts MultiSelectDialog4 on a new thread for that
 * cell, then refreshes the cell's column and moves focus onward. Single presses and releases are
 * ignored.
 */
package app.report;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

final class MouseDoubleClickListener implements MouseListener{

	private TableEditorBuilder2 builder;
	private final String label;
	private final int row;
	private final int col;

	MouseDoubleClickListener(TableEditorBuilder2 builder, String label, int row, int col ){
		this.builder = builder;
		this.label = label;
		this.row = row;
		this.col = col;
	}

	public final void mouseDown(MouseEvent event){

	}

	public final void mouseUp(MouseEvent event){

	}

	public final void mouseDoubleClick(MouseEvent event){

		// start() returns without waiting for the new thread, and the two calls below run straight
		// after it on the event thread.
		new Thread(new MultiSelectDialog4(builder.owner.shell,label,builder.owner.detailTextFields,row,col)).start();

		builder.owner.refreshColumn(builder.owner.detailTable,row,col,builder.owner.detailTextFields);

		builder.owner.focusNext(builder.owner.detailTextFields,builder.owner.detailComboFields,row,col);
	}
}
