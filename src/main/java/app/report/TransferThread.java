package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * FTP 檔案上傳執行緒
 * 
 */
final class TransferThread extends Thread {

  /** 進度條 */
  private final ProgressBar progressBar;

  /** FTP Host */
  private final String host;

  /** FTP Port */
  private final int port;

  /** FTP 檔案上傳路徑 */
  private final String remoteDir;

  /** 主要視窗元件 */
  private final Shell shell;

  /** 顯示元件 */
  final Display display;

  /** 本機檔案路徑 */
  private final String localPath;

  private final String user;
  
  private final String password;

  /**
   * 建構函式
   * 
   * @param display
   *          顯示元件
   * @param progressBar
   *          進度條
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
   *          FTP 檔案上傳路徑
   * @param progShell
   *          進度條視窗
   */
  TransferThread(Display display, ProgressBar progressBar, int ftpPort, String ftpIp, String user, String pass, String sourcePath, String ftpPath,
      Shell progShell) {
    super();
    /** 呈現此執行緒顯示元件 */
    this.display = display;
    /** 呈現此執行緒進度條元件物件 */
    this.progressBar = progressBar;
    this.port = ftpPort;
    this.host = ftpIp;
    this.user = user;
    this.password = pass;
    this.localPath = sourcePath;
    this.remoteDir = ftpPath;
    shell = progShell;
  }

  @Override
  public final void run() {
    // The upload runs on this thread; FtpUploadTask sends its progress bar and shell calls to the
    // display.
    new FtpUploadTask(this, progressBar, port, host, user, password, localPath, remoteDir, shell).run();
  }
}
