/*
 * Modal dialog that collects a start date and an end date of up to seven characters each, seeded
 * from Bootstrap.queryResults.category and description. As in the single-date dialog, the
 * constructor disables the parent, builds the widgets, attaches the listeners and runs the SWT
 * event loop itself. It returns only once the shell is disposed. DateRangeStartPickListener
 * reaches back into the package-private fields to update the start date and to lock and unlock the
 * buttons.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

//資訊文字輸入介面
public final class DateRangeDialog2 extends Thread implements Runnable {

    private Display display;
    Shell shell;
    private Cursor cursor;
    /**
     * The widget fields are package-private because the listener classes read and set them
     * directly through their reference to this dialog.
     */
    Text startText;
    Text endText;
    Button startButton;
    Button endButton;
    Button cancel;
    Button confirmButton;

    public DateRangeDialog2(Shell parent, String title) {

        // An empty category falls back to DataUtil.getRocDate(). An empty description makes the
        // end date equal the start date, so a fresh dialog opens with both fields holding the same
        // date.
        String startDate = Bootstrap.queryResults.category.length() == 0
                ? DataUtil.getRocDate() : Bootstrap.queryResults.category;
        String endDate = Bootstrap.queryResults.description.length() == 0
                ? startDate : Bootstrap.queryResults.description;
        // The parent receives no input while the dialog's loop runs. It is re-enabled after the
        // loop ends or after a build failure.
        parent.setEnabled(false);
        try {
            display = Display.getDefault();
            shell = new Shell(parent, SWT.ON_TOP | SWT.TITLE | SWT.BORDER);

            cursor = new Cursor(display, SWT.CURSOR_HAND);
            Monitor[] ma = display.getMonitors();
            shell.setSize(400, 230);
            // Same centering as the single-date dialog, measured from the first monitor's own x
            // and y. A 1366x768 monitor gives w = 483 and h = 269.
            final int w = Math.max(0, (ma[0].getBounds().width - 400) / 2);
            final int h = Math.max(0, (ma[0].getBounds().height - 230) / 2);
            shell.setBounds(ma[0].getBounds().x + w, ma[0].getBounds().y + h, 400, 230);
            shell.setBackground(new Color(display, new RGB(255, 128, 0)));
            // Callers pass an empty title to get the default prompt.
            shell.setText(title.length() > 0 ? title : "民國年+月");

            Font font = new Font(display, "Arial", 14, SWT.BOLD);
            Label startLabel= new Label(shell, SWT.CENTER);
            startLabel.setText("起始日期");
            startLabel.setBounds(10, 20, 140, 30);
            startLabel.setFont(font);
            startLabel.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
            startLabel.setBackground(shell.getBackground());

            startText = new Text(shell, SWT.BORDER | SWT.SINGLE);
            startText.setBounds(170, 20, 140, 30);
            // Both fields cap input at seven characters, the same length the start-date pick
            // listener accepts from the calendar.
            startText.setTextLimit(7);
            startText.setFont(font);
            startText.setText(startDate);

            startButton = new Button(shell, SWT.BORDER | SWT.PUSH | SWT.BOLD);
            startButton.setBounds(330, 20, 30, 30);
            startButton.setFont(Bootstrap.userSession.getFont(24));
            startButton.setImage(Bootstrap.displayState.imageByName("Calendar"));
            startButton.setCursor(cursor);
            startButton.addSelectionListener(new DateRangeStartPickListener(DateRangeDialog2.this));

            Label endLabel = new Label(shell, SWT.CENTER);
            endLabel.setText("結束日期");
            endLabel.setBounds(10, 80, 140, 30);
            endLabel.setFont(font);
            endLabel.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
            endLabel.setBackground(shell.getBackground());

            endText = new Text(shell, SWT.BORDER | SWT.SINGLE);
            endText.setBounds(170, 80, 140, 30);
            endText.setTextLimit(7);
            endText.setFont(font);
            endText.setText(endDate);

            endButton = new Button(shell, SWT.BORDER | SWT.PUSH | SWT.BOLD);
            endButton.setBounds(330, 80, 30, 30);
            endButton.setFont(Bootstrap.userSession.getFont(24));
            endButton.setImage(Bootstrap.displayState.imageByName("Calendar"));
            endButton.setCursor(cursor);
            endButton.addSelectionListener(new DateFetchListener(DateRangeDialog2.this));

            // One instance of each listener is registered on both text fields.
            FieldKeyListener fkl = new FieldKeyListener(DateRangeDialog2.this);
            DigitVerifyListener fvl = new DigitVerifyListener(DateRangeDialog2.this);
            startText.addVerifyListener(fvl);
            endText.addVerifyListener(fvl);
            startText.addKeyListener(fkl);
            endText.addKeyListener(fkl);

            cancel = new Button(shell, SWT.BORDER | SWT.PUSH | SWT.BOLD);
            cancel.setBounds(30, 150, 100, 30);
            cancel.setFont(Bootstrap.userSession.getFont(14));
            cancel.setText("取消");
            cancel.setImage(Bootstrap.displayState.imageByName("Hand_right"));
            cancel.setCursor(cursor);
            cancel.addSelectionListener(new ClearSelectionListener(DateRangeDialog2.this));

            confirmButton = new Button(shell, SWT.BORDER | SWT.PUSH | SWT.BOLD);
            confirmButton.setBounds(260, 150, 100, 30);
            confirmButton.setFont(Bootstrap.userSession.getFont(14));
            confirmButton.setText("確認");
            confirmButton.setImage(Bootstrap.displayState.imageByName("Hand_right"));
            confirmButton.setCursor(cursor);
            confirmButton.addSelectionListener(new ConfirmRangeListener2(DateRangeDialog2.this));

            shell.setActive();
            shell.open();
            // Dispatches events on the calling thread until a listener closes the shell, which
            // disposes it.
            while (!shell.isDisposed()) {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            }

        } catch (Exception e) {
            // If building fails, the shell is closed. A failure of the close itself, such as when
            // the Shell was never created, is swallowed so that the parent still gets re-enabled.
            try {
                shell.close();
            } catch (Exception ne) {
            }
        }
        // Runs both after a normal close and after a caught build failure.
        parent.setEnabled(true);

    }

}
