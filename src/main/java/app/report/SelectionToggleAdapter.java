/*
 * On a button selection, calls the record picker dialog's showProgressWindow with false.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// 按鈕事件
final class SelectionToggleAdapter extends SelectionAdapter {

	// 參考物件
	private RecordPickerDialog panel;

	SelectionToggleAdapter(RecordPickerDialog panel) {
		this.panel = panel;
	}

	@Override
	public final void widgetSelected(SelectionEvent event) {
		panel.showProgressWindow(false);
	}
}
