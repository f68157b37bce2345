/*
 * Produces a two-copy signing slip PDF for the current main-table row. The handler reads the
 * current island, gun number and time, plus the customer, car number and mileage from fixed
 * payment rows, and asks for confirmation. It then collects item lines from amountRows and has
 * CreditDetailWindow.buildSlipLines lay out the slip. Those lines become paragraph entries for
 * PdfReportWriter, and the written file is opened, or a message says it is missing.
 */
package app.report;

import java.io.File;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

// -- 產生簽帳單 PDF ------------
final class SigningListAction extends SelectionAdapter
{
	private PosForm window ;

	SigningListAction(PosForm window)
	{
	    this.window = window;
	}

	public final void widgetSelected(SelectionEvent event)
	{
		    String paneIsland      = window.island;
                       String paneGunNo       = window.gunNo;
                       String paneTime        = window.tranTime;
                       // Element 2 of paymentRows entries 10, 11 and 12 holds the customer code,
                       // car number and mileage, so paymentRows needs at least 13 entries.
                       String paneCust        = ((String[])window.paymentRows.get(10))[2];
                       String paneCard        = ((String[])window.paymentRows.get(11))[2];
                       String paneMileage     = ((String[])window.paymentRows.get(12))[2];

                       // Without a customer code, nothing is asked or written.
                       if(paneCust.length() == 0)
                       {
                           MessageBox mb = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK);
                           mb.setText("");
                           mb.setMessage("簽帳客戶編號為空白!!");
                           mb.open();
                           return;
                       }

                       final String message = "島別 : "     + paneIsland  + "\n\n" +
                                             "槍號 : "     + paneGunNo    + "\n\n" +
                                             "時間 : "     + paneTime     + "\n\n" +
                                             "代碼 : "     + paneCust     + "\n\n" +
                                             "車號 : "     + paneCard     + "\n\n" +
                                             "里程 : "     + paneMileage  + "\n\n" +
                                             "是否確認產生簽帳單表 ?\n";

                       MessageBox msg = new MessageBox(window.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                       msg.setText("");
                       msg.setMessage(message);
                       // Any answer other than YES, including closing the box, cancels.
                       if(msg.open() != SWT.YES)
                           return;

                       // 取得商品資料
                       Vector items = new Vector();
                       // Only rows with both a non-empty item number (element 3) and name (element
                       // 4) are kept. Each becomes {gun, item number, name, unit, quantity,
                       // amount} from elements 0, 3, 4, 5, 6 and 7.
                       for(int i=0; i<window.amountRows.size(); i++)
                       {
                           String rowGunNum = ((String[])window.amountRows.get(i))[0];
                           String rowItemNo = ((String[])window.amountRows.get(i))[3];
                           String rowItemName = ((String[])window.amountRows.get(i))[4];
                           String rowUnit = ((String[])window.amountRows.get(i))[5];
                           String rowQty = ((String[])window.amountRows.get(i))[6];
                           String rowAmt = ((String[])window.amountRows.get(i))[7];

                           if(rowItemNo != null && rowItemNo.length() != 0)
                           {
                               if(rowItemName != null && rowItemName.length() != 0)
                               {
                                   items.addElement(new String[]{rowGunNum, rowItemNo, rowItemName, rowUnit, rowQty, rowAmt});
                               }
                           }
                       }

                       // 產生簽帳單 - 單據
                       String [] itemData = CreditDetailWindow.buildSlipLines(paneIsland, paneGunNo, paneTime, paneCust, paneMileage, paneCard, items);

                       // 產生
                       Vector lines = new Vector();
                       // The same slip lines are emitted twice, first ending in the station stub
                       // caption and then in the customer copy caption.
                       for(int i=1; i<=2; i++)
                       {
                           // 明細
                           for(int j=0; j<60; j++)
                           {
                               // Only indices 0 to 59 of the slip array are read, so it must hold
                               // at least 60 entries; null slots are skipped. A line prefixed with
                               // @@ loses the prefix and gets 12 instead of 11 in its paragraph
                               // spec.
                               if(itemData[j] == null)
                                   continue;
                               else if(itemData[j].startsWith("@@"))
                                   lines.addElement("paragraph@@L@@12@@1@@b@@" + itemData[j].substring(2));
                               else
                                   lines.addElement("paragraph@@L@@11@@1@@b@@" + itemData[j]);
                           }

                           // 結尾
                           if(i == 1)       // 加油站存根聯
                               lines.addElement("paragraph@@L@@12@@1@@b@@【加油站存根聯】");
                           else            // 客戶收執聯
                               lines.addElement("paragraph@@L@@12@@1@@b@@【客戶收執聯】");
                       }

                       // 產生 PDF
                       final String pdfFileName = Bootstrap.settings.pdfDir + "signing" + System.currentTimeMillis() + ".pdf";
                       // The file name is pdfDir plus "signing", the current time in milliseconds
                       // and ".pdf", so slips made in different milliseconds get different names.
                       PdfReportWriter.exportReportWithFormat(pdfFileName, lines, null, 91, 99, "");
                       final File f = new File(pdfFileName);
                       // The file's existence after export is the only check that the PDF was
                       // produced.
                       if(f.getAbsoluteFile().exists() == true)
                           PdfReportWriter.showProgressWindow(pdfFileName);
                       else
                       {
                           MessageBox mb = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK);
                           mb.setText("提示訊息");
                           mb.setMessage("無法產生簽帳單表\n\n查無資料");
                           mb.open();
                       }
	}
}
