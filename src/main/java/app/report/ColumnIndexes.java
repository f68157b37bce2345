/*
 * Holds the invoice and invoice-printer settings as public fields. loadSettings fills them from
 * s_system name/value rows, and loadSerialNumbers loads the registered printer serial numbers that
 * hasSerial checks. The getters read the same fields. Each load replaces the island data and
 * footer notes whole, while a field whose row is missing keeps its earlier value. The public
 * loaders use Bootstrap.getTempConnection; the package-private ones take any connection.
 */
package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * 電子發票與發票機設定：由 inv_data 的 s_system (id,set_name,set_value) 載入，
 * 另存發票機連線的即時狀態。
 */
public final class ColumnIndexes
{
	/** 加油機島數上限 */
	private static final int ISLANDS = 20;

	// 發票機連線狀態：1 連線且序號相符，0 未連線或序號不符，負值為連線錯誤
	public int index = 0;
	public boolean loaded = false;
	public String extraText = "";
	public int count = 0;
	public boolean formatFlag = false;
	public boolean lockFlag = false;
	public String reservedOne = "";
	public String reservedTwo = "";
	public String reservedThree = "";
	public String reservedFour = "";
	public String reservedFive = "";
	public String reservedSix = "";

	// 島號 (二位代碼)、左右面、島名
	public String[] codes = new String[ISLANDS];
	public String[] subCodes = new String[ISLANDS];
	public String[] labels = new String[ISLANDS];

	// 公司與發票設定
	public String taxId = "";
	public String storeCode = "";
	public String companyName = "";
	public String companyPhone = "";
	public String companyAddress1 = "";
	public String companyAddress2 = "";
	public String headerName = "";
	public String headerTitle = "";
	/**
	 * One entry per 頁尾 row in id order; a new Vector replaces it on each load.
	 */
	public Vector footerNotes = new Vector();
	public String invoiceHost = "";
	public String machineType = "";
	public int stationCode = 0;
	public int carWashCode = 0;
	public int giftCode = 0;
	public String verifyCode = "";
	public String hexKeyOne = "";
	public String hexKeyTwo = "";
	public String hexKeyThree = "";
	/**
	 * Defaults for 列印份數 and 配號單位 until a load; toInt keeps them when the stored value is not a
	 * whole number.
	 */
	public int printCopies = 1;
	public int queryLimit = 50;
	public int maxDisplayRows = 3000;	// 發票列表顯示筆數上限
	public boolean printRemark = false;
	public boolean printEnabled = false;
	public Vector itemList = new Vector();
	public String remark = "";

	/**
	 * Replaced whole by loadSerialNumbers; a load that throws fails before the swap and leaves the
	 * previous list in place.
	 */
	private Vector<String> serialNumbers = new Vector<String>();

	public ColumnIndexes()
	{
		// The island arrays start as "" so getIslandNumbers never yields null entries before a
		// load.
		clearIslands();
	}

	private void clearIslands()
	{
		for (int i = 0; i < ISLANDS; i++)
		{
			codes[i] = "";
			subCodes[i] = "";
			labels[i] = "";
		}
	}

	/** 從電子發票資料庫載入設定 */
	public void loadSettings() throws Exception
	{
		loadSettings(Bootstrap.getTempConnection());
	}

	/**
	 * s_system 的設定名稱：統一編號、加油站代碼、公司名稱、電話、地址1、地址2、抬頭、發票標題、
	 * 發票機位址、發票機型、站台機號、洗車機號、禮券機號、驗證碼、金鑰1~3、列印份數、配號單位、
	 * 列印備註、發票列印(Y/N)、頁尾(可多筆)，以及「島號NN」= 二位代碼@左右面@島名。
	 */
	void loadSettings(Connection con) throws Exception
	{
		Vector notes = new Vector();
		// Islands are cleared on every load, so an island row removed from s_system no longer
		// appears; the other fields are not reset.
		clearIslands();
		try (PreparedStatement ps = con.prepareStatement("select set_name,set_value from s_system order by id");
				ResultSet rs = ps.executeQuery())
		{
			while (rs.next())
			{
				// Null names and values become "" and all are trimmed, so a row with a null
				// set_value sets a text field to "".
				String name = rs.getString(1) == null ? "" : rs.getString(1).trim();
				String value = rs.getString(2) == null ? "" : rs.getString(2).trim();
				if (name.equals("統一編號")) taxId = value;
				else if (name.equals("加油站代碼")) storeCode = value;
				else if (name.equals("公司名稱")) companyName = value;
				else if (name.equals("電話")) companyPhone = value;
				else if (name.equals("地址1")) companyAddress1 = value;
				else if (name.equals("地址2")) companyAddress2 = value;
				else if (name.equals("抬頭")) headerName = value;
				else if (name.equals("發票標題")) headerTitle = value;
				else if (name.equals("發票機位址")) invoiceHost = value;
				else if (name.equals("發票機型")) machineType = value;
				else if (name.equals("站台機號")) stationCode = toInt(value, stationCode);
				else if (name.equals("洗車機號")) carWashCode = toInt(value, carWashCode);
				else if (name.equals("禮券機號")) giftCode = toInt(value, giftCode);
				else if (name.equals("驗證碼")) verifyCode = value;
				else if (name.equals("金鑰1")) hexKeyOne = value;
				else if (name.equals("金鑰2")) hexKeyTwo = value;
				else if (name.equals("金鑰3")) hexKeyThree = value;
				else if (name.equals("列印份數")) printCopies = toInt(value, printCopies);
				else if (name.equals("配號單位")) queryLimit = toInt(value, queryLimit);
				else if (name.equals("列印備註")) printRemark = value.equals("Y");
				else if (name.equals("發票列印")) printEnabled = value.equals("Y");
				else if (name.equals("頁尾")) notes.addElement(value);
				else if (name.startsWith("島號"))
				{
					// The digits after 島號 give the island: 島號03 becomes index 2. Non-numeric or
					// out-of-range digits give -1 or a value past the end, and the row is skipped.
					int i = toInt(name.substring(2), 0) - 1;
					if (i >= 0 && i < ISLANDS)
					{
						// Appending "@@" and splitting with limit -1 keeps empty trailing parts,
						// so at least three exist: "07@R" yields {"07","R","",""} and "07" yields
						// {"07","",""}.
						String[] parts = (value + "@@").split("@", -1);
						codes[i] = parts[0];
						subCodes[i] = parts[1];
						labels[i] = parts[2];
					}
				}
			}
		}
		footerNotes = notes;
		// Without an 抬頭 row, the company name serves as the header name.
		if (headerName.length() == 0) headerName = companyName;
	}

	/** 從電子發票資料庫載入登記的發票機序號 */
	public void loadSerialNumbers() throws Exception
	{
		loadSerialNumbers(Bootstrap.getTempConnection());
	}

	void loadSerialNumbers(Connection con) throws Exception
	{
		Vector<String> serials = new Vector<String>();
		try (PreparedStatement ps = con.prepareStatement("select set_value from s_system where set_name=? order by id"))
		{
			ps.setString(1, "發票機序號");
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
				{
					// Null values are skipped and the rest trimmed, which matches hasSerial
					// trimming the reported serial.
					if (rs.getString(1) != null) serials.addElement(rs.getString(1).trim());
				}
			}
		}
		serialNumbers = serials;
	}

	/** 發票機回報的序號是否為本站登記的發票機 */
	public boolean hasSerial(String serial)
	{
		return serialNumbers.contains(serial.trim());
	}

	private static int toInt(String s, int def)
	{
		try
		{
			// Any parse failure, including a null string, returns the caller's default.
			return Integer.parseInt(s.trim());
		}
		catch (Exception e)
		{
			return def;
		}
	}

	public String getStationCode() { return storeCode; }
	public String getUnifiedId() { return taxId; }
	public String getCompanyName() { return companyName; }
	public String getPhone() { return companyPhone; }
	/**
	 * The two address lines are joined with no separator.
	 */
	public String getAddress() { return companyAddress1 + companyAddress2; }
	public int getPrinterStatus() { return index; }
	public String[] getIslandNumbers() { return codes; }
	public String[] getFaceNumbers() { return subCodes; }
}
