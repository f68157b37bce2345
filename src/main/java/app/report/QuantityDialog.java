/*
 * Shows a modal window for entering a quantity for each of nine numbered pieces, and hands the
 * result back through OrderPanel.setCurrentUser. All the work happens in the constructor. It
 * parses the existing quantity string into the fields, builds the shell, disables the parent, and
 * runs its own event loop until the shell is disposed. Constructing it therefore blocks, and the
 * caller can read the result right afterwards. The button listeners set the result and close the
 * shell, the key listeners move focus between fields, and the paint listeners share paintHelper
 * for gradient backgrounds.
 */
package app.report;

import app.graphics.SwtImageBuffer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class QuantityDialog
extends Thread
implements Runnable {
	private Display display;
	/**
	 * The dialog shell; the button listeners close it, which ends the constructor's event loop.
	 */
	Shell dialog;
	private Cursor cursor;
	/**
	 * Offscreen buffer used by both group paint listeners; each paint calls prepareBuffer with its
	 * own GC before drawing.
	 */
	SwtImageBuffer paintHelper = new SwtImageBuffer();
	private Group infoGroup;
	private Group fieldGroup;
	private Group buttonGroup;
	private Label[] fieldLabels;
	/**
	 * One quantity field per piece, indexed like pieceInfo. The confirm listener reads the fields
	 * in order, and the navigation listener moves focus along them.
	 */
	Text[] fieldTexts;
	private Button clearButton;
	private Button cancelButton;
	Button okButton;
	/**
	 * Highest piece index; the arrays hold fieldCount + 1 entries, so pieces 0 to 8 with the
	 * default of 8.
	 */
	private int fieldCount = 8;

	public QuantityDialog(final Shell parent, final String prefix, final String itemNo, final String itemName, final String qtyField) {
		// pieceInfo holds each piece's label from DataUtil.padInt, and qtyInfo holds its quantity
		// text, which starts empty.
		String[] pieceInfo = new String[fieldCount + 1];
		String[] qtyInfo = new String[fieldCount + 1];

		int idx;
		for (idx = 0; idx < pieceInfo.length; idx++) {
			pieceInfo[idx] = DataUtil.padInt(idx, 2);
			qtyInfo[idx] = "";
		}

		// 解析以 | 或 @ 分隔的 "編號=數量"
		if (qtyField.length() > 0) {
			// Both | and @ act as separators. For example "01=5|03=2" becomes the tokens "01=5"
			// and "03=2", which put 5 into the field labelled "01" and 2 into the one labelled
			// "03".
			String[] token = qtyField.replace("|", "@").split("@");
			int i = 0;
			while (i < token.length) {
				String[] pieceQty;
				// A token that does not split into exactly two parts is skipped, such as "01" or
				// "01=", because split drops the trailing empty part. A label that matches no
				// piece, or is not two characters long, is also ignored.
				if ((pieceQty = token[i].split("=")).length == 2) {
					for (int j=0; j < pieceInfo.length; j++) {
						if (pieceQty[0].length() != 2 || (!pieceQty[0].equals(pieceInfo[j])))
							continue;
						qtyInfo[j] = pieceQty[1];
						break;
					}
				}
				i++;
			}
		}
		
		// Closing the window with its close box leaves this empty result, which the caller takes as
		// cancelled (not the result of an earlier dialog).
		OrderPanel.setCurrentUser("");

		// The parent stays disabled while the dialog's loop runs, which makes the dialog modal. It
		// is enabled again after the loop ends or after a failure.
		parent.setEnabled(false);
		try {
			this.display = Display.getDefault();
			this.dialog = new Shell(parent, SWT.CLOSE);
			this.cursor = new Cursor(this.display, SWT.CURSOR_HAND);
			Monitor[] monitor = this.display.getMonitors();

			this.dialog.setLayout(new GridLayout(1, false));
			this.dialog.setSize(400, 600);

			// Centres the 400 by 600 shell on the first monitor, clamped at its top-left corner.
			// On a 1920 by 1080 monitor at the origin, left is (1920 - 400) / 2 = 760 and top is
			// (1080 - 600) / 2 = 240.
			int left = monitor[0].getBounds().x + Math.max(0, (monitor[0].getBounds().width - 400) / 2);
			int top = monitor[0].getBounds().y + Math.max(0, (monitor[0].getBounds().height - 600) / 2);
			this.dialog.setBounds(left, top, 400, 600);
			this.dialog.setBackground(new Color(this.display, new RGB(255, 128, 64)));
			this.dialog.setText("島倉視窗");

			Composite container = new Composite(this.dialog, SWT.NONE);
			container.setLayoutData(new GridData(GridData.FILL_BOTH));
			container.setLayout(new GridLayout(1, false));

			GridLayout layout = new GridLayout();
			layout.numColumns = 1;
			container.setLayout(layout);

			this.infoGroup = new Group(container, SWT.NONE);
			this.infoGroup.setLayout(new GridLayout(1, false));
			this.infoGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			this.infoGroup.setText("");
			this.infoGroup.setBackground(new Color(this.display, new RGB(255, 255, 208)));
			this.infoGroup.addPaintListener(new InfoGroupPaintListener(this));

			Label label;
			(label = new Label(this.infoGroup, SWT.CENTER)).setText(itemNo);
			label.setFont(Bootstrap.userSession.getFont(12));
			label.setBackground(this.infoGroup.getBackground());
			label.setForeground(this.display.getSystemColor(SWT.COLOR_BLACK));
			label.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));


			(label = new Label(this.infoGroup, SWT.CENTER)).setText(itemName);
			label.setFont(Bootstrap.userSession.getFont(11));
			label.setBackground(this.infoGroup.getBackground());
			label.setForeground(this.display.getSystemColor(SWT.COLOR_BLACK));
			label.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));

			this.fieldGroup = new Group(container, SWT.NONE);
			this.fieldGroup.setLayout(new GridLayout(3, false));
			this.fieldGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			this.fieldGroup.setText("");
			this.fieldGroup.setBackground(new Color(this.display, new RGB(255, 255, 208)));
			this.fieldGroup.addPaintListener(new FieldGroupPaintListener(this));
			this.fieldLabels = new Label[qtyInfo.length];
			this.fieldTexts = new Text[qtyInfo.length];

			// Each pass adds three cells to the three-column grid: the piece label, the word for
			// quantity and the text field. Each piece therefore takes one row.
			for (idx = 0; idx < this.fieldLabels.length; idx++) {
				final int seq = idx;
				this.fieldLabels[idx] = new Label(this.fieldGroup, SWT.CENTER);
				this.fieldLabels[idx].setFont(Bootstrap.userSession.getFont(12));
				this.fieldLabels[idx].setForeground(this.display.getSystemColor(SWT.COLOR_RED));
				this.fieldLabels[idx].setText("島倉 " + pieceInfo[idx]);
				this.fieldLabels[idx].setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));

				(label = new Label(this.fieldGroup, SWT.CENTER)).setText("數量");
				label.setFont(Bootstrap.userSession.getFont(12));
				label.setBackground(this.infoGroup.getBackground());
				label.setForeground(this.display.getSystemColor(SWT.COLOR_DARK_BLUE));
				label.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));

				this.fieldTexts[idx] = new Text(this.fieldGroup, SWT.SINGLE | SWT.BORDER);
				// Five characters at most, and the verify listener lets only digits and a minus
				// sign be typed.
				this.fieldTexts[idx].setTextLimit(5);
				this.fieldTexts[idx].setFont(Bootstrap.userSession.getFont(12));
				this.fieldTexts[idx].setText(qtyInfo[idx]);
				this.fieldTexts[idx].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
				
				// seq fixes this field's index for its navigation listener, which uses it to find
				// the neighbouring fields.
				final FieldNavigationKeyListener keyListener = new FieldNavigationKeyListener(this, seq);
				final DigitInputFilter inputFilter = new DigitInputFilter(this);
				this.fieldTexts[idx].addVerifyListener(inputFilter);
				this.fieldTexts[idx].addKeyListener(keyListener);
			}

			// The button group is a child of the shell rather than of container, so it sits below
			// container in the shell's one-column grid.
			this.buttonGroup = new Group(this.dialog, SWT.NONE);
			this.buttonGroup.setLayout(new GridLayout(3, false));
			this.buttonGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
			this.buttonGroup.setBackground(new Color(this.display, new RGB(0, 116, 168)));
			this.clearButton = new Button(this.buttonGroup, SWT.PUSH);
			this.clearButton.setFont(Bootstrap.userSession.getFont(11));
			this.clearButton.setText("設空白");
			this.clearButton.setCursor(this.cursor);
			this.clearButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			this.clearButton.addSelectionListener(new ClearButtonListener(this));

			this.cancelButton = new Button(this.buttonGroup, SWT.PUSH);
			this.cancelButton.setFont(Bootstrap.userSession.getFont(11));
			this.cancelButton.setText("取消");
			this.cancelButton.setCursor(this.cursor);
			this.cancelButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			this.cancelButton.addSelectionListener(new CancelButtonListener2(this));

			this.okButton = new Button(this.buttonGroup, SWT.PUSH);
			this.okButton.setFont(Bootstrap.userSession.getFont(11));
			this.okButton.setText("確認");
			this.okButton.setCursor(this.cursor);
			this.okButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			// Confirm gets the prefix and item number so it can record the item when the
			// quantities are accepted.
			this.okButton.addSelectionListener(new ConfirmButtonListener(this, prefix, itemNo));

			this.dialog.setActive();
			this.dialog.open();

			// Dispatching events here until the shell is disposed is what makes the constructor
			// block. Any result set by a button listener is therefore in place when the
			// constructor returns.
			while (!this.dialog.isDisposed()) {
				if (!this.display.readAndDispatch()) {
					this.display.sleep();
				}
			}
		} catch (Exception e) {
			// A failure is logged with the class name from DbUtil and this method's name, and then
			// the shell is closed if possible.
			System.err.println(String.valueOf(String.valueOf(new StringBuilder(String.valueOf(DbUtil.getClassName())).append(".").append(Thread.currentThread().getStackTrace()[1].getMethodName()).append("  : ").append(e))));

			// The close may fail as well, for instance when the exception came before the shell
			// existed. That failure is ignored, so the parent is still re-enabled.
			try {
				this.dialog.close();
			} catch (Exception e1) {
			}
		}

		parent.setEnabled(true);
	}
}
