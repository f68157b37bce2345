/*
 * Handles the dialog's confirm button. It packs every non-empty quantity field into the result
 * string, records the item through DbUtil.insertPrdCorrect, and closes the dialog.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ConfirmButtonListener
extends SelectionAdapter {
	private QuantityDialog dialog;
	private final String prefix;
	private final String id;

	ConfirmButtonListener(QuantityDialog quantityDialog, String prefix, String itemNo) {
		super();
		this.dialog = quantityDialog;
		this.prefix = prefix;
		this.id = itemNo;
	}
	
	@Override
	public final void widgetSelected(final SelectionEvent event) {
		String total = "";
		for (int index=0; index < dialog.fieldTexts.length; index++) {
			String pieceNo = DataUtil.padInt(index, 2);
			String qty = dialog.fieldTexts[index].getText();
			
			if (pieceNo.length() != 2 || qty.length() <= 0)
				continue;

			// Each entry is label=quantity plus a bar; fields labelled "01" and "03" holding 5 and
			// 2 give "01=5|03=2|", the form the dialog parses back.
			total = total + pieceNo + "=" +qty + "|";
		}

		OrderPanel.setCurrentUser(total);
		DbUtil.insertPrdCorrect(this.prefix, this.id);
		dialog.dialog.close();
	}
}
