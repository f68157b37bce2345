/*
 * Recomputes each checked table row from quantity and amount sums fetched for the listener's term
 * and that row's first two cells, and writes the new count, count difference, amount and amount
 * difference back into the row. If no row is checked, an error box is shown; otherwise the columns
 * are repacked and a completion box follows.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

final class RecalcSelectionListener extends SelectionAdapter {
	private final Table table;
 	private final String term;

	RecalcSelectionListener(FixReportWindow window, Table table, String term) {
	    this.table = table;
	    this.term = term;
	}

	public final void widgetSelected(SelectionEvent e) {
	    String text;
	    int baseCount;
	    int newCount;
	    double baseAmount;
	    double addedQty;
	    double addedAmount;
	    int i;
	    int j;
	    int checked;
	    double newAmount;
	    MessageBox box;
	    checked=0;
	    for (i=0;i<this.table.getItems().length;i++)
	       if (this.table.getItems()[i].getChecked()) {
	          final String[] cells;

	          cells=new String[this.table.getColumnCount()];
	          for (j=0;j<this.table.getColumnCount();j++)             
	             cells[j]=this.table.getItems()[i].getText(j);
	          // Empty cells count as zero, while non-numeric text makes Integer.valueOf or
	          // Double.valueOf throw NumberFormatException and stops the pass partway.
	          baseCount=(cells[3].length()>0)?Integer.valueOf(cells[3]).intValue():0;
	          baseAmount=0.0D;
	          addedQty=0.0D;
	          addedAmount=0.0D;
	          if (cells[6].length()>0) {
	             text=cells[6];
	             baseAmount=DataUtil.roundTo(Double.valueOf(text).doubleValue(), 3);
	          }
	          if (cells[7].length()>0) {
	             text=cells[7];
	             addedQty=DataUtil.roundTo(Double.valueOf(text).doubleValue(), 3);
	          }
	          if (cells[8].length()>0) {
	             text=cells[8];
	             addedAmount=DataUtil.roundTo(Double.valueOf(text).doubleValue(), 3);
	          }
	          double[] sums;

	          // querySums returns the quantity at index 0 and the amount at index 1.
	          sums=FixReportWindow.querySums(this.term,cells[0],cells[1]);
	          addedQty=sums[0];
	          addedAmount=sums[1];
	          // The quantity is truncated to int, so a base of 10 with a summed quantity of 3.6
	          // gives 13, and column 5 receives the difference 3.
	          newCount=baseCount+(int)addedQty;
	          newAmount = DataUtil.addRounded(baseAmount,addedAmount, 3);
	          text=""+(newCount-baseCount);
	          double diffAmount;

	          diffAmount=DataUtil.subtractRounded(newAmount, baseAmount, 3);
	          this.table.getItems()[i].setText(4,""+newCount);
	          this.table.getItems()[i].setText(5,""+text);
	          this.table.getItems()[i].setText(7,""+newAmount);
	          this.table.getItems()[i].setText(8,""+diffAmount);
	          this.table.getItems()[i].setText(9,"0");
	          this.table.getItems()[i].setText(10,"0");
	          checked++;
	       }
	    // When nothing is checked, the method returns before the repacking, so column widths stay
	    // as they were.
	    if (checked==0) {
	       box=new MessageBox(FixReportWindow.window,SWT.OK | SWT.ICON_ERROR);
	       box.setText("");
	       box.setMessage("無勾選資料!!");
	       box.open();
	       return;
	    }
	    TableColumn[] columns;

	    // Packing each column after the updates lets the widths fit the rewritten values.
	    for (columns=this.table.getColumns(),i=0,j=columns.length;i<j;i++) {
	       TableColumn column = columns[i];
	       column.pack();
	    }
	    box=new MessageBox(FixReportWindow.window,SWT.OK | SWT.ICON_INFORMATION);
	    box.setText("");
	    box.setMessage("轉入油槍接收完成!!");
	    box.open();
	}

}
