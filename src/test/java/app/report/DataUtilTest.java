/*
 * Pins down DataUtil's pure helpers with fixed expected values: ROC dates and shift codes, month
 * and invoice periods, rounding, byte-width padding and validators. Its database paths run against
 * temporary tables on an xdata connection, and those tables vanish when the connection closes. Two
 * cases also run FormDataAccess's counterparts on the same inputs, holding both paths to one
 * result. The dialog cases drive 條件輸入視窗 through OpenedWindow and check what closing it without 確認
 * returns or does.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class DataUtilTest {

	@Test
	void rocDatesAndShiftCodes() {
		// AD <-> ROC yyyMMdd, the date part of every shift code
		assertEquals("1130305", DataUtil.toRocDate("2024/03/05"));
		// ROC years are AD years minus 1911, so 2024 maps to 113 and back.
		assertEquals("2024/03/05", DataUtil.fromRocDate("1130305"));
		// shift-code days step over month, leap-day and year ends
		assertEquals("1130229", DataUtil.shiftRocDate("1130301", -1));
		assertEquals("1140101", DataUtil.shiftRocDate("1131231", 1));
		assertEquals("1130101", DataUtil.shiftRocDate("1121231_2", 1));
		// a shift code is a valid ROC date plus "_n"
		assertTrue(DataUtil.isValidDate("1130229_1"));
		assertFalse(DataUtil.isValidDate("1120229_1"));
		// Five digits are taken as a year and month, so month 02 passes and month 13 fails.
		assertTrue(DataUtil.isValidDate("11302"));
		assertFalse(DataUtil.isValidDate("11313"));
		// day and second gaps: first minus second, in AD or ROC form
		assertEquals(3, DataUtil.daysBetween("1130301", "1130227"));
		assertEquals(31, DataUtil.daysBetween("2024/03/01", "1130130"));
		assertEquals(-2, DataUtil.daysBetween("2024/02/28", "2024/03/01"));
		assertEquals(3600, DataUtil.secondsBetween("2024/03/01 00:00:00", "2024/02/29 23:00:00"));
		assertEquals("2024/03/01 00:30:00", DataUtil.shiftDateTime("2024/02/29 23:30:00", 3600));
		assertEquals("2024/02/29", DataUtil.shiftDate("2024/03/01", -1));
		// The first value falls on a Sunday, shown as 日, and the next day on a Monday, 一.
		assertEquals("日", DataUtil.weekdayChinese("2024/03/03"));
		assertEquals("一", DataUtil.weekdayChinese("2024/03/04"));
	}

	@Test
	void detailRowsThatFailToSaveKeepTheStoredOnes() throws Exception {
		try (Connection con = OpenedWindow.connect("xdata"); Statement st = con.createStatement()) {
			// name takes at most 4 characters, so the 8-character text entered below cannot be
			// stored.
			st.execute("create temp table t_detl (id varchar(4), seq int4, name varchar(4))");
			st.execute("insert into t_detl values ('A',1,'old')");
			Vector defs = new Vector(), keys = new Vector();
			for (String[] c : new String[][] { { "id", "varchar" }, { "seq", "int4" }, { "name", "varchar" } })
				defs.addElement(new String[] { "", c[0], "", c[1], "", "0", "", c[0].equals("id") ? "k" : "", "", "", "", "", "", "" });
			keys.addElement(defs.get(0));
			Shell shell = new Shell(Display.getDefault());
			Text name = new Text(shell, 0);
			name.setText("too long"); // longer than the column takes
			Vector key = new Vector();
			key.addElement("A");
			// Each save is expected to return false, and afterwards the table must still give
			// 'old' as its first name.
			assertFalse(DataUtil.saveDetailRows(con, "t_detl", defs, keys, key, new Text[][] { { null, name } }));
			// the same rows saved by I09's form (FormDataAccess): the delete is undone with the insert
			assertFalse(FormDataAccess.saveGroupedRecords(con, "t_detl", defs, keys, key, new Text[][] { { null, name } }));
			shell.dispose();
			ResultSet rs = st.executeQuery("select name from t_detl");
			assertTrue(rs.next());
			assertEquals("old", rs.getString(1));
		}
	}

	// I09 印薪資表 asks the keys in 條件輸入視窗; closed without 確認 it gives none, not the last confirmed ones
	@Test
	void editKeysOfADialogClosedWithoutConfirmAreEmpty() throws Throwable {
		Vector defs = new Vector();
		defs.addElement(new String[] { "", "id", "編號", "varchar", "4", "0", "", "k", "", "", "", "", "", "" });
		Shell parent = new Shell(Display.getDefault());
		Vector[] keys = new Vector[2];
		OpenedWindow.drive("條件輸入視窗", () -> keys[0] = FormDataAccess.loadEditRows(parent, null, "t", defs), s -> {
			OpenedWindow.find(s, Text.class).get(0).setText("A");
			OpenedWindow.press(s, "確認");
		});
		// This time the window is closed without 確認, and the result must be empty rather than the
		// A confirmed just before.
		OpenedWindow.drive("條件輸入視窗", () -> keys[1] = FormDataAccess.loadEditRows(parent, null, "t", defs), s -> s.close());
		parent.dispose();
		assertEquals("[A]", keys[0].toString());
		assertEquals("[]", keys[1].toString());
	}

	// 新增 closed without 確認 adds nothing (it tried the last confirmed row again: 新增失敗)
	@Test
	void aNewRowDialogClosedWithoutConfirmAddsNothing() throws Throwable {
		try (Connection con = OpenedWindow.connect("xdata"); Statement st = con.createStatement()) {
			st.execute("create temp table t_new (id varchar(4))");
			Vector defs = new Vector();
			defs.addElement(new String[] { "", "id", "編號", "varchar", "4", "0", "", "k", "", "", "", "", "", "" });
			Display display = Display.getDefault();
			Shell parent = new Shell(display);
			OpenedWindow.drive("條件輸入視窗", () -> DataUtil.insertRecords(parent, con, "t_new", defs), s -> {
				OpenedWindow.find(s, Text.class).get(0).setText("A");
				OpenedWindow.press(s, "確認");
			});
			boolean[] warned = { false };
			// Each time answerYes evaluates this condition, warned latches true once a modal
			// dialog is found, and the condition turns false at that point or once parent has been
			// disposed.
			OwnerWindowDriver.answerYes(display, () -> !(warned[0] |= display.getData("org.eclipse.swt.internal.gtk.getModalDialog") != null) && !parent.isDisposed());
			OpenedWindow.drive("條件輸入視窗", () -> DataUtil.insertRecords(parent, con, "t_new", defs), s -> s.close());
			parent.dispose();
			// No modal dialog may appear while the second window is closed without 確認, so no
			// failed insert is reported.
			assertFalse(warned[0]);
		}
	}

	@Test
	void containsSearchOnANumericColumnFindsTheRow() throws Exception {
		try (Connection con = OpenedWindow.connect("xdata"); Statement st = con.createStatement()) {
			st.execute("create temp table t_numlk (id varchar(4), qty int4)");
			st.execute("insert into t_numlk values ('A',15),('B',7)");
			Vector defs = new Vector(), search = new Vector();
			for (String[] c : new String[][] { { "id", "varchar" }, { "qty", "int4" } })
				defs.addElement(new String[] { "", c[0], "", c[1], "", "0", "", "y", "", "", "", "", "", "" });
			// A search entry with % at index 8 and 5 at index 9 on the int4 column must match qty
			// 15 but not 7, so row A comes back from both query paths.
			search.addElement(new String[] { "", "qty", "", "int4", "", "0", "", "y", "%", "5" });
			assertEquals("[A, 15]", DataUtil.queryFirstRow(con, "t_numlk", defs, search).toString());
			assertEquals("[A, 15]", FormDataAccess.queryMatchingValues(con, "t_numlk", defs, search).toString());
		}
	}

	@Test
	void rangeValueWithAQuoteFindsTheRow() throws Exception {
		try (Connection con = OpenedWindow.connect("xdata"); Statement st = con.createStatement()) {
			st.execute("create temp table t_rng (id varchar(8))");
			st.execute("insert into t_rng values ('O''K'),('X')");
			Vector defs = new Vector(), range = new Vector();
			defs.addElement(new String[] { "", "id", "", "varchar", "", "0", "", "y", "", "", "", "", "", "" });
			// The range value contains a single quote; exactly one row must come back, matching
			// the stored O'K and not X.
			range.addElement(new String[] { "", "id", "", "", "", "", "", "", "", "", "y", "O'K", "" });
			Shell shell = new Shell(Display.getDefault());
			assertEquals(1, DataUtil.queryRows(con, "t_rng", defs, DataUtil.buildRangeCondition("t_rng", range), new ProgressBar(shell, 0)).size());
			shell.dispose();
		}
	}

	@Test
	void monthsAndInvoicePeriods() {
		// Month lengths come in AD yyyyMM and ROC yyyMM forms: February of 113 is AD 2024 and has
		// 29 days, while February of 112 has 28.
		assertEquals(29, DataUtil.daysInMonth("202402"));
		assertEquals(29, DataUtil.daysInMonth("11302"));
		assertEquals(28, DataUtil.daysInMonth("11202"));
		assertEquals(31, DataUtil.daysInMonth("11312"));
		// an invoice period is two months, odd then even
		assertEquals("202402", DataUtil.roundToBimonth("202401"));
		assertEquals("202402", DataUtil.roundToBimonth("202402"));
		assertEquals("202401", DataUtil.roundToOddMonth("202402"));
		assertEquals("202411", DataUtil.roundToOddMonth("202411"));
		assertEquals("11304", DataUtil.roundToRocBimonth("11303"));
		assertEquals("11303", DataUtil.roundToRocOddMonth("11304"));
		// Month arithmetic carries into the next year: 202411 plus 3 is 202502, and the ROC month
		// before 11301 is 11212.
		assertEquals("202502", DataUtil.addMonths("202411", 3));
		assertEquals("202501", DataUtil.nextMonth("202412"));
		assertEquals("11212", DataUtil.previousRocMonth("11301"));
	}

	@Test
	void roundingKeepsTheGivenScale() {
		// The test expects 2.68 although the double nearest 2.675 lies slightly below it, and 0.1
		// + 0.2 must come out exactly 0.3.
		assertEquals(2.68, DataUtil.roundTo(2.675, 2));
		assertEquals(3.33, DataUtil.divideRound(10, 3, 2));
		assertEquals(0.7, DataUtil.divideRound(2, 3, 1));
		assertEquals(3.3, DataUtil.multiplyRound(1.1, 3, 2));
		assertEquals(0.3, DataUtil.addRounded(0.1, 0.2, 2));
		assertEquals(0.1, DataUtil.subtractRounded(1.0, 0.9, 1));
		assertEquals("3.00", DataUtil.formatDecimal(3.0, 2));
		// A null value formats as zero at the given scale, and a non-numeric string passes through
		// formatNumberString unchanged.
		assertEquals("0.0", DataUtil.formatDecimal(null, 1));
		assertEquals("12.50", DataUtil.formatNumberString("12.5", 2));
		assertEquals("abc", DataUtil.formatNumberString("abc", 2));
		assertEquals("12.5", DataUtil.trimTrailingZeros("12.500"));
		// Trailing zeros after the point are removed, and so is the point when nothing follows it,
		// while the zeros of an integer stay.
		assertEquals("3", DataUtil.trimTrailingZeros("3.00"));
		assertEquals("100", DataUtil.trimTrailingZeros("100"));
	}

	@Test
	void paddingToWidth() {
		assertEquals("000007", DataUtil.padLeft("7", 6));
		assertEquals("00000000ff", DataUtil.padLeft("ff", 10));
		assertEquals("abc", DataUtil.padLeft("abc", 2));
		assertEquals("005", DataUtil.padInt(5, 3));
		// report columns count a Chinese character as two
		assertEquals(8, DataUtil.displayWidth("值班人員"));
		assertEquals("   42", DataUtil.padSpaces(42, 5));
		assertEquals("  油", DataUtil.padSpaces("油", 4));
		assertEquals("油品  ", DataUtil.padRightBytes("油品", 6));
		// fixed-width record fields are cut or filled to exactly their width
		assertEquals("汽油9", DataUtil.truncateBytes("汽油92", 5));
		// Cutting 汽油 to width 3 keeps 汽 (width 2); 油 would reach width 4, so it is dropped and one
		// space fills the field.
		assertEquals("汽 ", DataUtil.truncateBytes("汽油", 3));
		assertEquals("12.5  ", DataUtil.truncateBytes("12.5", 6));
		assertTrue(DataUtil.isBig5Encodable("汽油"));
		assertEquals("汽油", DataUtil.toBig5Only("汽\uD83D\uDE00油"));
	}

	@Test
	void validators() {
		assertTrue(DataUtil.isValidTime("23:59:59"));
		assertTrue(DataUtil.isValidTime("08:30"));
		assertFalse(DataUtil.isValidTime("24:00:00"));
		assertFalse(DataUtil.isValidTime("8:30"));
		assertTrue(DataUtil.isValidDateTime("2024/02/29 12:00:00"));
		assertFalse(DataUtil.isValidDateTime("2023/02/29 12:00:00"));
		assertFalse(DataUtil.isValidYearMonth("202413"));
		assertTrue(DataUtil.isNumeric("12.5"));
		assertFalse(DataUtil.isDigits("12.5"));
		assertTrue(DataUtil.isStationCode("A1B2C"));
		assertFalse(DataUtil.isStationCode("a1b2c"));
		assertFalse(DataUtil.isStationCode("A1B2"));
		assertTrue(DataUtil.isInvoiceNumber("AB12345678"));
		assertFalse(DataUtil.isInvoiceNumber("Ab12345678"));
		assertFalse(DataUtil.isInvoiceNumber("AB1234567"));
		// Changing the last digit of a valid unified ID makes it fail, and all zeros fail as well.
		assertTrue(DataUtil.isValidUnifiedId("04595257"));
		assertFalse(DataUtil.isValidUnifiedId("04595258"));
		assertTrue(DataUtil.isValidUnifiedId("10458575"));
		assertFalse(DataUtil.isValidUnifiedId("00000000"));
		assertTrue(DataUtil.isIpAddress("127.0.0.1"));
		assertFalse(DataUtil.isIpAddress("256.1.1.1"));
		assertFalse(DataUtil.isIpAddress("1.2.3"));
		assertTrue(DataUtil.isValidCarrierId("3J0002", "/ABC+-.9"));
		assertFalse(DataUtil.isValidCarrierId("3J0002", "ABC1234"));
		// The range check includes its end point: 14:20 passes, and one minute later does not.
		assertTrue(DataUtil.isBetween("14:20", "06:50", "14:20"));
		assertFalse(DataUtil.isBetween("14:21", "06:50", "14:20"));
	}
}
