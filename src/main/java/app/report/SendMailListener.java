/*
 * Handles the send and cancel buttons of the email dialog. Send checks the sender, SMTP and
 * recipient fields, asks for confirmation and saves the sender settings. It then uploads any
 * attachment to the assist server by FTP, with a second upload route if that fails, and finally
 * records the mail through DbUtil for the platform to send. Each failure shows an error box and
 * stops the sequence. Cancel closes the dialog shell.
 */
package app.report;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

final class SendMailListener implements Listener
{
    private EmailSendDialog owner;
    private final Button sendButton;
    private final Text emailText;
    private final Text smtpText;
    private final Text recipientText;
    private final String fileName;
    private final Text bodyText;
    private final Button cancelButton;

    SendMailListener(EmailSendDialog owner, Button sendButton, Text emailText, Text smtpText, Text recipientText, String fileName, Text bodyText, Button cancelButton) {
        this.owner = owner; this.sendButton=sendButton; this.emailText=emailText; this.smtpText=smtpText; this.recipientText=recipientText; this.fileName=fileName; this.bodyText=bodyText; this.cancelButton=cancelButton;
    }

    public final void handleEvent(Event e)
    {
        if (e.widget == this.sendButton)
        {
            String email = this.emailText.getText();
            String smtp = this.smtpText.getText();
            String[] emailParts = (String[]) null;
            String recipient = this.recipientText.getText();
            // A blank SMTP is taken from the email after the first @ and written back, so the
            // field shows the value actually used; the @ must not be the first character.
            if ((smtp.length() == 0) && (email.indexOf("@") > 0))
            {
                emailParts = email.split("@");
                if (emailParts.length >= 2)
                {
                    smtp = emailParts[1];
                    this.smtpText.setText(smtp);
                }
            }
            // These length floors are the only validation. A recipient or email of five characters
            // or fewer, an SMTP of three or fewer, or an email without @ is rejected before
            // anything is saved or uploaded.
            if ((recipient.length() <= 5) || (email.length() <= 5) || (smtp.length() <= 3) || (email.indexOf("@") < 0))
            {
                MessageBox mb = new MessageBox(this.owner.shell, SWT.ICON_ERROR | SWT.OK);
                mb.setMessage(new StringBuilder("Email帳號 : ").append(email).append("\n\n外送郵件SMTP : ").append(smtp).append("\n\n可能有誤, 請重新設定參數").toString());
                mb.setText("");
                mb.open();
                return;
            }
            MessageBox mb = new MessageBox(this.owner.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
            mb.setMessage(new StringBuilder("To : ").append(recipient).append("\n\n附加檔案 : ").append(this.fileName).append("\n\n是否確定執行?").toString());
            if (mb.open() == SWT.YES)
            {
                // Sender settings are stored once the user confirms and before the upload, so they
                // persist even if the upload fails.
                EmailSendDialog.saveSenderSettings(email, smtp);
                String path = "";
                // An empty file name skips the upload, leaving the path empty so the record gets
                // an empty attachment name.
                if (this.fileName.length() > 0)
                {
                    // A file whose name already starts with the tax ID is uploaded from where it
                    // is. Any other file is copied into the temp directory under a new name.
                    if (new File(this.fileName).getName().startsWith(Bootstrap.settings.taxId))
                    {
                        path = this.fileName;
                    }
                    else
                    {
                        // The new name is the base name without its extension, an underscore, the
                        // current date-time with slashes, colons and spaces removed, then the
                        // extension again. Testing .xls before .xlsx is harmless because endsWith
                        // keeps the two apart.
                        if (this.fileName.endsWith(".txt"))
                        {
                            path = new StringBuilder(String.valueOf(Bootstrap.settings.tempDir)).append(new File(this.fileName).getName().replace(".txt", "")).append("_").append(DataUtil.getDateTime().replace("/", "").replace(":", "").replace(" ", "")).append(".txt").toString();
                            System.err.println(path);
                        }
                        else if (this.fileName.endsWith(".csv"))
                        {
                            path = new StringBuilder(String.valueOf(Bootstrap.settings.tempDir)).append(new File(this.fileName).getName().replace(".csv", "")).append("_").append(DataUtil.getDateTime().replace("/", "").replace(":", "").replace(" ", "")).append(".csv").toString();
                            System.err.println(path);
                        }
                        else if (this.fileName.endsWith(".pdf"))
                        {
                            path = new StringBuilder(String.valueOf(Bootstrap.settings.tempDir)).append(new File(this.fileName).getName().replace(".pdf", "")).append("_").append(DataUtil.getDateTime().replace("/", "").replace(":", "").replace(" ", "")).append(".pdf").toString();
                            System.err.println(path);
                        }
                        else if (this.fileName.endsWith(".xls"))
                        {
                            path = new StringBuilder(String.valueOf(Bootstrap.settings.tempDir)).append(new File(this.fileName).getName().replace(".xls", "")).append("_").append(DataUtil.getDateTime().replace("/", "").replace(":", "").replace(" ", "")).append(".xls").toString();
                            System.err.println(path);
                        }
                        else if (this.fileName.endsWith(".xlsx"))
                        {
                            path = new StringBuilder(String.valueOf(Bootstrap.settings.tempDir)).append(new File(this.fileName).getName().replace(".xlsx", "")).append("_").append(DataUtil.getDateTime().replace("/", "").replace(":", "").replace(" ", "")).append(".xlsx").toString();
                            System.err.println(path);
                        }
                        DataUtil.copyFile(new File(this.fileName), new File(path));
                    }
                    String ip = Bootstrap.settings.assistIp;
                    String key = Bootstrap.settings.decryptKeyCipher();
                    int result = FtpTransferUtil.uploadWithProgress(this.owner.shell, ip, 21, "supervisor", key, path, "//home/supervisor/assistServer/email/");
                    // A negative FTP result triggers a second attempt through DbHelper, but only
                    // when the local file exists. Its boolean is mapped back to 0 or -1 so that
                    // one check below covers both routes.
                    if (result < 0)
                    {
                        if (new File(path).getAbsoluteFile().exists())
                        {
                            String shortname = new File(path).getName();
                            // The directory argument is the absolute path with the short name
                            // stripped, leaving the containing folder.
                            boolean fu = DbHelper.uploadFile(ip, "supervisor", key, new File(path).getAbsolutePath().replace(shortname, ""), "//home/supervisor/assistServer/email/", shortname, shortname, true);
                            result = fu ? 0 : -1;
                        }
                        if (result < 0)
                        {
                            MessageBox mb2 = new MessageBox(this.owner.shell, SWT.ICON_ERROR | SWT.OK);
                            // The code shown is the FTP result when the fallback did not run,
                            // otherwise -1.
                            mb2.setMessage(new StringBuilder("附加檔案 ").append(new File(this.fileName).getName()).append("\n\n無法傳送至電子發票平台!!\n\n錯誤代碼 : ").append(result).toString());
                            mb2.setText("");
                            mb2.open();
                            return;
                        }
                    }
                }
                String content = this.bodyText.getText();
                // The check counts bytes in the default charset while the cut counts characters.
                // So 1500 two-byte characters (3000 bytes) pass the check yet are kept whole,
                // because min picks 1500.
                if (content.getBytes().length >= 2000)
                {
                    content = content.substring(0, Math.min(2000, content.length()));
                }
                // The sender label is the tax ID followed by the station name in parentheses, and
                // only the attachment's short name is stored. A false return means the record was
                // not written.
                if (!DbUtil.insertEmailRecord(recipient, new StringBuilder(String.valueOf(Bootstrap.settings.taxId)).append("(").append(Bootstrap.settings.stationName).append(")").toString(), content, new File(path).getName(), email, smtp))
                {
                    MessageBox mb2 = new MessageBox(this.owner.shell, SWT.ICON_ERROR | SWT.OK);
                    mb2.setMessage("Email錯誤 : 傳送失敗");
                    mb2.setText("");
                    mb2.open();
                    return;
                }
                // Success here means only that the request was recorded; the message sends the
                // user to the sent-mail report to confirm delivery.
                MessageBox mb2 = new MessageBox(this.owner.shell, SWT.ICON_INFORMATION | SWT.OK);
                mb2.setMessage("Email傳送完成\n\n(由網路平台代發)\n\n到功能選項[發送電子郵件記錄表]\n\n檢查是否已傳送成功");
                mb2.setText("");
                mb2.open();
            }
        }
        else if (e.widget == this.cancelButton)
        {
            this.owner.shell.close();
        }
    }
}
