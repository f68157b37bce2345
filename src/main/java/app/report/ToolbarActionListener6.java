/*
 * Handles a toolbar click based on the clicked item's text: it can fit the columns, page or jump
 * through the window's table, add a row from a condition dialog, delete checked rows, export the
 * table to XLS, or close the window. Toolbars with a non-empty label are disabled while the action
 * runs and re-enabled afterwards, except when the window is closed.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

final class ToolbarActionListener6 extends SelectionAdapter {
private BankAccountWindow window=null;
private final ToolBar[] toolBars;
private final String[] labels;
private final ToolItem item;
private final String title;
ToolbarActionListener6(BankAccountWindow bankAccountWindow,ToolBar[] bars,String[] labelsTitle,ToolItem toolItem,String titleText) {
window=bankAccountWindow;
toolBars=bars;
labels=labelsTitle;
item=toolItem;
title=titleText;
}

public void widgetSelected(SelectionEvent event) {
// labels runs parallel to toolBars, so it needs at least as many entries.
for (int i = 0; i < toolBars.length; i++) {
if (labels[i].length() > 0) {
toolBars[i].setEnabled(false);
}
}
if (item.getText().equals("整理")) {
window.fitColumns(window.table);
}
else {
if (item.getText().equals("上頁")) {
int x=window.table.getTopIndex();
// Paging back keeps one row of overlap: a top index of 30 with a page size of 20 gives 11, and any
// result at or below 0 becomes 0.
window.topIndex=x-window.pageSize+1;
if (window.topIndex<=0) {
window.topIndex=0;
}
window.table.setTopIndex(window.topIndex);
window.table.setSelection(window.topIndex);
}
else if (item.getText().equals("下頁")) {
int x=window.table.getTopIndex();
// Paging forward: a top index of 30 with a page size of 20 gives 49, limited to the last item
// index.
window.topIndex=x+window.pageSize-1;
if (window.topIndex>=window.table.getItemCount()) {
window.topIndex=window.table.getItemCount()-1;
}
window.table.setTopIndex(window.topIndex);
window.table.setSelection(window.topIndex);
}
else if (item.getText().equals("最前端")) {
window.topIndex=0;
window.table.setTopIndex(window.topIndex);
window.table.setSelection(window.topIndex);
}
else if (item.getText().equals("最末端")) {
// An empty table keeps the index at 0.
if (window.table.getItemCount()-1<0) {
window.topIndex=0;
}
else {
window.topIndex=window.table.getItemCount()-1;
}
window.table.setTopIndex(window.topIndex);
window.table.setSelection(window.topIndex);
}
else if (item.getText().equals("新增")) {
Vector objects=new Vector();
// Fields 2, 4, 6 and 0 of each column definition are passed to the dialog in that order.
for (int i = 0; i < window.columnDefs.size(); i++) {
String[] objs=new String[4];
objs[0]=((String[])window.columnDefs.get(i))[2];
objs[1]=((String[])window.columnDefs.get(i))[4];
objs[2]=((String[])window.columnDefs.get(i))[6];
objs[3]=((String[])window.columnDefs.get(i))[0];
objects.addElement(objs);
}
// The dialog's result is read from the shared Bootstrap.queryResults, which is cleared before the
// dialog thread starts.
Bootstrap.queryResults.clearLabels();
Thread tthread=new Thread(new ConditionInputDialog(window.shell,window.tableName,objects));
tthread.start();
objects=Bootstrap.queryResults.labels;
if (Bootstrap.queryResults.labelsSelected == true) {
boolean ok=true;
for (int i = 0; i < objects.size(); i++) {
// Any empty value rejects the whole entry and shows the incomplete-input message.
if (((String)objects.get(i)).length() == 0) {
ok=false;
break;
}
}
if (ok == true) {
ok=window.insertRow(objects);
if (ok) {
window.rows=window.loadRows();
window.refresh();
// After the reload, the first row whose cells all match the entered values is scrolled to and
// selected; each cell is found through the column index in field 8 of its definition.
for (int i = 0; i < window.table.getItemCount(); i++) {
int ttt=0;
for (int k = 0; k < window.columnDefs.size(); k++) {
int index=Integer.valueOf(((String[])window.columnDefs.get(k))[8]).intValue();
if (window.table.getItems()[i].getText(index).equals((String)objects.get(k))) {
ttt=ttt+1;
}
}
if (ttt == window.columnDefs.size()) {
window.topIndex=i;
window.table.setTopIndex(window.topIndex);
window.table.setSelection(window.topIndex);
break;
}
}
}
else {
MessageBox dialog=new MessageBox(window.shell,SWT.ICON_ERROR | SWT.OK);
dialog.setText("提示訊息");
dialog.setMessage("新增失敗\n");
dialog.open();
}
}
else {
MessageBox dialog=new MessageBox(window.shell,SWT.ICON_ERROR | SWT.OK);
dialog.setText("提示訊息");
dialog.setMessage("輸入資料不完整\n");
dialog.open();
}
}
}
else if (item.getText().equals("刪除")) {
if (window.table.getItemCount() > 0) {
Vector vector=new Vector();
// Each checked row becomes a String array in definition order, with each value read from the
// column index given in field 8.
for (int i = 0; i < window.table.getItemCount(); i++) {
if (window.table.getItems()[i].getChecked() == true) {
String[] objs=new String[window.columnDefs.size()];
for (int k = 0; k < window.columnDefs.size(); k++) {
int index=Integer.valueOf(((String[])window.columnDefs.get(k))[8]).intValue();
objs[k]=window.table.getItems()[i].getText(index);
}
vector.addElement(objs);
}
}
if (vector.size() > 0) {
Thread tthread=new Thread(new SyncTask(window.shell,true));
tthread.start();
// The confirmation, the delete and the logging only happen when Bootstrap.settings.noteBuffer is
// non-empty.
if (Bootstrap.settings.noteBuffer.length() > 0) {
MessageBox dialog=new MessageBox(window.shell,SWT.YES | SWT.NO | SWT.ICON_INFORMATION);
dialog.setText("");
dialog.setMessage("是否刪除所勾選的資料?\n\n"+(" 共 "+vector.size()+" 筆\n"));
int answer=dialog.open();
if (answer == SWT.YES) {
boolean ok=window.deleteRows(vector);
dialog=new MessageBox(window.shell,ok?SWT.ICON_INFORMATION:SWT.ICON_ERROR | SWT.OK);
dialog.setText("");
dialog.setMessage("刪除結果 : "+(ok?"成功":"失敗"));
dialog.open();
if (ok) {
String msg=title+" 刪除";
// One log line holds the title plus name=value pairs for every deleted row, with the names taken
// from field 2 of each definition.
for (int i = 0; i < vector.size(); i++) {
for (int k = 0; k < ((String[])vector.get(i)).length; k++) {
String colName=((String[])window.columnDefs.get(k))[2];
msg=msg+" "+colName+"="+((String[])vector.get(i))[k];
}
}
DbUtil.logMessage(msg);
window.rows=window.loadRows();
window.refresh();
}
}
}
}
else {
// This message appears only when the table has no items; a non-empty table with nothing checked
// shows no message.
MessageBox dialog=new MessageBox(window.shell,SWT.ICON_ERROR | SWT.OK);
dialog.setText("");
dialog.setMessage("沒有符合勾選的資料!!");
dialog.open();
}
}
}
else if (item.getText().equals("轉檔")) {
ExcelExporter.exportTableToXls(window.shell,window.table);
}
else if (item.getText().equals("離開")) {
// Returns before the re-enable loop because the window is closing.
window.shell.close();
return;
}
}
for (int i = 0; i < toolBars.length; i++) {
if (labels[i].length() > 0) {
toolBars[i].setEnabled(true);
}
}
}
}
