/*
 * Reads, formats and saves rows of one database table, working from per-column description arrays
 * that readColumnDefs builds out of JDBC metadata and a permission string per column. Every other
 * method indexes into those arrays by fixed slots: 1 name, 2 label, 3 type, 5 scale, 7 key name,
 * 8, 9, and 13 the foreign key spec. columnIndexMap turns the key columns into positions in the
 * on-screen table, and queryRows, saveRows, readRowValues and rowMatches all depend on it.
 * queryRows fills a progress bar while it reads, and showProgressQuery runs it behind a modal
 * progress shell with its own event loop. saveRows writes edited text fields back as one batch.
 */
package app.db;

import app.report.DataUtil;
import app.report.DbHelper;
import app.report.DbUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import app.report.BorderPainter;
import app.report.ProgressBarPainter;

/**
 * Stateless helpers apart from the shared results vector.
 */
public final class TableDataAccess {

	/**
	 * Builds header pairs of label and type for the columns whose structure index appears in the
	 * list DbUtil.getFieldIndexes parses from colNos, keeping structure order rather than list
	 * order.
	 */
	public static Vector selectedColumnRows(String colNos, Vector columnStructures) {
		int[] cols = DbUtil.getFieldIndexes(colNos);
		Vector resultRows = new Vector();
		for (int i = 0; i < columnStructures.size(); i++) {
			boolean have = false;
			for (int j = 0; j < cols.length; j++) {
				if (i == cols[j]) {
					have = true;
					break;
				}
			}
			if (!have)
				continue;
			String name = ((String[]) columnStructures.get(i))[2];
			String type = ((String[]) columnStructures.get(i))[3];
			String readonly = ((String[]) columnStructures.get(i))[9];
			String foreignKey = ((String[]) columnStructures.get(i))[13];
			// A column flagged "x" in slot 9 gets a marker appended to its label.
			name += readonly.equals("x") ? "※" : "";
			resultRows.addElement(new String[] { name, type });
			// A foreign key spec of at least four comma-separated parts adds a second header of
			// type "c" right after its column, labelled from the fourth part, to match the joined
			// column queryRows reads.
			if (foreignKey.length() > 0) {
				String[] fields = foreignKey.replace(",", "@").split("@");
				if (fields.length >= 4) {
					resultRows.addElement(new String[] { "|" + fields[3] + "※|", "c" });
				}
			}
		}
		return resultRows;
	}

	/**
	 * Written by showProgressQuery and returned after its shell closes, so two overlapping calls
	 * would share it.
	 */
	static Vector results;

	/**
	 * Any exception leaves results as it stands, either empty or holding what was added before the
	 * failure.
	 */
	public static Vector showProgressQuery(Connection connection, String tableName, Vector columnStructures, String where) {
		results = new Vector();
		try {
			final Display display = Display.getDefault();
			final Shell shellProgress = new Shell(SWT.BORDER);
			Monitor[] monitors = display.getMonitors();
			int w = 500;
			int h = 60;
			shellProgress.setSize(w, h);
			// Centres the shell on the first monitor, clamping to the monitor origin when it is
			// smaller; on a 1920 by 1080 monitor the shell sits at x offset 710 and y offset 510.
			shellProgress.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - w) / 2), monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - h) / 2), w, h);
			shellProgress.setBackground(new Color(display, new RGB(64, 128, 128)));
			shellProgress.addPaintListener(new BorderPainter(shellProgress, display));
			final ProgressBar progressBar = new ProgressBar(shellProgress, SWT.HORIZONTAL);
			progressBar.setMinimum(0);
			progressBar.setMaximum(100);
			progressBar.setSelection(0);
			progressBar.setBounds(6, 6, 480, 42);
			progressBar.addPaintListener(new ProgressBarPainter(progressBar, display));
			// the worker thread fills results and closes the shell when done
			new EditorPanel(display, progressBar, shellProgress, connection, tableName, columnStructures, where).start();
			shellProgress.setActive();
			shellProgress.open();
			// Blocks the caller while still pumping SWT events, so the progress bar repaints until
			// the shell is disposed.
			while (!shellProgress.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			;
		}
		return results;
	}

	/**
	 * Returns one String[] per row, ordered by the key columns, with a joined display value
	 * inserted after each foreign key column.
	 */
	public static Vector queryRows(Connection conn, String tableName, Vector columnStructures, String where, ProgressBar progressBar) {
		// The detected server encoding is passed to DbUtil.getStringByIndex when text columns are
		// decoded.
		String detectedEncoding = DbUtil.getServerEncoding(conn);
		Vector resultRows = new Vector();
		Vector primaryKeys = columnIndexMap(columnStructures);
		// Columns whose structure index is not in this list are left out of both the select list
		// and each row.
		int[] onlyCols = DbUtil.getFieldIndexes(tableName);
		Statement stmCount = null;
		try {
			stmCount = conn.createStatement();
			// An empty filter leaves w as a single space, so neither the count nor the select gets
			// a where clause.
			String w = where.length() == 0 ? " " : " where " + where;
			String strCount = "SELECT count(*) FROM " + tableName + w;
			int count = 0;
			// The count is only used to scale the progress bar; rows are read by the second query.
			ResultSet rs = stmCount.executeQuery(strCount);
			if (rs.next()) {
				count = rs.getInt(1);
			}
			rs.close();
			int index = 0;
			String orderby = primaryKeys.size() > 0 ? " order by " : "";
			for (int i = 0; i < primaryKeys.size(); i++) {
				String pk = ((String[]) primaryKeys.get(i))[0];
				orderby += tableName + "." + pk + ",";
			}
			// With no key columns orderby stays empty, and the row order is whatever the database
			// returns.
			if (orderby.endsWith(",")) {
				orderby = orderby.substring(0, orderby.length() - 1);
			}
			String strSelects = "";
			String foreignKeySql = "";
			for (int i = 0; i < columnStructures.size(); i++) {
				boolean have = false;
				for (int j = 0; j < onlyCols.length; j++) {
					if (i == onlyCols[j]) {
						have = true;
						break;
					}
				}
				if (!have)
					continue;
				String name = ((String[]) columnStructures.get(i))[1];
				String foreignKey = ((String[]) columnStructures.get(i))[13];
				String[] fields = foreignKey.replace(",", "@").split("@");
				strSelects += tableName + "." + name + ",";
				// Only a spec of at least four parts adds a join and a selected column: the
				// referenced table, its key column and the column to display.
				if (fields.length >= 4) {
					String pkTable = fields[0];
					String pkColumn = fields[1];
					String fkColumn = fields[2];
					foreignKeySql += DbUtil.buildJoinClause(tableName, name, pkTable, pkColumn) + " ";
					strSelects += pkTable + "." + fkColumn + ",";
				}
			}
			// If no column is selected, strSelects is empty, substring throws, and the catch
			// returns an empty vector.
			String sql = "select " + strSelects.substring(0, strSelects.length() - 1) + " from " + tableName + foreignKeySql + " " + w + orderby;
			rs = stmCount.executeQuery(sql);
			while (rs.next()) {
				if (count > 0) {
					// Progress is a percentage of the counted rows; with a count of 200 the 50th
					// row sets 25. A count of zero skips the update and avoids dividing by zero.
					progressBar.setSelection(((++index) * 100) / count);
				}
				Vector rows = new Vector();
				// i is the JDBC result column, which runs ahead of k once a foreign key column
				// adds its joined value.
				int i = 1;
				for (int k = 0; k < columnStructures.size(); k++) {
					boolean have = false;
					for (int j = 0; j < onlyCols.length; j++) {
						if (k == onlyCols[j]) {
							have = true;
							break;
						}
					}
					if (!have)
						continue;
					String type = ((String[]) columnStructures.get(k))[3];
					String decimalLength = ((String[]) columnStructures.get(k))[13];
					int num = Integer.valueOf(((String[]) columnStructures.get(k))[5]);
					String value = null;
					// The checks run in this order, so a type containing both "float" and "int" is
					// formatted as a decimal rounded to the scale in slot 5.
					if (type.contains("float")) {
						value = DataUtil.formatDecimal(rs.getDouble(i), num);
					} else if (type.contains("num")) {
						value = DataUtil.formatDecimal(rs.getDouble(i), num);
					} else if (type.contains("int")) {
						value = "" + rs.getInt(i);
					} else {
						value = DbUtil.getStringByIndex(rs, i, detectedEncoding);
					}
					rows.addElement(value);
					i++;
					// a foreign key column is followed by its joined display column
					if (decimalLength.length() > 0) {
						rows.addElement(rs.getString(i));
						i++;
					}
				}
				String[] rowhead = new String[rows.size()];
				for (int k = 0; k < rows.size(); k++) {
					rowhead[k] = ((String) rows.get(k));
				}
				resultRows.addElement(rowhead);
			}
			rs.close();
		} catch (Exception e) {
			// On an error the method logs it and returns the rows read so far.
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
		} finally {
			try {
				stmCount.close();
			} catch (Exception e) {
			}
		}
		return resultRows;
	}

	/**
	 * Returns true only when the whole batch ran; each texts[i][j] must match structure column j,
	 * and the key columns must be the first ones in both.
	 */
	public static boolean saveRows(Connection conn, String tableName, Vector columnStructures, Text[][] texts) {
		boolean result = false;
		Vector primaryKeys = columnIndexMap(columnStructures);
		Statement stmCount = null;
		try {
			stmCount = conn.createStatement();
			PreparedStatement pstm = conn.prepareStatement(DbUtil.buildUpdateSql(conn, tableName));
			for (int i = 0; i < texts.length; i++) {
				// For this table, whole-number values from columns 5 and 6 are compared, and their
				// difference is written into column 7 before the row is bound, so the new text is
				// also saved. With x 10 and y 12 the text is one prefix followed by 2; with y 8 it
				// is the other prefix followed by -2. Values of 99999 or more, or equal ones, give
				// an empty string.
				if (tableName.equals("d_prd_ivtx_detl")) {
					if (texts[i][2].getText().length() > 0 && texts[i][5].getText().length() > 0 && texts[i][6].getText().length() > 0) {
						int x = (int) DataUtil.roundTo(Double.valueOf(texts[i][5].getText()), 0);
						int y = (int) DataUtil.roundTo(Double.valueOf(texts[i][6].getText()), 0);
						String yk = "";
						if (y < 99999) {
							if (y > x) {
								yk = "盤盈 " + (y - x);
							} else if (y < x) {
								yk = "盤虧 " + (y - x);
							}
						}
						texts[i][7].setText(yk);
					}
				}
				// non-key columns first, then the key columns for the where part
				int index = 1;
				// Bind order is non-key columns first, then key columns, so the update SQL from
				// DbUtil.buildUpdateSql must list its parameters in that order.
				for (int j = primaryKeys.size(); j < texts[i].length; j++) {
					String value = texts[i][j].getText();
					String type = ((String[]) columnStructures.get(j))[3];
					int num = Integer.valueOf(((String[]) columnStructures.get(j))[5]);
					if (type.contains("int")) {
						// An empty numeric field is bound as 0. Text that will not parse throws,
						// which rolls back and returns false.
						int tempValue = Integer.valueOf(value.length() == 0 ? "0" : value);
						pstm.setInt(index, tempValue);
					} else if (type.contains("num") || type.contains("float")) {
						pstm.setDouble(index, DataUtil.roundTo(Double.valueOf(value.length() == 0 ? "0" : value), num));
					} else {
						pstm.setString(index, value);
					}
					index++;
				}
				// Key values are bound with the same rules as other columns and fill the trailing
				// parameters.
				for (int j = 0; j < primaryKeys.size(); j++) {
					String value = texts[i][j].getText();
					String type = ((String[]) columnStructures.get(j))[3];
					int num = Integer.valueOf(((String[]) columnStructures.get(j))[5]);
					if (type.contains("int")) {
						pstm.setInt(index, Integer.valueOf(value.length() == 0 ? "0" : value));
					} else if (type.contains("num") || type.contains("float")) {
						pstm.setDouble(index, DataUtil.roundTo(Double.valueOf(value.length() == 0 ? "0" : value), num));
					} else {
						pstm.setString(index, value);
					}
					index++;
				}
				pstm.addBatch();
			}
			// Turning auto-commit back on commits the batch under JDBC rules, so all rows are
			// applied together.
			conn.setAutoCommit(false);
			pstm.executeBatch();
			conn.setAutoCommit(true);
			pstm.close();
			result = true;
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
			// Any failure while binding or executing ends here, so no row of the batch stays
			// written and the method returns false.
			DbUtil.rollback(conn);
		} finally {
			try {
				stmCount.close();
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * Keeps only columns whose slot 8 is "y" in any case and reshapes them into 13-slot filter
	 * rows. Slots 7 to 9 and 10 to 12 each hold enabled, mode and default from the criterion whose
	 * first field equals the column name.
	 */
	public static Vector editableColumns(Vector columnStructures, Vector criterias) {
		Vector columnStructures_cls = new Vector();
		for (int i = 0; i < columnStructures.size(); i++) {
			if (((String[]) columnStructures.get(i))[8].toLowerCase().equals("y")) {
				String changetimeEnabled = "";
				String changetimeMode = "";
				String changetimeDefvalue = "";
				if (criterias != null) {
					for (int j = 0; j < criterias.size(); j++) {
						String columnName = ((String[]) criterias.get(j))[0];
						// If several criteria name the same column, the last one wins. A null
						// criteria vector leaves every column disabled, with blank mode and
						// default.
						if (columnName.equals(((String[]) columnStructures.get(i))[1])) {
							changetimeEnabled = "y";
							changetimeMode = ((String[]) criterias.get(j))[1];
							changetimeDefvalue = ((String[]) criterias.get(j))[2];
						}
					}
				}
				String[] lines = { ((String[]) columnStructures.get(i))[0], ((String[]) columnStructures.get(i))[1], ((String[]) columnStructures.get(i))[2], ((String[]) columnStructures.get(i))[3],
						((String[]) columnStructures.get(i))[4], ((String[]) columnStructures.get(i))[5], ((String[]) columnStructures.get(i))[6], changetimeEnabled, changetimeMode, changetimeDefvalue,
						changetimeEnabled, changetimeMode, changetimeDefvalue };
				columnStructures_cls.addElement(lines);
			}
		}
		return columnStructures_cls;
	}

	/**
	 * Joins the filters enabled by "y" in slot 10 with "and", using slots 11 and 12 as the bounds.
	 * For column qty with 5 and 9 the clause is (t.qty>='5' and t.qty<='9'), and a single bound
	 * gives an equality test.
	 */
	public static String buildWhereClause(String tableName, Vector matrix) {
		String where = "";
		for (int i = 0; i < matrix.size(); i++) {
			String[] rows = (String[]) matrix.get(i);
			String columns = rows[1];
			String keywordY = rows[10];
			// backslashes and quotes are doubled so the values stay inside their SQL literals
			String fromText = rows[11].replace("\\", "\\\\").replace("'", "''");
			String toText = rows[12].replace("\\", "\\\\").replace("'", "''");
			if (keywordY.toLowerCase().equals("y")) {
				if (fromText.length() > 0 && toText.length() > 0) {
					where += "(" + tableName + "." + columns + ">='" + fromText + "' and " + tableName + "." + columns + "<='" + toText + "') and ";
				} else if (fromText.length() > 0 && toText.length() == 0) {
					where += "(" + tableName + "." + columns + "='" + fromText + "') and ";
				} else if (fromText.length() == 0 && toText.length() > 0) {
					where += "(" + tableName + "." + columns + "='" + toText + "') and ";
				}
			}
		}
		// With no clauses the result is empty. Otherwise the trailing "and " is cut, which leaves
		// one space after the last parenthesis.
		if (where.length() < 4) {
			return "";
		}
		where = where.substring(0, where.length() - 4);
		return where;
	}

	/**
	 * Collects the key values shown in the given row of the table, one per key column in structure
	 * order.
	 */
	public static Vector readRowValues(Vector columnStructures, Table table, int row) {
		Vector temp = new Vector();
		Vector primaryKeys = columnIndexMap(columnStructures);
		for (int j = 0; j < primaryKeys.size(); j++) {
			// A row outside the table gives an empty string for each key instead of failing.
			if (row < 0 || row >= table.getItemCount()) {
				temp.addElement("");
			} else {
				int col = Integer.valueOf(((String[]) primaryKeys.get(j))[4]);
				temp.addElement(table.getItems()[row].getText(col));
			}
		}
		return temp;
	}

	/**
	 * True when every key cell in the row equals the matching entry in values. The row must be a
	 * valid index.
	 */
	public static boolean rowMatches(Vector columnStructures, Vector values, Table table, int row) {
		boolean result = true;
		Vector primaryKeys = columnIndexMap(columnStructures);
		// A null vector or one of the wrong size fails the match. With no key columns an empty
		// vector matches any row.
		if (values != null && values.size() == primaryKeys.size()) {
			for (int j = 0; j < primaryKeys.size(); j++) {
				int col = Integer.valueOf(((String[]) primaryKeys.get(j))[4]);
				String vo = table.getItems()[row].getText(col);
				Object vt = values.get(j);
				if (!vo.equals(vt)) {
					result = false;
					break;
				}
			}
		} else {
			result = false;
		}
		return result;
	}

	// key columns with their position in the table; a foreign key column takes two table columns
	private static Vector columnIndexMap(Vector columnStructures) {
		Vector primaryKeys = new Vector();
		// Each entry is name, type, scale, structure index and table column. For A as a key, B
		// with a foreign key and C as a key, A maps to column 0 and C to column 3, since B fills
		// columns 1 and 2.
		int col = 0;
		for (int i = 0; i < columnStructures.size(); i++) {
			if (((String[]) columnStructures.get(i))[7].length() > 0) {
				primaryKeys.addElement(new String[] { ((String[]) columnStructures.get(i))[1], ((String[]) columnStructures.get(i))[3], ((String[]) columnStructures.get(i))[5], String.valueOf(i), String.valueOf(col) });
			}
			col++;
			if (((String[]) columnStructures.get(i))[13].length() > 0) {
				col++;
			}
		}
		return primaryKeys;
	}

	/**
	 * The permission array must have an entry for each result column. A shorter array throws, is
	 * logged, and only the columns already built are returned.
	 */
	public static Vector readColumnDefs(Connection connection, String tableName, String[] currentDetailTableColPermission) {
		Vector result = new Vector();
		try {
			DatabaseMetaData dbmd = connection.getMetaData();
			ResultSet rsPK = dbmd.getPrimaryKeys(null, null, tableName);
			// Key names are wrapped as "@name@", as in "@@id@@code@", so the contains test later
			// matches whole names rather than fragments.
			String pk1 = "@";
			while (rsPK.next()) {
				String cn = rsPK.getString("COLUMN_NAME");
				pk1 += "@" + cn + "@";
			}
			rsPK.close();
			// The query is run only to get column metadata; its rows are never read.
			String sql = "SELECT * FROM " + tableName + " limit 1";
			Statement stm = connection.createStatement();
			ResultSet rs = stm.executeQuery(sql);
			ResultSetMetaData rsmd = rs.getMetaData();
			int sum = rsmd.getColumnCount();
			rs.close();
			for (int i = 0; i < sum; i++) {
				String cn = rsmd.getColumnName(i + 1);
				String text = "";
				String spec = "";
				String enumv = "";
				String nick = "";
				String foreignKeyTo = "";
				String fieldScale = "";
				String valueMap = "";
				// For a marker such as "|", the value is the text between its first and second
				// occurrence, or up to the end: "x|a|b" gives "a". The "%" marker differs and
				// takes the text before it.
				if (currentDetailTableColPermission[i].contains("|")) {
					String[] enums = currentDetailTableColPermission[i].replace("|", "@").split("@");
					if (enums.length >= 2) {
						enumv = enums[1];
					}
				}
				if (currentDetailTableColPermission[i].contains("^")) {
					String[] enums = currentDetailTableColPermission[i].replace("^", "@").split("@");
					if (enums.length >= 2) {
						nick = enums[1];
					}
				}
				if (currentDetailTableColPermission[i].contains("#")) {
					String[] enums = currentDetailTableColPermission[i].replace("#", "@").split("@");
					if (enums.length >= 2) {
						text = enums[1];
					}
				}
				if (currentDetailTableColPermission[i].contains("%")) {
					String[] enums = currentDetailTableColPermission[i].replace("%", "@").split("@");
					if (enums.length > 0) {
						spec = enums[0];
					}
				}
				if (currentDetailTableColPermission[i].contains("*")) {
					String[] enums = currentDetailTableColPermission[i].replace("*", "@").split("@");
					if (enums.length >= 2) {
						foreignKeyTo = enums[1];
					}
				}
				if (currentDetailTableColPermission[i].contains("$")) {
					String[] enums = currentDetailTableColPermission[i].replace("$", "@").split("@");
					if (enums.length >= 2) {
						fieldScale = enums[1];
					}
				}
				if (currentDetailTableColPermission[i].contains("!")) {
					String[] enums = currentDetailTableColPermission[i].replace("!", "@").split("@");
					if (enums.length >= 2) {
						valueMap = enums[1];
					}
				}
				String colType = rsmd.getColumnTypeName(i + 1);
				int colpre = rsmd.getPrecision(i + 1);
				int colscale = rsmd.getScale(i + 1);
				// Every type name containing "char" is treated as varchar.
				if (colType.indexOf("char") >= 0) {
					colType = "varchar";
				}
				String colAttr = "";
				// Only the first flag that matches, in this order, sets the column attribute.
				if (currentDetailTableColPermission[i].contains("(u)")) {
					colAttr = "u";
				} else if (currentDetailTableColPermission[i].contains("(l)")) {
					colAttr = "l";
				} else if (currentDetailTableColPermission[i].contains("(i)")) {
					colAttr = "i";
				} else if (currentDetailTableColPermission[i].contains("(d)")) {
					colAttr = "d";
				} else if (currentDetailTableColPermission[i].contains("(I)")) {
					colAttr = "I";
				} else if (currentDetailTableColPermission[i].contains("(D)")) {
					colAttr = "D";
				} else if (currentDetailTableColPermission[i].contains("(s)")) {
					colAttr = "s";
				} else if (currentDetailTableColPermission[i].contains("(t)")) {
					colAttr = "t";
				} else if (currentDetailTableColPermission[i].contains("(T)")) {
					colAttr = "T";
				} else if (currentDetailTableColPermission[i].contains("(c)")) {
					colAttr = "c";
				}
				String readonlyAttr = "";
				String readonlyAttr2 = "";
				String readonlyAttr3 = "";
				String readonlyAttr4 = "";
				if (currentDetailTableColPermission[i].contains("(r)")) {
					readonlyAttr = "y";
				}
				if (currentDetailTableColPermission[i].contains("(x)")) {
					readonlyAttr2 = "x";
				}
				if (currentDetailTableColPermission[i].contains("(m)")) {
					readonlyAttr3 = "y";
				}
				if (currentDetailTableColPermission[i].contains("(p)")) {
					readonlyAttr4 = "y";
				}
				// For float and numeric types, a digit flag from (0) to (6) replaces the scale
				// reported by the driver.
				if (colType.contains("float") || colType.contains("num")) {
					if (currentDetailTableColPermission[i].contains("(0)")) {
						colscale = 0;
					} else if (currentDetailTableColPermission[i].contains("(1)")) {
						colscale = 1;
					} else if (currentDetailTableColPermission[i].contains("(2)")) {
						colscale = 2;
					} else if (currentDetailTableColPermission[i].contains("(3)")) {
						colscale = 3;
					} else if (currentDetailTableColPermission[i].contains("(4)")) {
						colscale = 4;
					} else if (currentDetailTableColPermission[i].contains("(5)")) {
						colscale = 5;
					} else if (currentDetailTableColPermission[i].contains("(6)")) {
						colscale = 6;
					}
				}
				// The slot order here is the layout every other method in this class indexes into.
				String[] lines = new String[] { text, cn, spec, colType, colpre + "", colscale == 0 ? "0" : colscale + ""
						, colAttr, pk1.contains("@" + cn + "@") ? cn : "", readonlyAttr, readonlyAttr2, readonlyAttr3, enumv, nick, foreignKeyTo, fieldScale, readonlyAttr4, valueMap };
				result.addElement(lines);
			}
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + tableName + " " + e);
		}
		return result;
	}
}
