/*
 * Handles clicks on an OrderPanel's detail table. It finds the clicked cell, skips read-only
 * kinds, and then either opens a lookup or quantity dialog or places an inline text editor over
 * the cell. Column kinds and text limits come from view.detailColumnDefs, and the document number
 * comes from the first info table row. Dialog results are read back from Bootstrap.queryResults
 * and OrderPanel.getCurrentUser. After a dialog changes the row, the row is saved and the detail
 * rows are reloaded and redrawn.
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
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class TableCellClickListener6
implements Listener {
	final OrderPanel view;

	TableCellClickListener6(final OrderPanel orderPanel) {
		super();
		view = orderPanel;
	}


	@Override
	public final void handleEvent(final Event event) {
		final Rectangle rectangle = view.detailTable.getClientArea();
		final Point clickPoint = new Point(event.x, event.y);
		final int topIndex = view.detailTable.getTopIndex();
		
		for (int row = topIndex; row < view.detailTable.getItemCount(); ++row) {
			boolean visible = false;
			final TableItem item = view.detailTable.getItem(row);
			int column = 0;
			while (column < view.detailTable.getColumnCount()) {
				final Rectangle bounds;
				int textLimit;
				// Each break below leaves only the column loop, which ends the handling of this
				// click.
				if ((bounds = item.getBounds(column)).contains(clickPoint)) {
					String infoNo;

					// 單元欄位定義
					final String[] columnDef = view.detailColumnDefs.get(column + 3);

					// 自訂欄位種類
					final String kind = columnDef[1];
					// The definitions are offset by three from the table's columns, and
					// columnDef[4] must parse as an integer; it is the editor's text limit.
					textLimit = Integer.valueOf(columnDef[4]).intValue();

					if (kind.equals("seq"))
						break;
					if (kind.equals("amt"))
						break;
					if (kind.equals("name"))
						break;

					// The document number must be nine characters long. Its first seven characters
					// are compared as text with DataUtil.getRocDate, and its first three form the
					// prefix.
					infoNo = view.infoTable.getItems()[0].getText(1);
					if (infoNo.length() != 9)
						break;

					// 單據日期早於今天時先同步
					String today = DataUtil.getRocDate();
					// An earlier document starts a SyncTask, and editing then continues only if
					// Bootstrap.settings.noteBuffer is non-empty.
					if (infoNo.length() == 9 && infoNo.substring(0, 7).compareTo(today) < 0) {
						new Thread(new SyncTask(this.view.shell, true)).start();
						if (Bootstrap.settings.noteBuffer.length() == 0)
							break;
					}

					String preKey = infoNo.substring(0, 3);

					// 非右鍵時 id 欄位查詢品項, qty/dot 欄位開啟數量視窗
					if (event.button != 3) {
						// The lookup key is prd@ plus the prefix, seeded with the cell's text; the
						// code then reads its result from Bootstrap.queryResults.items.
						if (kind.equals("id")) {
							{
								final StringBuilder keyBuilder;
								new Thread(new QuickSelect(this.view.shell, "", (keyBuilder = new StringBuilder("prd@")).append(preKey).toString(), item.getText(column))).start();
							}
							boolean changed = true;

							Vector result;
							if ((result = Bootstrap.queryResults.items).size() == 4) {
								String first;
								// A first item of "null" blanks every column after the first, and
								// an empty first item means no change. Any other value sets this
								// cell and the next column, and also sets column 4 from the fourth
								// item when column 4 is empty or zero.
								if ((first = (String)result.get(0)).equals("null")) {
									int clearColumn = 1;
									while (clearColumn < this.view.detailTable.getColumnCount()) {
										this.view.detailTable.getItem(row).setText(clearColumn, "");
										++clearColumn;
									}
								} else if (first.equals("")) {
									changed = false;
								} else if (first.length() > 0) {
									this.view.detailTable.getItem(row).setText(column, (String)result.get(0));
									this.view.detailTable.getItem(row).setText(column + 1, (String)result.get(1));
									final String priceText;
									double price = (priceText = this.view.detailTable.getItem(row).getText(4)).length() == 0 ? 0.0D : Double.valueOf(priceText).doubleValue();
									if (price == 0.0D)
										this.view.detailTable.getItem(row).setText(4, (String)result.get(3));
								}
							}

							if (changed) {
								this.view.saveDetailRow(row);
								this.view.detailRows = this.view.loadDetailRows();
								this.view.refreshDetailTable();
							}
							break;
						}

						if ((kind.equals("qty")) || (kind.equals("dot"))) {
							this.view.detailTable.getItems()[row].getText(3);
							boolean changed = true;
							// The QuantityDialog constructor blocks until the dialog closes, so
							// its result is ready on the next line. It receives column 1 as the
							// item number, column 2 as the name and column 6 as the current
							// quantities.
							new Thread(new QuantityDialog(this.view.shell, infoNo.substring(0, 3), item.getText(1), item.getText(2), item.getText(6))).start();
							String quantities;
							// "null" from the clear button blanks column 6 and a non-empty string
							// replaces it. An empty string, from cancel or the close box, leaves
							// the row unchanged.
							if ((quantities = OrderPanel.getCurrentUser()).equals("null")) {
								this.view.detailTable.getItem(row).setText(6, "");
							} else if (quantities.length() > 0) {
								this.view.detailTable.getItem(row).setText(6, quantities);
							} else {
								changed = false;
							}

							if (changed) {
								// Column 3 receives the total that OrderPanel.sumAmounts computes
								// from the result string.
								int total = OrderPanel.sumAmounts(quantities);
								this.view.detailTable.getItem(row).setText(3, String.valueOf(total));
								this.view.saveDetailRow(row);
								this.view.detailRows = this.view.loadDetailRows();
								this.view.refreshDetailTable();
							}
							break;
						}
					}

					final TableEditor tableEditor;
					(tableEditor = new TableEditor(view.detailTable)).horizontalAlignment = 16384;
					tableEditor.grabHorizontal = true;
					final Text editor;
					(editor = new Text(view.detailTable, SWT.LEFT | SWT.BORDER)).setFont(Bootstrap.userSession.getFont(12));
					editor.setText(item.getText(column));
					editor.setTextLimit(textLimit);
					editor.setBackground(new Color(view.display, new RGB(255, 255, 0)));
					final CellEditorListener13 editorListener = new CellEditorListener13(this, editor, item, column, kind, preKey, row);
					editor.addVerifyListener(new CellInputFilter4(this, kind));
					editor.addListener(SWT.FocusIn, editorListener);
					editor.addListener(SWT.FocusOut, editorListener);
					editor.addListener(SWT.Traverse, editorListener);
					tableEditor.setEditor(editor, item, column);
					editor.selectAll();
					editor.setFocus();
				}

				// A row counts as visible once any of its cells overlaps the client area.
				if (!visible && bounds.intersects(rectangle))
					visible = true;
				++column;
			}

			// The first row with no cell in view ends the scan, because later rows lie further
			// down.
			if (!visible)
				break;
		}
		
		return;
	}
}
