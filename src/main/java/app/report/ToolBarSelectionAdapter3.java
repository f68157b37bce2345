/*
 * Handles clicks on one toolbar item according to its label. "整理" rebuilds and refills the owner's
 * master and detail tables. A label containing "存檔" validates the total and saves the invoice, and
 * also prints it when the label contains "列印". "離開" closes the window. All state is read from the
 * InvoiceMainFrame passed in.
 */
package app.report;

import java.sql.PreparedStatement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

import app.dialog.MessageBox2;

final class ToolBarSelectionAdapter3 extends SelectionAdapter {

	private InvoiceMainFrame  owner;
	/**
	 * The label is read on every click, so the item's current text decides which branch runs.
	 */
	private final ToolItem    toolItem;

	ToolBarSelectionAdapter3(InvoiceMainFrame invoiceFrame , ToolItem toolItem){
		this.owner = invoiceFrame;
		this.toolItem = toolItem;
	}

    @Override
    public final void widgetSelected(SelectionEvent event) {

    	if (toolItem.getText().equals("整理")) {
    		// Each table's rows are rebuilt before it is refilled, master first and then detail.
    		owner.masterRows = owner.buildMasterRows();
    		owner.fillMasterTable();
    		owner.detailRows = owner.buildDetailRows();
    		owner.fillDetailTable();
    	}
    	else
    	if (toolItem.getText().contains("存檔")) {

    		// Row 6, column 1 holds the value parsed as the total; an empty cell stops here,
    		// before Integer.valueOf sees it.
    		if (owner.masterTable.getItem(6).getText(1).length()==0) {
    			MessageBox2.showMessage(owner.shell , "發票金額等於零" , true );
    			return;
    		}
    		int totBalanceSum =  Integer.valueOf(owner.masterTable.getItem(6).getText(1)) ;
    		// Totals of zero or less are refused before the confirmation prompt.
    		if (totBalanceSum <= 0) {
    			MessageBox2.showMessage(owner.shell , "發票金額小於或等於零" , true );
    			return;
    		}

    		MessageBox mb = new MessageBox(owner.shell , SWT.ICON_QUESTION | SWT.YES | SWT.NO);
    		mb.setText("");
    		mb.setMessage("是否確認存檔 ?\n");
    		if (mb.open() == SWT.YES) {
    			if (toolItem.getText().contains("列印")) {
    				// Printing requires fileStore.index to equal 1; any other value is shown as
    				// the port status code, and nothing is saved.
    				if (Bootstrap.fileStore.index != 1) {
    					MessageBox mb1 = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
    					mb1.setText(Bootstrap.fileStore.invoiceHost.toUpperCase());
    					mb1.setMessage("電子發票列印設備未準備好!!" + "\n\n連接埠錯誤狀態碼 : " + Bootstrap.fileStore.index );
    	    			mb1.open();
    	    			return;
    	    		}
    				boolean validPrinterInfoFlag = true;
    				String headerName     = Bootstrap.fileStore.headerName;
    				String companyPhone   = Bootstrap.fileStore.companyPhone;
    				String companyAddress = Bootstrap.fileStore.companyAddress1;
    				// The header name, phone and address must be non-empty, the store code exactly
    				// 5 characters and the tax ID exactly 8. Otherwise the values are listed and
    				// nothing is saved.
    				if (headerName.length()==0   ||  companyPhone.length()==0   ||  companyAddress.length()==0   ||
    				    Bootstrap.fileStore.storeCode.length() != 5   ||  Bootstrap.fileStore.taxId.length() != 8){
    					validPrinterInfoFlag = false;
    					MessageBox mb1 = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
    					mb1.setText("");
    					mb1.setMessage("公司簡稱 : " + headerName + "\n\n加油站代碼 (長度須等於5): " + Bootstrap.settings.stationCode  + "\n\n公司統一編號 (長度須等於8) : "  + Bootstrap.settings.taxId +  "\n\n連絡電話 : " + companyPhone + "\n\n地址 : " + companyAddress +   "\n\n以上均要有資料方可執行!!\n");
    	    			mb1.open();
    				}
    				if (validPrinterInfoFlag) {
    					String invoice = owner.masterTable.getItem(0).getText(1);
    					// The same random code goes to saveInvoice and to every uploadInvoice
    					// retry below.
    					String invoiceCode = DbHelper.randomCode();
    					boolean saveFlag = owner.saveInvoice(invoiceCode);
    					MessageBox mb1 = new MessageBox(owner.shell , saveFlag ? SWT.ICON_INFORMATION : (SWT.ICON_ERROR | SWT.OK));
    				    mb1.setText(invoice);
    				    mb1.setMessage("發票存檔 " + (saveFlag?"成功\n\n準備列印發票!!" : "失敗"));
    				    mb1.open();
    				    if (saveFlag) {
    				    	// Print again as long as printing fails and the user does not answer "no"
    				    	while (true) {
    				    		boolean printFlag = owner.uploadInvoice(invoiceCode , true , true);
    				    		if (printFlag) {
    				    			InvoiceEditorWindow.setReadOnly(true);
    				    			MessageBox mb2 = new MessageBox(owner.shell , SWT.ICON_INFORMATION | SWT.OK);
    				    			mb2.setText("");
    			    				mb2.setMessage("列印電子發票成功且發票已存檔!!");
    			    				mb2.open();
    				    		}
    				    		else {
    				    			MessageBox mb2 = new MessageBox(owner.shell , SWT.ICON_QUESTION | SWT.YES | SWT.NO);
    				    			mb2.setText("");
    			    				mb2.setMessage("列印電子發票失敗但發票已存檔!!" +   "\n\n是否要再列印發票?");
    			    				// Any answer other than NO, including closing the box, retries
    			    				// the upload.
    			    				if (mb2.open() != SWT.NO) {
    			    					continue;
    			    				}
    			    				// Printing was given up: set rep=-1 on the saved invoice
    			    				PreparedStatement stmt = null;
    			    				try {
    			    					// The row is matched by the invoice number read from row 0
    			    					// before saving, not by invoiceCode.
    			    					stmt = owner.conn.prepareStatement("update " + owner.masterTableName + " set rep=-1" + " where invoice=?");
    			    					stmt.setString(1, invoice);
    			    					stmt.executeUpdate();
    			    				}
    			    				catch (Exception e) {
    			    					System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
    			    				}
    			    				finally {
    			    					try {
    			    						stmt.close();
    			    					}
    			    					catch (Exception ex) {
    			    					}
    			    				}
    				    		}
    				    		// Reached after a successful print or after the user declines a
    				    		// retry; either way the editor closes.
    				    		owner.shell.close();
    				    		return;
    				    	}
    				    }
    				}
    			}
    			else {
    				// Without "列印" the invoice is only saved. A successful save locks the editor
    				// read-only and closes it, while a failed save leaves it open.
    				String invoiceCode = DbHelper.randomCode();
    				boolean saveFlag = owner.saveInvoice(invoiceCode);
    				MessageBox mb1 = new MessageBox(owner.shell , saveFlag ? SWT.ICON_INFORMATION : (SWT.ICON_ERROR | SWT.OK));
    			    mb1.setText("");
    			    mb1.setMessage("發票存檔 " + (saveFlag?"成功" : "失敗"));
    			    mb1.open();
    			    if (saveFlag) {
    			    	InvoiceEditorWindow.setReadOnly(true);
    			    	owner.shell.close();
    			    }
    			}
    		}
    	}else
    	if (toolItem.getText().equals("離開")) {
    		owner.shell.close();
    	}
    }
}
