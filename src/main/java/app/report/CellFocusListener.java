/*
 * Drives editing of one cell in a RecordPickerDialog. Each instance is bound to a single column's
 * editor widget and reaches the dialog through the owner's panel, sharing its table and the
 * textFields and comboFields arrays, which are indexed by columnIndex. On Return or Escape
 * traversal it hands every stored column setting to validateField, and by the result it keeps
 * focus on the cell, opens the progress window or moves to the next field. Focus changes recolour
 * the cell: orange while an editable cell has focus, yellow once it loses focus, and green for a
 * cell whose focus is passed straight on.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

final class CellFocusListener implements Listener {
   private RowEditorThread owner;
   /**
    * Apart from columnIndex, these settings are only forwarded unchanged to validateField;
    * columnIndex also picks this cell's slot in textFields and comboFields.
    */
   private final String columnName;
   private final String fieldType;
   private final int fieldDigits;
   private final boolean rejectEmpty;
   private final String phraseLookup;
   private final String copyExpression;
   private final boolean required;
   private final String splitExpression;
   private final int tableRowIndex;
   private final int columnIndex;

   CellFocusListener(RowEditorThread owner, String columnName, String fieldType, int fieldDigits, boolean rejectEmpty, String phraseLookup, String copyExpression, boolean required, String splitExpression, int tableRowIndex, int columnIndex) {
      this.owner = owner;
      this.columnName = columnName;
      this.fieldType = fieldType;
      this.fieldDigits = fieldDigits;
      this.rejectEmpty = rejectEmpty;
      this.phraseLookup = phraseLookup;
      this.copyExpression = copyExpression;
      this.required = required;
      this.splitExpression = splitExpression;
      this.tableRowIndex = tableRowIndex;
      this.columnIndex = columnIndex;
   }

   /**
    * The panel's arrays are read afresh on each event, so the handler uses whatever widgets the
    * panel holds at that moment.
    */
   public final void handleEvent(Event event) {
      RecordPickerDialog dialog = this.owner.panel;
      Table table = this.owner.panel.table;
      Text[] textFields = this.owner.panel.textFields;
      CCombo[] comboFields = this.owner.panel.comboFields;
      boolean valid;
      // 31 = traverse; detail 4 / 2 = tab next / escape
      if(event.type == SWT.Traverse && (event.detail == SWT.TRAVERSE_RETURN || event.detail == SWT.TRAVERSE_ESCAPE)) {
         // SWT's string form of a widget begins with its class name, which decides whether the
         // Text or the CCombo array is used below.
         String widgetName = event.widget.toString();
         if(!(valid = dialog.validateField(widgetName, table, this.columnName, this.fieldType, this.fieldDigits, this.rejectEmpty, this.phraseLookup, this.copyExpression, this.required, this.splitExpression, this.tableRowIndex, this.columnIndex, textFields, comboFields))) {
            // A failed check puts focus back on this column's widget, so Return or Escape cannot
            // leave an invalid cell.
            if(widgetName.contains("Text")) {
               textFields[this.columnIndex].setFocus();
            } else if(widgetName.contains("CCombo")) {
               comboFields[this.columnIndex].setFocus();
            }
         } else if(event.detail == 4 && this.columnIndex == textFields.length - 1 || event.detail == 2) {
            dialog.showProgressWindow(dialog.editing);
         } else {
            dialog.focusNextField(textFields, comboFields, this.columnIndex);
         }
      } else if(event.type == SWT.FocusOut) {
         // focus lost
         String widgetName = event.widget.toString();
         // Leaving a cell paints it yellow; a null slot is skipped, so a column without a widget
         // of that kind is left alone.
         if(widgetName.contains("Text")) {
            if(textFields[this.columnIndex] != null) {
               textFields[this.columnIndex].setBackground(new Color(dialog.display, new RGB(255, 255, 0)));
            }
         } else if(widgetName.contains("CCombo") && comboFields[this.columnIndex] != null) {
            comboFields[this.columnIndex].setBackground(new Color(dialog.display, new RGB(255, 255, 0)));
         }
      } else if(event.type == SWT.FocusIn) {
         // focus gained
         String widgetName = event.widget.toString();
         if(widgetName.contains("Text")) {
            // An editable text cell turns orange and has all its text selected, so typing replaces
            // the value; setSelection first places the caret at the end.
            if(textFields[this.columnIndex] != null && textFields[this.columnIndex].getEditable()) {
               textFields[this.columnIndex].setSelection(textFields[this.columnIndex].getText().length());
               textFields[this.columnIndex].setBackground(new Color(dialog.display, new RGB(255, 128, 0)));
               textFields[this.columnIndex].selectAll();
            } else {
               // A read-only text cell is painted green and focus is passed straight on, so the
               // user never edits it.
               textFields[this.columnIndex].setBackground(new Color(dialog.display, new RGB(0, 255, 128)));
               dialog.focusNextField(textFields, comboFields, this.columnIndex);
            }
         } else if(widgetName.contains("CCombo")) {
            // This branch runs only when the combo slot is null, so the focused combo widget
            // itself is coloured before focus moves on.
            if(comboFields[this.columnIndex] == null) {
               ((CCombo) event.widget).setBackground(new Color(dialog.display, new RGB(0, 255, 128)));
               dialog.focusNextField(textFields, comboFields, this.columnIndex);
            } else {
               // A combo that has a slot in comboFields is painted orange, the same as an editable
               // text cell.
               comboFields[this.columnIndex].setBackground(new Color(dialog.display, new RGB(255, 128, 0)));
            }
         }
      }

   }
}
