/*
 * Retitles the panel's first group with an Esc hint, the length limit and the current text of the
 * field at index, then marks the panel as being edited. Whether a Text or a CCombo field is used
 * is decided from the widget's string form.
 */
package app.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class ModifyHintListener implements ModifyListener {

	private RowEditorThread owner;
	private final int limit;
	private final int index;

	ModifyHintListener(RowEditorThread editor, int limit, int index) {
		owner = editor;
		this.limit = limit;
		this.index = index;
	}

	public final void modifyText(ModifyEvent event) {

		String widgetType;
		if ((widgetType = event.widget.toString()).contains("Text")) {
			owner.panel.groups[0].setText("按<Esc>存檔並結束編輯|字串長度限制" + limit + "|"
					+ owner.panel.textFields[index].getText());
		} else if (widgetType.contains("CCombo")) {
			owner.panel.groups[0].setText("按<Esc>存檔並結束編輯||字串長度限制" + limit + "||"
					+ owner.panel.comboFields[index].getText());
		}
		owner.panel.editing = true;
	}
}
