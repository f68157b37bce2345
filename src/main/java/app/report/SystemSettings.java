/*
 * Holds the station configuration and sign-in state for the whole program. The constructor reads a
 * UTF-8 properties file, derives working folders under the temp directory, copies keys into public
 * fields and computes the network flags from station lists in that file. Once a database
 * connection exists, the loaders overwrite station code, name, tax id, shift count and tax rate,
 * read the shift write-back flags and size the tank counters. SyncTask.storeCredentials writes the
 * signed-in user into exportFieldB/C/D and an admin-approved operator into noteBuffer. isLicensed
 * scans the working directory for key files, and store keeps small values in a separate session
 * file.
 */
package app.report;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.export.AesEncryptor;

/**
 * 系統設定值：站台設定檔 assistWeb.ini (程式工作目錄) 的設定，
 * 連線後再由各資料庫的設定表補齊 (set_system、s_system、s_cmn_shift、tank_data)。
 */
public class SystemSettings
{
	/** 站台設定檔名稱，放在程式工作目錄 (user.dir) */
	public static final String INI_NAME = "assistWeb.ini";

	/** 授權檔的加密鍵 (與 MainFrame 產生授權檔相同) */
	private static final String LICENSE_KEY = "REPLACE_WITH_SECRET";

	/**
	 * Loaded once by the constructor; many getters below read it again on every call, so they
	 * reflect the file as loaded and not the database loaders.
	 */
	private final Properties ini = new Properties();

	// 目錄
	public String userDir = "";
	public String tempDir = "";
	public String pdfDir = "";
	public String txtDir = "";
	public String mailDir = "";
	public String documentsDir = "";
	public String pendingPath = "";
	public String initialPendingPath = "";
	public String exportFormat = "pdf";

	// 站台
	public static String stationCode = "";
	/**
	 * stationCode, declared just above, is static: constructing another SystemSettings or running
	 * apply overwrites the code seen through every instance, including
	 * Bootstrap.settings.stationCode used by SyncTask.
	 */
	public String stationName = "";
	public String companyName = "";
	public String storeNo = "";
	public String taxId = "";
	public String stationCodeList = "";
	public String allStationCodes = "";
	public String stationListA = "";
	public String stationListD = "";
	public String stationListE = "";
	public String stationListF = "";
	public String tankStockStations = "";
	public boolean nsStation = false;
	public boolean uuNetwork = false;
	public boolean networkFlag = false;
	public Vector stationRows = new Vector();
	public String assistTxtRoute = "";
	public String checkIsland = "";
	/**
	 * Set only by loadStationGroups or the setters below; they stay false until one of these runs.
	 */
	private boolean firstGroup, secondGroup, thirdGroup, otherGroup, singleStation;

	// 主機、連線
	public String assistIp = "";
	public String portNames = "";
	public String dataA = "";
	/** 本站報表資料庫 (DbConnectionMonitor 依此開啟) */
	public String reportDbHost = "127.0.0.1";
	public String reportDbName = "report_data";
	public String reportDbUser = "postgres";
	/** rfid_data 另設主機的站台所用的主機 */
	public String rfidDbHost = "127.0.0.1";

	// 使用者、權限、授權
	public String exportFieldB = "";
	/**
	 * exportFieldC holds the operator grade and exportFieldD the 是否可編輯資料 value from s_operator. A
	 * failed sign-in clears only exportFieldB, so these two keep the values of the previous user.
	 */
	public String exportFieldC = "";
	public String exportFieldD = "";
	public String employeeName = "";
	public String lastUser = "";
	public boolean authorized = false;
	public String authCode = "";
	public String keyFile = "";
	public String keyPeriod = "";
	public boolean editable = true;
	/**
	 * Set only by setLoginUser; while it is empty getOperatorId falls back to exportFieldB.
	 */
	private String operatorId = "";
	/**
	 * keyUser and keyProduct are filled by a successful isLicensed call and keep their values when
	 * a later call finds no valid key.
	 */
	private String keyUser = "";
	private String keyProduct = "";
	private String cardUser = "";

	// 功能旗標
	public boolean ledgerAmountFlag = false;
	public boolean invoiceFlag = false;
	public boolean b04ReportEnabled = false;
	public boolean computeCash = false;
	public boolean flagAd = false;
	public boolean flagAh = false;
	public boolean totalsLock = false;
	public boolean lockByRange = false;
	public boolean newVersion = true;
	public boolean transferSalesDetail = false;
	public boolean updateExchangeDetail = false;
	public boolean autoCashReal = false;
	// 班報回寫項目 (s_cmn_shift)
	public boolean mainOilAmount, productAmount, otherIncome, salesDiscount, otherDeduction, oilTicket;
	/**
	 * These twelve flags and the six on the line above default to false and are changed only by
	 * loadCommonShiftFlags.
	 */
	public boolean creditCard, otherCard, ledgerAccount, oilTaxExempt, trialTank, mileageEnabled;
	/**
	 * Kept as the raw set_value text; no date format is checked.
	 */
	public String recalcStartDate = "";
	public String recalcEndDate = "";
	public String shiftMode = "";
	private boolean showDisabled = false;

	// 計數
	public int checkCount = 0;
	/**
	 * Replaced by loadTanks with an array one longer than the tank count.
	 */
	public int[] counters = new int[1];
	public int washerCount = 0;
	public int shiftSlots = 0;
	/**
	 * Default three shifts; shift_count in the file overrides it, and shift_num from set_system or
	 * 班次 from s_system overrides that again.
	 */
	public int shiftCount = 3;
	public int cashTolerance = 0;
	public int invoiceTolerance = 0;
	public double tankTolerance = 0;
	public int dialogMode = 0;
	public Vector tankLinks = new Vector();
	/**
	 * 0.05 unless tax_rate in the file or set_system parses as a number.
	 */
	private double taxRate = 0.05;

	// 字集
	public String legacyCharset = "MS950";
	public String utfCharset = "UTF-8";

	// 時間
	public boolean refreshStarted = false;
	/**
	 * Returned by getAutoShutdownStart as the start of the idle period.
	 */
	private String lastActionTime = "";
	private String lastActiveTime = "";
	private String lastRefreshTime = "";
	private String lastUpdateTime = "";

	// 訊息與作業狀態
	public String noteBuffer = "";
	/**
	 * Holds the operator id that passed an admin prompt; SyncTask returns at once while it is
	 * non-empty, so callers clear it to ask again.
	 */
	public String pendingNote = "";
	public String pendingTitle = "";
	public boolean pendingFlag = false;
	public Vector<String[]> receiptLines = new Vector<String[]>();
	public boolean childWindowClosed = false;
	public Vector listB = new Vector();
	public Vector listC = new Vector();
	public String ds = "";
	public String titlePrefix = "";
	private Vector<String[]> uploadMessages = new Vector<String[]>();
	private String syncMessage = "";
	private String sessionState = "";

	public SystemSettings()
	{
		// Reads assistWeb.ini from the working directory.
		this(new File(System.getProperty("user.dir"), INI_NAME));
	}

	/** 讀取指定的站台設定檔 */
	public SystemSettings(File file)
	{
		// A missing or unreadable file is only logged; the object is still built, get returns its
		// defaults and stationCode stays empty.
		try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))
		{
			ini.load(in);
		}
		catch (Exception e)
		{
			System.err.println("SystemSettings : " + file + " : " + e);
		}

		userDir = System.getProperty("user.dir");
		// The trailing separator lets later concatenations such as tempDir + "txt" land inside the
		// folder.
		if (!userDir.endsWith(File.separator)) userDir = userDir + File.separator;
		tempDir = System.getProperty("java.io.tmpdir");
		if (!tempDir.endsWith(File.separator)) tempDir = tempDir + File.separator;
		txtDir = tempDir + "txt" + File.separator;
		pdfDir = tempDir + "pdf" + File.separator;
		mailDir = tempDir + "mailtxt" + File.separator;
		documentsDir = System.getProperty("user.home") + File.separator + "Documents" + File.separator;
		// Falls back to a Documents folder under the temp directory when the home folder has none.
		if (!new File(documentsDir).exists()) documentsDir = tempDir + "Documents" + File.separator;
		// mkdirs results are ignored; folders that already exist are left as they are.
		new File(txtDir).mkdirs();
		new File(pdfDir).mkdirs();
		new File(mailDir).mkdirs();
		new File(documentsDir).mkdirs();
		// Both paths start at the temp directory.
		pendingPath = initialPendingPath = tempDir;
		exportFormat = get("export_format", exportFormat);

		stationCode = get("station_code");
		stationName = get("station_name");
		companyName = get("company_name");
		taxId = get("tax_id");
		assistIp = get("assist_ip");
		reportDbHost = get("report_db_host", reportDbHost);
		reportDbName = get("report_db_name", reportDbName);
		reportDbUser = get("report_db_user", reportDbUser);
		rfidDbHost = get("rfid_db_host", rfidDbHost);
		stationCodeList = get("station_code_list");
		allStationCodes = get("all_station_codes");
		stationListA = get("station_list_a");
		stationListD = get("station_list_d");
		stationListE = get("station_list_e");
		stationListF = get("station_list_f");
		tankStockStations = get("tank_stock_stations");
		assistTxtRoute = get("assist_txt_route");
		checkIsland = get("check_island");
		// Only an exact "Y" after trimming turns the lock on; "y" or "yes" leave it false.
		lockByRange = get("lock_by_range").equals("Y");
		// getInt keeps the current value when the key is missing or not an integer, e.g.
		// shift_count=abc leaves 3.
		shiftCount = getInt("shift_count", shiftCount);
		shiftSlots = getInt("shift_slots", shiftSlots);
		washerCount = getInt("washer_count", washerCount);
		cashTolerance = getInt("cash_tolerance", cashTolerance);
		invoiceTolerance = getInt("invoice_tolerance", invoiceTolerance);
		try
		{
			// A value that does not parse leaves tankTolerance at 0 through the empty catch.
			tankTolerance = Double.parseDouble(get("tank_tolerance", "0"));
		}
		catch (Exception e)
		{
		}
		legacyCharset = get("legacy_charset", legacyCharset);
		titlePrefix = get("title_prefix");
		try
		{
			// A value such as "5%" fails to parse and leaves 0.05.
			taxRate = Double.parseDouble(get("tax_rate", String.valueOf(taxRate)));
		}
		catch (Exception e)
		{
		}
		// Must run after station_code is read, because the three flags are computed from
		// stationCode.
		refreshStationFlags();
	}

	private String get(String key)
	{
		return get(key, "");
	}

	private String get(String key, String def)
	{
		// getProperty with a default never returns null, so trim is safe; surrounding spaces in
		// values are dropped.
		return ini.getProperty(key, def).trim();
	}

	private int getInt(String key, int def)
	{
		try
		{
			// Example: "12" gives 12; "" or "1.5" throws inside and returns def.
			return Integer.parseInt(get(key, String.valueOf(def)));
		}
		catch (Exception e)
		{
			return def;
		}
	}

	private static boolean inList(String list, String code)
	{
		// Matching is by substring, not by list item: code "123" matches the list "A1234,B5678".
		// An empty or null code never matches.
		return code != null && code.length() > 0 && list.contains(code);
	}

	// ---- 目錄 ----

	public String getAppDir() { return userDir; }
	public String getPdfDir() { return pdfDir; }
	public String getReportDir() { return pdfDir; }
	public String getReportPath() { return pdfDir; }
	public String getDocumentsDir() { return documentsDir; }
	/**
	 * With pdfDir "/tmp/pdf/" and station "AB123" the prefix is "/tmp/pdf/AB123_".
	 */
	public String getPdfPrefix() { return pdfDir + stationCode + "_"; }

	// ---- 站台 ----

	public String getStationCode() { return stationCode; }

	/** 設定檔的打卡站代碼；5 碼時本機只作打卡 */
	public String getStationCodeFromIni() { return get("punch_station_code"); }

	public String getStationName() { return stationName; }
	public String getStationId() { return stationCode; }
	/**
	 * Recomputes the network flags for the new code but not the group flags; loadStationGroups has
	 * to run again for those.
	 */
	public void setStationId(String id) { stationCode = id; refreshStationFlags(); }
	public void setStationName(String name) { stationName = name; }
	public void setStoreNo(String no) { storeNo = no; }
	public void setCompanyName(String name) { companyName = name; }
	public String getStationListF() { return stationListF; }

	/**
	 * Reads the station_list key from the file on every call rather than the stationCodeList
	 * field.
	 */
	public boolean isInStationList() { return inList(get("station_list"), stationCode); }
	public boolean isInStationListD() { return inList(stationListD, stationCode); }
	public boolean hasAnyStation() { return inList(stationListA, stationCode); }
	public String getEnabledStations() { return get("enabled_stations"); }
	public boolean isNsStation() { return nsStation; }
	public boolean isFengStation() { return inList(get("feng_stations"), stationCode); }
	public boolean isFormosaSystem() { return uuNetwork; }
	public boolean isNetworkFlag() { return networkFlag; }

	/** 依設定檔的站台清單重算本站的網路旗標 */
	public void refreshStationFlags()
	{
		// Each flag is true when the current stationCode appears in the matching list key of the
		// file.
		nsStation = inList(get("ns_stations"), stationCode);
		uuNetwork = inList(get("formosa_stations"), stationCode);
		networkFlag = inList(get("network_stations"), stationCode);
	}

	/** 依設定檔的集團站清單決定本站可選的站群 */
	public void loadStationGroups()
	{
		// firstGroup copies nsStation, so refreshStationFlags has to run first for the current
		// code; the constructor and setStationId do so.
		firstGroup = nsStation;
		secondGroup = isFengStation();
		thirdGroup = inList(get("us_stations"), stationCode);
		otherGroup = inList(stationListE, stationCode);
		singleStation = !firstGroup && !secondGroup && !thirdGroup && !otherGroup;
	}

	public boolean isFirstGroup() { return firstGroup; }
	public boolean isSecondGroup() { return secondGroup; }
	public boolean isThirdGroup() { return thirdGroup; }
	public boolean isOtherGroup() { return otherGroup; }
	public void setFirstGroup(boolean b) { firstGroup = b; }
	public void setSecondGroup(boolean b) { secondGroup = b; }
	public void setThirdGroup(boolean b) { thirdGroup = b; }
	public void setOtherGroup(boolean b) { otherGroup = b; }
	public boolean isSingleStation() { return singleStation; }
	public void setSingleStation(boolean b) { singleStation = b; }
	/**
	 * Computed from the four flags on each call, while singleStation is stored separately, so the
	 * setters above change one without updating the other.
	 */
	public boolean isGroupStation() { return firstGroup || secondGroup || thirdGroup || otherGroup; }

	// ---- 主機、連線 ----

	public void setAssistIp(String ip) { assistIp = ip; }
	public String getHostIp() { return assistIp; }
	public void setHostIp(String ip) { assistIp = ip; }

	public String getLocalIp()
	{
		try
		{
			// Any lookup failure yields the loopback address instead of an exception.
			return InetAddress.getLocalHost().getHostAddress();
		}
		catch (Exception e)
		{
			return "127.0.0.1";
		}
	}

	public String getFileServer() { return get("file_server"); }
	/**
	 * Returned as written in the file.
	 */
	public String getPassword() { return get("db_password"); }
	/** 中央資料庫主機 (設定值原樣交出) */
	public String decryptTokenA() { return get("central_db_host"); }
	/** 電子發票資料庫主機 (設定值原樣交出) */
	public String decryptTokenB() { return get("einv_db_host"); }
	/** FTP 密碼 (設定值原樣交出) */
	public String decryptKeyCipher() { return get("ftp_password"); }

	// ---- 使用者、權限 ----

	public String getExportFieldB() { return exportFieldB; }
	public void setExportFieldB(String s) { exportFieldB = s; }
	public void setExportFieldC(String s) { exportFieldC = s; }
	/**
	 * Example: with operatorId empty and exportFieldB holding the signed-in name, that name is
	 * returned.
	 */
	public String getOperatorId() { return operatorId.length() > 0 ? operatorId : exportFieldB; }
	public String getOperatorLevel() { return exportFieldC; }
	public boolean hasOperatorLevel() { return exportFieldC.length() > 0; }
	/**
	 * employeeName wins when set; otherwise the SyncTask sign-in value is used.
	 */
	public String getUserName() { return employeeName.length() > 0 ? employeeName : exportFieldB; }
	public String getUserLevel() { return exportFieldC; }
	public String getEmployeeId() { return operatorId; }
	public String getKeyUser() { return keyUser; }
	public String getCardUser() { return cardUser; }
	public boolean isKeyLogin() { return keyUser.length() > 0; }
	/**
	 * Empty while authorized is false, whatever operator is signed in.
	 */
	public String getAuthorizedId() { return authorized ? getOperatorId() : ""; }

	public void setLoginUser(String id)
	{
		operatorId = id;
		// Both fields get the id, so getOperatorId and getEmployeeId return it, and getUserName
		// does too while employeeName is empty.
		exportFieldB = id;
	}

	public void setLastUser(String user) { lastUser = user; }
	/**
	 * keyProduct is empty until isLicensed succeeds, so this and the next two checks return false
	 * before that.
	 */
	public boolean hasStationKey() { return keyProduct.equals(stationCode + "_station"); }
	public boolean hasServiceKey() { return keyProduct.equals("alpha_station") || keyProduct.equals("beta_station"); }
	public boolean hasSpecialKey() { return keyProduct.equals("ns_station") || keyProduct.equals("us_station"); }
	public boolean isRandomCodeRequired() { return !authorized; }
	/** 刪除/作廢前管理員通行碼(SyncTask 的 admin 登錄)通過的操作人員 */
	public String getDeletePermission() { return noteBuffer; }
	public boolean isReadOnly() { return !editable; }
	/**
	 * Read from the file on every call; only exact "Y" counts.
	 */
	public boolean isRemoteMode() { return get("remote_mode").equals("Y"); }

	/**
	 * 授權檢查：程式工作目錄中的 assistWeb_*.key 授權檔，內容為 AES 加密的「產品@到期日@使用者」，
	 * 到期日未過者為有效授權。沒有有效授權檔時回傳 false。
	 */
	public boolean isLicensed()
	{
		// listFiles returns null when the directory cannot be read, which counts as unlicensed.
		File[] files = new File(System.getProperty("user.dir")).listFiles();
		if (files == null) return false;
		// yyyyMMdd strings compare in date order as plain strings, which the expiry check below
		// relies on.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		for (File file : files)
		{
			String name = file.getName();
			// Only regular files named assistWeb*.key are tried; all others are skipped.
			if (!file.isFile() || !name.startsWith("assistWeb") || !name.endsWith(".key")) continue;
			try
			{
				String code = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
				// Any decryption or format error falls to the empty catch and moves on to the next
				// file.
				String plain = decryptLicense(code);
				// 只接受 AesEncryptor 產生的同一密文
				if (!AesEncryptor.encrypt(LICENSE_KEY, plain).equals(code)) continue;
				// The plain text splits on "@": product, expiry, then optional fields.
				String[] parts = plain.split("@");
				// The product must end in "_station" and the expiry must be exactly four or eight
				// digits.
				if (parts.length < 2 || !parts[0].endsWith("_station") || !parts[1].matches("[0-9]{4}|[0-9]{8}")) continue;
				// A year-only expiry YYYY is treated as YYYY1231, the last day of that year.
				String expiry = parts[1].length() == 4 ? parts[1] + "1231" : parts[1];
				// A key whose expiry equals today is still accepted.
				if (expiry.compareTo(today) < 0) continue;
				keyProduct = parts[0];
				// 站台授權只有年份 (其後為主機位址與站名)，個人授權的第三段是使用者
				keyUser = parts[1].length() == 8 && parts.length > 2 ? parts[2].trim() : "";
				// The first valid file ends the scan; listFiles gives no fixed order, so with
				// several valid keys it is not fixed which one sets keyProduct.
				return true;
			}
			catch (Exception e)
			{
			}
		}
		// No valid key file: returns false and leaves keyProduct and keyUser as they were.
		return false;
	}

	private static String decryptLicense(String code) throws Exception
	{
		// The key text is read as hex, two characters per byte.
		byte[] key = hexBytes(LICENSE_KEY);
		// AesEncryptor 的 AES/CBC 初始向量
		byte[] iv = java.util.Base64.getDecoder().decode("Dt8lyToo17X/XkXaQvihuA==");
		// AES in CBC mode with PKCS5 padding; the input is Base64 text.
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		// The decrypted bytes become a String in the platform default charset.
		return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(code)));
	}

	private static byte[] hexBytes(String hex)
	{
		// An odd length cannot form whole bytes and is rejected.
		if (hex.length() % 2 != 0) throw new IllegalArgumentException("hex");
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++)
		{
			// Example: "0aFF" gives {10, -1}; "FF" parses to 255 and the byte cast wraps it to -1.
			out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return out;
	}

	// ---- 功能旗標 ----

	public boolean isMonthEndEnabled() { return get("month_end").equals("Y"); }
	public boolean isEditDayLimitEnabled() { return get("edit_day_limit").equals("Y"); }
	public boolean isMemberCardEnabled() { return get("member_card").equals("Y"); }
	public boolean isCloudManaged() { return get("cloud_managed").equals("Y"); }
	public boolean isCloudArchive() { return get("cloud_archive").equals("Y"); }
	/**
	 * Same value as isFormosaSystem: both return uuNetwork.
	 */
	public boolean usesInventoryConnection() { return uuNetwork; }
	public boolean isIslandReportEnabled() { return checkIsland.length() > 0; }
	/**
	 * Shifts are editable only when the station is not in network_stations.
	 */
	public boolean isShiftEditable() { return !networkFlag; }
	public boolean isLockCheckRequired() { return lockByRange; }
	public boolean showMarkedRows() { return get("show_marked_rows").equals("Y"); }
	public boolean isShowDisabled() { return showDisabled; }
	public void setShowDisabled(boolean b) { showDisabled = b; }
	public boolean useConvertFrom() { return ledgerAmountFlag; }
	public boolean isFlagA() { return get("flag_a").equals("Y"); }

	/**
	 * 讀取 s_cmn_shift 的班報回寫設定 (set_value 為 Y 者回寫該項)，以及重算的起訖日期。
	 */
	public void loadCommonShiftFlags()
	{
		// Without a connection all flags keep their current values.
		Connection con = Bootstrap.getReportConnection();
		if (con == null) return;
		try (PreparedStatement ps = con.prepareStatement("SELECT set_name,set_value FROM s_cmn_shift order by id");
				ResultSet rs = ps.executeQuery())
		{
			while (rs.next())
			{
				String name = rs.getString("set_name") == null ? "" : rs.getString("set_name").trim();
				String value = rs.getString("set_value") == null ? "" : rs.getString("set_value").trim();
				// Only "Y", in any case, turns a flag on; any other value, including empty, turns
				// it off.
				boolean on = value.equalsIgnoreCase("Y");
				// The longer name 主油品免稅 must be tested before 主油品, which it contains; in the other
				// order tax-exempt rows would set mainOilAmount.
				if (name.contains("主油品免稅")) oilTaxExempt = on;
				else if (name.contains("主油品")) mainOilAmount = on;
				else if (name.contains("商品")) productAmount = on;
				else if (name.contains("其它收入")) otherIncome = on;
				else if (name.contains("銷售折讓")) salesDiscount = on;
				else if (name.contains("其它折抵")) otherDeduction = on;
				else if (name.contains("油票")) oilTicket = on;
				else if (name.contains("信用卡")) creditCard = on;
				else if (name.contains("其它卡片")) otherCard = on;
				else if (name.contains("簽帳")) ledgerAccount = on;
				else if (name.contains("試桶")) trialTank = on;
				else if (name.contains("走字")) mileageEnabled = on;
				else if (name.contains("實收")) autoCashReal = on;
				else if (name.contains("起日")) recalcStartDate = value;
				else if (name.contains("迄日")) recalcEndDate = value;
			}
		}
		catch (Exception e)
		{
			// An error mid-loop keeps the flags already read from earlier rows.
			System.err.println("SystemSettings.loadCommonShiftFlags : " + e);
		}
	}

	// ---- 計數 ----

	public int getShiftCount() { return shiftCount; }
	public String getShiftsPerDay() { return String.valueOf(shiftCount); }
	/**
	 * Re-reads the file on each call; 500 when missing or not an integer.
	 */
	public int productQueryLimit() { return getInt("product_query_limit", 500); }
	public double getTaxRate() { return taxRate; }
	public double getRate() { return taxRate; }
	public void setDialogMode(int mode) { dialogMode = mode; }
	public String getDbEncoding() { return legacyCharset; }

	// ---- 時間 ----

	public void setLastActionTime(String t) { lastActionTime = t; }
	public void setLastActiveTime(String t) { lastActiveTime = t; }
	public void setLastRefreshTime(String t) { lastRefreshTime = t; }
	public void setLastUpdateTime(String t) { lastUpdateTime = t; }
	public void setUpdateTime(String t) { lastUpdateTime = t; }
	/** 自動關機由最後一次操作時間起算 */
	public String getAutoShutdownStart() { return lastActionTime; }
	/**
	 * 0 when the key is missing or not an integer.
	 */
	public int getAutoShutdownMinutes() { return getInt("auto_shutdown_minutes", 0); }

	// ---- 訊息與作業狀態 ----

	public Vector<String[]> getUploadMessages() { return uploadMessages; }
	/** 管理員通行碼(SyncTask 的 admin 登錄)通過的操作人員 */
	public String getSyncResult() { return noteBuffer; }
	public String getSyncMessage() { return syncMessage; }
	public void setNoteBuffer(String s) { noteBuffer = s; }
	public void setSessionState(String s) { sessionState = s; }

	/** 將最後更新時間存入作業紀錄檔 (暫存目錄的 assistWeb.session) */
	public void saveSettings()
	{
		// Only the last update time is written; the other time fields stay in memory.
		store("last_update_time", lastUpdateTime);
	}

	/** 將本次作業的使用者與狀態存入作業紀錄檔 */
	public void saveSession()
	{
		store("last_user", lastUser);
		store("session_state", sessionState);
	}

	private void store(String key, String value)
	{
		// Each call reads the whole session file, sets one key and writes it back, so saveSession
		// reads and writes it twice. A missing file starts as empty properties and is created by
		// the write.
		File file = new File(tempDir + "assistWeb.session");
		Properties session = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))
		{
			session.load(in);
		}
		catch (Exception e)
		{
		}
		session.setProperty(key, value);
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))
		{
			// A write failure is only logged; the value stays in memory.
			session.store(out, "assistWeb");
		}
		catch (Exception e)
		{
			System.err.println("SystemSettings : " + file + " : " + e);
		}
	}

	/**
	 * Example: "AB123" and "Main" give "AB123 Main"; with no station code the title starts with a
	 * space.
	 */
	public String getTitle() { return stationCode + " " + stationName; }
	public String getTitleInfo() { return getTitle(); }
	/**
	 * title_prefix from the file wins over the station title.
	 */
	public String getTitlePrefix() { return titlePrefix.length() > 0 ? titlePrefix : getTitle(); }
	public String getTitleText() { return getTitle(); }
	public String getVersion() { return get("version", "1.0"); }

	public String getInfoText()
	{
		return stationCode + " " + stationName;
	}

	// ---- 由資料庫載入 ----

	/** pos_data 的 set_system：站代碼、站名、統編、班次、稅率 */
	public void loadSystemSettings(Connection con) throws Exception
	{
		// Errors go to the caller; each row is passed to apply, which ignores unknown ids.
		try (PreparedStatement ps = con.prepareStatement("select set_id,set_value from set_system order by set_id");
				ResultSet rs = ps.executeQuery())
		{
			while (rs.next())
			{
				apply(rs.getString(1), rs.getString(2));
			}
		}
	}

	/** formosa_data 的 s_system (id,set_name,set_value) */
	public void loadSystemSettingsById(Connection con) throws Exception
	{
		try (PreparedStatement ps = con.prepareStatement("select set_name,set_value from s_system order by id");
				ResultSet rs = ps.executeQuery())
		{
			while (rs.next())
			{
				String name = rs.getString(1) == null ? "" : rs.getString(1).trim();
				// Maps the s_system names onto the set_system ids so apply handles both tables the
				// same way.
				if (name.equals("加油站代碼")) apply("st_id", rs.getString(2));
				else if (name.equals("公司名稱")) apply("st_name", rs.getString(2));
				else if (name.equals("統一編號")) apply("st_uid", rs.getString(2));
				else if (name.equals("班次")) apply("shift_num", rs.getString(2));
			}
		}
	}

	private void apply(String id, String value)
	{
		// Null ids or values and blank values are skipped, so an empty row never erases a value
		// read from the file.
		if (id == null || value == null) return;
		id = id.trim();
		value = value.trim();
		if (value.length() == 0) return;
		// Overwrites the static stationCode without calling refreshStationFlags, so network flags
		// keep the file code's values until refreshStationFlags or setStationId runs.
		if (id.equals("st_id")) stationCode = value;
		else if (id.equals("st_name")) stationName = value;
		else if (id.equals("st_uid")) taxId = value;
		else if (id.equals("shift_num") && value.matches("[0-9]+")) shiftCount = Integer.parseInt(value);
		else if (id.equals("tax_rate") && value.matches("[0-9.]+")) taxRate = Double.parseDouble(value);
	}

	/** pos_data 的 tank_data：油槽數決定 counters 的大小 */
	public void loadTankRows(Connection con) throws Exception
	{
		// Only the row count matters; tank numbers are not read.
		loadTanks(con, "select tankno from tank_data order by tankno");
	}

	/** formosa_data 的 tank_data，依油槽排序 */
	public void loadTankRowsSorted(Connection con) throws Exception
	{
		loadTanks(con, "select tank from tank_data order by tank");
	}

	private void loadTanks(Connection con, String sql) throws Exception
	{
		// Counts rows only; e.g. four tanks give counters of length 5 with index 0 unused.
		int tanks = 0;
		try (PreparedStatement ps = con.prepareStatement(sql); ResultSet rs = ps.executeQuery())
		{
			while (rs.next())
			{
				tanks++;
			}
		}
		// 第 i 個油槽的存量放在 counters[i]，0 不用
		counters = new int[tanks + 1];
	}
}
