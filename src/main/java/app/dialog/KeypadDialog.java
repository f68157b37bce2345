/*
 * Shows an on-screen address keypad as a borderless, always-on-top shell below a caller's dialog,
 * and runs its own event loop until that shell is disposed. The keypad holds a text input, three
 * picker buttons and four rows of eleven key buttons. The widgets are kept in static fields so the
 * separate listener classes can reach them. Input changes are mirrored into the caller's field,
 * and a timer closes the keypad once the owner, the dialog or the field is gone. applyKey edits a
 * field for one key value.
 */
package app.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.report.DbHelper;
import app.export.AppContext;

public final class KeypadDialog {
    /**
     * Set by show and read by FieldFocusHighlighter and ShellWatchdog, so those listeners work
     * only after show has run.
     */
    static Display display;
    /**
     * ShellWatchdog polls and closes this shell, and CityButtonAction uses it as the list dialog's
     * parent.
     */
    static Shell shell;

    /**
     * Each of the four key arrays holds eleven labels and the grid has suffixKeys.length columns,
     * so each array fills exactly one row. Changing one array's length breaks that alignment. The
     * labels also select the key images.
     */
    static String[] suffixKeys = { "縣", "市", "區", "鄉", "鎮", "一", "二", "三", "四", "五", "Backspace" };
    static String[] villageKeys = { "村", "里", "街", "路", "段", "六", "七", "八", "九", "十", "Clear" };
    static String[] alleyKeys = { "巷", "弄", "號", "樓", "室", "之", "零", "拾", "百", "千", "Enter" };
    static String[] digitKeys = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "關閉" };

    /**
     * Shared with CityButtonAction; each button's text is the current choice or a placeholder
     * label.
     */
    static Button cityButton;
    static Button districtButton;
    static Button roadButton;

    static Text inputText;

    /*
     * 顯示小鍵盤
     */
    public static void show(final Shell ownerShell, final Shell dialogShell, final Text textField) {
        // The split result is read at indices 0 to 2 for the three picker buttons, so it needs at
        // least three entries; an empty entry shows the placeholder instead.
        String[] addressInfo = DbHelper.splitAddress(textField.getText());
        try {
            display = Display.getDefault();
            shell = new Shell(ownerShell, SWT.NO_TRIM | SWT.ON_TOP);

            Monitor[] monitorList = display.getMonitors();
            // Only the first monitor's height limits the vertical position.
            Monitor primaryMonitor = monitorList[0];
            Rectangle monitorBounds = primaryMonitor.getBounds();
            int maxScreenHeight = Math.round(monitorBounds.height);

            GridLayout shellLayout = new GridLayout(1, false);

            shell.setLayout(shellLayout);
            shell.setSize(910, 520);

            int dialogHeight = 520;
            // The keypad sits just under the dialog shell and is moved up if it would pass the
            // screen bottom. Example: a dialog at y 300 with height 400 gives 700; on a 1024-high
            // screen 700 + 520 exceeds 1024, so y becomes 504.
            int dialogY = dialogShell.getBounds().y + Math.max(0, dialogShell.getBounds().height);

            if ((dialogY + dialogHeight) > maxScreenHeight) {
                dialogY = maxScreenHeight - dialogHeight;
            }

            // Centers the 910-wide keypad on the owner. An owner at x 0 that is 1280 wide gives x
            // 185, and an owner narrower than 910 gives an offset of 0.
            int dialogX = ownerShell.getBounds().x + Math.max(0, ownerShell.getBounds().width - 910) / 2;

            shell.setBounds(dialogX, dialogY, 910, 520);

            shell.setBackground(new Color(display, new RGB(0, 0, 0)));

            Composite addressArea = new Composite(shell, SWT.NONE);
            addressArea.setLayout(new GridLayout(1, false));
            addressArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
            addressArea.setBackground(new Color(display, new RGB(235, 235, 235)));

            GridLayout gridLayout = new GridLayout();
            gridLayout.horizontalSpacing = 1;
            gridLayout.verticalSpacing = 1;
            gridLayout.marginBottom = 0;
            gridLayout.marginLeft = 0;
            gridLayout.marginRight = 0;
            gridLayout.marginTop = 0;
            gridLayout.numColumns = 3;

            // This three-column layout replaces the one set above. The input spans a full row and
            // the three picker buttons share the next row.
            addressArea.setLayout(gridLayout);

            inputText = new Text(addressArea, SWT.BORDER | SWT.LEFT);
            inputText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
            inputText.setText(textField.getText());
            inputText.setTextLimit(textField.getTextLimit());
            inputText.setFont(AppContext.fontFactory.getFont(16));
            inputText.setBackground(new Color(display, new RGB(255, 255, 255)));
            inputText.setForeground(new Color(display, new RGB(0, 0, 0)));
            // The focus listener highlights the input, and the modify listener copies its text
            // into textField as it changes.
            FieldFocusHighlighter focusColorChanger = new FieldFocusHighlighter();
            InputSyncListener contentCopy = new InputSyncListener(textField);
            inputText.addFocusListener(focusColorChanger);
            inputText.addModifyListener(contentCopy);

            cityButton = new Button(addressArea, SWT.PUSH | SWT.BORDER);
            cityButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
            cityButton.setFont(AppContext.fontFactory.getFont(18));
            cityButton.setText(addressInfo[0].length() > 0 ? addressInfo[0] : "縣 市");
            CityButtonAction cityDropdown = new CityButtonAction(ownerShell, dialogShell, textField);
            cityButton.addSelectionListener(cityDropdown);

            districtButton = new Button(addressArea, SWT.PUSH | SWT.BORDER);
            districtButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
            districtButton.setFont(AppContext.fontFactory.getFont(18));
            districtButton.setText(addressInfo[1].length() > 0 ? addressInfo[1] : "鄉 鎮 市 區");
            TownSelectListener townDropdown = new TownSelectListener(ownerShell, dialogShell, textField);
            districtButton.addSelectionListener(townDropdown);

            roadButton = new Button(addressArea, SWT.PUSH | SWT.BORDER);
            roadButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
            roadButton.setFont(AppContext.fontFactory.getFont(18));
            roadButton.setText(addressInfo[2].length() > 0 ? addressInfo[2] : "路 村 里");
            RoadSelectListener roadDropdown = new RoadSelectListener(ownerShell, dialogShell, textField);
            roadButton.addSelectionListener(roadDropdown);

            Composite keyboardArea = new Composite(shell, SWT.NONE);
            keyboardArea.setLayout(new GridLayout(1, false));
            keyboardArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
            keyboardArea.setBackground(new Color(display, new RGB(235, 235, 235)));

            GridLayout gridLayout2 = new GridLayout();
            gridLayout2.horizontalSpacing = 1;
            gridLayout2.verticalSpacing = 1;
            gridLayout2.marginBottom = 0;
            gridLayout2.marginLeft = 0;
            gridLayout2.marginRight = 0;
            gridLayout2.marginTop = 0;
            // Eleven columns, one for each entry of a key array.
            gridLayout2.numColumns = suffixKeys.length;

            keyboardArea.setLayout(gridLayout2);

            // Each row gets its own listener class, built with the key's column index and the
            // caller's field.
            for (int i = 0; i < suffixKeys.length; i++) {
                Button keyKey = new Button(keyboardArea, SWT.PUSH);
                keyKey.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
                keyKey.setImage(AppContext.imageProvider.getImage(suffixKeys[i]));

                CharInsertListener keypadAction = new CharInsertListener(i, textField);
                keyKey.addSelectionListener(keypadAction);
            }

            for (int i = 0; i < villageKeys.length; i++) {
                Button keyKey = new Button(keyboardArea, SWT.PUSH);
                keyKey.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
                keyKey.setImage(AppContext.imageProvider.getImage(villageKeys[i]));

                DigitInsertListener keypadAction = new DigitInsertListener(i, textField);
                keyKey.addSelectionListener(keypadAction);
            }

            for (int i = 0; i < alleyKeys.length; i++) {
                Button keyKey = new Button(keyboardArea, SWT.PUSH);
                keyKey.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
                keyKey.setImage(AppContext.imageProvider.getImage(alleyKeys[i]));

                KeypadListener keypadAction = new KeypadListener(i, textField);
                keyKey.addSelectionListener(keypadAction);
            }

            for (int i = 0; i < digitKeys.length; i++) {
                Button keyKey = new Button(keyboardArea, SWT.PUSH);
                keyKey.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
                keyKey.setImage(AppContext.imageProvider.getImage(digitKeys[i]));

                CloseButtonListener keypadAction = new CloseButtonListener(i, textField);
                keyKey.addSelectionListener(keypadAction);
            }

            // Polls every 200 ms and closes the keypad once the owner, the dialog or the field is
            // disposed.
            ShellWatchdog dialogLinker = new ShellWatchdog(ownerShell, dialogShell, textField);
            display.timerExec(200, dialogLinker);

            shell.setActive();
            shell.open();

            inputText.setFocus();

            // Nested event loop, so show returns to its caller only after the keypad shell is
            // disposed.
            while (!shell.isDisposed()) {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            }
        } catch (Exception er) {
            // Any failure is printed and the keypad is closed. The inner catch ignores a failing
            // close, for example when no shell was created.
            System.err.println(er);
            try {
                shell.close();
            } catch (Exception e) {
            }
        }
    }

    /*
     * 輸入鍵盤按鍵處理
     */
    static void applyKey(final Text textField, final String keyValue) {
        // Backspace drops the last character and does nothing on empty text, and Clear empties the
        // field. Any other value is appended only if the result stays within the text limit.
        // Example: with limit 5, four characters plus 路 gives five and is appended; with five
        // already there, the key is ignored.
        int textLimit = textField.getTextLimit();
        String s = textField.getText();

        if (keyValue.equals("Backspace")) {
            if (s.length() > 0) {
                String newString = s.substring(0, s.length() - 1);
                textField.setText(newString);
            }
        } else if (keyValue.equals("Clear")) {
            textField.setText("");
        } else {
            if (s.length() + keyValue.length() <= textLimit) {
                textField.setText(s + keyValue);
            }
        }
        // Focus returns to the field after every key, even one that changed nothing.
        textField.setFocus();
    }

}
