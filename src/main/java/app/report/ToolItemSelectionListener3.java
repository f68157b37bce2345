/*
 * Handles clicks on a report window's toolbar items, branching on the clicked item's label. Tagged
 * toolbars are disabled for the duration and re-enabled at the end, except for the exit item,
 * which closes the shell and returns first. The four navigation items set both the top index and
 * the selection of window.table and record it in window.selectedIndex; the add and delete items
 * change records through the window and, on success, reload its rows and refresh; another item
 * passes the table to ExcelExporter.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

final class ToolItemSelectionListener3
		extends SelectionAdapter
{
	ToolItemSelectionListener3(ReportForm form, ToolBar[] bars, 
							   String[] tags, ToolItem item, String title)
	{
		window = form;
		toolBars = bars;
		toolBarTags = tags;
		clickedItem = item;
		this.title = title;
	}

	public final void widgetSelected(SelectionEvent event)
	{
		// Only toolbars with a non-empty tag are toggled, here and at the end; untagged ones keep
		// their state.
		for (int i = 0; i < toolBars.length; i++)
			if (toolBarTags[i].length() > 0)
				toolBars[i].setEnabled(false);

		if (clickedItem.getText().equals("整理"))
		{
			window.fitColumns(window.table);
		}
		else if (clickedItem.getText().equals("上頁"))
		{
			int top = window.table.getTopIndex();
			// Moves back one page less a row: top 30 with pageSize 20 gives 11, clamped at 0.
			window.selectedIndex = top - window.pageSize + 1;
			if (window.selectedIndex <= 0)
				window.selectedIndex = 0;
			window.table.setTopIndex(window.selectedIndex);
			window.table.setSelection(window.selectedIndex);
		}
		else if (clickedItem.getText().equals("下頁"))
		{
			int top = window.table.getTopIndex();
			// Moves forward one page less a row: top 30 with pageSize 20 gives 49, clamped to the
			// last item.
			window.selectedIndex = top + window.pageSize - 1;
			if (window.selectedIndex >= window.table.getItemCount())
				window.selectedIndex = window.table.getItemCount() - 1;
			window.table.setTopIndex(window.selectedIndex);
			window.table.setSelection(window.selectedIndex);
		}
		else if (clickedItem.getText().equals("最前端"))
		{
			window.selectedIndex = 0;
			window.table.setTopIndex(window.selectedIndex);
			window.table.setSelection(window.selectedIndex);
		}
		else if (clickedItem.getText().equals("最末端"))
		{
			// An empty table yields index 0 instead of -1.
			if (window.table.getItemCount() - 1 < 0)
				window.selectedIndex = 0;
			else
				window.selectedIndex = window.table.getItemCount() - 1;
			window.table.setTopIndex(window.selectedIndex);
			window.table.setSelection(window.selectedIndex);
		}
		else if (clickedItem.getText().equals("新增"))
		{
			Vector<String[]> fields;
			(fields = new Vector<String[]>()).addElement(new String[] {
				"民國年月份", "5", "0123456789", "month_tw",""
			});
			fields.addElement(new String[] {
					"折讓名稱", "24", "", "", ""
			});
			fields.addElement(new String[] {
					"金額", "8", "0123456789", "", ""
			});
			Bootstrap.queryResults.clearLabels();
			new Thread(new ConditionInputDialog(window.shell,
										   window.tableName, fields)).start();
			if (Bootstrap.queryResults.labelsSelected)
			{
				Vector labels;
				// Input is used only if exactly three labels came back and the first is five
				// characters long; otherwise an incomplete-input message is shown.
				if ((labels = Bootstrap.queryResults.labels).size() == 3 && ((String) labels.get(0)).length() == 5)
				{
					if (window.insertRecord(labels))
					{
						// After a successful insert the rows are reloaded, then the first table
						// row whose key columns equal the entered labels, key i against label i,
						// is selected and scrolled to.
						window.rows = window.loadWithProgress();
						window.refresh();
						for (int k = 0; k < window.table.getItemCount(); k++)
						{
							int matches = 0;
							for (int i1 = 0; i1 < window.rangeRows.size(); i1++)
								if (window.table.getItems()[k].getText(Integer.valueOf(window.rangeRows.get(i1)[8]).intValue()).equals(labels.get(i1)))
									matches++;

							if (matches != window.rangeRows.size())
								continue;
							window.selectedIndex = k;
							window.table.setTopIndex(window.selectedIndex);
							window.table.setSelection(window.selectedIndex);
							break;
						}

					}
					else
					{
						MessageBox mb;
						(mb = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK)).setText("提示訊息");
						mb.setMessage("新增失敗\n");
						mb.open();
					}
				}
				else
				{
					MessageBox mb;
					(mb = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK)).setText("提示訊息");
					mb.setMessage("輸入資料不完整\n");
					mb.open();
				}
			}
		}
		else if (clickedItem.getText().equals("刪除"))
		{
			if (window.table.getItemCount() > 0)
			{
				// Each checked row contributes one array of its key column texts, in rangeRows
				// order.
				Vector<String[]> checkedKeys = new Vector<String[]>();
				for (int i = 0; i < window.table.getItemCount(); i++)
					if (window.table.getItems()[i].getChecked())
					{
						String keys[] = new String[window.rangeRows.size()];
						for (int j1 = 0; j1 < window.rangeRows.size(); j1++)
						{
							// Entry 8 of each rangeRows row holds the table column index of that
							// key.
							int column = Integer.valueOf(window.rangeRows.get(j1)[8]).intValue();
							keys[j1] = window.table.getItems()[i].getText(column);
						}

						checkedKeys.addElement(keys);
					}

				if (checkedKeys.size() > 0)
				{
					(new Thread(new SyncTask(window.shell, true))).start();
					// Confirmation and deletion go ahead only when Bootstrap.settings.noteBuffer
					// is non-empty; otherwise the click ends with no message.
					if (Bootstrap.settings.noteBuffer.length() > 0)
					{
						MessageBox confirm;
						(confirm = new MessageBox(window.shell, SWT.ICON_INFORMATION | SWT.YES | SWT.NO)).setText("");
						confirm.setMessage((new StringBuilder("是否刪除所勾選的資料?\n\n \u5171 ")).append(checkedKeys.size()).append(" 筆\n").toString());
						if (confirm.open() == SWT.YES)
						{
							boolean deleted;
							MessageBox result;
							(result = new MessageBox(window.shell, (deleted = window.deleteRecords(checkedKeys)) ? SWT.ICON_INFORMATION : (SWT.ICON_ERROR | SWT.OK))).setText("");
							result.setMessage((new StringBuilder("刪除結果 : ")).append(deleted ? "成功" : "失敗").toString());
							result.open();
							if (deleted)
							{
								// The log line is the title, the delete word, then name=value for
								// each key of each row, with names from entry 2 of rangeRows:
								// title T and keys {11201} named ym give T 刪除 ym=11201.
								String logLine = (new StringBuilder(String.valueOf(title))).append(" 刪除").toString();
								for (int j = 0; j < checkedKeys.size(); j++)
								{
									for (int k = 0; k < checkedKeys.get(j).length; k++)
									{
										String name = window.rangeRows.get(k)[2];
										logLine = (new StringBuilder(String.valueOf(logLine))).append(" ").append(name).append("=").append(checkedKeys.get(j)[k]).toString();
									}

								}

								DbUtil.logMessage(logLine);
								window.rows = window.loadWithProgress();
								window.refresh();
							}
						}
					}
				}
				else
				{
					MessageBox mb;
					(mb = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK)).setText("");
					mb.setMessage("沒有符合勾選的資料!!");
					mb.open();
				}
			}
		}
		else if (clickedItem.getText().equals("轉檔"))
		{
			ExcelExporter.exportTableToXls(window.shell, window.table);
		}
		else if (clickedItem.getText().equals("離開"))
		{
			window.shell.close();
			return;
		}
		for (int k = 0; k < toolBars.length; k++)
			if (toolBarTags[k].length() > 0)
				toolBars[k].setEnabled(true);

	}

	/**
	 * Shared window state: selectedIndex, rows and the table are read and changed by the branches
	 * above.
	 */
	private ReportForm window;
	private final ToolBar toolBars[];
	private final String toolBarTags[];
	private final ToolItem clickedItem;
	private final String title;
}
