/*
 * Selection listener bound to a RecordEditor; on each selection it reads the editor's table name
 * only while the editor's locked flag is set.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ActiveSelectionListener extends SelectionAdapter {
	private RecordEditor editor;

	ActiveSelectionListener(RecordEditor editor) {
		super();
		this.editor = editor;
	}

	public final void widgetSelected(SelectionEvent event) {
		if (editor.locked) {
			String tableName = editor.tableName;
		}
	}
}
