package app.dbview;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Enter (a scanner ends each number with it) moves to the next row's voucher field; after the last
 * row the focus goes to 確認存檔.
 */
final class VoucherKeyListener extends KeyAdapter {
	private VoucherEntryWindow owner;
	private final int row;

	VoucherKeyListener(VoucherEntryWindow owner, int row) {
		this.owner = owner;
		this.row = row;
	}

	public final void keyPressed(KeyEvent event) {
		if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {
			// row is this field's index in codeTexts; the last row sends focus to okButton instead
			// of wrapping to the first field.
			if (this.row + 1 < this.owner.codeTexts.length) {
				this.owner.codeTexts[this.row + 1].setFocus();
			} else {
				this.owner.okButton.setFocus();
			}
		}
	}
}
