/*
 * Builds and runs a blocking on-screen keyboard that edits a copy of one text field in inputText
 * and pushes each change back to it. show lays out an eleven-column grid of image buttons with one
 * listener object per key and spins the SWT event loop until the shell is disposed. Each listener
 * turns a press into a label and usually calls set, which applies English editing rules or, in
 * phonetic mode, fills four symbol slots and queries candidate words. Labels, mode flags, buttons
 * and query results are static fields shared with the listeners.
 */
package app.dialog;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.export.AppContext;
import app.report.DbHelper;

/**
 * Modal on-screen keyboard that edits a copy of the focused field in inputText and writes each change
 * back to that field; all state is static, so only one keyboard can be open at a time.
 */
public final class VirtualKeyboard {
	static Display display;
	static Shell shell;
	/**
	 * Each label is both the image name passed to AppContext.imageProvider and the text set
	 * appends; this array's 11 entries fix the grid's column count.
	 */
	static String[] numberKeys = {
		"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "Backspace" };

	/**
	 * The English letter arrays are rewritten in place by CapsLock and show does not reset them,
	 * so the chosen case carries over to the next opening.
	 */
	static String[] rowKeys_1 = {
		"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P", "Clear" };

	static String[] rowKeys_2 = {
		"CapsLock", "A", "S", "D", "F", "G", "H", "J", "K", "L", ":" };

	static String[] rowKeys_3 = {
		"~", "!", "Z", "X", "C", "V", "B", "N", "M", "/", "=" };

	static String[] rowKeys_4 = {
		"@", "_", ".", ":", "space", "+", "-", "注音", "關閉", "Enter" };

	/**
	 * Each phonetic array lines up index for index with its English row, so a button keeps one
	 * listener and only the label looked up changes with zhuyinMode.
	 */
	static String[]  zhuyinKeys = {
		"ㄅ", "ㄉ", "ˇ", "ˋ", "ㄓ", "ˊ", "˙", "ㄚ", "ㄞ", "ㄢ", "ㄦ" };

	static String[] zhuyinKeys_1 = {
		"ㄆ", "ㄊ", "ㄍ", "ㄐ", "ㄔ", "ㄗ", "ㄧ", "ㄛ", "ㄟ", "ㄣ", "Backspace" };

	static String[] zhuyinKeys_2 = {
		"ㄇ","ㄋ","ㄎ","ㄑ","ㄕ","ㄘ","ㄨ","ㄜ","ㄠ","ㄤ","Clear" };

	static String[] zhuyinKeys_3 = {
		"ㄈ","ㄌ","ㄏ","ㄒ","ㄖ","ㄙ","ㄩ","ㄝ","ㄡ","ㄥ", "百家姓" };

	/**
	 * Slots 0 to 3 form the phonetic buffer: bare "word" is empty, "word" plus one symbol is
	 * filled, and "word " is a space marker; set tells them apart by length 4 versus longer.
	 */
	static String[] zhuyinKeys_4 = {
		"word","word","word","word","space","小姐","先生","英數","關閉","Enter" };

	private static Button[] btn_num;
	private static Button[] btn_row1;
	private static Button[] btn_row2;
	private static Button[] btn_row3;
	static Button[] btn_row4;
	/**
	 * When true, single-character labels are lowercase; only CapsLock toggles it.
	 */
	private static boolean caps;
	static boolean zhuyinMode;

	static int focusIndex = 0;
	static Text inputText;

	private static Button[] btn_zhuyin;

	/**
	 * The first five entries are refilled by each phonetic query; the last stays hand_right and
	 * opens the full lookup.
	 */
	static String[] wordIconNames = {"","","","","","hand_right" };
	static Vector zhuyinQueryResult = new Vector();
	static Vector nameList = new Vector();
	/**
	 * inputText's text after the latest set call that got a non-empty key, read back by
	 * NumberKeyListener.
	 */
	static String textOld = "";

	/**
	 * Returns only once the shell is disposed, which ActionKeyListener does for Enter and 關閉; any
	 * exception is printed and the shell closed instead.
	 */
	public static void show(Shell parent, Shell toolbar, Text[] textArray,
		String[] typeArray, int typeIndex, final boolean query) {
		// Each opening starts in English mode on the first field, but caps, letter case and the
		// phonetic slots keep their last values.
		zhuyinMode = false;
		focusIndex = 0;
		try {
			display = Display.getDefault();
			shell = new Shell(parent, SWT.ON_TOP | SWT.NO_TRIM);
			Monitor[] monitors = display.getMonitors();
			int heightMonitor = Math.round(monitors[0].getBounds().height);
			shell.setLayout(new GridLayout(1, false));
			shell.setSize(1024, 380);
			// Centers the 1024-pixel shell over the parent (or aligns it to the parent's left edge
			// when narrower) just below the toolbar. Example: monitor height 768, toolbar at y 500
			// and height 40 give y 540; 540 + 380 exceeds 768, so y becomes 388.
			int x = parent.getBounds().x
				+ Math.max(0, (parent.getBounds().width - 1024) / 2);
			int y = toolbar.getBounds().y + Math.max(0, toolbar.getBounds().height);
			if (y + 380 > heightMonitor) {
				y = heightMonitor - 380;
			}
			shell.setBounds(x, y, 1024, 380);
			shell.setBackground(new Color(display, new RGB(0, 0, 0)));
			Composite container = new Composite(shell, SWT.NONE);
			container.setLayout(new GridLayout(1, false));
			container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			container.setBackground(new Color(display, new RGB(235, 235, 235)));
			GridLayout gl = new GridLayout();
			gl.horizontalSpacing = 1;
			gl.verticalSpacing = 1;
			gl.marginBottom = 0;
			gl.marginLeft = 0;
			gl.marginRight = 0;
			gl.marginTop = 0;
			// Every grid row must span 11 columns: the input's 5 plus the six candidate buttons,
			// and ten action keys with space taking 2.
			gl.numColumns = numberKeys.length;
			container.setLayout(gl);

			inputText = new Text(container, SWT.BORDER | SWT.LEFT);
			inputText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 5, 1));
			// Copies the field's text, limit and echo character, so set's length checks and masked
			// display match the field.
			inputText.setText(textArray[focusIndex].getText());
			inputText.setTextLimit(textArray[focusIndex].getTextLimit());
			inputText.setFont(AppContext.fontFactory.getFont(16));
			inputText.setBackground(new Color(display, new RGB(255, 255, 255)));
			inputText.setForeground(new Color(display, new RGB(0, 0, 0)));
			final char mapLabel = textArray[focusIndex].getEchoChar();
			inputText.setEchoChar(mapLabel);
			FieldFocusHighlighter focusListener = new FieldFocusHighlighter();
			InputVerifyListener verifyListener = new InputVerifyListener(typeArray, textArray);
			final InputModifyListener modifyListener = new InputModifyListener(textArray);
			inputText.addVerifyListener(verifyListener);
			inputText.addFocusListener(focusListener);
			inputText.addModifyListener(modifyListener);

			btn_zhuyin = new Button[6];
			for (int i = 0; i < btn_zhuyin.length; i++) {
				final int index = i;
				btn_zhuyin[i] = new Button(container, SWT.PUSH);
				btn_zhuyin[i].setLayoutData(new GridData(
					SWT.FILL, SWT.FILL, true, true, 1, 1));
				btn_zhuyin[i].setImage(AppContext.imageProvider.getImage(wordIconNames[i]));
				btn_zhuyin[i].setVisible(zhuyinMode);
				btn_zhuyin[i].addSelectionListener(new CandidateSelectListener(index, textArray));
			}

			btn_num = new Button[numberKeys.length];
			// Each listener stores only its button index and looks the label up again on every
			// press, so mode and case changes need no listener swap.
			for (int i = 0; i < numberKeys.length; i++) {
				final int index = i;
				btn_num[index] = new Button(container, SWT.PUSH);
				btn_num[index].setLayoutData(new GridData(
					SWT.FILL, SWT.FILL, true, true, 1, 1));
				btn_num[index]
					.setImage(AppContext.imageProvider.getImage(
						(!zhuyinMode) ? numberKeys[index] : zhuyinKeys[index]));
				btn_num[index].addSelectionListener(new NumberKeyListener(index, typeArray, textArray));
			}

			btn_row1 = new Button[rowKeys_1.length];
			for (int i = 0; i < rowKeys_1.length; i++) {
				final int index = i;
				btn_row1[index] = new Button(container, SWT.PUSH);
				btn_row1[index].setLayoutData(new GridData(
					SWT.FILL, SWT.FILL, true, true, 1, 1));
				btn_row1[index]
					.setImage(AppContext.imageProvider.getImage(
						(!zhuyinMode) ? rowKeys_1[index] : zhuyinKeys_1[index]));
				btn_row1[index].addSelectionListener(new TopRowKeyListener(index, typeArray, textArray));
			}

			btn_row2 = new Button[rowKeys_2.length];
			for (int i = 0; i < rowKeys_2.length; i++) {
				final int index = i;
				btn_row2[index] = new Button(container, SWT.PUSH);
				btn_row2[index].setLayoutData(new GridData(
					SWT.FILL, SWT.FILL, true, true, 1, 1));
				btn_row2[index]
					.setImage(AppContext.imageProvider.getImage(
						(!zhuyinMode) ? rowKeys_2[index] : zhuyinKeys_2[index]));
				btn_row2[index].addSelectionListener(new HomeRowKeyListener(index, typeArray, textArray));
			}

			btn_row3 = new Button[rowKeys_3.length];
			for (int i = 0; i < rowKeys_3.length; i++) {
				final int index = i;
				btn_row3[index] = new Button(container, SWT.PUSH);
				btn_row3[index].setLayoutData(new GridData(
					SWT.FILL, SWT.FILL, true, true, 1, 1));
				btn_row3[index]
					.setImage(AppContext.imageProvider.getImage(
						(!zhuyinMode) ? rowKeys_3[index] : zhuyinKeys_3[index]));
				// BottomRowKeyListener and ActionKeyListener take the field arrays in the opposite
				// order to the other two row listeners.
				btn_row3[index].addSelectionListener(new BottomRowKeyListener(index, textArray, typeArray));
			}

			btn_row4 = new Button[rowKeys_4.length];
			for (int i = 0; i < rowKeys_4.length; i++) {
				final int index = i;
				btn_row4[index] = new Button(container, SWT.PUSH);
				btn_row4[index].setLayoutData(new GridData(
					SWT.FILL, SWT.FILL, true, true, (i == 4) ? 2 : 1, 1));
				btn_row4[index]
					.setImage(AppContext.imageProvider.getImage(
						(!zhuyinMode) ? rowKeys_4[index] : zhuyinKeys_4[index]));
				btn_row4[index].addSelectionListener(new ActionKeyListener(index, textArray, typeArray));
			}
			
			final PositionTimerTask positionTask = new PositionTimerTask(parent, toolbar, textArray);
			display.timerExec(200, positionTask);
			shell.addListener(SWT.Traverse, new ShellActivateListener());
			shell.setActive();
			shell.open();
			inputText.setFocus();
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception e) {
			System.err.println(e + "");
			// Closing has its own try because shell may be null or already disposed here; a second
			// failure is ignored.
			try {
				shell.close();
			} catch (Exception e2) {}
		}
	}

	/**
	 * Applies one key label to inputText and the button images. A non-empty type restricts
	 * appended keys to those it contains. In English mode keys edit the text directly; in phonetic
	 * mode symbols fill the zhuyinKeys_4 slots and each slot change re-runs the word query. Unless
	 * the key is empty, it ends with the caret at the end and textOld updated.
	 */
	static void set(String type, final String key) {
		final int len = key.length();
		if (len == 0) {
			inputText.setFocus();
			return;
		}
		// max is the limit copied from the field in show; an append that would pass it is dropped,
		// not truncated.
		int max = inputText.getTextLimit();
		String s = inputText.getText();
		if (!zhuyinMode) {
			if (key.equals("Backspace")) {
				if (s.length() > 0) {
					s = s.substring(0, s.length() - 1);
					inputText.setText(s);
				}
			} else if (key.equals("CapsLock")) {
				caps = !caps;
				// Only single-character labels change case, so Backspace, Clear and CapsLock keep
				// their names; digits and symbols are unchanged by the case calls.
				for (int i = 0; i < numberKeys.length; i++) {
					if (numberKeys[i].length() == 1) {
						numberKeys[i] = (caps) ? numberKeys[i].toLowerCase()
							: numberKeys[i].toUpperCase();
					}
					btn_num[i].setImage(AppContext.imageProvider
						.getImage(numberKeys[i]));
				}
				for (int i = 0; i < rowKeys_1.length; i++) {
					if (rowKeys_1[i].length() == 1) {
						rowKeys_1[i] = (caps) ? rowKeys_1[i].toLowerCase()
							: rowKeys_1[i].toUpperCase();
					}
					btn_row1[i].setImage(AppContext.imageProvider
						.getImage(rowKeys_1[i]));
				}
				for (int i = 0; i < rowKeys_2.length; i++) {
					if (rowKeys_2[i].length() == 1) {
						rowKeys_2[i] = (caps) ? rowKeys_2[i].toLowerCase()
							: rowKeys_2[i].toUpperCase();
					}
					btn_row2[i].setImage(AppContext.imageProvider
						.getImage(rowKeys_2[i]));
				}
				for (int i = 0; i < rowKeys_3.length; i++) {
					if (rowKeys_3[i].length() == 1) {
						rowKeys_3[i] = (caps) ? rowKeys_3[i].toLowerCase()
							: rowKeys_3[i].toUpperCase();
					}
					btn_row3[i].setImage(AppContext.imageProvider
						.getImage(rowKeys_3[i]));
				}
				for (int i = 0; i < rowKeys_4.length; i++) {
					if (rowKeys_4[i].length() == 1) {
						rowKeys_4[i] = (caps) ? rowKeys_4[i].toLowerCase()
							: rowKeys_4[i].toUpperCase();
					}
					btn_row4[i].setImage(AppContext.imageProvider
						.getImage(rowKeys_4[i]));
				}
			} else if (key.equals("注音")) {
				zhuyinMode = true;
				for (int i = 0; i < zhuyinKeys.length; i++) {
					btn_num[i].setImage(AppContext.imageProvider
						.getImage(zhuyinKeys[i]));
				}
				for (int i = 0; i < zhuyinKeys_1.length; i++) {
					btn_row1[i].setImage(AppContext.imageProvider
						.getImage(zhuyinKeys_1[i]));
				}
				for (int i = 0; i < zhuyinKeys_2.length; i++) {
					btn_row2[i].setImage(AppContext.imageProvider
						.getImage(zhuyinKeys_2[i]));
				}
				for (int i = 0; i < zhuyinKeys_3.length; i++) {
					btn_row3[i].setImage(AppContext.imageProvider
						.getImage(zhuyinKeys_3[i]));
				}
				for (int i = 0; i < zhuyinKeys_4.length; i++) {
					btn_row4[i].setImage(AppContext.imageProvider
						.getImage(zhuyinKeys_4[i]));
				}
				for (int i = 0; i < btn_zhuyin.length; i++) {
					btn_zhuyin[i].setVisible(true);
				}
			} else if (key.equals("Clear")) {
				inputText.setText("");
			} else if (key.equals("space")) {
				// Space is appended only while under the limit and when type is empty or contains
				// the current text s.
				if (((type.length() == 0) || (type.contains(s))) && (s.length() < max)) {
					s = s + " ";
					inputText.setText(s);
				}
			} else if (((type.length() == 0) || (type.contains(key))) && (
				s.length() + len <= max)) {
				s += key;
				inputText.setText(s);
			}
		} else {
			// Set by any branch that changes a phonetic slot, so the query below runs only after
			// such a change.
			boolean isAddressSearchKey = false;
			if (key.equals("Backspace")) {
				if (s.length() > 0) {
					s = s.substring(0, s.length() - 1);
					inputText.setText(s);
				}
			} else if (key.equals("英數")) {
				zhuyinMode = false;
				for (int i = 0; i < numberKeys.length; i++) {
					if (numberKeys[i].length() == 1) {
						numberKeys[i] = (caps) ? numberKeys[i].toLowerCase()
							: numberKeys[i].toUpperCase();
					}
					btn_num[i].setImage(AppContext.imageProvider
						.getImage(numberKeys[i]));
				}
				for (int i = 0; i < rowKeys_1.length; i++) {
					if (rowKeys_1[i].length() == 1) {
						rowKeys_1[i] = (caps) ? rowKeys_1[i].toLowerCase()
							: rowKeys_1[i].toUpperCase();
					}
					btn_row1[i].setImage(AppContext.imageProvider
						.getImage(rowKeys_1[i]));
				}
				for (int i = 0; i < rowKeys_2.length; i++) {
					if (rowKeys_2[i].length() == 1) {
						rowKeys_2[i] = (caps) ? rowKeys_2[i].toLowerCase()
							: rowKeys_2[i].toUpperCase();
					}
					btn_row2[i].setImage(AppContext.imageProvider
						.getImage(rowKeys_2[i]));
				}
				for (int i = 0; i < rowKeys_3.length; i++) {
					if (rowKeys_3[i].length() == 1) {
						rowKeys_3[i] = (caps) ? rowKeys_3[i].toLowerCase()
							: rowKeys_3[i].toUpperCase();
					}
					btn_row3[i].setImage(AppContext.imageProvider
						.getImage(rowKeys_3[i]));
				}
				for (int i = 0; i < rowKeys_4.length; i++) {
					if (rowKeys_4[i].length() == 1) {
						rowKeys_4[i] = (caps) ? rowKeys_4[i].toLowerCase()
							: rowKeys_4[i].toUpperCase();
					}
					btn_row4[i].setImage(AppContext.imageProvider
						.getImage(rowKeys_4[i]));
				}
				for (int i = 0; i < btn_zhuyin.length; i++) {
					btn_zhuyin[i].setVisible(false);
				}
			} else if (key.equals("Clear")) {
				inputText.setText("");
			} else if (key.equals("space")) {
				boolean spaceToCandidate = false;
				// Space marks the first empty slot among 1 to 3 with "word "; only when none is
				// empty does it append a space to the text instead.
				for (int i = 1; i < 4; i++) {
					if (zhuyinKeys_4[i].length() == 4) {
						zhuyinKeys_4[i] = "word ";
						btn_row4[i].setImage(AppContext.imageProvider.getImage(zhuyinKeys_4[i]));
						spaceToCandidate = true;
						isAddressSearchKey = true;
						break;
					}
				}
				if (!spaceToCandidate && ((type.length() == 0) || (type.contains(s))) && (s.length() < max)) {
					s = s + " ";
					inputText.setText(s);
				}
			} else if (key.equals("<-")) {
				for (int i = 3; i >= 0; i--) {
					// Clears the last non-empty slot, scanning down from 3; a space marker counts
					// as non-empty.
					if (zhuyinKeys_4[i].length() > 4) {
						zhuyinKeys_4[i] = "word";
						btn_row4[i]
							.setImage(AppContext.imageProvider
								.getImage(zhuyinKeys_4[i]));
						isAddressSearchKey = true;
						break;
					}
				}
			} else if (key.startsWith("word")) {
				// A slot button passes that slot's own label, so the last slot equal to it is
				// emptied; pressing an empty slot matches "word" and still re-runs the query.
				for (int i = 3; i >= 0; i--) {
					if (zhuyinKeys_4[i].equals(key)) {
						zhuyinKeys_4[i] = "word";
						btn_row4[i].setImage(AppContext.imageProvider.getImage(zhuyinKeys_4[i]));
						isAddressSearchKey = true;
						break;
					}
				}
			} else {
				// Any other symbol fills the first empty slot and is ignored when all four are
				// full. Example: "wordㄅ","word","word","word" with ㄚ makes slot 1 "wordㄚ".
				for (int i = 0; i < 4; i++) {
					if (zhuyinKeys_4[i].length() == 4) {
						zhuyinKeys_4[i] = ("word" + key);
						btn_row4[i]
							.setImage(AppContext.imageProvider
								.getImage(zhuyinKeys_4[i]));
						isAddressSearchKey = true;
						break;
					}
				}
			}
			if (isAddressSearchKey) {
				// Query candidate words for the entered phonetic symbols
				String[] zStrings = { "", "", "", "" };
				// Drops the four-character "word" prefix and spaces, so a space marker becomes
				// empty. Example: "wordㄅ","word ","word","word" searches with "ㄅ","","","".
				for (int i = 0; i < 4; i++) {
					if (zhuyinKeys_4[i].length() > 4) {
						zStrings[i] = zhuyinKeys_4[i].substring(4);
					}
				}
				zhuyinQueryResult = DbHelper.searchWords(zStrings[0].replace(" ", ""),
					zStrings[1].replace(" ", ""), zStrings[2].replace(" ", ""),
					zStrings[3].replace(" ", ""));
				// Only the first five candidate buttons are refilled, leaving hand_right alone;
				// missing results become empty labels, which CandidateSelectListener ignores.
				for (int j = 0; j < btn_zhuyin.length - 1; j++) {
					if (j < zhuyinQueryResult.size()) {
						wordIconNames[j] = (String) zhuyinQueryResult.get(j);
					} else {
						wordIconNames[j] = "";
					}
				}
				for (int j = 0; j < btn_zhuyin.length - 1; j++) {
					btn_zhuyin[j].setImage(AppContext.imageProvider.getImage(wordIconNames[j]));
				}
			}
		}
		inputText.setSelection(inputText.getText().length());
		textOld = inputText.getText();
	}
}
