/*
 * Moves files over FTP for reports. An upload opens a small progress window and runs the transfer
 * on a TransferThread while this thread pumps SWT events. The upload task writes the shared static
 * resultCode and closes the progress window, and that ends the event loop so the code can be
 * returned. A download fetches only the report files named after the configured tax id into a
 * local directory.
 */
package app.report;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * FTP 檔案上傳、下載工具類
 * 
 */
public final class FtpTransferUtil {

  /**
   * 上傳結果代碼：-9 初始值，-8 已上傳但大小未符，0 成功，-1 本機檔案不存在，-2 FTP 回應失敗，-3 發生例外
   */
  static int resultCode = -9;

  /**
   * 上傳檔案並顯示進度條
   * 
   * @param shell
   *          主要視窗元件
   * @param ftpIp
   *          FTP IP
   * @param ftpPort
   *          FTP Port（未使用，固定使用 21）
   * @param user
   *          FTP 使用者
   * @param pass
   *          FTP 密碼
   * @param sourcePath
   *          本機檔案路徑
   * @param ftpPath
   *          上傳路徑
   * @return 上傳結果代碼
   */
  public static int uploadWithProgress(Shell shell, String ftpIp, int ftpPort, String user, String pass, String sourcePath, String ftpPath) {
    
    // The parent shell stays disabled until the progress loop ends. It is re-enabled below whether
    // the loop finished normally or by an exception.
    shell.setEnabled(false);
    
    /** 顯示屬性應用 */
    Display display = Display.getDefault();
    Shell progShell = new Shell(shell, SWT.TITLE);
    /** 抓取螢幕資訊 */
    Monitor[] monitors = display.getMonitors();
    
    /** 重設結果代碼 */
    resultCode = -9;

    // Centring uses the first monitor only. A 1920-wide screen gives x = (1920 − 300) / 2 = 810,
    // and Math.max keeps the offset at 0 on screens narrower than the window.
    try {

      /** 設定顯示屬性 */
      progShell.setSize(300, 100);
      /** 調整以使用者電腦實際解析度來定位進度條至中央 */
      progShell.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 300) / 2),
          monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 100) / 2), 300, 100);
      progShell.setBackground(new Color(display, new RGB(128, 255, 0)));

      ProgressBar progressBar = new ProgressBar(progShell, SWT.HORIZONTAL);
      progressBar.setMinimum(0);
      progressBar.setMaximum(100);
      progressBar.setSelection(0);
      progressBar.setBounds(7, 20, 280, 20);
      /** 加入進度條顯示百分比事件處理 */
      progressBar.addPaintListener(new ProgressPainter(progressBar, progShell));

      /** 開始上傳檔案，連接埠固定為 21 */
      TransferThread uploadTask = new TransferThread(display, progressBar, 21, ftpIp, user, pass, sourcePath, ftpPath, progShell);
      // The thread starts before the event loop; its widget calls go through syncExec, so they
      // wait until this loop dispatches them.
      uploadTask.start();
      progShell.open();
      // The loop ends only after the upload task disposes the progress shell, so the return below
      // waits for the upload to finish.
      while (!progShell.isDisposed()) {
        if (!display.readAndDispatch()) {
          display.sleep();
        }
      }
    }
    catch (Exception e) {
      progShell.close();
    }
    
    shell.setEnabled(true);
    
    // The upload thread set this value before it closed the shell that ended the loop.
    return resultCode;
  }

  /**下載報表檔案*/
  public static void downloadReportFiles(String remoteDir, String localDir) {

    String hostName;
    String userName;
    String password;
    try {
      SystemSettings sysParams = Bootstrap.settings;
      hostName = sysParams.assistIp;
      userName = "supervisor";
      password = Bootstrap.settings.decryptKeyCipher();

      FTPClient client = new FTPClient();
      // Fixed port 21 with a 60-second timeout; the user name is fixed too.
      client.setDefaultTimeout(60 * 1000);
      client.setDefaultPort(21);
      client.connect(hostName);
      client.login(userName, password);

      // The reply checked here is the one from login, so a failed login skips the listing and
      // logout but still disconnects.
      int replyCode = client.getReplyCode();
      if (FTPReply.isPositiveCompletion(replyCode)) {
        client.enterLocalPassiveMode();
        client.changeWorkingDirectory(remoteDir);
        FTPFile[] ftpFiles = client.listFiles();
        // The array is sized to every listed entry, but fileCount tracks only the matches. Only
        // regular files named taxId + ".txt" or taxId + ".rpt" are kept, so at most two slots are
        // filled.
        if (ftpFiles.length > 0) {
          String[] arrDownloadFiles = new String[ftpFiles.length];
          int fileCount = 0;
          for (FTPFile f : ftpFiles) {
            if (f.getType() == FTPFile.FILE_TYPE) {
              if (f.getName().equals(Bootstrap.settings.taxId + ".txt") || f.getName().equals(Bootstrap.settings.taxId + ".rpt")) {
                arrDownloadFiles[fileCount] = f.getName();
                fileCount = fileCount + 1;
              }
            }
          }
          for (int i = 0; i < fileCount; i++) {
            String downloadFileName = arrDownloadFiles[i];
            // localDir is concatenated directly, so it must end with a path separator. For
            // example, "C:\\rpt\\" + "123.txt".
            File localFile = new File(localDir + downloadFileName);
            // Any existing local copy is deleted and then written again from the server.
            if (localFile.getAbsoluteFile().exists()) {
              localFile.delete();
            }
            FileOutputStream desFileStream = new FileOutputStream(localFile);
            client.setFileType(FTP.BINARY_FILE_TYPE);
            InputStream inputStream = client.retrieveFileStream(downloadFileName);
            byte[] bytes = new byte[4096];
            int size;
            while ((size = inputStream.read(bytes)) != -1) {
              desFileStream.write(bytes, 0, size); // 寫到本地
              desFileStream.flush();
            }
            desFileStream.close();
            inputStream.close();
            // Each stream download has to be finalised with completePendingCommand before the next
            // FTP command can be sent.
            client.completePendingCommand();
          }
        }
        client.logout();
      }
      client.disconnect();
    }
    catch (Exception e) {
      // Errors are only printed, and the caller gets no indication that the download failed.
      System.err.println("media : " + e);
    }
  }
}
