package app.export;

import java.io.File;

public final class DataLoader {
	/**
	 * Every path below is built by appending to this value, so the constructor first ensures it
	 * ends with exactly one separator.
	 */
	String tempDir = System.getProperty("java.io.tmpdir");
	/**
	 * 執行紀錄的目錄名稱，放在暫存目錄下
	 */
	private String logDir;
	/**
	 * 匯出txt檔案的目錄名稱，放在暫存目錄下
	 */
	private String txtDir;
	/**
	 * 匯出pdf檔案的目錄名稱，放在暫存目錄下
	 */
	private String pdfDir;
	/**
	 * 匯出郵件(txt)檔案的目錄名稱，放在暫存目錄下
	 */
	private String mailTxtDir;	
	/**
	 * 使用者文件目錄
	 */
	String documentsDir = System.getenv("USERPROFILE") != null ? System.getenv("USERPROFILE") : System.getProperty("user.home");

	/**
	 * 初始化設定資料
	 */
	public DataLoader() {	
		/**
		 * 初始化
		 */
		// 暫存目錄
		tempDir = tempDir.endsWith(File.separator) ? tempDir : tempDir + File.separator; 
		// 執行紀錄的目錄
		logDir = tempDir + "log" + File.separator;
		// 匯出txt檔案目錄
		txtDir = tempDir + "txt" + File.separator;
		// 匯出pdf檔案目錄
		pdfDir = tempDir + "pdf" + File.separator;
		// 匯出郵件(txt)檔案目錄
		mailTxtDir = tempDir + "mailtxt" + File.separator;
		// 判斷作業系統
		String systemOS = System.getProperty("os.name").toLowerCase();
		// Only these three names and Linux get the "Documents" folder; any other OS name, including
		// newer Windows releases, falls to "My Documents".
		if(systemOS.contains("windows 7") || systemOS.contains("windows 8") || systemOS.contains("windows 10") || systemOS.contains("linux")) {
			// 使用者文件目錄
			documentsDir = documentsDir.endsWith(File.separator) ? documentsDir + "Documents" + File.separator : documentsDir + File.separator + "Documents" + File.separator;
		} else {
			// 使用者文件目錄
			documentsDir = documentsDir.endsWith(File.separator) ? documentsDir + "My Documents" + File.separator : documentsDir + File.separator + "My Documents" + File.separator;
		}
		// 目錄不存在的話，改用temp目錄
		if(!(new File(documentsDir).exists())) {
			// 使用者文件目錄
			documentsDir = tempDir + "Documents" + File.separator;
		}
		/**
		 * 建立目錄
		 */
		// 使用者文件目錄
		if(!(new File(documentsDir).exists())) {
			// Fallback under the temp directory is used when the profile folder is missing, so
			// this directory always exists or is attempted; mkdirs failure is ignored.
			new File(documentsDir).mkdirs();
		}
		// 執行紀錄的目錄
		if(!(new File(logDir).exists())) {
			new File(logDir).mkdirs();
		}
		// 匯出txt檔案目錄
		if(!(new File(txtDir).exists())) {
			new File(txtDir).mkdirs();
		}
		// 匯出pdf檔案目錄
		if(!(new File(pdfDir).exists())) {
			new File(pdfDir).mkdirs();
		}
		// 匯出郵件(txt)檔案目錄
		if(!(new File(mailTxtDir).exists())) {
			new File(mailTxtDir).mkdirs();
		}
	}
}
