/*
 * Key listener that stores one field's settings and, on each key press, hands them with the event
 * to the editor's handleKeyPress. Key releases are ignored.
 */
package app.report;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

final class KeyForwarder implements KeyListener {
  KeyForwarder(EditorHost owner, String key, String label, int column, String hint, boolean rejectEmpty, String name, String text, String tip, boolean required, String group, int row, int col) {
    this.owner = owner;
    this.key = key;
    this.label = label;
    this.column = column;
    this.hint = hint;
    this.rejectEmpty = rejectEmpty;
    this.name = name;
    this.text = text;
    this.tip = tip;
    this.required = required;
    this.group = group;
    this.row = row;
    this.col = col;
  }

  public final void keyPressed(KeyEvent event) {
    // The editor's summaryTable and its secondary text and combo arrays are fetched at press time,
    // so the handler receives whichever ones the editor holds at that moment.
    owner.editor.handleKeyPress(event, owner.editor.summaryTable, key, label, column, hint, rejectEmpty, name, text, tip, required, group, row, col, owner.editor.secondaryTextFields, owner.editor.secondaryComboFields);
  }

  /**
   * Left empty because KeyListener requires both methods; only presses are acted on.
   */
  public final void keyReleased(KeyEvent evt) {
  }

  private EditorHost owner;
  private final String key;
  private final String label;
  private final int column;
  private final String hint;
  private final boolean rejectEmpty;
  private final String name;
  private final String text;
  private final String tip;
  private final boolean required;
  private final String group;
  private final int row;
  private final int col;
}
