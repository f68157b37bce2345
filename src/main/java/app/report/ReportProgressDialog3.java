/*
 * Shows a small progress window while a report is built. The constructor blocks in its own event
 * loop while a worker thread runs. generateReport gets report rows from the database through a
 * request row and a temporary result table, then writes them to a PDF. The bar moves up to 10
 * while waiting for the table, then towards 99 as the query reports its percentages.
 */
package app.report;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public final class ReportProgressDialog3 extends Thread implements Runnable {
Shell shell;
Display display;

public ReportProgressDialog3(Shell parentShell,String reportFile,int index,String[] value) {
// The parent stays disabled until the event loop ends or an exception is caught.
parentShell.setEnabled(false);
try {
display=Display.getDefault();
shell=new Shell(parentShell,SWT.BORDER | SWT.ON_TOP);
Monitor[] monitors=display.getMonitors();
shell.setSize(500,60);
// Centres a 500x60 window on the first monitor: on a 1920-wide screen x is offset by 710, and
// Math.max pins the window to the edge on screens smaller than the window.
shell.setBounds(monitors[0].getBounds().x+Math.max(0,(monitors[0].getBounds().width-500)/2),monitors[0].getBounds().y+Math.max(0,(monitors[0].getBounds().height-60)/2),500,60);
shell.setBackground(new Color(display,new RGB(64,128,128)));
shell.addPaintListener(new PanelBorderPainter(this));
ProgressBar progressBar=new ProgressBar(shell,SWT.HORIZONTAL);
progressBar.setMinimum(0);
progressBar.setMaximum(100);
progressBar.setSelection(0);
progressBar.setBounds(6,6,488,48);
progressBar.addPaintListener(new ReportTextPainter2(this,progressBar));
Thread thread=new ReportWorkerThread(this,progressBar,reportFile,index,value);
thread.start();
shell.setActive();
shell.open();
// Spins the event loop until the shell is disposed, so the constructor does not return while the
// report runs.
while (!shell.isDisposed()) {
if (!display.readAndDispatch()) {
display.sleep();
}
}
}
catch (Exception e) {
try {
shell.close();
}
catch (Exception df) {
}
}
parentShell.setEnabled(true);
}

static void generateReport(String reportFile,int index,String[] value,ProgressBar progressBar) {
progressBar.setSelection(1);
// Any earlier PDF and its viewer shortcut, whose name replaces ".pdf" with "_viewer.lnk", are
// deleted first.
if (new File(reportFile).getAbsoluteFile().exists() == true) {
new File(reportFile).delete();
}
if (new File(reportFile.replace(".pdf","_viewer.lnk")).getAbsoluteFile().exists() == true) {
new File(reportFile.replace(".pdf","_viewer.lnk")).delete();
}
Vector elements=new Vector();
// An index outside 1 to 4 leaves the element list empty, and that empty list is still exported.
if (index == 1) {
elements=queryResults("d_bank_detail_1",value,progressBar);
}
else if (index == 2) {
elements=queryResults("d_bank_detail_2",value,progressBar);
}
else if (index == 3) {
elements=queryResults("d_bank_detail_3",value,progressBar);
}
else if (index == 4) {
elements=queryResults("d_bank_detail_4",value,progressBar);
}
PdfReportWriter.exportReportWithFormat(reportFile,elements,progressBar,91,99,"");
}

private static Vector queryResults(String reportId,String[] value,ProgressBar progressBar) {
Vector elements=new Vector();
String key="";
for (int i = 0; i < value.length; i++) {
// Values are joined with "@@" and empty ones are written as "null", so {"A","","B"} gives
// "A@@null@@B@@".
key=key+(value[i].length() == 0?"null":value[i])+"@@";
}
// The timestamp-based table name is appended to the key as the request code, and the loop below
// waits for a table with that name.
String tableName="d_tmp"+System.currentTimeMillis();
PreparedStatement pstmt=null;
String code=key+tableName;
String id=reportId;
try {
pstmt=Bootstrap.getReportConnection().prepareStatement("insert into d_report (tran_time,id,code) values (?,?,?)");
pstmt.setString(1,DataUtil.getDateTime());
pstmt.setString(2,id);
pstmt.setString(3,code);
pstmt.addBatch();
Bootstrap.getReportConnection().setAutoCommit(false);
pstmt.executeBatch();
// Turning auto-commit back on commits the batched insert under JDBC rules.
Bootstrap.getReportConnection().setAutoCommit(true);
pstmt.close();
}
catch (Exception e) {
System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
DbUtil.rollback(Bootstrap.getReportConnection());
}
long begin=System.currentTimeMillis();
long now=System.currentTimeMillis();
boolean tableOK=false;
int t=0;
while ((now-begin) <= 10000) {
// 10*t/10 equals t, so the bar moves up by one step on each one-second poll.
progressBar.setSelection(10*(t++)/10);
if (DbUtil.tableExists(Bootstrap.getReportConnection(),tableName) == false) {
try {
Thread.sleep(1000);
}
catch (Exception r) {
}
now=System.currentTimeMillis();
continue;
}
tableOK=true;
break;
}
progressBar.setSelection(10);
// If the table does not appear within 10 seconds, no rows are read and an empty list is returned.
if (tableOK) {
Statement stmt=null;
try {
stmt=Bootstrap.getReportConnection().createStatement();
boolean queryOK=false;
begin=System.currentTimeMillis();
now=System.currentTimeMillis();
while ((now-begin) <= 2*60*1000) {
String status="";
ResultSet rs=stmt.executeQuery("select * from "+tableName+" where seq=0");
if (rs.next()) {
status=rs.getString("gvalue");
}
rs.close();
// The row with seq 0 holds a status: "end" means the rows are ready and "percentN" moves the bar.
// The wait gives up after two minutes.
if (status.equals("end")) {
queryOK=true;
break;
}
else {
if (status.startsWith("percent") && status.replace("percent","").length() > 0) {
// "percent50" gives 10+4450/100 = 54, so 0..100 maps onto 10..99.
progressBar.setSelection(10+Integer.valueOf(status.replace("percent","")).intValue()*89/100);
}
try {
Thread.sleep(1000);
}
catch (Exception r) {
}
}
now=System.currentTimeMillis();
}
if (queryOK == true) {
ResultSet rs=stmt.executeQuery("select * from "+tableName+" where seq>=1 order by seq");
while (rs.next()) {
String data=rs.getString("gvalue");
elements.add(data);
}
rs.close();
}
}
catch (Exception e) {
System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
}
finally {
try {
stmt.close();
}
catch(Exception y) {}
}
}
// The temporary table is dropped whatever the outcome.
try {
Statement stmt=Bootstrap.getReportConnection().createStatement();
stmt.execute("drop table IF EXISTS "+tableName);
}
catch(Exception e) {}
return(elements);
}
}
