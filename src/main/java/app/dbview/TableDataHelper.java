package app.dbview;

import app.report.SyncTask;
import app.report.DataUtil;
import app.report.Bootstrap;
import app.report.DbUtil;
import app.report.ReportTemplates;
import app.report.DbHelper;
import app.dialog.MessageBox2;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import app.report.BorderPainter;
import app.report.ProgressBarPainter;

/**
 * Static helper class providing database query and CRUD operations for
 * table-based UI views.
 *
 * <p>Methods are grouped by concern:</p>
 * <ul>
 *   <li><b>Data loading</b> – {@link #queryRows}, {@link #loadRecordValues},
 *       {@link #loadWithProgress}</li>
 *   <li><b>CRUD writes</b> – {@link #saveTextFields}, {@link #deleteCheckedRows},
 *       {@link #voidCheckedRows}</li>
 *   <li><b>SQL building</b> – {@link #buildFilterClause}, {@link #buildColumnPairs}</li>
 *   <li><b>Schema introspection</b> – {@link #readTableColumns},
 *       {@link #getVisibleColumns}, {@link #buildVisibleColumns}</li>
 *   <li><b>Utility</b> – {@link #getRowValues}, {@link #getTableRowValues},
 *       {@link #rowMatchesTable}, {@link #queryFieldValue},
 *       {@link #insertMissingShifts}, {@link #showProgressDialog}</li>
 * </ul>
 *
 * <p>Each column definition is represented as a {@code String[]} with
 * the layout described below.</p>
 */
public class TableDataHelper {
	/*
	 * Column definition layout (built by readTableColumns):
	 * index 0  : text after '#' in the descriptor (non-empty gives a call_id lookup)
	 * index 1  : database column name
	 * index 2  : text before '%' in the descriptor (display caption)
	 * index 3  : column type (int / num / float / timestamp / varchar ...)
	 * index 4  : precision
	 * index 5  : scale (0 = integer)
	 * index 6  : input restriction code from "(u)", "(l)", "(i)", "(d)", "(I)", "(D)", "(s)", "(t)", "(T)", "(c)"
	 * index 7  : column name if the column is part of the primary key, else empty
	 * index 8  : "y" if the descriptor contains "(r)"
	 * index 9  : "x" if the descriptor contains "(x)"
	 * index 10 : "y" if the descriptor contains "(m)"
	 * index 11 : text after '|' (combo source)
	 * index 12 : text after '^' (mcombo source)
	 * index 13 : text after '*', a reference "refTable,keyColumn,valueColumn,caption"
	 * index 14 : text after '$'
	 * index 15 : "y" if the descriptor contains "(p)"
	 * index 16 : text after '!'
	 */
	/** Result holder returned by {@link #loadWithProgress}. */
	static Vector results;
	/**
	 * For every column whose index is listed for the given table, adds its
	 * {@code [caption, type]} pair; a column with a reference definition
	 * additionally gets a {@code ["|caption|", "c"]} entry.
	 *
	 * @param tabName  table name used to look up the displayed column indexes
	 * @param columns  column definitions vector
	 * @return vector of {@code [caption, type]} pairs
	 */
	public static Vector buildColumnPairs(String tabName, Vector columns) {
		int[]  e;
		Vector pairs;

		int ii, jj;

		boolean bWrite;

		e = ReportTemplates.getColumnIndexes(tabName);

		pairs     = new Vector();

		for (ii=0; ii<columns.size(); ii++)
		{
			bWrite  = false;
			for (jj=0; jj<e.length; jj++)
			{
				if (ii == e[jj])
				{
					bWrite = true;
					break;
				}
			}

			if (bWrite)
			{
				String  caption, colType, refSpec;

				String[] pm;

				caption = (((String[])columns.get(ii))[2]);
				colType = (((String[])columns.get(ii))[3]);
				refSpec = (((String[])columns.get(ii))[13]);

				// A reference column adds a second pair right after its own: the caption wrapped
				// in '|' with type "c". This mirrors the extra value queryRows stores for it.
				pairs.addElement(new String[]{caption, colType});

				if (refSpec.length() > 0)
				{
					pm = refSpec.replace(",","@").split("@");
					// The caption is the fourth part of the reference, so fewer than four parts
					// add no pair.
					if (pm.length >= 4)
						pairs.addElement(new String[]{"|"+pm[3]+"|", "c"});
				}
			}
		}

		return pairs;
	}
	/** Opens a progress dialog, starts a {@link LoadTask} background
	 *  thread, and blocks until the shell is closed.
	 *
	 * @param conn      live database connection
	 * @param tabName   target table name
	 * @param columns   column definition vector
	 * @param whereStr  SQL WHERE clause for query filtering
	 * @return rows collected in {@link #results} */
	public static Vector loadWithProgress(Connection          conn, 
									 String              tabName,
									 Vector              columns,
									 String              whereStr)
	{
		// Reset before the task starts, so rows from an earlier load are not returned with this
		// one. On any exception the method returns whatever the vector holds.
		results = new Vector();

		try
		{
			Display   dsp;

			// 設定階段 ProgressBar
			dsp = Display.getDefault();
			final Shell shell = new Shell(SWT.BORDER);

			ProgressBar bar;

			// 視窗置中於第一個螢幕
			Monitor[]  mns    = dsp.getMonitors();
			final int  width  = 500;
			final int  height = 60;

			shell.setSize(width, height+0);
			// Centres the 500x60 shell on the first monitor. Math.max keeps the offset at 0 when
			// the monitor is smaller than the shell.
			shell.setBounds(mns[0].getBounds().x+Math.max(0, (mns[0].getBounds().width-width)/2), 
							mns[0].getBounds().y+Math.max(0, (mns[0].getBounds().height-(height+0))/2), 
							width, height+0);
			shell.setBackground(new org.eclipse.swt.graphics.Color(dsp, new org.eclipse.swt.graphics.RGB(64, 128, 128)));
			shell.addPaintListener(new BorderPainter(shell, dsp));

			bar = new ProgressBar(shell, SWT.HORIZONTAL);
			bar.setMinimum(0);
			bar.setMaximum(100);
			bar.setSelection(0);
			bar.setBounds(6, 6, width-20, height-18);
			bar.addPaintListener(new ProgressBarPainter(bar, dsp));

			LoadTask th = new LoadTask(dsp, bar, shell, conn, tabName, columns, whereStr);
			th.start();

			shell.setActive();
			shell.open();
			// Blocks the caller while keeping the UI responsive. It returns only once the shell
			// has been disposed, which this method never does itself.
			while (!shell.isDisposed()) {
				if (!dsp.readAndDispatch()) dsp.sleep();
			}
		}
		catch(Exception e)
		{
		}

		return results;
	}
	/** Queries a database table and returns the values of the columns
	 *  listed for the table, updating a progress bar.
	 *  Uses {@code top(N)} when the connection string contains
	 *  "ConnectionID" and {@code limit N} otherwise, optionally excludes
	 *  rows whose mark contains 'X', and expands reference columns
	 *  through joins.
	 *
	 * @param conn     live database connection
	 * @param tabName  target table name
	 * @param columns  column definition vector
	 * @param whereStr SQL WHERE clause for query filtering
	 * @param bar      SWT ProgressBar updated after each row
	 * @return rows fetched from the database (those read so far on error) */
	public static Vector queryRows(Connection          conn, 
							  String              tabName,
							  Vector              columns,
							  String              whereStr, 
							  ProgressBar         bar)
	{
		// The server encoding is read once and used for every string column of every row.
		String encoding = DbUtil.getServerEncoding(conn);
		Vector rows;

		int ii, jj, kk, pp, qq;
		int occurs;

		Vector visCols;
		int [] keys;

		Statement stmt;
		ResultSet rset;

		String  tmpStr;

		rows     = new Vector();
		visCols = TableDataHelper.getVisibleColumns(columns);
		keys    = ReportTemplates.getColumnIndexes(tabName);

		stmt    = null;
		try
		{
			stmt = conn.createStatement();
			kk   = 0;

			String markStr, unmarkStr;

			markStr   = "";
			unmarkStr = (whereStr.length() > 0) ? " where "+whereStr : " ";

			if (tabName.startsWith("d_prd_1") && !Bootstrap.settings.showMarkedRows())
			{
				// The mark filter joins with " and " when a where clause already exists, and opens
				// its own where otherwise.
				if (unmarkStr.contains("where"))
					markStr = " and strpos(mark,'X')<=0 ";
				else
					markStr = " where strpos(mark,'X')<=0 ";
			}

			// s_invtotal drops rows for two fixed uid values, joined the same way as the mark
			// filter.
			if (tabName.startsWith("s_invtotal"))
			{
				if (unmarkStr.contains("where"))
					markStr = " and uid<>'53265042' and  uid<>'89337816'";
				else
					markStr = " where uid<>'53265042' and  uid<>'89337816' ";
			}

			// Row cap: 10000 by default, a configurable cap for d_prd_1* and product, 20000 for
			// d_prd and 1000 for CarDatas.
			pp = 10000;
			if (tabName.startsWith("d_prd_1") || tabName.equals("product"))
				pp = Bootstrap.settings.productQueryLimit();
			else if (tabName.equals("d_prd"))
				pp = 20000;
			else if (tabName.equals("CarDatas") || tabName.equals("cardatas"))
				pp = 1000;

			// The connection's string form picks the SQL dialect: top(N) when it contains
			// "ConnectionID", limit N otherwise.
			if (conn.toString().contains("ConnectionID"))
				rset = stmt.executeQuery("SELECT top("+pp+") count(*) FROM "+tabName+unmarkStr+markStr);
			else
			{
				tmpStr = "SELECT count(*) FROM "+tabName+unmarkStr+markStr+" limit "+pp;
				System.err.println(tmpStr);
				rset = stmt.executeQuery(tmpStr);
			}

			// kk is the full matching count, because the limit applies only to the single row
			// count(*) returns. With 25000 matches and a limit of 10000, the bar ends at 40.
			if (rset.next())
				kk = rset.getInt(1);
			rset.close();

			occurs = 0;
			// Rows are sorted by the primary-key columns, in definition order.
			tmpStr = " order by ";
			for (ii=0; ii<visCols.size(); ii++)
				tmpStr += tabName+"."+((String[])visCols.get(ii))[0]+",";
			if (tmpStr.endsWith(","))
				tmpStr = tmpStr.substring(0, tmpStr.length()-1);

			String tmpx, tmpm;

			tmpx = "";
			tmpm = "";
			for (ii=0; ii<columns.size(); ii++)
			{
				boolean  bWrite;

				bWrite = false;
				for (jj=0; jj<keys.length; jj++)
				{
					if (ii == keys[jj])
					{
						bWrite = true;
						break;
					}
				}

				if (bWrite)
				{
					String  colName, refSpec;
					String[] pm;

					colName = (((String[])columns.get(ii))[1]);
					refSpec = (((String[])columns.get(ii))[13]);
					// ',' and '@' both act as separators. A join is added only when the reference
					// has at least four parts (refTable, keyColumn, valueColumn, caption).
					pm  = refSpec.replace(",","@").split("@");

					tmpx += tabName+"."+colName+",";

					if (pm.length >= 4)
					{
						String refTable, keyColumn, valueColumn;

						refTable = pm[0];
						keyColumn = pm[1];
						valueColumn = pm[2];

						tmpm += DbUtil.buildJoinClause(tabName, colName, refTable, keyColumn)+" ";
						tmpx += refTable+"."+valueColumn+",";
					}
				}
			}
			// This drops the trailing comma. With no listed column it throws, the exception is
			// caught below, and an empty vector is returned.
			tmpx = tmpx.substring(0, tmpx.length()-1);


			if (conn.toString().contains("ConnectionID"))
				tmpStr = "select top("+pp+")"+tmpx+" from "+tabName+tmpm+" "+unmarkStr + markStr + tmpStr;
			else
				tmpStr = "select "+tmpx+" from "+tabName+tmpm+" "+unmarkStr + markStr + tmpStr + " limit "+pp;
			rset   = stmt.executeQuery(tmpStr);

			while (rset.next())
			{
				Vector   refs;
				boolean  bWrite;

				// 顯示進度
				if (kk > 0)
				{
					occurs++;
					// This is an integer percentage: row 3 of 8 gives 37. It is skipped when the
					// count is 0, which avoids a division by zero.
					bar.setSelection(occurs*100/kk);
				}
					
				refs    = new Vector();
				// pp changes role here. Above it held the row limit for the SQL; from now on it is
				// the 1-based result-set column index, reset to 1 for each row.
				pp      = 1;

				// This walk must use the same membership test and column order as the select list
				// built above. pp advances one slot per listed column, plus one more for a column
				// with a reference value.
				for (jj=0; jj<columns.size(); jj++)
				{

					bWrite = false;
					for (qq=0; qq<keys.length; qq++)
					{
						if (jj == keys[qq])
						{
							bWrite = true;
							break;
						}
					}

					if (bWrite)
					{
						String colType, value;
						String refSpec;
						int    scale;
						String tsStr;

						colType = (((String[])columns.get(jj))[3]);
						refSpec = (((String[])columns.get(jj))[13]);
						scale = Integer.valueOf(((String[])columns.get(jj))[5]);

						if      (colType.contains("float"))
							value = DataUtil.formatDecimal( new Double(rset.getDouble(pp)),scale );
						else if (colType.contains("num"))
							value = DataUtil.formatDecimal( new Double(rset.getDouble(pp)),scale );
						else if (colType.contains("int"))
							value = rset.getInt(pp)+"";
						else if (colType.startsWith("timestamp"))
						{
							Timestamp tmp3;
							tmp3 = rset.getTimestamp(pp);
							if (tmp3 == null)
								value = "";
							else
							{
								tsStr =  tmp3.toString();
								// Keeps "yyyy-mm-dd hh:mm:ss" and drops the fractional seconds
								// that Timestamp.toString appends, such as ".0".
								if (tsStr.length() >= 19)
									value = tsStr.substring(0, 19);
								else
									value = "";
							}
						}
						else
							value = DbUtil.getStringByIndex(rset, pp, encoding);

						refs.addElement(value);
						pp++;

						// A column with a reference definition has its joined value in the next
						// result column, stored right after its own value.
						if (refSpec.length() > 0)
						{
							value = DbUtil.getStringByIndex(rset, pp, encoding);
							refs.addElement(value);
							pp++;
						}
					}
				}

				String[] row = new String[refs.size()];
				for (jj=0; jj<refs.size(); jj++)
					row[jj] = (String) refs.get(jj);
				rows.addElement(row);
			}
			rset.close();
		}
		catch (  Exception  e )
		{
			System.err.println(DbUtil.getClassName() + "." +
					Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
		}
		finally
		{
			try
			{
				stmt.close();
			}
			catch( Exception ex )
			{
			}
		}

		return rows;
	}
	/** Loads the full column values of a single record for editing
	 *  by querying the database for the row matching the primary key.
	 *
	 * @param conn       live database connection
	 * @param tabName    target table name
	 * @param colDefs    column definition vector
	 * @param keyValues  primary-key values identifying the row
	 * @return one {@code [mark, caption, value, ref_value, ref_kind, ref_source]} entry per column */
	public static Vector loadRecordValues(Connection conn, 
									String tabName, 
									Vector colDefs,
									Vector keyValues)
	{
		String encoding = DbUtil.getServerEncoding(conn);
		Vector entries;
		int    ii, pp;
		Vector visCols;

		Statement stmt;

		entries     = new Vector();
		visCols = TableDataHelper.getVisibleColumns(colDefs);

		stmt    = null;
		try
		{
			String tmpStr;

			stmt = conn.createStatement();

			for (ii=0; ii<colDefs.size(); ii++)
			{
				String colDesc, colUpdateable, refField, refValue, visibleMark ;

				colDesc   = ((String[])colDefs.get(ii))[0];
				visibleMark    = ((String[])colDefs.get(ii))[9] ;
				// Columns flagged "(x)" get a "※" marker in the first entry slot.
				visibleMark = visibleMark.equals("x") ? "※" : "" ;
				colUpdateable = ((String[])colDefs.get(ii))[11];
				refField  = "";
				refValue  = "";

				// Lookup kind precedence is call_id (index 0), then combo (index 11), then mcombo
				// (index 12). Only the first non-empty one is used.
				if (colDesc.length() > 0)
				{
					refField = "call_id";
					refValue = colDesc;
				}
				else
				if (colUpdateable.length() > 0)
				{
					refField = "combo";
					refValue = colUpdateable;
				}
				else
				{
					colUpdateable = ((String[])colDefs.get(ii))[12];
					if (colUpdateable.length() > 0)
					{
						refField = "mcombo";
						refValue = colUpdateable;
					}
				}

				entries.addElement(new String[]{ visibleMark, ((String[])colDefs.get(ii))[2], "", "", refField, refValue });
			}

			ResultSet rset1;

			// Without key values, only captions and lookup kinds are returned, with empty values.
			if (keyValues.size() > 0)
			{
				tmpStr = " where ";
				for (ii=0; ii<visCols.size(); ii++)
				{
					String colName, colType, keyValue;
	
					colName = ((String[])visCols.get(ii))[0];
					colType = ((String[])visCols.get(ii))[1];
					// keyValues must follow getVisibleColumns order, one value per primary-key
					// column. Fewer values throw, and the values are left blank.
					keyValue = (String)keyValues.get(ii);
	
					if (colType.contains("num") || colType.contains("int") || colType.contains("float"))
					{
						// An empty numeric key is compared as 0. A non-numeric one makes
						// numericLiteral throw, which leaves all values blank.
						keyValue = (keyValue.length() == 0) ? "0" : keyValue;
						tmpStr += tabName+"."+colName+"="+numericLiteral(keyValue)+" and ";
					}
					else
						tmpStr += tabName+"."+colName+"='"+escapeQuotes(keyValue)+"' and ";
				}
	
				// Cuts the trailing "and " but keeps the space, so the clause ends "... = x ".
				tmpStr = tmpStr.substring(0, tmpStr.length()-4);
					
				String tmpx, tmpm;
	
				tmpx = "";
				tmpm = "";
				// Unlike queryRows, every column is selected here, so entries and result columns
				// stay aligned by ii.
				for (ii=0; ii<colDefs.size(); ii++)
				{
					{
						String  colName, refSpec;
						String[] pm;
	
						colName = (((String[])colDefs.get(ii))[1]);
						refSpec = (((String[])colDefs.get(ii))[13]);
						pm  = refSpec.replace(",","@").split("@");
	
						tmpx += tabName+"."+colName+",";
	
						if (pm.length >= 4)
						{
							String refTable, keyColumn, valueColumn;
	
							refTable = pm[0];
							keyColumn = pm[1];
							valueColumn = pm[2];
	
							tmpm += DbUtil.buildJoinClause(tabName, colName, refTable, keyColumn)+" ";
							tmpx += refTable+"."+valueColumn+",";
						}
					}
				}
				tmpx = tmpx.substring(0, tmpx.length()-1);
	
				rset1   = stmt.executeQuery("select "+tmpx+" from "+tabName+tmpm+" "+tmpStr);
				// Only the first matching row is read. When none matches, the entries keep empty
				// values.
				if (rset1.next())
				{
					pp      = 1;
					for (ii=0; ii<colDefs.size(); ii++)
					{
						{
							String colType, value;
							String refSpec;
							int    scale;
							String tsStr;
	
							colType = ((String[])colDefs.get(ii))[3];
							scale = Integer.valueOf(((String[])colDefs.get(ii))[5]);
							refSpec = (((String[])colDefs.get(ii))[13]);
	
							{
								if      (colType.contains("float"))
									((String[])entries.get(ii))[2] = DataUtil.formatDecimal( new Double(rset1.getDouble(pp)), scale );
								else if (colType.contains("num"))
									((String[])entries.get(ii))[2] = DataUtil.formatDecimal( new Double(rset1.getDouble(pp)), scale );
								else if (colType.contains("int"))
									((String[])entries.get(ii))[2] = rset1.getInt(pp)+"";
								else if (colType.startsWith("timestamp"))
								{
									Timestamp tmp3;
									tmp3 = rset1.getTimestamp(pp);
									if (tmp3 == null)
										value = "";
									else
									{
										tsStr =  tmp3.toString();
										if (tsStr.length() >= 19)
											value = tsStr.substring(0, 19);
										else
											value = "";
									}
									((String[])entries.get(ii))[2] = value;
								}
								else
									((String[])entries.get(ii))[2] = DbUtil.getStringByIndex(rset1, pp, encoding);
	
								pp++;
								if (refSpec.length() > 0)
								{
									((String[])entries.get(ii))[3] = DbUtil.getStringByIndex(rset1, pp, encoding);
									pp++;
								}
	
								entries.set(ii, ((String[])entries.get(ii)));
							}
						}
					}
				}
				rset1.close();
			}
		}
		catch (  Exception  e )
     	{
     		System.err.println(DbUtil.getClassName() + "." +
     				Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
     	}
		finally
     	{
     		try {  stmt.close();  }
			catch ( Exception ex )  {  }
     	}

		return entries;
	}
	/** Saves the text-field values from a form into the database.
	 *  Inserts a row when saveMode is "新增", otherwise updates the row
	 *  identified by the original key values. Fails when a row with the
	 *  entered key values already exists.
	 *
	 * @param shell     parent shell
	 * @param conn      live database connection
	 * @param tableName target table name
	 * @param colInfo   column definition vector
	 * @param dataVal   original key values (for change detection)
	 * @param mField    text field array from the form
	 * @param saveMode  save mode ("新增" or "更新")
	 * @return key values of the saved row, or empty vector on error */
	public static Vector saveTextFields(Shell shell, 
								   Connection conn, 
								   String tableName, 
								   Vector colInfo, 
								   Vector dataVal, 
								   Text []mField, 
								   String saveMode)
	{
		Vector results;
		Vector keyList;
		int ii, jj;

		PreparedStatement mPst1;
		PreparedStatement mPst2;
		Statement stmt;

		String mSql1;
		String mSql2;

		System.err.println("text_right_save : " + tableName + " start");
		boolean okflag=false;

		// results collects the new key values in key order and is the return value on success.
		results = new Vector();
		keyList = TableDataHelper.getVisibleColumns(colInfo);

		stmt = null;
		try
		{
			stmt    = conn.createStatement();
			mSql1   = DbUtil.buildInsertSql(conn, tableName);
			mSql2   = DbUtil.buildUpdateSqlPlain(conn, tableName);

			mPst1 = conn.prepareStatement(mSql1);
			mPst2 = conn.prepareStatement(mSql2);

			String oldValue, colType, newValue;

			int  scale;
			boolean  bChanged;

			bChanged = false;
			for (jj=0; jj<keyList.size(); jj++)
			{
				oldValue = (String)dataVal.get(jj); // 編輯本來資料
				// Key values come from the text field at the column's definition index. mField
				// must therefore hold one field per column, in definition order.
				newValue = mField[Integer.valueOf(((String[])keyList.get(jj))[3]).intValue()].getText(); // 現在資料

				// An empty key aborts before anything is written. This path shows its own message
				// and skips the final failure message.
				if (newValue.length() == 0)
				{
					MessageBox2.showMessage(shell, "資料"+saveMode+"失敗!!唯一鍵值(編號)沒有設定資料", true);
					return new Vector();
				}

				results.addElement(newValue);
				if (!oldValue.equals(newValue))
					bChanged = true;
			}

			boolean rsflag = false;
			// The existence check runs for inserts and for updates that change a key. An update
			// that keeps its key would otherwise find its own row and be refused.
			if ( saveMode.equals("新增")
			  || ( bChanged && saveMode.equals("更新")) )
			{
				rsflag =  recordExists(conn, tableName, keyList, results);
			}

			// rsflag true means the entered key already exists. okflag then stays false and the
			// duplicate-key message is shown.
			if (!rsflag)
			{
				if (saveMode.equals("新增"))
				{
					for (ii=0; ii<colInfo.size(); ii++)
					{
						String txt;
						colType = (((String[])colInfo.get(ii))[3]);
						scale = Integer.valueOf(((String[])colInfo.get(ii))[5]);

						// Parameters are bound by column position (ii+1), so the insert statement
						// must list the columns in definition order.
						txt = mField[ii].getText();

						if      (colType.contains("int"))
							mPst1.setInt(ii+1, Integer.valueOf(txt.length() == 0 ? "0" : txt));
						else if (colType.contains("num"))
							mPst1.setDouble(ii+1, DataUtil.roundTo(new Double(txt.length() == 0 ? "0" : txt), scale));
						else if (colType.contains("float"))
						{
							String tt;
							tt = (txt.length() == 0 ? "0" : txt);
							// A float column with scale 0 is rounded, then bound as an int.
							if (scale == 0)
								mPst1.setInt(ii+1, (int)DataUtil.roundTo(new Double(tt), scale));
							else
								mPst1.setDouble(ii+1, DataUtil.roundTo(new Double(tt), scale));
						}
						else if (colType.startsWith("timestamp"))
						{
							String ts_str;
							String tt2;
							// '/' is accepted as the date separator, so "yyyy/MM/dd HH:mm:ss"
							// becomes "yyyy-MM-dd HH:mm:ss". Input shorter than 19 characters is
							// stored as NULL rather than parsed.
							tt2     =  txt.replace("/", "-");
							if (tt2.length() >= 19)
								ts_str = tt2.substring(0, 19);
							else
								ts_str = tt2;
							if (ts_str.length() < 19)
								ts_str = "";
							if (ts_str.length() == 0)
								mPst1.setNull(ii+1, java.sql.Types.TIMESTAMP);
							else
								mPst1.setTimestamp(ii+1, java.sql.Timestamp.valueOf(ts_str));
						}
						else
							mPst1.setString(ii+1, txt);
					}

					mPst1.addBatch();
				}
				else
				{
					for (ii=0; ii<colInfo.size(); ii++)
					{
						String txt;
						colType = (((String[])colInfo.get(ii))[3]);
						scale = Integer.valueOf(((String[])colInfo.get(ii))[5]);

						txt = mField[ii].getText();

						if      (colType.contains("int"))
							mPst2.setInt(ii+1, Integer.valueOf(txt.length() == 0 ? "0" : txt));
						else if (colType.contains("num"))
							mPst2.setDouble(ii+1, DataUtil.roundTo(new Double(txt.length() == 0 ? "0" : txt), scale));
						else if (colType.contains("float"))
						{
							String tt;
							tt = (txt.length() == 0 ? "0" : txt);
							if (scale == 0)
								mPst2.setInt(ii+1, (int)DataUtil.roundTo(new Double(tt), scale));
							else
								mPst2.setDouble(ii+1, DataUtil.roundTo(new Double(tt), scale));
						}
						else if (colType.startsWith("timestamp"))
						{
							String tt2;
							String ts_str;
							tt2     =  txt.replace("/", "-");
							if (tt2.length() >= 19)
								ts_str = tt2.substring(0, 19);
							else
								ts_str = tt2;
							if (ts_str.length() < 19)
								ts_str = "";
							if (ts_str.length() == 0)
								mPst2.setNull(ii+1, java.sql.Types.TIMESTAMP);
							else
								mPst2.setTimestamp(ii+1, java.sql.Timestamp.valueOf(ts_str));
						}
						else
							mPst2.setString(ii+1, txt);
					}

					// 原本資料的鍵值 (WHERE 條件)
					for (jj=0; jj<keyList.size(); jj++)
					{
						// The where parameters follow all column parameters, one per key column in
						// getVisibleColumns order. They bind the original key values, so a key
						// change updates the old row.
						colType = (((String[])keyList.get(jj))[1]);
						scale = Integer.valueOf(((String[])keyList.get(jj))[2]);
						oldValue = (String)dataVal.get(jj); // 編輯本來資料

						if      (colType.contains("int"))
						{
							// An empty original numeric key is bound as 0.
							oldValue = (oldValue.length() == 0) ? "0" : oldValue;
							mPst2.setInt(colInfo.size()+jj+1, Integer.valueOf(oldValue));
						}
						else if (colType.contains("num"))
						{
							oldValue = (oldValue.length() == 0) ? "0" : oldValue;
							mPst2.setDouble(colInfo.size()+jj+1, DataUtil.roundTo(new Double(oldValue), scale));
						}
						else if (colType.contains("float"))
						{
							oldValue = (oldValue.length() == 0) ? "0" : oldValue;
							if (scale == 0)
								mPst2.setInt(colInfo.size()+jj+1, (int)DataUtil.roundTo(new Double(oldValue), scale));
							else
								mPst2.setDouble(colInfo.size()+jj+1, DataUtil.roundTo(new Double(oldValue), scale));
						}
						else
							mPst2.setString(colInfo.size()+jj+1, oldValue);
					}

					mPst2.addBatch();
				}

				// Both statements go to executeBatches, but only the one matching saveMode has a
				// batch added.
				conn.setAutoCommit(false);
				DbUtil.executeBatches(conn, mPst1, mPst2);
				conn.setAutoCommit(true);

				mPst1.close();
				mPst2.close();

				okflag = true;
			}
		}
		catch (  Exception  e )
		{
			System.err.println(DbUtil.getClassName() + "." +
					Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		}
		finally
		{
			try { stmt.close(); } catch ( Exception ex )  {  }
		}
    	
		System.err.println("text_right_save : " +tableName+ " end");
		// Every failure that reaches this point, including an exception, shows the duplicate-key
		// message and returns an empty vector.
		if (okflag==false){
			MessageBox2.showMessage(shell,"資料"+saveMode+"失敗!!可能唯一鍵值(編號)重覆",true);
			results=new Vector();
		}
    	
		return results;
	}
	/** Permanently deletes all rows that the user has checked in
	 *  a SWT Table. Starts a {@link SyncTask} thread and requires
	 *  user confirmation before executing the SQL DELETE.
	 *
	 * @param shell   parent shell
	 * @param conn    live database connection
	 * @param tabName target table name
	 * @param colDefs column definition vector
	 * @param table   SWT Table widget with checked rows
	 * @return {@code true} if the delete succeeded, {@code false} otherwise */
	public static boolean deleteCheckedRows(Shell shell, Connection conn, String tabName, Vector colDefs, Table table)
	{
		boolean update;
		Vector keyList;
		int ii, jj;

		PreparedStatement mPst1;

		String mSql1;

		update  = false;
		keyList = TableDataHelper.getVisibleColumns(colDefs);

		Vector  fi;

		fi = new Vector();
		// Key values are read from the table cells at row_index, before any confirmation is asked.
		for (ii=0; ii<table.getItemCount(); ii++)
		{
			if (table.getItems()[ii].getChecked())
			{
				int  colIndex;
	
				String[] ff;
				ff = new String[keyList.size()];
				for (jj=0; jj<keyList.size(); jj++)
				{
					colIndex = Integer.valueOf(((String[])keyList.get(jj))[4]);
					ff[jj] = table.getItems()[ii].getText(colIndex);
				}
				fi.addElement(ff);
			}
		}

		if (fi.size() > 0)
		{
			Thread  th;

			th = new Thread(new SyncTask(shell, true));
			th.start();

			String question;

			// An empty delete permission returns false without a message.
			if (Bootstrap.settings.getDeletePermission().length() > 0)
			{
				question = "是否刪除所勾選的資料?\n\n 共 "+fi.size()+" 筆\n\n請注意 : 刪除後不能還原";
				if (!MessageBox2.confirm(shell, question))
					return update;
			}
			else
			{
				// 資料不允許刪除
				return update;
			}


			String sql;

			// One parameterised delete is batched per checked row, keyed by every primary-key
			// column.
			sql = "delete from "+tabName+" where ";
			for (jj=0; jj<keyList.size(); jj++)
			{
				String keyName;
				keyName = ((String[])keyList.get(jj))[0];
				sql += keyName+"=? and ";
			}
			if (sql.endsWith("and "))
				sql = sql.substring(0, sql.length()-4);

			mSql1   = sql;
			try
			{
				mPst1 = conn.prepareStatement(mSql1);
	
				for (ii=0; ii<fi.size(); ii++)
				{
					for (jj=0; jj<((String[])fi.get(ii)).length; jj++)
					{
						String  colType;
						int     scale;
						colType  = (((String[])keyList.get(jj))[1]);
						scale = Integer.valueOf(((String[])keyList.get(jj))[2]);
	
						// An empty or non-numeric cell in a numeric key throws here. Nothing is
						// executed and the failure message is shown.
						if (colType.contains("int"))
							mPst1.setInt(jj+1, Integer.valueOf(((String[])fi.get(ii))[jj]));
						else if (colType.contains("num"))
							mPst1.setDouble(jj+1, DataUtil.roundTo(new Double(((String[])fi.get(ii))[jj]), scale));
						else if (colType.contains("float"))
						{
							if (scale == 0)
								mPst1.setDouble(jj+1, (int)DataUtil.roundTo(new Double(((String[])fi.get(ii))[jj]), scale));
							else
								mPst1.setDouble(jj+1, DataUtil.roundTo(new Double(((String[])fi.get(ii))[jj]), scale));
						}
						else
							mPst1.setString(jj+1, ((String[])fi.get(ii))[jj]);
					}
	
					mPst1.addBatch();
				}
	
				conn.setAutoCommit(false);
				DbUtil.executeBatches(conn, mPst1);
				conn.setAutoCommit(true);
				mPst1.close();
	
				update = true;
			}
			catch (  Exception  e )
			{
				System.err.println(DbUtil.getClassName() + "." +
						Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
			}
	
			// The log line is the action word followed by every key value of every row, each
			// ending in '|'. Example: two rows keyed A1 and A2 give "刪除|A1|A2|".
			if (update)
			{
				// 寫入刪除紀錄
				String logText;
				logText  = "刪除|";
				for (ii=0; ii<fi.size(); ii++)
				{
					for (jj=0; jj<((String[])fi.get(ii)).length; jj++)
						logText  += ((String[])fi.get(ii))[jj]+"|";
				}
	
				DbUtil.logMessage(logText);
			}
			else
			{
				MessageBox2.showMessage(shell, "刪除結果 : "+(update ? "成功" : "失敗"), !update);
			}
		}
		else
			MessageBox2.showMessage(shell, "沒有勾選資料!!", true);

		return update;
	}
	/** Marks all rows that the user has checked in a SWT Table
	 *  as void (作廢) by setting print_mark = -1.
	 *  Starts a {@link SyncTask} thread and requires user confirmation.
	 *
	 * @param shell   parent shell
	 * @param conn    live database connection
	 * @param tabName target table name
	 * @param colDefs column definition vector
	 * @param table   SWT Table widget with checked rows
	 * @return {@code true} if the void operation succeeded */
	public static boolean voidCheckedRows(Shell shell, Connection conn, String tabName, Vector colDefs, Table table)
	{
		boolean update;
		Vector keyList;
		int ii, jj;

		PreparedStatement mPst1;

		String mSql1;

		update  = false;
		keyList = TableDataHelper.getVisibleColumns(colDefs);

		Vector  fi;

		fi = new Vector();
		for (ii=0; ii<table.getItemCount(); ii++)
		{
			if (table.getItems()[ii].getChecked())
			{
				int  colIndex;
	
				String[] ff;
				ff = new String[keyList.size()];
				for (jj=0; jj<keyList.size(); jj++)
				{
					colIndex = Integer.valueOf(((String[])keyList.get(jj))[4]);
					ff[jj] = table.getItems()[ii].getText(colIndex);
				}
				fi.addElement(ff);
			}
		}

		if (fi.size() > 0)
		{
			Thread  th;

			th = new Thread(new SyncTask(shell, true));
			th.start();

			String question;

			// Voiding is gated by the same delete permission. When it is empty, the method returns
			// false without a message.
			if (Bootstrap.settings.getDeletePermission().length() > 0)
			{
				question = "是否作廢所勾選的資料?\n\n 共 "+fi.size()+" 筆\n\n請注意 : 作廢後不能還原";
				if (!MessageBox2.confirm(shell, question))
					return update;
			}
			else
			{
				// 資料不允許作廢
				return update;
			}


			String sql;

			// Voiding only sets print_mark to -1. The rows stay in the table and are keyed the
			// same way as for a delete.
			sql = "update "+tabName+" set print_mark=-1 where ";
			for (jj=0; jj<keyList.size(); jj++)
			{
				String keyName;
				keyName = ((String[])keyList.get(jj))[0];
				sql += keyName+"=? and ";
			}
			if (sql.endsWith("and "))
				sql = sql.substring(0, sql.length()-4);

			mSql1   = sql;
			try
			{
				mPst1 = conn.prepareStatement(mSql1);
	
				for (ii=0; ii<fi.size(); ii++)
				{
					for (jj=0; jj<((String[])fi.get(ii)).length; jj++)
					{
						String  colType;
						int     scale;
						colType  = (((String[])keyList.get(jj))[1]);
						scale = Integer.valueOf(((String[])keyList.get(jj))[2]);
	
						if (colType.contains("int"))
							mPst1.setInt(jj+1, Integer.valueOf(((String[])fi.get(ii))[jj]));
						else if (colType.contains("num"))
							mPst1.setDouble(jj+1, DataUtil.roundTo(new Double(((String[])fi.get(ii))[jj]), scale));
						else if (colType.contains("float"))
						{
							if (scale == 0)
								mPst1.setDouble(jj+1, (int)DataUtil.roundTo(new Double(((String[])fi.get(ii))[jj]), scale));
							else
								mPst1.setDouble(jj+1, DataUtil.roundTo(new Double(((String[])fi.get(ii))[jj]), scale));
						}
						else
							mPst1.setString(jj+1, ((String[])fi.get(ii))[jj]);
					}
	
					mPst1.addBatch();
				}
	
				conn.setAutoCommit(false);
				DbUtil.executeBatches(conn, mPst1);
				conn.setAutoCommit(true);
				mPst1.close();
	
				update = true;
			}
			catch (  Exception  e )
			{
				System.err.println(DbUtil.getClassName() + "." +
						Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
			}
	
			if (update)
			{
				// 寫入作廢紀錄
				String logText;
				logText  = "作廢|";
				for (ii=0; ii<fi.size(); ii++)
				{
					for (jj=0; jj<((String[])fi.get(ii)).length; jj++)
						logText  += ((String[])fi.get(ii))[jj]+"|";
				}
	
				DbUtil.logMessage(logText);
			}
			else
			{
				MessageBox2.showMessage(shell, "作廢結果 : "+(update ? "成功" : "失敗"), !update);
			}
		}
		else
			MessageBox2.showMessage(shell, "沒有勾選資料!!", true);

		return update;
	}
	/** Checks whether a record matching the given primary-key values
	 *  already exists in the table.
	 *
	 * @param conn       live database connection
	 * @param tabName    target table name
	 * @param keyList    key column definitions
	 * @param dataVal    current key values being saved
	 * @return {@code true} if a matching record was found */
	private static boolean recordExists(Connection conn, String tabName, Vector keyList, Vector dataVal)
	{
		int ii;
		Statement stmt;
		ResultSet rset1;
		String rsStr;
		boolean rsflag = false;

		stmt = null;

		try
		{
			stmt = conn.createStatement();

			String colName, colType;

			String value, where;

			where = " where ";
			for (ii=0; ii<keyList.size(); ii++)
			{
				colName = ((String[])keyList.get(ii))[0];
				colType = ((String[])keyList.get(ii))[1];
				value = (String)dataVal.get(ii); // 現在資料

				if (colType.contains("int") || colType.contains("num") || colType.contains("float"))
				{
					// An empty numeric key is compared as 0, the same value the save binds.
					value = (value.length() == 0) ? "0" : value;
					where += tabName+"."+colName+"="+numericLiteral(value)+" and ";
				}
				else
					where += tabName+"."+colName+"='"+escapeQuotes(value)+"' and ";
			}

			if (where.endsWith("and "))
				where = where.substring(0, where.length()-4);

			// Any matching row counts. A failing query returns false, so the save proceeds as if
			// the key were free.
			rsStr = "SELECT * FROM " + tabName + " "+ where;
			rset1 = stmt.executeQuery(rsStr);
			if (rset1.next())
				rsflag = true;
			rset1.close();
		}
		catch (  Exception  e )
		{
			System.err.println(DbUtil.getClassName() + "." +
							   Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		}
		finally
		{
			try {	stmt.close(); }
			catch ( Exception ex )  {  }
		}
		return rsflag;
	}
	/** Doubles single quotes so a value can be placed inside an SQL string literal. */
	private static String escapeQuotes(String value)
	{
		// Example: O'Neil becomes O''Neil. A null value passes through as null.
		return value == null ? null : value.replace("'", "''");
	}
	/** Parses a value as a decimal number and returns it in plain SQL numeric form. */
	private static String numericLiteral(String value)
	{
		// Whitespace is trimmed and exponent form is expanded: " 1E3 " gives "1000". Non-numeric
		// text throws NumberFormatException.
		return new java.math.BigDecimal(value.trim()).toPlainString();
	}
	/** Builds the filter column list from the columns whose index 8 is "y".
	 *  Filter values come from the overrides entry with the same column name.
	 *
	 * @param columns   column definition vector
	 * @param overrides {@code [col_name, from, to]} entries, may be null */
	public static Vector  buildVisibleColumns(Vector columns, Vector overrides)
	{

		Vector returnvalue;

		returnvalue =  new Vector();
		for (int ii=0; ii<columns.size(); ii++)
			{
			// Only columns flagged "(r)" (index 8) become filter entries. The flag test ignores
			// case.
			if (((String[])columns.get(ii))[8].toLowerCase().equals("y"))
			{

				String rData, cstr1, cstr2;
				rData = "";
				cstr1 = "";
				cstr2 = "";
				if (overrides != null)
					for (int zz=0;zz<overrides.size();zz++)
					{
						String colName;
						colName = ((String[])overrides.get(zz))[0];
						// When several overrides share a column name, the last one wins.
						if (colName.equals(((String[])columns.get(ii))[1]))
						{
							rData = "y";
							cstr1  = ((String[])overrides.get(zz))[1];
							cstr2  = ((String[])overrides.get(zz))[2];
						}
					}
				// Slots 7–9 and 10–12 both hold [enabled, from, to]. buildFilterClause reads slots
				// 10–12.
				String[] cc = new String[13];
				cc[0]=((String[])columns.get(ii))[0];
				cc[1]=((String[])columns.get(ii))[1];
				cc[2]=((String[])columns.get(ii))[2];
				cc[3]=((String[])columns.get(ii))[3];
				cc[4]=((String[])columns.get(ii))[4];
				cc[5]=((String[])columns.get(ii))[5];
				cc[6]=((String[])columns.get(ii))[6];
				cc[7]=rData;
				cc[8]=cstr1;
				cc[9]=cstr2;
				cc[10]=rData;
				cc[11]=cstr1;
				cc[12]=cstr2;

				returnvalue.addElement(cc);
			}
		}
		return returnvalue;

		}
	/** Builds a SQL WHERE clause fragment from the filter criteria in the
	 *  column-info vector. For each column whose index 10 is "y",
	 *  produces a LIKE / range / equality condition.
	 *
	 * @param tabName     target table name
	 * @param columnInfo  filter column vector
	 * @return SQL WHERE clause string (without the "WHERE" keyword) */
	public static String  buildFilterClause(String tabName, Vector columnInfo)
	{
		String returnvalue;
		returnvalue = "";
		{
			for (int jj=0; jj<columnInfo.size(); jj++)
			{
				String mCol;
				String mEnable;
				String mFrom;
				String mTo;
				mCol    = ((String[])columnInfo.get(jj))[1];
				mEnable = ((String[])columnInfo.get(jj))[10];
				mFrom   = ((String[])columnInfo.get(jj))[11];
				mTo     = ((String[])columnInfo.get(jj))[12];

				// Branch order matters: '#' on both bounds first, then '%' on both, then '%' on
				// one, then an inclusive range, then equality with the single non-empty bound. A
				// '#' on only one bound is compared literally.
				if ( mEnable.toLowerCase().equals("y") )
				{
					// Both keywords are matched case-insensitively, as typed and after half-width
					// conversion. Example: "ab#" and "cd#" give UPPER(col) like '%AB%' or
					// UPPER(col) like '%CD%'.
					if (mFrom.length() > 0 && mFrom.contains("#") 
						&& mTo.length() > 0 && mTo.contains("#") )
					{
						// keyword# 模糊查詢 (不分大小寫, 含半形轉換)
						String a1, a2, b1, b2, c1, c2;

						a1 = mFrom.replace("#", "");
						a2 = mTo.replace("#", "");

						b1 = "%"+escapeQuotes(a1.toUpperCase())+"%";
						b2 = "%"+escapeQuotes(a2.toUpperCase())+"%";

						c1 = "(UPPER("+tabName+"."+mCol+") like '"+b1+"' or UPPER("+tabName+"."+mCol+") like '"+b2+"')";

						b1 = "%"+escapeQuotes(DataUtil.toHalfWidth(a1).toUpperCase())+"%";
						b2 = "%"+escapeQuotes(DataUtil.toHalfWidth(a2).toUpperCase())+"%";

						c2 = "(UPPER("+tabName+"."+mCol+") like '"+b1+"' or UPPER("+tabName+"."+mCol+") like '"+b2+"') ";

						returnvalue += "("+c1+" or "+c2+") and ";
					}
					else
					if (mFrom.length() > 0 && mFrom.contains("%") 
						&& mTo.length() > 0 && mTo.contains("%") )
						// %keyword% 模糊查詢
						returnvalue += "(("+tabName+"."+mCol+" like '"+escapeQuotes(mFrom)+"' or "+ tabName+"."+mCol+" like '"+escapeQuotes(mTo)+"')) and ";
					else if (mFrom.length() > 0 && mFrom.contains("%"))
						// %keyword 模糊查詢
						returnvalue += "("+tabName+"."+mCol+" like '"+escapeQuotes(mFrom)+"') and ";
					else if (mTo.length() > 0 && mTo.contains("%"))
						// %keyword 模糊查詢
						returnvalue += "("+tabName+"."+mCol+" like '"+escapeQuotes(mTo)+"') and ";
					else if (mFrom.length() > 0 && mTo.length() > 0)
						// 範圍查詢
						returnvalue += "("+tabName+"."+mCol+">='"+escapeQuotes(mFrom)+"' and "+tabName+"."+mCol+"<='"+escapeQuotes(mTo)+"') and ";
					else if (mFrom.length() > 0 && mTo.length() == 0)
						// 完全查詢
						returnvalue += "("+tabName+"."+mCol+"='"+escapeQuotes(mFrom)+"') and ";
					else if (mFrom.length() == 0 && mTo.length() > 0)
						// 完全查詢
						returnvalue += "("+tabName+"."+mCol+"='"+escapeQuotes(mTo)+"') and ";
				}

				// This condition is appended inside the loop, once per filter entry, even when no
				// filter is enabled.
				if (tabName.equals("d_exg_tran"))
				{
					// 過濾交換記錄
					returnvalue += "(rfid_balance > rfid_value) and ";
				}
			}

			// 去掉最後的 "and "
			if (returnvalue.length() >= 4)
				returnvalue = returnvalue.substring(0, returnvalue.length()-4);
		}

		return returnvalue;
	}
	/** Extracts the key-column values of a single row from the
	 *  query-result row vector.
	 *
	 * @param colDefs   column definition vector
	 * @param tableRows row data vector (one entry per row)
	 * @param rowIndex  zero-based index of the desired row */
	public static Vector  getRowValues(Vector colDefs, Vector tableRows, int rowIndex)
	{
		Vector vColBy, returnvalue;

		vColBy  = TableDataHelper.getVisibleColumns(colDefs);

		returnvalue = new Vector();
		for (int ii=0; ii<vColBy.size(); ii++)
			returnvalue.addElement("");
		// With no rows, one empty string is returned per key column. Otherwise rowIndex must be in
		// range.
		if (tableRows.size() >0)
			for ( int jj=0;jj<vColBy.size();jj++ )
			{
				int col;
				// col is the row_index, which counts the extra reference slots.
				col = Integer.valueOf(((String[])vColBy.get(jj))[4]).intValue();
				returnvalue.set(jj, ((String[])tableRows.get(rowIndex))[col]);
			}

		return returnvalue;

		}
	/** Reads the currently displayed key-column values directly from
	 *  an SWT Table widget; empty strings for an out-of-range row.
	 *
	 * @param colDefs column definition vector
	 * @param table   SWT Table widget
	 * @param ii      zero-based row index */
	public static Vector   getTableRowValues(Vector colDefs, Table table, int ii)
	{
		int jj;
		Vector returnvalue;
		Vector vColNo=TableDataHelper.getVisibleColumns(colDefs);

		returnvalue=new Vector();
		for ( jj=0;jj<vColNo.size();jj++ )
			if (ii >= 0 && ii < table.getItemCount())
			{
				int col;
				col = Integer.valueOf(((String[])vColNo.get(jj))[4]);
				returnvalue.addElement(table.getItems()[ii].getText(col));
			}
			else
				returnvalue.addElement("");

		return returnvalue;

		}
	/** Compares stored key values against the live SWT Table row.
	 *
	 * @param cDefs   column definition vector
	 * @param tvalue  stored key values
	 * @param table   SWT Table widget
	 * @param ii      row index to check
	 * @return {@code true} if the stored and live values match */
	public static boolean  rowMatchesTable(Vector cDefs, Vector tvalue, Table table, int ii)
	{
		boolean returnvalue;
		returnvalue=true;
		Vector vColNo=TableDataHelper.getVisibleColumns(cDefs);
		// A null or differently sized value list never matches. ii must be a valid row of the
		// table.
		if (tvalue==null || tvalue.size()!=vColNo.size())
			returnvalue=false;
		else
			for ( int jj=0;jj<vColNo.size();jj++ )
			{
				int col;
				col = Integer.valueOf(((String[])vColNo.get(jj))[4]);
				if (table.getItems()[ii].getText(col).equals(tvalue.get(jj)))
					;
				else
				{
					returnvalue=false;
					break;
				}
			}
		return returnvalue;

		}
	/** Extracts the primary-key columns (those with a non-empty index 7)
	 *  from the full column definition vector.
	 *
	 * @param columns column definition vector
	 * @return vector of {@code [col_name, type, scale, def_index, row_index]},
	 *         where row_index counts the extra reference columns in a row */
	public static Vector  getVisibleColumns( Vector  columns ) 
	{
		Vector vNewColumns;
		vNewColumns  = new Vector();

		int jj, kk;
		kk = 0;
		for ( jj=0; jj<columns.size(); jj++ )
		{
			// Each entry is [col_name, type, scale, def_index, row_index]. saveTextFields picks
			// form fields by def_index; the table helpers read cells at row_index.
			if ( ((String[])columns.get(jj))[7].length() > 0)
				vNewColumns.addElement( new String[]{((String[])columns.get(jj))[1], ((String[])columns.get(jj))[3], ((String[])columns.get(jj))[5], String.valueOf(jj), String.valueOf(kk)} ); 
			// kk is the column's position inside a fetched row. A column with a reference
			// definition takes two slots: its value, then the reference value. Example: column 0
			// has a reference and column 1 is a key, so column 1 gets row_index 2.
			kk++;

			if ( ((String[])columns.get(jj))[13].length() > 0)
				kk++;
		}
		return vNewColumns;
	}
	/** Queries a reference table to fetch the display value for a code.
	 *
	 * @param conn       live database connection
	 * @param fieldName  reference specification
	 *        "tableName,keyColumn,displayColumn"
	 * @param value      the code value to look up
	 * @return the display value, {@code null} if not found, or an empty
	 *         string if the specification is empty or incomplete */
	public static String queryFieldValue(Connection conn, String fieldName, String value)
	{
		String encoding = DbUtil.getServerEncoding(conn);
		String value1;

		value1="";
		if (fieldName.length()==0) return "";
		Statement stmt;
		ResultSet rset;
		stmt = null;
		try
		{
			stmt = conn.createStatement();
			String[] pm;
			pm=fieldName.replace(",","@").split("@");
			// The spec needs at least three parts; with fewer, "" is returned. An unmatched code
			// returns null instead, so callers can tell the two cases apart.
			if (pm.length >= 3) {
				String refTable, keyColumn, valueColumn;
				refTable = pm[0];  keyColumn = pm[1];  valueColumn = pm[2];
				rset=stmt.executeQuery("select "+valueColumn+" from "+refTable+" where "+keyColumn+"='"+escapeQuotes(value)+"'"); 
				if(rset.next())
					value1=DbUtil.getStringByIndex(rset, 1, encoding);
				else
					value1=null;
				rset.close();
			}
		}
		catch (  Exception  e )
		{
			System.err.println(DbUtil.getClassName() + "." +Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
		}
		finally
		{
			try {  stmt.close();  }
			catch ( Exception ex )  {  }
		}

		return value1;
	} 		   
	/** Reads all columns of the given table and returns a vector of
	 *  column-definition arrays. Primary keys come from JDBC
	 *  DatabaseMetaData.
	 *
	 * @param conn        live database connection
	 * @param tName       table name to inspect
	 * @param fDesc       descriptor string for each column
	 * @return vector of column definition arrays for the table */
	public static Vector  readTableColumns(Connection conn,String tName,String[] fDesc) 
	{
		Statement stmt;
		ResultSet rset;
		DatabaseMetaData md;
		Vector vComment;

		vComment = new Vector();
		try
		{
			int columns2;
			ResultSetMetaData rsmd2;
			String colName;

			md=conn.getMetaData();

			rset = md.getPrimaryKeys(null, null, tName);

			// 找出主鍵欄位
			String ps;

			// Names are stored as "@name@" so the later contains test matches whole names only.
			// Keys A and AB give "@@A@@AB@", where column B finds no "@B@".
			ps = "@";
			while( rset.next() )
			{
				colName=rset.getString("COLUMN_NAME");
				ps+="@"+colName+"@"; //主鍵
			}
			rset.close();

	    	// SubsRecv uses this fixed key list instead of the one from the metadata.
	    	if (tName.equals("SubsRecv")) {
	    		ps = "@SaleDate@ShiftNum@aleType@ProdNumb@";
	    	}
	    	System.err.println(tName+" primarys : "+ps);

			String qstr;
			// Only the result metadata is needed, so one row is enough.
			qstr  = "SELECT * FROM "+tName+" limit 1";
			if (conn.toString().contains("ConnectionID"))
				qstr  = "SELECT TOP(1) * FROM "+tName;
			stmt = conn.createStatement();
			rset = stmt.executeQuery(qstr);
			rsmd2= rset.getMetaData();

			columns2=rsmd2.getColumnCount();
			rset.close();
			for (int ii=0; ii<columns2;ii++)
			{
				colName=rsmd2.getColumnName(ii+1);

				int    len_e, dec_e;
				String callId_e, desc_e, type_e, event_e, isKey_e, disabled_e, mark_e, print_e, cmtFull_e, codeTypeRef_e, refSpec_e, dollarFlag_e, keyFlag_e;
				callId_e = "";
				desc_e = "";
				event_e = "";
				cmtFull_e= "";
				codeTypeRef_e = "";
				refSpec_e = "";
				dollarFlag_e = "";
				keyFlag_e = "";

				// fDesc needs one entry per result column, in the same order. Each marker takes
				// the text between it and the next occurrence of the same marker or '@'. Example:
				// "Name%|src" gives caption "Name" and combo source "src".
				if (fDesc[ii].contains("|"))
				{
					String[] tmp1;
					tmp1 = fDesc[ii].replace("|", "@").split("@");
					if (tmp1.length >= 2)
						cmtFull_e= tmp1[1];
				}

				if (fDesc[ii].contains("^"))
				{
					String[] tmp1;
					tmp1 = fDesc[ii].replace("^", "@").split("@");
					if (tmp1.length >= 2)
						codeTypeRef_e= tmp1[1];
				}


				if (fDesc[ii].contains("#"))
				{
					String[] tmp1;
					tmp1 = fDesc[ii].replace("#", "@").split("@");
					if (tmp1.length >= 2)
						callId_e = tmp1[1];
				}

				// Without '%', the caption stays empty.
				if (fDesc[ii].contains("%"))
				{
					String[] tmp1;
					tmp1 = fDesc[ii].replace("%", "@").split("@");
					if (tmp1.length > 0)
						desc_e = tmp1[0];
				}

				if (fDesc[ii].contains("*"))
				{
					String[] tmp1;
					tmp1 = fDesc[ii].replace("*", "@").split("@");
					if (tmp1.length >= 2)
						refSpec_e = tmp1[1];
				}

				if (fDesc[ii].contains("$"))
				{
					String[] tmp1;
					tmp1 = fDesc[ii].replace("$", "@").split("@");
					if (tmp1.length >= 2)
						dollarFlag_e = tmp1[1];
				}

				if (fDesc[ii].contains("!"))
				{
					String[] tmp1;
					tmp1 = fDesc[ii].replace("!", "@").split("@");
					if (tmp1.length >= 2)
						keyFlag_e= tmp1[1];
				}


				type_e=rsmd2.getColumnTypeName(ii+1);
				len_e=rsmd2.getPrecision(ii+1);
				dec_e=rsmd2.getScale(ii+1);

				// Any type name containing "char" is stored as varchar.
				if (type_e.indexOf("char") >= 0)
				{
					type_e  = "varchar";
				}

				// Only the first matching restriction code, in this order, is kept.
				if (fDesc [ii].contains("(u)"))
					event_e = "u";
				else if (fDesc [ii].contains("(l)"))
					event_e = "l";
				else if (fDesc [ii].contains("(i)"))
					event_e = "i";
				else if (fDesc [ii].contains("(d)"))
					event_e = "d";
				else if (fDesc [ii].contains("(I)"))
					event_e = "I";
				else if (fDesc [ii].contains("(D)"))
					event_e = "D";
				else if (fDesc [ii].contains("(s)"))
					event_e = "s";
				else if (fDesc [ii].contains("(t)"))
					event_e = "t";
				else if (fDesc [ii].contains("(T)"))
					event_e = "T";
				else if (fDesc [ii].contains("(c)"))
					event_e = "c";

				if (fDesc [ii].contains("(r)"))
					mark_e = "y";
				else
					mark_e = "";

				if (fDesc [ii].contains("(x)"))
					print_e = "x";
				else
					print_e = "";

				if (fDesc [ii].contains("(m)"))
					isKey_e = "y";
				else
					isKey_e = "";

				if (fDesc [ii].contains("(p)"))
					disabled_e = "y";
				else
					disabled_e = "";


				// "(0)" turns a float or num column into int with scale 0. "(1)" to "(6)" only
				// override the scale.
				if (type_e.contains("float") || type_e.contains("num"))
				{
					if (fDesc [ii].contains("(0)"))
					{
						dec_e  = 0;
						type_e = "int";
					}
					else if (fDesc [ii].contains("(1)"))
						dec_e = 1;
					else if (fDesc [ii].contains("(2)"))
						dec_e = 2;
					else if (fDesc [ii].contains("(3)"))
						dec_e = 3;
					else if (fDesc [ii].contains("(4)"))
						dec_e = 4;
					else if (fDesc [ii].contains("(5)"))
						dec_e = 5;
					else if (fDesc [ii].contains("(6)"))
						dec_e = 6;
				}

				System.err.println(ii+" tstr[ss++] = "+colName+" "+type_e+"("+len_e+") not null DEFAULT '',");

				String[] vElem = new String[17];
				vElem[0]=callId_e;
				vElem[1]=colName;
				vElem[2]=desc_e;
				vElem[3]=type_e;
				vElem[4]=len_e+"";
				vElem[5]=dec_e == 0 ? "0" : String.valueOf(dec_e);
				vElem[6]=event_e;
				// Non-key columns get an empty index 7, which is how getVisibleColumns picks the
				// keys.
				vElem[7]=ps.contains("@"+colName+"@") ? colName : "";
				vElem[8]=mark_e;
				vElem[9]=print_e;
				vElem[10]=isKey_e;
				vElem[11]=cmtFull_e;
				vElem[12]=codeTypeRef_e;
				vElem[13]=refSpec_e;
				vElem[14]=dollarFlag_e;
				vElem[15]=disabled_e;
				vElem[16]=keyFlag_e;
				vComment.addElement(vElem);

				System.err.println(ii+" ==> "+vElem[1]+" "+vElem[2]+" type "+vElem[3]+" len "+vElem[4]+" dec "+vElem[5]);
			}
			System.err.println("vComment="+vComment.size());
		}
		catch (  Exception  e )
		{
			System.err.println(DbUtil.getClassName() + "." +Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " +tName+" "+  e);
		}

		return vComment;
	}

	TableDataHelper() {
	}

	/** Inserts every shift code between startShift and endShift that is
	 *  missing from the {@code d_tank_st} table. The first seven characters
	 *  of each shift code are its date.
	 *
	 * @param startShift start shift code
	 * @param endShift   end shift code
	 * @return number of newly inserted rows */
	public static int insertMissingShifts(String startShift, String endShift)
	{
		int affectedRow = 0;
		Connection con;
		Statement stmt;
		ResultSet rset;
		con = Bootstrap.getReportConnection();

		stmt = null;
		try
		{
			stmt = con.createStatement();

			boolean ok;
			int ii, jj, mm;
			String t1, t2, tt, ts;

			// Both codes need at least seven characters; the first seven are the date.
			t1 = startShift.substring(0, 7);
			t2 = endShift.substring(0, 7);
			mm = DataUtil.daysBetween(t2, t1);

			// Walks mm+1 days, starting from the start date inclusive.
			for (ii=0; ii<=mm; ii++)
			{
				tt = DataUtil.shiftRocDate(t1, ii);
				if (tt.length() == 7)
				{
					for (jj=1; jj<=Bootstrap.settings.getShiftCount(); jj++)
					{
						ts = tt+"_"+jj;
						// Codes are compared as strings, so shifts before startShift on the first
						// day and after endShift on the last day are skipped. With more than 9
						// shifts, "_10" sorts before "_2".
						if (ts.compareTo(startShift) < 0) continue;
						if (ts.compareTo(endShift)   > 0) continue;

						rset = stmt.executeQuery("SELECT * FROM d_tank_st where shift='"+ts+"'");
						ok = rset.next();
						rset.close();

						if (!ok)
						{
							// A failure stops the loop; rows inserted before it stay counted in
							// the result.
							stmt.executeUpdate("insert into d_tank_st (shift) values ('"+ts+"')");
							affectedRow++;
						}
					}
				}
			}
		}
		catch ( Exception e )
		{
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		}
		finally
		{
			try {  stmt.close();  } catch (Exception ex) {  }
		}
		return affectedRow;
	}
	/** Opens a progress dialog (shell + ProgressBar), starts a
	 *  {@link ReportThread} with the given mode, and blocks until
	 *  the shell is closed.
	 *
	 * @param pMode mode passed to the ReportThread */
	public static void showProgressDialog(String pMode){
		try{
	
			Display dsp;
	
			// 設定階段 ProgressBar
			dsp = Display.getDefault();
			final Shell shell = new Shell(SWT.BORDER);
			ProgressBar mBar;
	
			// 視窗置中於第一個螢幕
			Monitor[]  mnters = dsp.getMonitors();
			final int  width  = 500;
			final int  height = 60;
			shell.setSize(width, height+0);
			shell.setBounds(mnters[0].getBounds().x + Math.max(0, (mnters[0].getBounds().width-width)/2), 
									   mnters[0].getBounds().y + Math.max(0, (mnters[0].getBounds().height-(height+0))/2), 
						width, height+0);
			shell.setBackground(new org.eclipse.swt.graphics.Color(dsp, new org.eclipse.swt.graphics.RGB(64, 128, 128)));
			shell.addPaintListener(new BorderPainter(shell, dsp));
	
			mBar = new ProgressBar(shell, SWT.HORIZONTAL);
			mBar.setMinimum(0);
			mBar.setMaximum( 100);
			mBar.setSelection(0 );
			mBar.setBounds(6, 6, width-12, height-12);
			mBar.addPaintListener(new ProgressBarPainter(mBar,dsp));
	
			final String fmode = pMode;
			Thread pTo = new ReportThread(dsp, mBar, shell, fmode);
			pTo.start();
	
			shell.setActive();
			shell.open();
			// Returns only after the shell has been disposed; this method never disposes it
			// itself.
			while (!shell.isDisposed()) {
				if (!dsp.readAndDispatch()) dsp.sleep();
			}
		}
		catch ( Exception ex )
		{
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + ex);
		}
	}
	
}
