/*
 * Exports a database table, or only the rows checked in an SWT table, to an .xls workbook.
 * exportTable validates the selection, asks for a destination, confirms and deletes any existing
 * file, then calls runExportWithProgress. That method shows a progress shell, starts ExportThread
 * and pumps UI events until the shell is disposed, then returns the static done flag.
 * buildCellRows turns query results into String[] rows whose cells carry a type prefix, and
 * writeWorkbook decodes those prefixes into styled POI cells.
 */
package app.export;

import app.report.DbUtil;
import app.report.DataUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Font;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import app.report.BorderPainter;

public final class ExcelExporter
{
	/**
	 * dDdCols is a Vector of String[] column descriptors; tableViewer may be null, in which case
	 * the checked-row test is skipped and no row filter is applied.
	 */
	public static void exportTable(final Shell mainShell, final Connection srvCon, final String tblName, final Vector dDdCols, final Table tableViewer)
	{
		{// 檢查是否有勾選項目
			if(tableViewer!= null)
			{
				// checks only serves as a found flag: the loop breaks at the first checked item,
				// so its size ends as 0 or 1.
				final Vector	checks = new Vector() ;
				
				for(int i= 0 ; i <tableViewer.getItemCount()  ; i ++)
				{
					if(tableViewer.getItems()[i].getChecked())
					{
						checks.addElement("") ;
						break ;
					}
				}
				
				if(checks.size()==0)
				{
					MessageBox messageBox = new MessageBox(mainShell, SWT.ICON_ERROR | SWT.OK);
					messageBox.setText("") ;
					messageBox.setMessage("沒有勾選資料!!") ;
					messageBox.open() ;
					return ;
				}
			}
		}

		// 產生檔案路徑
		FileDialog fileDlg = new FileDialog(mainShell, SWT.NONE);
		fileDlg.setText("轉檔(xls)") ;
		fileDlg.setFilterPath(AppContext.directories.documentsDir) ;
		fileDlg.setFilterExtensions(new String[] { "*.xls" });
		// open returns null when the user cancels the dialog.
		final String destfile = fileDlg.open();
		if (destfile == null) return ;

		// 確認執行與輸出
		String execFiles = destfile ;
		// The test is case-insensitive, so "report" becomes "report.xls" while "REPORT.XLS" is
		// kept unchanged.
		if (!execFiles.toLowerCase().endsWith(".xls"))
			execFiles += ".xls";

		MessageBox msgBox = new MessageBox(mainShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		msgBox.setMessage("檔名 : " + execFiles + "\n\n確認執行嗎 ?\n") ;
		if (msgBox.open() == SWT.YES)
		{
			File execFile = new File(execFiles) ;
			// An existing file must be removed before writing; if delete fails, for example
			// because another program holds it open, the export is aborted.
			if (execFile.getAbsoluteFile().exists() && !execFile.delete())
			{
				msgBox = new MessageBox(mainShell, SWT.ICON_ERROR | SWT.OK);
				msgBox.setMessage("檔案 " + execFiles + "\n\n" + "被開啟中\n\n不能執行") ;
				msgBox.open() ;
				return ;
			}
			if ( runExportWithProgress(mainShell, execFiles, srvCon, tblName, dDdCols, tableViewer))
			{
				msgBox = new MessageBox(mainShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
				msgBox.setMessage("轉檔 " + execFiles + "\n\n" + "執行任務完成\n\n是否要開啟檔案 ?\n") ;
				if (msgBox.open() == SWT.YES)
				{
					// 以外部程式開啟檔案
					try
					{
						// On Linux the file is handed to gnumeric; otherwise cmd /c with the
						// quoted path lets Windows open it with its associated program.
						if (DataUtil.getOsName().contains("linux"))
							Runtime.getRuntime().exec(new String[] { "gnumeric", execFiles });
						else
							Runtime.getRuntime().exec("cmd /c \"" + execFiles + "\"");
					}
					catch (Exception e)
					{
						// Stack trace element 1 is the current method, so the log names this
						// method.
						System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
						return ;
					}
				}
			}
			else
			{
				msgBox = new MessageBox(mainShell, SWT.ICON_ERROR | SWT.OK);
				msgBox.setMessage("轉檔 " + execFiles + "\n\n" + "執行失敗\n\n可能已有檔案被鎖定") ;
				msgBox.open() ;
			}
		}
	}

	// 進度條 .
	static boolean done ;
	/**
	 * Resets done to false on each run and returns its value once the progress shell is gone; an
	 * exception in the setup is swallowed and yields that false value.
	 */
	private static boolean runExportWithProgress(Shell parentShell, final String execFiles, 
			final Connection srvCon, final String tblName, final Vector dDdCols, final Table tableViewer) {
		done = false ;
		// The parent stays disabled while the export runs and is re-enabled below even when the
		// try block fails.
		parentShell.setEnabled(false);
		
		try
		{
			
			final int x=500 ;
			final int y=60 ;
			final Display display = Display.getDefault();
			final Shell shell = new Shell(parentShell, SWT.BORDER);
			
			Monitor monitors[] = display.getMonitors();
			
			shell.setSize(x, y);
			// Centres the 500x60 shell on the first monitor; for a 1920-wide screen the x offset
			// is (1920-500)/2 = 710, and Math.max keeps it at 0 on narrower screens.
			shell.setBounds( monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width -x)/2), monitors[0].getBounds().y + Math.max(0,(monitors[0].getBounds().height -y)/2), x, y);
			final Color color = new Color(display, new RGB(0x40, 0x80, 0x80));
			shell.setBackground(color);
			shell.addPaintListener(new BorderPainter(shell,  display));

			{
				final ProgressBar progressBar = new ProgressBar(shell, SWT.HORIZONTAL);
				progressBar.setMinimum(0);
				progressBar.setMaximum(100); 
				progressBar.setSelection(0) ;
				progressBar.setBounds(6,6, x-12, y-12);
				progressBar.addPaintListener(new ProgressPaintListener(execFiles, progressBar, display));
				
				// The export thread gets the progress bar and the shell; the event loop below runs
				// until that shell is disposed.
				new ExportThread ( display, progressBar , shell, srvCon, tblName, dDdCols,tableViewer, execFiles).start();
			}
			shell.setActive();
			// After open, the loop keeps dispatching events so the progress bar repaints while
			// this call blocks the caller.
			shell.open();
			while (!shell.isDisposed()) if (! display.readAndDispatch()) display.sleep();
		}
		catch(Exception e)
		{
		}
		
		parentShell.setEnabled(true);
		return done ;
	}

	/**
	 * Returns a Vector whose first element is the header row and the rest are encoded data rows,
	 * or null if a query fails; UI access goes through syncCall/syncExec so it can run off the UI
	 * thread.
	 */
	public static Vector buildCellRows(Connection srvCon, final String tblName, final Vector dDdCols, Table tableViewer, ProgressBar progressBar)
	{
		String serverEncode = DbUtil.getServerEncoding(srvCon) ;
		Vector keys = new Vector() ;
		
		// columnno tracks the matching table column: a descriptor with a non-empty [13] takes two
		// table columns, so after descriptors A (with [13]) and B, B maps to column 2.
		int columnno = 0 ;
		for (int i = 0; i < dDdCols.size(); i++)
		{
			// A non-empty [7] marks a key column; each key entry holds name, type, decimals,
			// descriptor index and table column index.
			if(((String[])dDdCols.get(i))[7].length() > 0)
			{
				keys.addElement(new String[]{((String[])dDdCols.get(i))[1],((String[])dDdCols.get(i))[3]
						,((String[])dDdCols.get(i))[5],String.valueOf(i),String.valueOf(columnno)}) ;
			}
			
			columnno ++ ;
			if(((String[])dDdCols.get(i))[13].length() > 0)
				columnno ++ ;
		}
		
		String CONDITION = "";
		{
			if (tableViewer != null)
			{
				// Builds a WHERE clause matching any checked row by its key values, with single
				// quotes doubled; checked rows with id 3 and 7 give " where ((id='3' ) or (id='7'
				// ) )", after trimming the trailing "and " and "or ".
				CONDITION = tableViewer.getDisplay().syncCall(() -> {
				String filterStr = " where (";
				for (int r = 0; r < tableViewer.getItemCount(); r++)
				{
					if (tableViewer.getItems()[r].getChecked())
					{
						String cond = "(" ;
						for(int i = 0 ; i < keys.size() ; i ++)
						{
							int colno = Integer.valueOf(((String[])keys.get(i))[4]) ;
							cond += ((String[])keys.get(i))[0] + "='" + tableViewer.getItems()[r].getText(colno).replace("'", "''") + "' and " ;
						}
						
						cond = cond.substring(0, cond.length()-4)+")" ;
						
						filterStr += cond + " or ";
					}
				}
				return filterStr.substring(0, filterStr.length() - 3) + ")";
				});
			}
		}
		
		// Creating Cell headers.
		Vector rowCont = new Vector() ;
		{
			// Header captions come from descriptor field [2].
			String[] rowCell = new String[dDdCols.size()];
			for (int i = 0; i < dDdCols.size(); i++)
			{
				rowCell[i] = ((String[]) dDdCols.get(i))[2];
			}
			rowCont.addElement(rowCell);
		}

		Statement stmt = null;
		try
		{
			stmt = srvCon.createStatement();
			ResultSet rs;
			{
				// Getting total row number
				int totalRTS = 0;
				// The count is used only to compute progress percentages.
				rs = stmt.executeQuery("SELECT count(*) FROM " + tblName + CONDITION);
				if (rs.next())
					totalRTS = rs.getInt(1);
				rs.close();
				
				String ORDERBY=" order by " ;
				for(int i = 0 ; i < keys.size() ; i++)
				{
					ORDERBY+=tblName+"."+((String[])keys.get(i))[0]+"," ;
				}
				
				if(ORDERBY.endsWith(",")) ORDERBY=ORDERBY.substring(0,ORDERBY.length()-",".length()) ;
				
				// Getting data
				rs = stmt.executeQuery("SELECT *  FROM " + tblName + CONDITION+ORDERBY);
				int rtsCntr = 0;
				while (rs.next())
				{
					// A zero count skips progress updates, avoiding division by zero; 50 of 200
					// rows gives 25 percent.
					if (totalRTS > 0)
					{
						rtsCntr++;
						int percent = rtsCntr * 100 / totalRTS;
						progressBar.getDisplay().syncExec(() -> progressBar.setSelection(percent));
					}

					String[] rowCell = new String[dDdCols.size()];
					for (int c = 0; c < dDdCols.size(); c++)
					{
						String[] colInfos = (String[]) dDdCols.get(c);
						
						// Decimals come from [5] and default to 0 when it is empty.
						int decimal = colInfos[5].length() > 0 ? Integer.valueOf(colInfos[5]) : 0 ;
						
						// For tables whose name starts with d_prd_1, price always uses 1 decimal
						// and cost 2, overriding [5].
						if(tblName.startsWith("d_prd_1"))
						{
							if(colInfos[1].equals("price"))
								decimal = 1 ;
							else
							{
								if(colInfos[1].equals("cost"))
									decimal = 2 ;
							}
						}
						
						// Values are read by position c + 1, so the descriptor order must match
						// the SELECT * column order; the type text in [3] picks the prefix.
						if (colInfos[3].contains("num") || colInfos[3].contains("float"))
						{
							// With decimal 2 this yields "typed@@@2@@@" followed by the value
							// formatted to 2 places.
							rowCell[c] = "typed@@@" + decimal + "@@@"  + DataUtil.formatDecimal(Double.valueOf(rs.getDouble(c + 1)),decimal);
						}
						else if (colInfos[3].contains("int"))
						{
							rowCell[c] = "typei@@@" + rs.getInt(c + 1);
						}
						else
						{
							// Under BIG5 server encoding strings are read through getBig5String;
							// otherwise a SQL null becomes an empty string.
							if (serverEncode.equals("BIG5"))
							{
								rowCell[c] = "types@@@" + DataUtil.getBig5String(rs, c + 1);
							}
							else
							{
								String strVal = rs.getString(c + 1);
								rowCell[c] = "types@@@" + (strVal == null ? "" : strVal);
							}
						}
					}
					rowCont.addElement(rowCell);
				}
				rs.close();
			}

		}
		catch (Exception e)
		{
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
			// null tells writeWorkbook to return false without creating the file.
			rowCont = null ;
		}
		finally
		{
			try
			{
				// If createStatement failed, stmt is null and the resulting exception is swallowed
				// here.
				stmt.close();
			}
			catch (Exception e)
			{
			}
		}
		return rowCont ;
	}
	
	/**
	 * Writes every row to one sheet in order, row 0 as the header; returns true only after the
	 * workbook is written and the stream closed.
	 */
	public static boolean writeWorkbook(final String destfile, final Vector cellRows, final ProgressBar progressBar)
	{
		boolean executed = false ;
		if (cellRows == null) return executed ;
		try
		{
			FileOutputStream fileOut = new FileOutputStream(destfile);
			HSSFWorkbook wb = new HSSFWorkbook();
			HSSFSheet sheet = wb.createSheet("WorkSheet");

			Font hssfFont = wb.createFont();
			hssfFont.setFontHeightInPoints((short) 13);
			hssfFont.setFontName("新細明體");
			hssfFont.setItalic(false);
			hssfFont.setStrikeout(false);

			Font hssfFont2 = wb.createFont();
			hssfFont2.setFontHeightInPoints((short) 11);
			hssfFont2.setFontName("新細明體");

			HSSFCellStyle hssfCellStyle = wb.createCellStyle();
			hssfCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
			hssfCellStyle.setFont(hssfFont);

			HSSFCellStyle hssfCellStyle2 = wb.createCellStyle();
			hssfCellStyle2.setAlignment(HSSFCellStyle.ALIGN_LEFT);
			hssfCellStyle2.setFont(hssfFont2);

			HSSFCellStyle hssfCellStyle3 = wb.createCellStyle();
			hssfCellStyle3.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
			hssfCellStyle3.setFont(hssfFont2);

			for (int rr = 0; rr < cellRows.size(); rr++)
			{
				// Progress covers 80 to 98 percent here: with 100 rows, row 50 gives 80 + 950/100
				// = 89 and row 99 gives 98.
				if (progressBar != null){ int percent = 80 + rr * 19 / cellRows.size(); progressBar.getDisplay().syncExec(() -> progressBar.setSelection(percent));}

				String[] rowCell = (String[]) cellRows.get(rr);
				HSSFRow hssfRow = sheet.createRow(rr);
				for (int cc = 0; cc < rowCell.length; cc++)
				{
					HSSFCell hssfCell = hssfRow.createCell((short) cc);
					String rowCont = rowCell[cc];

					// Cells are decoded by prefix; a part count other than expected skips the cell
					// and leaves it blank, which also happens for "types@@@" with an empty value
					// because split drops trailing empty strings.
					if (rowCont.startsWith("typed@@@"))
					{
						String[] numStr = rowCont.split("@@@");
						if (numStr.length != 3)
							continue;

						int decimal = Integer.valueOf(numStr[1]) ;
						// Rounding is capped at 6 decimals.
						if(decimal > 6 )
							decimal = 6 ;
						hssfCell.setCellValue(DataUtil.roundTo(Double.valueOf(numStr[2]),decimal));
						hssfCell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
						hssfCell.setCellStyle(hssfCellStyle3);
					}
					else if (rowCont.startsWith("typei@@@"))
					{
						String[] numStr = rowCont.split("@@@");
						if (numStr.length != 2)
							continue;
						hssfCell.setCellValue(Long.valueOf(numStr[1]));
						hssfCell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
						hssfCell.setCellStyle(hssfCellStyle3);
					}
					else if (rowCont.startsWith("types@@@"))
					{
						String[] numStr = rowCont.split("@@@");
						if (numStr.length != 2)
							continue;
						hssfCell.setCellValue(numStr[1]);
						hssfCell.setCellType(HSSFCell.CELL_TYPE_STRING);
						// Row 0 takes the centred 13-point header style; other rows are
						// left-aligned 11-point.
						hssfCell.setCellStyle((rr == 0) ? hssfCellStyle : hssfCellStyle2);
					}
					else if (DataUtil.isNumeric(rowCont))
					{
						if (rowCont.contains("."))
						{
							hssfCell.setCellValue(Double.valueOf(rowCont));
						}
						else
						{
							hssfCell.setCellValue(Long.valueOf(rowCont));
						}
						hssfCell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
						hssfCell.setCellStyle(hssfCellStyle3);
					}
					else
					{
						hssfCell.setCellValue(rowCont);
						hssfCell.setCellType(HSSFCell.CELL_TYPE_STRING);
						hssfCell.setCellStyle((rr == 0) ? hssfCellStyle : hssfCellStyle2);
					}
				}
			}
			wb.write(fileOut);
			fileOut.flush();
			fileOut.close();
			
			executed = true ;
		}
		catch (IOException e)
		{
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
		}
		return executed ;
	}
}
