package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * Listener for one entry field in the record picker's row editor; handles traverse (type 31),
 * focus-out (type 16) and focus-in (type 15) events.
 */
final class CellFocusListener implements Listener {
   private RowEditorThread owner;
   private final String fieldName;
   private final String columnName;
   private final int columnIndex;
   private final boolean nullable;
   private final String defaultValue;
   private final String tooltip;
   private final boolean readOnly;
   private final String hint;
   private final int index;
   private final int rowIndex;

   CellFocusListener(RowEditorThread owner, String fieldName, String columnName, int columnIndex, boolean nullable, String defaultValue, String tooltip, boolean readOnly, String hint, int index, int rowIndex) {
      this.owner = owner;
      this.fieldName = fieldName;
      this.columnName = columnName;
      this.columnIndex = columnIndex;
      this.nullable = nullable;
      this.defaultValue = defaultValue;
      this.tooltip = tooltip;
      this.readOnly = readOnly;
      this.hint = hint;
      this.index = index;
      this.rowIndex = rowIndex;
   }

   public final void handleEvent(Event event) {
      RecordPickerDialog dialog = this.owner.panel;
      Table table = this.owner.panel.table;
      Text[] textFields = this.owner.panel.textFields;
      CCombo[] comboFields = this.owner.panel.comboFields;
      boolean valid;
      // 31 = traverse; detail 4 / 2 = tab next / escape
      if(event.type == SWT.Traverse && (event.detail == SWT.TRAVERSE_RETURN || event.detail == SWT.TRAVERSE_ESCAPE)) {
         String widgetName = event.widget.toString();
         // When validation fails, focus goes back to the same row's field so the user cannot leave
         // it.
         if(!(valid = dialog.validateField(widgetName, table, this.fieldName, this.columnName, this.columnIndex, this.nullable, this.defaultValue, this.tooltip, this.readOnly, this.hint, this.index, this.rowIndex, textFields, comboFields))) {
            if(widgetName.contains("Text")) {
               textFields[this.rowIndex].setFocus();
            } else if(widgetName.contains("CCombo")) {
               comboFields[this.rowIndex].setFocus();
            }
         } else if(event.detail == 4 && this.rowIndex == textFields.length - 1 || event.detail == 2) {
            dialog.showProgressWindow(dialog.editing);
         } else {
            dialog.focusNextField(textFields, comboFields, this.rowIndex);
         }
      } else if(event.type == SWT.FocusOut) {
         // focus lost
         String widgetName = event.widget.toString();
         // The widget kind is read from its toString text, so a Text row recolours its text field
         // and a CCombo row its combo.
         if(widgetName.contains("Text")) {
            if(textFields[this.rowIndex] != null) {
               textFields[this.rowIndex].setBackground(new Color(dialog.display, new RGB(255, 255, 0)));
            }
         } else if(widgetName.contains("CCombo") && comboFields[this.rowIndex] != null) {
            comboFields[this.rowIndex].setBackground(new Color(dialog.display, new RGB(255, 255, 0)));
         }
      } else if(event.type == SWT.FocusIn) {
         // focus gained
         String widgetName = event.widget.toString();
         if(widgetName.contains("Text")) {
            // Only an editable text field takes focus: the caret moves to the end, then all text
            // is selected so typing replaces it. A read-only field is coloured and skipped.
            if(textFields[this.rowIndex] != null && textFields[this.rowIndex].getEditable()) {
               textFields[this.rowIndex].setSelection(textFields[this.rowIndex].getText().length());
               textFields[this.rowIndex].setBackground(new Color(dialog.display, new RGB(255, 128, 0)));
               textFields[this.rowIndex].selectAll();
            } else {
               textFields[this.rowIndex].setBackground(new Color(dialog.display, new RGB(0, 255, 128)));
               dialog.focusNextField(textFields, comboFields, this.rowIndex);
            }
         } else if(widgetName.contains("CCombo")) {
            // This branch runs only when the combo slot is null, so the focused combo widget
            // itself is coloured before focus moves on.
            if(comboFields[this.rowIndex] == null) {
               ((CCombo) event.widget).setBackground(new Color(dialog.display, new RGB(0, 255, 128)));
               dialog.focusNextField(textFields, comboFields, this.rowIndex);
            } else {
               comboFields[this.rowIndex].setBackground(new Color(dialog.display, new RGB(255, 128, 0)));
            }
         }
      }

   }
}
