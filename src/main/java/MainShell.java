import app.report.BrowserWindow;

/**
 * <p>網頁視窗</p>
 * <p>Opens a web site from a tool button. Like the project's other windows it does its work in
 * the constructor, on the UI thread; BrowserWindow uses Chrome when installed, else its own
 * browser window.</p>
 */
final class MainShell extends Thread implements Runnable {

    /**
     * @param url 網址(address)
     */
    MainShell(String url) {
        super();
        // Constructing the object opens the browser at once on the calling thread; start() is not
        // needed for that.
        BrowserWindow.openBrowser(url);
    }

}
