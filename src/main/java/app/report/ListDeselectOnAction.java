package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Calls showProgress(false) on selection while the entry window is modified.
 */
final class ListDeselectOnAction extends SelectionAdapter {
  private EntryWindow editor;

  ListDeselectOnAction(EntryWindow editor) {
    this.editor = editor;
  }

  public final void widgetSelected(SelectionEvent se) {
    // Nothing happens unless the window is modified.
    if (editor.modified) {
      editor.showProgress(false);
    }
  }
}
