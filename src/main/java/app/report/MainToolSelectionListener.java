/*
 * Dispatches InvoiceRangeDialog's toolbar clicks by comparing the clicked item's label text. One
 * label recomputes totals, one clears typed entries after confirmation, one saves the ranges and
 * reloads the table, and one closes the shell. A label matching none of the four strings does
 * nothing.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolItem;

final class MainToolSelectionListener extends SelectionAdapter
{
	private InvoiceRangeDialog window;
	private final ToolItem toolItem;

	MainToolSelectionListener(InvoiceRangeDialog matchinginvoicewindow,
			ToolItem toolitem)
	{
		window = matchinginvoicewindow;
		toolItem = toolitem;
	}

	public final void widgetSelected(SelectionEvent event)
	{
		if (toolItem.getText().equals("整理"))
		{
			window.updateTotals();
		} else if (toolItem.getText().equals("清空鍵入資料"))
		{
			MessageBox messagebox = new MessageBox(window.shell,
					SWT.ICON_QUESTION | SWT.YES | SWT.NO);
			messagebox.setText("");
			messagebox.setMessage("是否確定要清空鍵入資料?");
			int i;
			// 64 is SWT.YES; any other answer leaves the table untouched.
			if ((i = messagebox.open()) == 64)
			{
				// The loop stops one short of the item count, so columns 5 and 6 of the last row
				// are left as they are.
				for (int j = 0; j < window.table.getItemCount() - 1; j++)
				{
					window.table.getItems()[j].setText(5, "");
					window.table.getItems()[j].setText(6, "");
				}

				window.updateTotals();
			}
		} else if (toolItem.getText().equals("新增配號存檔"))
		{
			// An entry still in the cell editor is committed (its focus loss) before it is checked and saved.
			window.table.forceFocus();
			MessageBox messagebox1 = new MessageBox(window.shell,
					SWT.ICON_QUESTION | SWT.YES | SWT.NO);
			messagebox1.setText("");
			messagebox1.setMessage("是否確定要執行發票配號?\n\n註記 : 本功能直接設放行");
			int k;
			// Saving goes ahead only after YES and when hasRemaining returns true; otherwise an
			// error box is shown and saveRanges is not called.
			if ((k = messagebox1.open()) == 64)
				if (!window.hasRemaining())
				{
					MessageBox messagebox3 = new MessageBox(window.shell,
							SWT.ICON_ERROR | SWT.OK);
					messagebox3.setText("");
					messagebox3.setMessage("不能執行發票配號");
					messagebox3.open();
				} else
				{
					// The result box reports success or failure, but the table is rebuilt from
					// buildRows in both cases, then totals are recomputed.
					boolean saved = window.saveRanges(window.period);
					MessageBox messagebox2 = new MessageBox(window.shell,
							(saved ? SWT.ICON_INFORMATION : SWT.ICON_ERROR)
									| SWT.OK);
					messagebox2.setText("");
					messagebox2.setMessage("執行發票配號 : "
							+ (saved ? "成功" : "失敗"));
					messagebox2.open();
					window.rows = window.buildRows(window.period);
					window.table.removeAll();
					for (int l = 0; l < window.rows.size(); l++)
					{
						TableItem tableitem = new TableItem(window.table, SWT.NONE);
						tableitem.setText((String[]) window.rows.get(l));
					}

					window.updateTotals();
				}
		} else if (toolItem.getText().equals("離開"))
			window.shell.close();
	}
}
