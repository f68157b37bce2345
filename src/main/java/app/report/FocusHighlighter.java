/*
 * Gives an editable text field a green background while it has focus and a white one after, and
 * sends a synthesized key press through the AWT Robot each time focus arrives. When the email
 * field loses focus while the SMTP field is empty, the SMTP field is filled from the email text.
 */
package app.report;

import java.awt.Robot;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Text;

final class FocusHighlighter implements FocusListener
{
    private EmailSendDialog owner;
    private final Text emailText;
    private final Text smtpText;

    FocusHighlighter(EmailSendDialog o, Text e1, Text e2) {
        this.owner = o; this.emailText=e1; this.smtpText=e2;
    }

    public final void focusGained(FocusEvent e)
    {
        Text t = (Text) e.widget;
        if (t.getEditable())
        {
            Color c = new Color(this.owner.display, new RGB(62, 255, 62));
            t.setBackground(c);
        }
        // Creating the Robot or sending its events can fail, for instance where no display is
        // available. Any exception is swallowed so that focus handling still completes.
        try
        {
            Robot robot = new Robot();
            // press End to move caret to end-of-line
            robot.keyPress(35);
            robot.keyRelease(35);
        }
        catch (Exception ex)
        {
        }
    }

    public final void focusLost(FocusEvent e)
    {
        Text t = (Text) e.widget;
        if (t.getEditable())
        {
            Color c = new Color(this.owner.display, new RGB(255, 255, 255));
            t.setBackground(c);
        }
        if (t == this.emailText)
        {
            // The @ must follow at least one character. The part after the first @ becomes the
            // SMTP host, so text with two @ signs yields only the middle part.
            if ((this.smtpText.getText().length() == 0) && (this.emailText.getText().indexOf("@") > 0))
            {
                String[] sa = this.emailText.getText().split("@");
                if (sa.length >= 2)
                {
                    this.smtpText.setText(sa[1]);
                }
            }
        }
    }
}
