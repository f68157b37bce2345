/*
 * Handles a menu selection by comparing the label at a fixed index against four known texts. One
 * branch writes summary data and reloads the main and payment tables. One opens a table editor on
 * s_shift_record in a new thread. The other two show fixed reference text in message boxes, and a
 * label matching none of them does nothing.
 */
package app.report;

import java.sql.Connection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

import app.dbview.TableEditorThread;

final class MenuActionListener extends SelectionAdapter
{
    private PosForm window;

    private final String[] labels;
    /**
     * Position of this item's text in labels; it is fixed at construction, so several listeners
     * can share one labels array.
     */
    private final  int index ; 


    MenuActionListener( PosForm window,
                                      String[] labels,
                                      int index
                                    )
    {
        this.window = window ;
        this.labels = labels ;  
        this.index = index ;
    }

    public final void widgetSelected(SelectionEvent event)
    {
	if(labels[index].equals("整理(明細加總重新計算)") == true)
        {
            // The summary is written first and the rows are reloaded afterwards; only the main and
            // payment tables are redrawn, not the item table.
            window.writeSummary();
            window.rows = window.loadWithProgress();
            window.refreshMainTable();
            window.paymentRows = window.buildDetailRows();
            window.refreshPaymentTable();
        }

        else if(labels[index].equals("本班資料編輯軌跡記錄表") == true)
        {
        	// The current shift is placed in pendingNote before the editor thread is created, and
        	// it is reset to "" right after start() returns.
        	Bootstrap.settings.pendingNote = window.shift;

		// The connection comes from Bootstrap and is handed to the editor thread; this method does
		// not close it.
		Connection conn = Bootstrap.getReportConnection() ;
		String title = labels[index] ; 
		
		String tableName = "s_shift_record" ; 
		// These values are passed positionally to TableEditorThread, so their order must match its
		// constructor's parameters.
		double graphicalYCursorProportionate = 0.95; 
		double graphicalHeightProportionate = 0.9  ;   
		double graphicalWidthProportionate = 0.5 ; 
   		boolean havePreset = false ; 
   		boolean canDelete = false ;
   		boolean throughSequence = false ; 
   		boolean checkColumn = false ; 	       
		int limit  = 12 ; 
		
		
	        // The editor runs on its own thread, so this handler returns without waiting for it.
	        Thread thread = new Thread(new TableEditorThread(window.shell , title , conn , tableName ,graphicalYCursorProportionate ,graphicalHeightProportionate ,graphicalWidthProportionate ,havePreset,canDelete,throughSequence,checkColumn,limit   )) ;  	        
	        thread.start();						

        	Bootstrap.settings.pendingNote = "";
        }

        else if(labels[index].equals("常用類別說明") == true)
        {
            // Fixed category code list shown as information only; no data is read or written.
            final MessageBox dialogMessageBox = new MessageBox(window.shell, SWT.ICON_INFORMATION | SWT.OK);
            dialogMessageBox.setText("常用類別說明");
            dialogMessageBox.setMessage("101 主油品\n\n102 自產商品\n\n103 非自產商品\n\n104 贈品兌換\n\n"+
                                                        "106 會計類\n\n121 油票\n\n131 銷貨折抵(售價須為負值 用於會員降價)\n\n132 其他折抵(售價須為負值 用於農機補助 車隊卡 捷利卡等)\n\n"+
                                                        "133 紅利折抵(售價須為負值 用於信用卡紅利折抵)\n");
            dialogMessageBox.open();
        }
	
        else if(labels[index].equals("常用編號說明") == true)
        {
            // Fixed item number list; changing this text changes only what the user is shown.
            MessageBox dialogMB = new MessageBox(window.shell, SWT.ICON_INFORMATION | SWT.OK);
            dialogMB.setText("常用商品編號說明");
            dialogMB.setMessage("類別101主油品(113F 12092005)九二無鉛汽油\n"+
                                                         "類別101主油品(113F 12095001)九五無鉛汽油\n"+
                                                         "類別101主油品(113F 12098008)九八無鉛汽油\n"+
                                                         "類別101主油品(113F 51001007)超級柴油\n\n"+
                                                         "類別121油票(9039500050)折抵汽油50元油票\n"+
                                                         "類別121油票(9039500100)折抵汽油100元油票\n"+
                                                         "類別121油票(9039500200)折抵汽油200元油票\n"+
                                                         "類別121油票(9039500400)折抵汽油400元油票\n\n"+
                                                         "類別131銷貨折抵(9030151001)超級柴油折抵額\n"+
                                                         "類別131銷貨折抵(9030192001)九二無鉛汽油折抵額\n"+
                                                         "類別131銷貨折抵(9030195001)九五無鉛汽油折抵額\n"+
                                                         "類別131銷貨折抵(9030198001)九八無鉛汽油折抵額\n\n"+
                                                         "類別132其他折抵(700B 11783305)農機用汽油補助款\n"+
                                                         "類別132其他折抵(700B 11783312)農機用柴油補助款\n"+
                                                         "類別132其他折抵(700CT22517003)捷利卡消費 A53\n"+
                                                         "類別132其他折抵(700CN22517004)捷利卡消費-免稅\n"+
                                                         "類別132其他折抵(700LT11786003)車隊卡消費 A55\n"+
                                                         "類別132其他折抵(700LT21478998)點數折抵主油A57\n\n"+
                                                         "類別133 紅利折抵(700LT11784205)中信銀紅利折抵金額 A45\n\n"+
                                                         "類別106 會計類(9030100001)信用卡補繳現金(T25\n");
            dialogMB.open();
        }
    }
}
