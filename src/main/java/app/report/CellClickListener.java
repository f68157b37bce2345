/*
 * Handles a click on the record table of a RecordWindowThread by finding the row and column under
 * the pointer and, if that column may be edited, letting the user change the cell. Columns with a
 * non-empty indicator open a date/time picker or a lookup list, and the chosen value is saved at
 * once. Other columns get an in-place Text editor, whose keystrokes InputMaskVerifier filters and
 * whose Enter, Escape and focus loss CellEditorListener3 handles. Every save goes through
 * owner.updateRow: a result of 1 reloads and redraws the rows, and any other result puts back the
 * cell's original text and shows an error box.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellClickListener implements Listener {

    /**
     * Window whose table, column metadata, filter columns and row cache are read and changed here;
     * CellEditorListener3 reaches the window through this field.
     */
    final RecordWindowThread owner;

    CellClickListener(RecordWindowThread thread) {
        owner=thread;
    }

    public final void handleEvent(Event event) {
        Rectangle clientArea=owner.table.getClientArea();
        Point pointClicked=new Point(event.x,event.y);
        // The scan starts at the top visible row, and the check at the end of each row stops it
        // once a row lies wholly outside the client area, so only rows on screen are hit-tested.
        for (int itemIndex=owner.table.getTopIndex();itemIndex<owner.table.getItemCount();itemIndex++) {
            boolean visible=false;
            TableItem item=owner.table.getItem(itemIndex);
            for (int columnIndex=0;columnIndex<owner.table.getColumnCount();columnIndex++) {
                Rectangle itemRect=item.getBounds(columnIndex);
                if (itemRect.contains(pointClicked)) {
                    // A non-empty list limits editing to the columns written as "@index@"
                    if (owner.hiddenColumns.length()>0) {
                        String regex="@"+columnIndex+"@";
                        if (!owner.hiddenColumns.contains(regex)) {
                            // Leaves the column scan without editing; because the visibility
                            // update below is skipped for this column, the row test after the loop
                            // may end the method.
                            break;
                        }
                    }
                    // An empty noteBuffer in the shared settings ends the click here with no
                    // editor or dialog.
                    new Thread(new SyncTask(owner.shell,true)).start();
                    SystemSettings systemSettings=Bootstrap.settings;
                    if (systemSettings.noteBuffer.length()==0) {
                        return;
                    }
                    // Column metadata slots: 0 holds the indicator that picks the editor kind, 4
                    // the maximum length (parsed as an int, so it must be numeric), and 6 the mask
                    // code given to InputMaskVerifier.
                    String[] column=owner.columns.get(columnIndex);
                    String indicator=column[0];
                    int maxLength=Integer.valueOf(column[4]).intValue();
                    String inputMask=column[6];
                    String originalText=owner.table.getItem(itemIndex).getText(columnIndex);
                    int selectedRowIndex=itemIndex;
                    // Slot 8 of each filter column is the table column index whose value in the
                    // clicked row is copied into slot 9; slot 10 is cleared.
                    for (int i=0;i<owner.filterColumns.size();i++) {
                        String[] array=owner.filterColumns.get(i);
                        int index=Integer.valueOf(owner.filterColumns.get(i)[8]).intValue();
                        array[9]=owner.table.getItem(itemIndex).getText(index);
                        array[10]="";
                        owner.filterColumns.set(i,array);
                    }
                    owner.selectedIndex=itemIndex;
                    // A non-empty indicator always ends the method after the dialog, so no Text
                    // editor is created for such columns.
                    if (indicator.length()>0) {
                        boolean successful=true;
                        // Date and time columns use a picker, the others a lookup list
                        if (indicator.equals("date")||indicator.equals("date_time")||indicator.equals("time")
                                ||indicator.equals("shift")||indicator.equals("month")||indicator.equals("month_tw")
                                ||indicator.equals("date_tw")) {
                            // The picker opens 250 pixels to the right of the click. Afterwards
                            // the shared selectedLabel decides the outcome: the literal "null"
                            // clears the cell, any other non-empty text replaces it, and an empty
                            // label leaves the cell alone and skips the save.
                            new Thread(new DateTimeDialog(owner.shell,pointClicked.x+250,pointClicked.y,indicator,
                                    originalText)).start();
                            QueryState state=Bootstrap.queryResults;
                            String selectedLabel=state.selectedLabel;
                            if (selectedLabel.equals("null")) {
                                owner.table.getItem(itemIndex).setText(columnIndex,"");
                            } else if (selectedLabel.length()>0) {
                                owner.table.getItem(itemIndex).setText(columnIndex,selectedLabel);
                            } else {
                                successful=false;
                            }
                        } else {
                            // The first entry of the shared items list follows the same three
                            // cases as the picker's label. If the list is empty, successful stays
                            // true, so the row is saved with its text unchanged.
                            new Thread(new QuickSelect(owner.shell,owner.tableName,indicator,originalText)).start();
                            QueryState state=Bootstrap.queryResults;
                            Vector items=state.items;
                            if (items.size()>0) {
                                String text=(String)items.get(0);
                                if (text.equals("null")) {
                                    owner.table.getItem(itemIndex).setText(columnIndex,"");
                                } else if (text.length()>0) {
                                    owner.table.getItem(itemIndex).setText(columnIndex,text);
                                } else {
                                    successful=false;
                                }
                            }
                        }
                        if (successful) {
                            // A result of 1 means the save worked, so the whole row cache is
                            // reloaded with progress and the table is redrawn. On any other result
                            // the cell gets its original text back, and -1 picks one of the two
                            // message endings.
                            int indicatorValue=owner.updateRow(itemIndex);
                            if (indicatorValue==1) {
                                owner.rows=owner.loadRowsWithProgress();
                                owner.refreshTable();
                                return;
                            }
                            owner.table.getItem(itemIndex).setText(columnIndex,originalText);
                            MessageBox messageBox=new MessageBox(owner.shell,SWT.OK|SWT.ICON_ERROR);
                            messageBox.setText("\u63d0\u793a\u8a0a\u606f");
                            messageBox.setMessage("\u5b58\u6a94\u5931\u6557\n\n"
                                    +((indicatorValue==-1)?"\u5b58\u53d6\u8cc7\u6599\u5eab\u6709\u8aa4":"\u552f\u4e00\u9375\u503c\u91cd\u8986")+"\n");
                            messageBox.open();
                        }
                        return;
                    }
                    // grabHorizontal makes the Text as wide as the cell; its limit comes from slot
                    // 4 of the column metadata.
                    final TableEditor editor=new TableEditor(owner.table);
                    editor.horizontalAlignment=SWT.LEFT;
                    editor.grabHorizontal=true;
                    final Text text=new Text(owner.table,SWT.BORDER|SWT.LEFT);
                    text.setFont(Bootstrap.userSession.getFont(12));
                    text.setText(item.getText(columnIndex));
                    text.setTextLimit(maxLength);
                    text.setBackground(new Color(owner.display,new RGB(255,255,0)));
                    // The row index and text from click time are passed on so the Enter handler
                    // can save that row or restore the old value.
                    Listener textListener=new CellEditorListener3(this,text,item,columnIndex,selectedRowIndex,
                            originalText);
                    text.addVerifyListener(new InputMaskVerifier(this,inputMask));
                    text.addListener(SWT.FocusIn,textListener);
                    text.addListener(SWT.FocusOut,textListener);
                    text.addListener(SWT.Traverse,textListener);
                    editor.setEditor(text,item,columnIndex);
                    // setFocus fires the FocusIn handler added above, which moves the caret to the
                    // end of the text after selectAll.
                    text.selectAll();
                    text.setFocus();
                }
                // A row counts as visible once any of its cells overlaps the client area.
                if (!visible&&itemRect.intersects(clientArea)) {
                    visible=true;
                }
            }
            // The first row with no cell in view ends the scan, since rows further down are off
            // screen too.
            if (!visible) {
                return;
            }
        }
    }
}
