/*
 * On each edit of a detail-table cell, writes a status line into the host's detail group and flags
 * the host to confirm on exit. The status line shows the key hint, the character limit and the
 * cell's current text.
 */
package app.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class StatusModifyListener implements ModifyListener {

  private TableCellBuilder owner;
  private final int charLimit;
  private final int row;
  private final int column;

  StatusModifyListener(TableCellBuilder owner, int charLimit, int row, int column) {
    this.owner = owner;
    this.charLimit = charLimit;
    this.row = row;
    this.column = column;
  }

  @Override
  public final void modifyText(ModifyEvent event) {
    String widgetClassName = event.widget.toString();
    // The widget's toString begins with its class name. A Text uses single "|" separators and a
    // CCombo double ones, so a limit of 10 and the text "abc" in a Text end in "10|abc". The shown
    // text is read from the host's grid at this row and column.
    if (widgetClassName.contains("Text")) {
      StringBuilder statusBuilder = new StringBuilder();
      statusBuilder.append("按<Esc>存檔並結束編輯").append("|");
      statusBuilder.append("字串長度限制").append(charLimit);
      statusBuilder.append("|").append(owner.host.textFields[row][column].getText());
      owner.host.detailGroup.setText(statusBuilder.toString());
    } else if (widgetClassName.contains("CCombo")) {
      StringBuilder statusBuilder = new StringBuilder();
      statusBuilder.append("按<Esc>存檔並結束編輯").append("||");
      statusBuilder.append("字串長度限制").append(charLimit);
      statusBuilder.append("||").append(owner.host.comboFields[row][column].getText());
      owner.host.detailGroup.setText(statusBuilder.toString());
    }
    // This flag is set for every modify event, even when neither branch matched.
    owner.host.confirmOnExit = true;
  }
}
