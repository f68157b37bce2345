/*
 * Shows a small progress window over a parent shell while a PDF report for one shift is generated,
 * and blocks the caller until that window closes. The constructor disables the parent, builds a
 * centred shell with a progress bar and two paint listeners, starts ReportWorker4, and pumps SWT
 * events until the shell is disposed. The worker hands ReportTask6 to the display thread, which
 * calls generateReport. That method deletes old output, builds layout lines from the tank_test
 * table through buildReportLines, and passes them to PdfReportWriter.exportReport with progress
 * ranges 2–60 and 61–99.
 */
package app.report;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public final class ReportDialog3 extends Thread
    implements Runnable
{

    /**
     * Must run on the SWT UI thread, because it creates widgets and runs the event loop itself. It
     * returns only after the progress shell is disposed or setup throws.
     */
    public ReportDialog3(Shell shell, String reportPath, String shifts[])
    {
        // The parent stays disabled for the whole run and is re-enabled at the end even after a
        // failure, since the catch below swallows every exception.
        shell.setEnabled(false);
        try
        {
            display = Display.getDefault();
            this.shell = new Shell(shell, SWT.ON_TOP | SWT.BORDER);
            Monitor monitors[] = display.getMonitors();
            this.shell.setSize(500, 60);
            // Centres the window on the first monitor: on a monitor 1920 wide at x 0, x =
            // (1920-500)/2 = 710. Math.max keeps the offset at zero when the screen is narrower
            // than the window.
            int x = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2);
            int y = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2);
            this.shell.setBounds(x, y, 500, 60);
            this.shell.setBackground(new Color(display, new RGB(64, 128, 128)));
            this.shell.addPaintListener(new BorderPainter41(this));
            ProgressBar progressbar;
            (progressbar = new ProgressBar(this.shell, SWT.HORIZONTAL)).setMinimum(0);
            progressbar.setMaximum(100);
            progressbar.setSelection(0);
            // This leaves a 6-pixel margin inside the 500x60 shell: 500-2*6 = 488 and 60-2*6 = 48.
            progressbar.setBounds(6, 6, 488, 48);
            progressbar.addPaintListener(new ProgressTextPainter51(this, progressbar));
            (new ReportWorker4(this, progressbar, reportPath, shifts)).start();
            this.shell.setActive();
            this.shell.open();
            // The loop ends when ReportTask6 closes the shell, which disposes it.
            while(!this.shell.isDisposed()){
                if(!display.readAndDispatch())
                    display.sleep();
			}
        }
        catch(Exception e)
        {
            try{
                // Closing can fail here as well, for example if the shell was never created, so
                // that error is ignored too.
                this.shell.close();
            }
            catch(Exception ex){
            }
        }
        shell.setEnabled(true);
    }

    /**
     * Updates the progress bar directly, so it has to run on the UI thread.
     */
    static boolean generateReport(String reportPath, String shifts[], ProgressBar progressbar)
    {
        progressbar.setSelection(1);
        // remove a previous report and its viewer shortcut before writing a new one
        if(new File(reportPath).getAbsoluteFile().exists()){
            new File(reportPath).delete();
		}
        // The shortcut name comes from replacing every ".pdf" in the path; for example, out/r.pdf
        // gives out/r_viewer.lnk.
        if(new File(reportPath.replace(".pdf", "_viewer.lnk")).getAbsoluteFile().exists()){
            new File(reportPath.replace(".pdf", "_viewer.lnk")).delete();
		}
        boolean success = false;
        new Vector();
        // The lines are built first, moving the bar through 2–60, and the writer then gets 61–99
        // for its own progress; ReportTask6 sets 100 afterwards.
        PdfReportWriter.exportReport(reportPath, buildReportLines(shifts, progressbar, 2, 60), progressbar, 61, 99);
        return success;
    }

    /**
     * Set once in the constructor and read by the paint listeners and the worker task.
     */
    Shell shell;
    Display display;
    
    /**
     * Returns layout instructions whose fields are split by "@@", with table columns split by
     * "##". Each line starts with a kind: qrcode, paragraph, table_open, cell or table_close. Only
     * a single shift is handled; any other array length gives an empty vector.
     */
    private static Vector buildReportLines(String shifts[], ProgressBar progressbar, int progressStart, int progressEnd)
    {
        PreparedStatement statement;
        statement = null;
        Vector vector = new Vector();
        if(shifts.length != 1){
            return vector;
		}
        String shift = shifts[0];
        // The QR payload joins the station code, the tax id and the current date-time with colons.
        vector.addElement("qrcode@@" + Bootstrap.settings.stationCode + ":" + Bootstrap.settings.taxId + ":" + DataUtil.getDateTime() + "@@5@@800@@100");
        vector.addElement("paragraph@@C@@13@@1@@b@@" + Bootstrap.settings.stationName + " \u8A66\u6876\u5831\u544A\u55AE");
        vector.addElement("paragraph@@L@@11@@1@@b@@\u73ED\u5225 " + shift + " (\u88FD\u8868 : " + DataUtil.getDateTime() + ")");

		vector.addElement("table_open@@100@@L@@" + 11 + "@@1@@B@@\u5CF6\u5225##\u69CD\u865F##\u6CB9\u54C1\u540D\u7A31##\u8A66\u6876\n\u516C\u5347\u6578##\u6E96\u78BA\u5EA6\n(1)##\u6E96\u78BA\u5EA6\n(2)##\u5E73\u5747\u503C##\u8A66\u6876\u539F\u56E0##\u8A66\u6876\u4EBA");
		
        try
        {
            Connection connection = Bootstrap.getMainConnection();
            ResultSet resultSet;
            // totalRows counts every row of the shift, while the detail query skips rows whose
            // test_qty is not above zero, so the bar can stop short of 60.
            int totalRows = 0;
            int progressCount = 0;
            statement = connection.prepareStatement("select count(*) from tank_test where shift=?");
            statement.setString(1, shift);
            if((resultSet = statement.executeQuery()).next()){
                totalRows = resultSet.getInt(1);
			}
            statement.close();
			// Each entry holds the product code, the shortened name and the running total as text,
			// starting at "0" and ordered by code.
			Vector products = new Vector();
            statement = connection.prepareStatement("select product_id from tank_test where shift=? group by product_id order by product_id");
            statement.setString(1, shift);
            resultSet = statement.executeQuery();
            while (resultSet.next())
            {
                String code = resultSet.getString(1);
                products.addElement(new String[] {
                    code,
                    DataUtil.productNameByCode(code).replace("\u6C7D\u6CB9", ""), "0"
                });
            }

            resultSet.close();
            statement.close();
            int rowCount = 0;
            statement = connection.prepareStatement("select * from tank_test where shift=? and test_qty>0 order by island,gun_no");
            statement.setString(1, shift);
			for (   resultSet = statement.executeQuery();
					resultSet.next();
			)
				{
				if (totalRows > 0) {
					// Integer arithmetic maps rows onto 2..60: with 10 rows, the fourth row (count
					// 3) sets 2 + 174/10 = 19. The guard avoids dividing by zero when the count is
					// zero.
					progressbar.setSelection(2 + 58 * progressCount++ / totalRows);
				}
                String island = resultSet.getString("island");
                String gunNo = resultSet.getString("gun_no");
                String productId = resultSet.getString("product_id");
                String productName = DataUtil.productNameByCode(productId).replace("\u6C7D\u6CB9", "");
                double testQty = DataUtil.roundTo(resultSet.getDouble("test_qty"), 3);
                String acc1 = resultSet.getString("acc1");
                String acc2 = resultSet.getString("acc2");
                int accuracy = resultSet.getInt("accuracy");
                // The person column is read through DbUtil with the configured legacy charset
                // instead of getString.
                String person = DbUtil.getStringByName(resultSet, "person", Bootstrap.settings.legacyCharset);
                String checkSureText = TankTestFrame.describeShiftType(resultSet.getString("check_sure"));

                rowCount++;
				vector.addElement("cell@@" + 10 + "@@" + 1 + "@@n@@" + island + "##" + gunNo + "##" + productName + "##" + testQty + "##" + acc1 + "##" + acc2 + "##" + accuracy + "##" + checkSureText + "##" + person + "@@C##C##C##C##C##C##C##L##L");

                // add this row's quantity to the matching product total
                for(int index = 0; index < products.size(); index++)
                {
                    if(!((String[])products.get(index))[0].equals(productId))
						continue;
					// The total is parsed from its string, added with rounding to 3 decimals, and
					// stored back as a new array.
					products.set(index, new String[] { productId, productName, String.valueOf(DataUtil.addRounded(Double.valueOf(((String[])products.get(index))[2]).doubleValue(), testQty, 3)) });
					break;
                }
            }

            resultSet.close();
			vector.addElement("table_close@@");
			// rowCount covers only rows with a positive test quantity.
			vector.addElement("paragraph@@L@@" + 12 + "@@1@@b@@\u8A66\u6876\u7E3D\u69CD\u6578 " + rowCount + "\n\u5404\u6cb9\u54c1\u7d71\u8a08");
			vector.addElement("table_open@@100@@L@@" + 11 + "@@1@@B@@\u6CB9\u54C1\u7DE8\u865F##\u6CB9\u54C1\u540D\u7A31##\u7E3D\u8A66\u6876\u6578\u91CF");
            for(int index = 0; index < products.size(); index++)
			vector.addElement("cell@@" + 11 + "@@" + 1 + "@@n@@" + ((String[])products.get(index))[0] + "##" + ((String[])products.get(index))[1] + "##" + ((String[])products.get(index))[2] + "@@L##L##R");

			vector.addElement("table_close@@");
			
        }
        catch(Exception e)
        {
            // Any database error is only printed, and the lines built so far are still returned.
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
        }
		finally {
			// If statement was never assigned, the null close throws and is ignored; closing an
			// already closed statement has no effect under JDBC.
			try{statement.close();}
			catch(Exception ex){}
		}
        return vector;
    }



}
