/*
 * Builds and runs a three-field input dialog entirely inside the constructor, which does not
 * return until the dialog shell is disposed. The parent shell is disabled first and re-enabled at
 * the end, so it stays inert while the dialog is up. Each row pairs a label, a length-limited text
 * field and a lookup button, with a verifier and key listener attached per field. All listeners
 * receive this object and reach its package-visible textFields, dialogShell and okButton; cancel
 * and OK hand off to their own listeners.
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

public final class DateRangeDialog5 extends Thread implements Runnable {
    private Display display;
    Shell dialogShell;
    private Cursor cursor;
    SwtImageBuffer graphicsHelper = new SwtImageBuffer();
    private Group inputGroup;
    private Group buttonGroup;
    Text[] textFields;
    private Button cancelButton;
    Button okButton;

    public DateRangeDialog5(Shell parentShell) {
        // These five arrays are parallel and indexed by row: entry i of each gives the label,
        // length limit, lookup table name, allowed characters and initial text for row i, so all
        // must keep the length of fieldLabels.
        String[] fieldLabels = new String[]{"客戶編號", "起始月份", "結束月份"};
        int[] maxLengths = new int[]{10, 5, 5};
        String[] detailTableNames = new String[]{"customer", "month_tw", "month_tw"};
        String[] validCharSets = new String[]{"", "0123456789", "0123456789"};
        String[] defaultValues = new String[]{CustomerStrdWindow.getSessionUser(), CustomerStrdWindow.getSessionRole(), CustomerStrdWindow.getSessionBranch()};

        parentShell.setEnabled(false);

        try {
            this.display = Display.getDefault();
            // The style has a title bar and border but no close or resize trim.
            this.dialogShell = new Shell(parentShell, SWT.ON_TOP | SWT.TITLE | SWT.BORDER);
            this.cursor = new Cursor(this.display, SWT.CURSOR_HAND);
            this.dialogShell.setLayout(new GridLayout(1, false));

            Monitor[] allMonitors = this.display.getMonitors();
            int dialogWidth = 400;
            int dialogHeight = 380;
            // Centered on the first monitor: on a 1920 by 1080 monitor at origin 0,0 the dialog
            // lands at x 760 and y 350; Math.max pins it to the monitor's top-left corner when the
            // monitor is smaller than 400 by 380.
            int x = allMonitors[0].getBounds().x + Math.max(0, (allMonitors[0].getBounds().width - dialogWidth) / 2);
            int y = allMonitors[0].getBounds().y + Math.max(0, (allMonitors[0].getBounds().height - dialogHeight) / 2);

            this.dialogShell.setSize(dialogWidth, dialogHeight);
            this.dialogShell.setBounds(x, y, dialogWidth, dialogHeight);
            this.dialogShell.setBackground(new Color(this.display, new RGB(255, 128, 0)));
            this.dialogShell.setText("");

            Composite outerComposite = new Composite(this.dialogShell, SWT.NONE);
            outerComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
            outerComposite.setLayout(new GridLayout(1, false));

            GridLayout mainLayout = new GridLayout();
            mainLayout.numColumns = 1;
            outerComposite.setLayout(mainLayout);

            this.inputGroup = new Group(outerComposite, SWT.NONE);
            this.inputGroup.setLayout(new GridLayout(3, false));
            this.inputGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            this.inputGroup.setText("");
            this.inputGroup.setBackground(new Color(this.display, new RGB(255, 255, 208)));
            this.inputGroup.addPaintListener(new BackgroundPainter(this));

            this.textFields = new Text[3];

            for (int i = 0; i < fieldLabels.length; ++i) {
                int index = i;

                Label fieldLabel = new Label(this.inputGroup, SWT.RIGHT);
                fieldLabel.setText(fieldLabels[index]);
                fieldLabel.setFont(Bootstrap.userSession.getUiBoldFont(12));
                fieldLabel.setForeground(this.display.getSystemColor(SWT.COLOR_BLACK));
                fieldLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, true, 1, 1));

                this.textFields[index] = new Text(this.inputGroup, SWT.SINGLE | SWT.BORDER);
                this.textFields[index].setTextLimit(maxLengths[index]);
                this.textFields[index].setFont(Bootstrap.userSession.getFont(12));
                this.textFields[index].setText(defaultValues[index]);
                this.textFields[index].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));

                Button lookupButton = new Button(this.inputGroup, SWT.PUSH | SWT.BORDER | SWT.DRAG);
                lookupButton.setFont(Bootstrap.userSession.getFont(10));
                lookupButton.setImage(Bootstrap.displayState.imageByName("Calendar"));
                lookupButton.setCursor(new Cursor(this.display, SWT.CURSOR_HELP));
                lookupButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
                // The listener gets every table name plus this row's index, so one class serves
                // all rows.
                lookupButton.addSelectionListener(new LookupButtonListener(this, detailTableNames, index, lookupButton));

                // A row whose table name is empty gets a hidden lookup button; none of the three
                // names here is empty, so all three buttons show.
                if (detailTableNames[index].length() == 0) {
                    lookupButton.setVisible(false);
                }

                FieldNavigationListener focusListener = new FieldNavigationListener(this, index);
                InputVerifier verifier = new InputVerifier(this, validCharSets, index);

                // The verifier gets the whole character-set array plus the row index, and the key
                // listener likewise knows its row.
                this.textFields[index].addVerifyListener(verifier);
                this.textFields[index].addKeyListener(focusListener);
            }

            // The button group is a direct child of the dialog shell, not of outerComposite, so it
            // sits below the input area in the shell's one-column grid and does not grow
            // vertically.
            this.buttonGroup = new Group(this.dialogShell, SWT.NONE);
            this.buttonGroup.setLayout(new GridLayout(2, false));
            this.buttonGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
            this.buttonGroup.setBackground(new Color(this.display, new RGB(0, 116, 168)));

            this.cancelButton = new Button(this.buttonGroup, SWT.PUSH);
            this.cancelButton.setFont(Bootstrap.userSession.getUiBoldFont(11));
            this.cancelButton.setText("取消");
            this.cancelButton.setCursor(this.cursor);
            this.cancelButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            this.cancelButton.addSelectionListener(new ClearAndCloseListener3(this));

            this.okButton = new Button(this.buttonGroup, SWT.PUSH);
            this.okButton.setFont(Bootstrap.userSession.getUiBoldFont(11));
            this.okButton.setText("確認");
            this.okButton.setCursor(this.cursor);
            this.okButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            this.okButton.addSelectionListener(new SaveCustomerListener(this));

            this.dialogShell.setActive();
            this.dialogShell.open();

            // SWT event loop on the calling thread; it holds this constructor until something
            // disposes the dialog shell.
            while (!this.dialogShell.isDisposed()) {
                if (!this.display.readAndDispatch()) {
                    this.display.sleep();
                }
            }
        } catch (Exception ex) {
            // On any failure during construction the error is printed and the dialog closed; the
            // inner catch also absorbs a failing close, such as when the shell was never created.
            System.err.println(ex);
            try {
                this.dialogShell.close();
            } catch (Exception ignored) {
            }
        }

        // Reached after a normal close and after a caught exception alike, so the parent is
        // re-enabled on both paths.
        parentShell.setEnabled(true);
    }
}
