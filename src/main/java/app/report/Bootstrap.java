/*
 * Starts the background side of the application. It registers the PostgreSQL JDBC driver, and the
 * SQL Server one when a station is configured, then launches worker threads in two waves. The
 * first wave starts the connection workers and a card reader; run() then polls every second until
 * settings.exportFieldB is non-empty before starting the rest. Settings, registries and the shared
 * Connection fields are static, so other classes reach them through Bootstrap, and the open
 * methods return null instead of throwing.
 */
package app.report;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;

public final class Bootstrap implements Runnable
{
	/**
	 * Created once when the class loads and shared application-wide; the table listeners, for
	 * example, read dialog results from queryResults.
	 */
	public static FontRegistry userSession=new FontRegistry();
	public static ImageRegistry displayState=new ImageRegistry();

	public static SystemSettings settings=new SystemSettings();
	public static ColumnIndexes fileStore=new ColumnIndexes();
	public static MenuSetup orderStore=new MenuSetup();
	public static FormatValues dataCache=new FormatValues();
	public static QueryState queryResults=new QueryState();
	public static ReportTemplates sessionLog=new ReportTemplates();
	public static SalarySettings exportState=new SalarySettings();
	public static CardInfo printState=new CardInfo();
	public static EmployeeLoader importState=new EmployeeLoader();
	public static FormDataAccess reportState=new FormDataAccess();
	
	/**
	 * Shared connection slots that are null until assigned and are set back to null by
	 * closeAllConnections.
	 */
	static Connection mainConnection=null,auxConnection=null,reportConnection=null,tempConnection=null,stockConnection=null;
	static Connection placeholderConnection=null,archiveConnection=null,transactionConnection=null,inventoryConnection=null;

	/**
	 * Read once during class initialisation; static fields initialise in source order, so settings
	 * above already exists, and later changes to the stored password are not seen by the open
	 * methods.
	 */
	static String password=settings.getPassword();
	
	public final void run()
	{
		// Routes Apache Commons Logging to its no-op logger before any driver loads or any worker
		// thread starts.
		System.setProperty("org.apache.commons.logging.Log","org.apache.commons.logging.impl.NoOpLog");
		
		try
		{
		    // Loaded without initialisation and then instantiated, which runs the driver's static
		    // initialiser so it registers with DriverManager; any failure prints the error and
		    // exits the JVM with status 1.
		    Class.forName("org.postgresql.Driver",false,Thread.currentThread().getContextClassLoader()).newInstance();
		}
	    catch (ArrayIndexOutOfBoundsException e)
		{
	    	System.out.println("postgresql 沒有指定類別名稱:"+e);
			System.exit(1);
		}
	    catch (ClassNotFoundException e)
		{
	    	System.out.println("postgresql 找不到指定的類別:"+e);
			System.exit(1);
		}
	    catch (Exception e)
		{
	    	System.out.println(e);
			System.exit(1);
		}
		
		// settings.userDir is joined to the folder name without adding a separator.
		String jarDirectory=settings.userDir+"assistWeb_lib/";

		if (settings.hasAnyStation())
		{
			// The SQL Server driver is loaded only when a station is configured and this jar
			// exists; otherwise nothing is loaded and startup continues.
			if ((new File(jarDirectory+"mssql-jdbc-9.2.1.jre8.jar")).getAbsoluteFile().exists())
			{
				try
				{
				    Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver",true,Thread.currentThread().getContextClassLoader());
				}
			    catch (ArrayIndexOutOfBoundsException e)
				{
			    	System.out.println("mssql 沒有指定類別名稱:"+e);
					System.exit(1);
				}
			    catch (ClassNotFoundException e)
				{
			    	System.out.println("mssql 找不到指定的類別:"+e);
					System.exit(1);
				}
			    catch (Exception e)
				{
			    	System.out.println(e);
					System.exit(1);
				}
			}
		}
		
		// All task threads are created up front but are started in two phases below.
		Thread thProbeHub=new Thread(new DbConnectionMonitor(this));
		Thread thLinkHub=new Thread(new ServerConnector(this));
		Thread thLinkInventory=new Thread(new InventoryConnector(this));
		Thread thLinkRFID=new Thread(new RfidDbReconnector(this));
		Thread thLinkElin=new Thread(new ElinDbReconnector(this));
		Thread thLinkIGAS=new Thread(new IgasDbReconnector(this));
		Thread thLinkSalary=new Thread(new SalaryDbReconnector(this));
		Thread thCheckPump=new Thread(new StartupGate(this));
		Thread thLinkFormosa=new Thread(new FormosaDbReconnector(this));
		Thread thCalPartnerStock=new Thread(new BalanceCalcTask(this));
		Thread thGetIahinetData=new Thread(new IslandDataPoller(this));
		Thread thGasTankMain=new Thread(new TankStockPoller(this));
		Thread thMonitorStation=new Thread(new ShiftReportChecker(this));
		Thread thShowStationInfo=new Thread(new StationLookup(this));
		Thread thCleanTmpFile=new Thread(new TempFileCleaner(this));
		Thread thCacheRefresh=new Thread(new CacheRefresher(this));
		thProbeHub.start();
		thLinkHub.start();
		thLinkInventory.start();
		thLinkRFID.start();
		thLinkElin.start();
		thLinkIGAS.start();
		thLinkSalary.start();
		thCheckPump.start();
		thLinkFormosa.start();
		new Thread(new CardReaderThread()).start();
		// the remaining tasks wait until this setting has been loaded
		while(settings.exportFieldB.length()==0)
		{
			try
			{
				// Sleeps one second per check with no time limit and swallows interrupts, so run()
				// blocks here until the setting is loaded.
				Thread.sleep(1000);
			}
			catch (Exception e)
			{
			}
		}
		// Second phase: these tasks start only after exportFieldB has a value.
		thCalPartnerStock.start();
		thGetIahinetData.start();
		thGasTankMain.start();
		thMonitorStation.start();
		thShowStationInfo.start();
		thCleanTmpFile.start();
		thCacheRefresh.start();
		new Thread(new PortScanner()).start();
		new Thread(new InventorySync()).start();
		new Thread(new InvoiceUploader()).start();
	}

	/**
	 * Closes one connection and ignores any exception; a null argument throws inside the try and
	 * is swallowed as well.
	 */
	public static void closeConnection(Connection lnk)
	{
		try
		{
			lnk.close();
		}
		catch (Exception e)
		{
		}
	}

	public static void closeAllConnections()
	{
		// Each connection gets its own try, so a failure closing one does not stop the rest; if
		// close throws, the null assignment is skipped and the field keeps its reference.
		try
		{
			if (reportConnection!=null) reportConnection.close();
			reportConnection=null;
		}
		catch (Exception e)
		{
		}

		try
		{
			if (mainConnection!=null) mainConnection.close();
			mainConnection=null;
		}
		catch (Exception e)
		{
		}

		try
		{
			if (archiveConnection!=null) archiveConnection.close();
			archiveConnection=null;
		}
		catch (Exception e)
		{
		}

		try
		{
			if (tempConnection!=null) tempConnection.close();
			tempConnection=null;
		}
		catch (Exception e)
		{
		}

		try
		{
			if (stockConnection!=null) stockConnection.close();
			stockConnection=null;
		}
		catch (Exception e)
		{
		}

		try
		{
			if (auxConnection!=null) auxConnection.close();
			auxConnection=null;
		}
		catch (Exception e)
		{
		}

		try
		{
			if (placeholderConnection!=null) placeholderConnection.close();
			placeholderConnection=null;
		}
		catch (Exception e)
		{
		}

		try
		{
			transactionConnection=null;
		}
		catch (Exception e)
		{
		}

		try
		{
			if (inventoryConnection!=null) inventoryConnection.close();
			inventoryConnection=null;
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * These getters return the current shared field as it is, which may be null.
	 */
	public static Connection getMainConnection()
	{
		return mainConnection;
	}

	public static Connection getAuxConnection()
	{
		return auxConnection;
	}

	public static Connection getReportConnection()
	{
		return reportConnection;
	}

	public static Connection getTempConnection()
	{
		return tempConnection;
	}

	public static Connection getStockConnection()
	{
		return stockConnection;
	}

	public static Connection getPlaceholderConnection()
	{
		return placeholderConnection;
	}

	public static Connection getArchiveConnection()
	{
		return archiveConnection;
	}

	public static Connection getUnusedConnection()
	{
		return null;
	}

	public static Connection getInventoryConnection()
	{
		return inventoryConnection;
	}

	public static Connection openMainDatabase()
	{
		String signature="jdbc:postgresql://"+settings.decryptTokenA()+":5432/xdata";
		try
		{
			return DriverManager.getConnection(signature,"postgres",password);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static Connection openCurrentInventoryDatabase()
	{
		// The database name is inv_data_ followed by the station code, so station code A1 gives
		// inv_data_A1.
		String signature="jdbc:postgresql://"+settings.decryptTokenA()+":5432/inv_data_"+settings.stationCode;
		try
		{
			return DriverManager.getConnection(signature,"postgres",password);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static Connection openInventoryDatabase(String ts)
	{
		// Same as the current-station variant, but the caller's suffix ts selects which inv_data_
		// database is opened.
		String signature="jdbc:postgresql://"+settings.decryptTokenA()+":5432/inv_data_"+ts;
		try
		{
			return DriverManager.getConnection(signature,"postgres",password);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static Connection openTransactionDatabase()
	{
		// Uses the host from decryptTokenB rather than decryptTokenA, and the einvTran database.
		String signature="jdbc:postgresql://"+settings.decryptTokenB()+":5432/einvTran";
		try
		{
			return DriverManager.getConnection(signature,"postgres",password);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
