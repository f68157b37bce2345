/*
 * On double-click, opens the multi-choice dialog for a column-2 cell; its choice list is the
 * column's index-12 setting passed in by CellEditorBuilder.
 */
package app.report;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

final class ChoiceDoubleClickListener implements MouseListener {
	private CellEditorBuilder builder;
	private final String choices;
	private final int row;
	private final int column;

	ChoiceDoubleClickListener(CellEditorBuilder builder, String choices, int row, int column) {
		this.builder = builder;
		this.choices = choices;
		this.row = row;
		this.column = column;
	}

	@Override
	public void mouseDown(MouseEvent e) {
	}

	@Override
	public void mouseUp(MouseEvent e) {
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		Runnable runMultiChoice = new MultiSelectDialog2(builder.owner.window, choices, builder.owner.editTexts, row, column);
		// The dialog runs on its own thread and this call does not wait for it, so focus moves to
		// the next cell straight away.
		new Thread(runMultiChoice).start();
		builder.owner.focusNext(builder.owner.editTexts, builder.owner.editCombos, row, column);
	}
}
