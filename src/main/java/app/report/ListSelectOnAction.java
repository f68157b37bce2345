package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Calls showProgress(true) on selection while the entry window is modified.
 */
final class ListSelectOnAction extends SelectionAdapter {
  private EntryWindow editor;

  ListSelectOnAction(EntryWindow editor) {
    this.editor = editor;
  }

  public final void widgetSelected(SelectionEvent se) {
    // Nothing happens unless the window is modified.
    if (editor.modified) {
      editor.showProgress(true);
    }
  }
}
