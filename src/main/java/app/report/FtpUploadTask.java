package app.report;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Runs the upload and sets FtpTransferUtil.resultCode; its widget calls and the shell close go to
 * the display thread.
 */
final class FtpUploadTask implements Runnable {

  private final Display display;

  /** 呈現此執行緒進度條元件物件 */
  private final ProgressBar progressBar;

  /** FTP Host */
  private final String host;

  /** FTP Port */
  private final int port;

  /** FTP 檔案上傳路徑 */
  private final String remoteDir;

  /** 本機檔案路徑 */
  private final String localPath;

  /** 主要視窗元件物件 */
  private final Shell shell;
  
  private final String user;
  
  private final String password;

  /**
   * 建構函式
   * 
   * @param transferThread
   *          呼叫此工作的執行緒
   * @param progressBar
   *          呈現此執行緒進度條元件物件
   * @param ftpPort
   *          FTP Port
   * @param ftpIp
   *          FTP IP
   * @param user
   *          FTP 使用者
   * @param pass
   *          FTP 密碼
   * @param sourcePath
   *          本機檔案路徑
   * @param ftpPath
   *          上傳路徑
   * @param shell
   *          主要視窗元件物件
   */
  FtpUploadTask(TransferThread transferThread, ProgressBar progressBar, int ftpPort, String ftpIp, String user, String pass, String sourcePath,
      String ftpPath, Shell shell) {
    display = transferThread.display;
    this.progressBar = progressBar;
    port = ftpPort;
    host = ftpIp;
    this.user = user;
    this.password = pass;
    localPath = sourcePath;
    remoteDir = ftpPath;
    this.shell = shell;
  }

  @Override
  public final void run() {

    display.syncExec(() -> progressBar.setSelection(10));
    try {
      // Create an instance of FTPClient.
      FTPClient ftp = new FTPClient();
      /** Set a default timeout in milliseconds for the socket. */
      ftp.setDefaultTimeout(30000);
      // The port given is used for connect, and uploadWithProgress always passes 21.
      ftp.setDefaultPort(port);

      /** Connect to the server. */
      ftp.connect(host);
      /** Login as the username/password combination. */
      ftp.login(user, password);

      /** Get the reply code, to check if the connection was successful. */
      int replyCode = ftp.getReplyCode();
      // This reply code comes from login, so bad credentials lead to -2.
      if (FTPReply.isPositiveCompletion(replyCode)) {
        /** Set Client to Passive Mode. */
        ftp.enterLocalPassiveMode();
        /** Set the file type to be transferred. */
        ftp.setFileType(org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE);

        File localFile = new File(localPath);
        // -8 is set before the transfer, so an exception from here on becomes -3, and a size
        // mismatch leaves -8.
        if (localFile.getAbsoluteFile().exists()) {
          /** 已開始上傳，尚未確認檔案大小 */
          FtpTransferUtil.resultCode = -8;
          String localFileName = localFile.getName();
          display.syncExec(() -> progressBar.setSelection(30));
          String sourceFilePath = localPath;
          display.syncExec(() -> progressBar.setSelection(50));
          /** Change the directory on the FTP server. */
          ftp.changeWorkingDirectory(remoteDir);

          FileInputStream fileStream = new FileInputStream(new File(sourceFilePath));
          // The buffer size is set just before storeFile so the transfer uses it.
          ftp.setBufferSize(1024);
          /** Upload the file. */
          ftp.storeFile(localFileName, fileStream);
          fileStream.close();

          // 進度更新為 90%
          display.syncExec(() -> progressBar.setSelection(90));

          // Success needs the listed remote file to have the same byte count as the local file,
          // for example 2048 and 2048.
          long sourceFileSize = localFile.length();
          FTPFile[] ftpFiles = ftp.listFiles();
          for (FTPFile f : ftpFiles) {
            if (f.getName().equals(localFileName)) {
              long targetFileSize = f.getSize();
              if (targetFileSize == sourceFileSize) {
                FtpTransferUtil.resultCode = 0;
              }
              // The loop stops at the first name match; if no entry matches, the code stays -8.
              break;
            }
          }

        }
        else {
          /** 本機檔案不存在 */
          FtpTransferUtil.resultCode = -1;
        }
      }
      else {
        FtpTransferUtil.resultCode = -2;
      }

      // 進度更新為 95%
      display.syncExec(() -> progressBar.setSelection(95));
      // Logout and disconnect failures are ignored so they cannot replace a result that has
      // already been set.
      try {
        /** Logout from the FTP Server and disconnect. */
        ftp.logout();
      }
      catch (IOException e) {
      }
      try {
        ftp.disconnect();
      }
      catch (IOException e) {
      }

    }
    catch (Exception e) {
      // -3 overwrites any earlier code, including -8.
      FtpTransferUtil.resultCode = -3;
      System.err.println("sftp :" + e);
    }

    /** 進度更新為 100% */
    /** 結束進度條 */
    /** 關閉進度條顯示 */
    display.syncExec(() -> { progressBar.setSelection(100); progressBar.dispose(); shell.close(); });
  }
}
