/*
 * Forwards focus-in, focus-out and traverse events from one detail-table cell editor to the owner
 * window's handleEditEvent, along with the column settings captured when the editor was built. The
 * builder shares one instance between a cell's Text and its CCombo when both exist.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class CellEventListener2 implements Listener{

	private TableEditorBuilder2 builder;
	private final String title;
	private final String tableName;
	private final int maxLength;
	private final boolean required;
	private final String hint;
	private final String defaultValue;
	private final boolean readOnly;
	private final String options;
	private final int sortOrder;
	private final int col;

	CellEventListener2(TableEditorBuilder2 builder,
        final String title,
        final String tableName,
        final int maxLength,
        final boolean required,
        final String hint,
        final String defaultValue,
        final boolean readOnly,
        final String options,
        final int sortOrder,
        final int col
	){
		this.builder = builder;
		this.title = title;
		this.tableName = tableName;
		this.maxLength = maxLength;
		this.required = required;
		this.hint = hint;
		this.defaultValue = defaultValue;
		this.readOnly = readOnly;
		this.options = options;
		this.sortOrder = sortOrder;
		this.col = col;
	}

	/**
	 * The table and both field arrays are read through builder.owner on each event, so the handler
	 * sees whichever arrays the owner holds at that moment. The builder passes the table row index
	 * as sortOrder and the column index as col.
	 */
	public final void handleEvent(Event event){
		builder.owner.handleEditEvent(event,builder.owner.detailTable,title,tableName,maxLength,required,hint,defaultValue,readOnly,options,sortOrder,col,builder.owner.detailTextFields,builder.owner.detailComboFields);
	}
}
