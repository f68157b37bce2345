package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Calls showProgress(false) on selection while the editor is locked.
 */
final class DeselectOnAction extends SelectionAdapter {
  private RecordEditor editor;

  DeselectOnAction(RecordEditor editor) {
    this.editor = editor;
  }

  public final void widgetSelected(SelectionEvent se) {
    // Nothing happens unless the editor is locked.
    if (editor.locked) {
      editor.showProgress(false);
    }
  }
}
