/*
 * Handles the shift report window's toolbar buttons in one listener and picks the action by the
 * clicked item's label text. The actions reload or page through the owner's shift table, create or
 * delete a shift, build and open a PDF report, or close the main shell. The navigation and create
 * branches set owner.shift before calling loadSummary and refreshSummaryTable, so the summary
 * table follows the chosen shift; loadShifts and refreshShiftTable rebuild the list itself.
 */
package app.report;

import java.io.File;
import java.util.Vector;

import app.dialog.MessageBox2;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

final class ToolbarListener6 extends SelectionAdapter {
	private ShiftReportWindow2 owner;
	private final ToolItem toolItem;

	ToolbarListener6(ShiftReportWindow2 window, ToolItem toolItem) {
	    owner = window;
	    this.toolItem = toolItem;
	}

	public final void widgetSelected(SelectionEvent e) {
	    int number;
	    int index;
	    String checkedShift;
	    File file;
	    boolean ok;
	    boolean locked;
	    String code;
	    // The lock is read for the current shift before the reload, and the summary is loaded with
	    // true only when that shift is not locked.
	    if(this.toolItem.getText().equals("整理")) {
	       locked=DbUtil.checkShiftLock(this.owner.shift);
	       this.owner.shiftRows = this.owner.loadShifts();
	       this.owner.refreshShiftTable();
	       this.owner.summaryRows = this.owner.loadSummary(!locked);
	       this.owner.refreshSummaryTable();
	       this.owner.fitTable(this.owner.table);
	       this.owner.fitTable(this.owner.summaryTable);
	    } else if(this.toolItem.getText().equals("上頁")) {
	       index=this.owner.table.getTopIndex();
	       // Page up targets the top index minus rowsPerPage plus one: top 20 with 10 rows per
	       // page gives 11, and top 3 gives -6 before clamping.
	       number=index - this.owner.rowsPerPage + 1;
	       // Clamping to zero keeps the index non-negative; the following check skips the lookup
	       // on an empty table.
	       if (number<=0) number=0;
	       // The summary reloads only for an existing row, but the top index and selection are set
	       // to the target either way.
	       if (number<this.owner.table.getItemCount()) {
	          this.owner.shift=this.owner.table.getItems()[number].getText(0);
	          this.owner.summaryRows = this.owner.loadSummary(false);
	          this.owner.refreshSummaryTable();
	       }
	       this.owner.table.setTopIndex(number);
	       this.owner.table.setSelection(number);
	    } else if(this.toolItem.getText().equals("下頁")) {
	       index=this.owner.table.getTopIndex();
	       // Page down targets the top index plus rowsPerPage minus one, capped at the last item:
	       // top 20 with 10 per page on a 25-row table gives 24, and an empty table gives -1,
	       // which skips the lookup.
	       number=index + this.owner.rowsPerPage - 1;
	       if (number>=this.owner.table.getItemCount()) number=this.owner.table.getItemCount()-1;
	       if (number>=0) {
	          this.owner.shift=this.owner.table.getItems()[number].getText(0);
	          this.owner.summaryRows = this.owner.loadSummary(false);
	          this.owner.refreshSummaryTable();
	       }
	       this.owner.table.setTopIndex(number);
	       this.owner.table.setSelection(number);
	    } else if(this.toolItem.getText().equals("最前端")) {
	       // With no rows the summary is left alone, yet the table is still scrolled to and
	       // selected at 0.
	       if (this.owner.table.getItemCount()>0) {
	          this.owner.shift = this.owner.table.getItems()[0].getText(0);
	          this.owner.summaryRows = this.owner.loadSummary(false);
	          this.owner.refreshSummaryTable();
	       }
	       this.owner.table.setTopIndex(0);
	       this.owner.table.setSelection(0);
	    } else if(this.toolItem.getText().equals("最末端")) {
	       // Every call sits inside the guard, so on an empty table this button does nothing.
	       if (this.owner.table.getItemCount()>0) {
	          this.owner.shift=this.owner.table.getItems()[this.owner.table.getItemCount()-1].getText(0);
	          this.owner.summaryRows = this.owner.loadSummary(false);
	          this.owner.refreshSummaryTable();
	          this.owner.table.setTopIndex(this.owner.table.getItemCount()-1);
	          this.owner.table.setSelection(this.owner.table.getItemCount()-1);
	       }
	    } else if(this.toolItem.getText().equals("建班報")) {
	       // The main shell is disabled around the dialog launch, and Bootstrap.queryResults.code
	       // is seeded with nextShift(owner.shift) before the ShiftInputDialog thread starts; the
	       // code read back afterwards comes from that same shared field.
	       this.owner.mainShell.setEnabled(false);      
	       Bootstrap.queryResults.code = ShiftReportWindow2.nextShift(this.owner.shift);
	       new Thread(new ShiftInputDialog()).start();
	       this.owner.mainShell.setEnabled(true);
	       code=Bootstrap.queryResults.code;
	       // Only a nine-character code continues; any other length ends the action without a
	       // message.
	       if (code.length()==9) {
	          final String[] result;

	          // createShift returns a pair: a first element starting with "error" marks failure,
	          // and the second element is the text shown to the user in either case.
	          result=ShiftReportWindow2.createShift(code);
	          if (result[0].startsWith("error")) {
	             MessageBox errorBox;

	             errorBox=new MessageBox(this.owner.mainShell,SWT.OK | SWT.ICON_ERROR);
	             errorBox.setText("錯誤訊息 "+code);
	             errorBox.setMessage(result[1]);
	             errorBox.open();
	             return;
	          }
	          MessageBox confirmBox;

	          confirmBox=new MessageBox(this.owner.mainShell,SWT.YES | SWT.NO | SWT.ICON_QUESTION);
	          confirmBox.setText("提示訊息");
	          confirmBox.setMessage("新增班別 : "+code+"\n\n"+result[1]+"\n\n確實要執行嗎?\n");
	          if (confirmBox.open()==SWT.YES) {
	             // Whether creation worked is decided by the shiftExists check that follows.
	             RecordStore.create(code);
	             ok=false;
	             if (ShiftReportWindow2.shiftExists(code)) {
	                this.owner.shift=code;
	                this.owner.shiftRows = this.owner.loadShifts();
	                this.owner.summaryRows = this.owner.loadSummary(true);
	                this.owner.refreshShiftTable();
	                this.owner.refreshSummaryTable();
	                ok=true;
	             } else {
	                MessageBox failBox;

	                failBox=new MessageBox(this.owner.mainShell,SWT.OK | SWT.ICON_ERROR);
	                failBox.setText("錯誤訊息");
	                failBox.setMessage("建立班報 "+code+" 失敗!!\n\n");
	                failBox.open();
	             }
	             if (ok) {
	                final Vector records;

	                // If getNegativeGunRecords returns any records for the new shift, a
	                // FixReportWindow thread is started with them and the summary is loaded again.
	                records=RecordStore.getNegativeGunRecords(this.owner.shift);                          
	                if (records.size()>0) {
	                   new Thread(new FixReportWindow(this.owner.mainShell,this.owner.shift,records)).start();
	                   this.owner.summaryRows = this.owner.loadSummary(true);
	                   this.owner.refreshSummaryTable();
	                }
	                DbUtil.saveShiftRecord("建立班報","新建",this.owner.shift,"","","","","","");
	             }
	          }
	       }
	    } else if(this.toolItem.getText().equals("刪除")) {
	       // Deleting needs exactly one checked row. The loop counts the checked rows and keeps
	       // the text of the last one; two or more stop with an error, zero shows a different
	       // error, and an empty table does nothing.
	       if (this.owner.table.getItemCount()>0) {
	          number=0;
	          checkedShift="";
	          for (index=0;index<this.owner.table.getItemCount();index++)
	             if (this.owner.table.getItems()[index].getChecked()) {
	                number++;
	                checkedShift=this.owner.table.getItems()[index].getText(0);
	             }
	          if (number>=2) {
	             MessageBox warnBox;

	             warnBox=new MessageBox(this.owner.mainShell,SWT.OK | SWT.ICON_ERROR);
	             warnBox.setText("");
	             warnBox.setMessage("刪除所勾選的資料超過2筆以上!!");
	             warnBox.open();
	             return;
	          }
	          if (number==1) {
	             // A locked shift is refused before any sync or confirmation.
	             if (DbUtil.checkShiftLock(checkedShift)) {
	                MessageBox lockedBox;

	                lockedBox=new MessageBox(this.owner.mainShell,SWT.OK | SWT.ICON_ERROR);
	                lockedBox.setText("");
	                lockedBox.setMessage("班別 : "+checkedShift+" 已被鎖定\n\n不得刪除!!");
	                lockedBox.open();
	                return;
	             }
	             new Thread(new SyncTask(this.owner.mainShell,true)).start();   
	             // The confirmation appears only when Bootstrap.settings.noteBuffer is non-empty
	             // after the SyncTask thread is started; otherwise the click ends silently.
	             if (Bootstrap.settings.noteBuffer.length()>0) {   
	                MessageBox confirmBox;

	                confirmBox=new MessageBox(this.owner.mainShell,SWT.YES | SWT.NO | SWT.ICON_INFORMATION);
	                confirmBox.setText("");
	                confirmBox.setMessage("是否刪除所勾選的資料?\n\n \u73ed\u5225 = "+checkedShift+"\n");
	                if (confirmBox.open()==SWT.YES) {
	                   ok=ShiftReportWindow2.deleteShift(checkedShift);
	                   MessageBox resultBox;

	                   // The conditional binds more loosely than |, so success uses only
	                   // ICON_INFORMATION and failure uses OK together with ICON_ERROR.
	                   resultBox=new MessageBox(this.owner.mainShell,(ok)?SWT.ICON_INFORMATION:SWT.OK | SWT.ICON_ERROR);
	                   resultBox.setText("");
	                   resultBox.setMessage("刪除班別 = "+checkedShift+" "+((ok)?"成功":"失敗"));
	                   resultBox.open();
	                   if (ok) {
	                      DbUtil.logMessage("刪除班報 班別="+checkedShift); 
	                      // The shift is cleared and useLastShift is set before loadShifts and
	                      // loadSummary run, so both calls see that state.
	                      this.owner.shift="";
	                      this.owner.useLastShift=true;
	                      this.owner.shiftRows = this.owner.loadShifts();
	                      this.owner.refreshShiftTable();
	                      if (this.owner.table.getItemCount()>0) {
	                         this.owner.summaryRows = this.owner.loadSummary(false);
	                         this.owner.refreshSummaryTable();
	                      } else {
	                         this.owner.refreshShiftTable();
	                         this.owner.summaryRows = this.owner.loadSummary(false);
	                         this.owner.refreshSummaryTable();
	                      }
	                      DbUtil.saveShiftRecord("刪除班報","刪除",checkedShift,"","","","","","");
	                   }
	                }
	             }           
	          } else {
	             MessageBox warnBox;

	             warnBox=new MessageBox(this.owner.mainShell,SWT.OK | SWT.ICON_ERROR);
	             warnBox.setText("");
	             warnBox.setMessage("沒有符合勾選的資料!!");
	             warnBox.open();
	             return;
	          }
	       }
	    } else if(this.toolItem.getText().equals("查班報")) {
	       final String pdfPath;

	       // pdfDir is concatenated without a separator, so it must end with one; the station
	       // code, the fixed _B03_ part and the shift complete the file name.
	       pdfPath=Bootstrap.settings.pdfDir+Bootstrap.settings.stationCode+"_B03_"+this.owner.shift+".pdf";              
	       Vector options;

	       options=new Vector();
	       options.addElement("A. 主報表");
	       options.addElement("B. 分析表");
	       options.addElement("C. 車隊卡捷利卡簽帳金額表");
	       Vector selected;

	       // The first two options start out selected. The first letter of each chosen label goes
	       // into the code, so choosing A and B gives "AB", and choosing none cancels.
	       selected=MessageBox2.selectMultiple(this.owner.mainShell,options,new boolean[] {true,true,false});
	       code="";
	       for (index=0;index<selected.size();index++)
	          code=code+((String)selected.get(index)).substring(0,1);
	       if (code.length()==0)
	          return;
	       final String[] params;

	       params=new String[] {this.owner.shift,code};
	       // The report thread receives the shift and the letter code; whether the PDF file exists
	       // afterwards decides between opening it and showing a no-data error.
	       new Thread(new ProgressWindow(this.owner.mainShell,pdfPath,1,params)).start();
	       file=new File(pdfPath).getAbsoluteFile();
	       if (file.exists()) {
	          PdfReportWriter.showProgressWindow(pdfPath);
	       } else {
	          MessageBox infoBox;

	          infoBox=new MessageBox(this.owner.mainShell,SWT.OK | SWT.ICON_ERROR);
	          infoBox.setText("提示訊息");
	          infoBox.setMessage("無法產生報表\n\n查無資料");
	          infoBox.open();
	       }
	    } else if(this.toolItem.getText().equals("離開")) {
	       this.owner.mainShell.close();
	    }
	}

}
