/*
 * Loads today's hourly fuel sales, the current shift's sales per island and the tank stock. These
 * are shown as a line chart, a bar chart, a pie and a table in one JavaFX stage. The constructor
 * queues ChartStarter on the Swing event thread; create, run on the FX thread, loads the data,
 * builds the nodes, shows the stage and runs one ChartDataUpdater pass. run starts the two refresh
 * loops on their own threads. The chart, series, label and data fields are package-visible, and
 * ChartRefreshLoop, StatusRefreshLoop and the cell factories are all given this object.
 */
package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.geometry.Side;
import javafx.scene.Scene;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.stage.Stage;

/**
 * 油品即時儀表板 (tool button 9): today's hourly fuel amount and volume, the current shift's amount
 * and volume per island, the tank stock as a pie and a table. It opens as a JavaFX stage through
 * JFXPanel (ChartStarter); ChartRefreshLoop and StatusRefreshLoop refresh it every 20 seconds.
 */
public final class FuelDashboard extends Thread implements Runnable {
	Stage stage;
	String title;
	/**
	 * Index 0 names the amount series and index 1 the volume series, in both charts.
	 */
	String[] seriesNames;
	private String categoryLabel;
	/**
	 * Shift id taken from DbUtil.getShiftRange()[1]; it appears in the bar chart title.
	 */
	String shiftNow = "";
	/**
	 * After loadHourData this holds 24 rows of {"00".."23", amount, volume}.
	 */
	Vector<String[]> hourData = new Vector<String[]>();
	/**
	 * Holds one {label such as "3島", amount, volume} per island with sales in the shift; it may be
	 * empty.
	 */
	Vector<String[]> islandData = new Vector<String[]>();
	Vector<String[]> tankData = new Vector<String[]>();		//油槽名稱, 存量百分比
	Vector<String[]> tankRows = new Vector<String[]>();		//油槽表格 8 欄
	LineChart amountChart;
	BarChart shiftChart;
	PieChart tankPie;
	TableView tankTable;
	XYChart.Series amountSeries, qtySeries, shiftAmountSeries, shiftQtySeries;
	Label amountLabel, shiftLabel, pieLabel;

	/**
	 * @param date the day shown, e.g. 2026/12/12
	 * @param categoryLabel label of the hour axis
	 * @param seriesNames names of the amount and the volume series
	 */
	public FuelDashboard(String date, String categoryLabel, String[] seriesNames) {
		this.title = date + " 油品即時銷售";
		this.categoryLabel = categoryLabel;
		this.seriesNames = seriesNames;
		// The window is not built here. ChartStarter is only queued, so the constructor returns
		// before any data is loaded.
		javax.swing.SwingUtilities.invokeLater(new ChartStarter(this));
	}

	/** Starts the two refresh loops. */
	@Override
	public final void run() {
		// Each loop gets its own thread; run starts them and returns.
		new Thread(new ChartRefreshLoop(this)).start();
		new Thread(new StatusRefreshLoop(this)).start();
	}

	/** Runs on the FX thread: loads the data and shows the stage. */
	final void create() {
		// All data is loaded before any node is built, so each series can be filled in a single
		// pass.
		shiftNow = DbUtil.getShiftRange()[1];
		hourData = loadHourData();
		islandData = loadIslandData();
		loadTankData();
		stage = new Stage();
		// 每小時金額與數量
		CategoryAxis hourAxis = new CategoryAxis();
		hourAxis.setLabel(categoryLabel);
		amountChart = new LineChart(hourAxis, new NumberAxis());
		amountSeries = new XYChart.Series();
		qtySeries = new XYChart.Series();
		amountSeries.setName(seriesNames[0]);
		qtySeries.setName(seriesNames[1]);
		for (int i = 0; i < hourData.size(); i++) {
			String[] row = hourData.get(i);
			// Double.valueOf parses the strings that the loaders wrote with String.valueOf, such
			// as "1250.0".
			amountSeries.getData().add(new XYChart.Data(row[0], Double.valueOf(row[1])));
			qtySeries.getData().add(new XYChart.Data(row[0], Double.valueOf(row[2])));
		}
		amountChart.getData().addAll(amountSeries, qtySeries);
		amountChart.setTitle("本日每小時油品銷售金額與發油量");
		amountChart.setLegendSide(Side.BOTTOM);
		amountLabel = overlayLabel();
		// 本班各島金額與數量
		shiftChart = new BarChart(new CategoryAxis(), new NumberAxis());
		shiftAmountSeries = new XYChart.Series();
		shiftQtySeries = new XYChart.Series();
		shiftAmountSeries.setName(seriesNames[0]);
		shiftQtySeries.setName(seriesNames[1]);
		for (int i = 0; i < islandData.size(); i++) {
			String[] row = islandData.get(i);
			shiftAmountSeries.getData().add(new XYChart.Data(row[0], Double.valueOf(row[1])));
			shiftQtySeries.getData().add(new XYChart.Data(row[0], Double.valueOf(row[2])));
		}
		shiftChart.getData().addAll(shiftAmountSeries, shiftQtySeries);
		shiftChart.setTitle("本班 " + shiftNow + " 泵島即時金額與發油量");
		shiftChart.setLegendSide(Side.BOTTOM);
		// The refresh replaces the bars in place; an animated replace leaves them at stale heights.
		shiftChart.setAnimated(false);
		shiftLabel = overlayLabel();
		// 油槽存量
		tankPie = new PieChart();
		tankPie.setTitle("油槽");
		pieLabel = overlayLabel();
		tankTable = new TableView();
		String[] tankLabels = {"槽號", "油品代號", "油品名稱", "容量(公升)", "存量(公升)", "可進油量(公升)", "存量(%)", "更新時間"};
		for (int i = 0; i < tankLabels.length; i++) {
			TableColumn column = new TableColumn(tankLabels[i]);
			// Each column binds to a property named column_name1 to column_name8 on the row
			// objects, so rows placed in tankTable need those eight properties.
			column.setCellValueFactory(new PropertyValueFactory("column_name" + (i + 1)));
			column.setSortable(false);
			// Columns 2, 4 and 5 (product name, stock and room left) get their own cell factories,
			// each given this dashboard.
			if (i == 2) column.setCellFactory(new ColorCellFactory(this));
			else if (i == 4) column.setCellFactory(new AlternateCellFactory(this));
			else if (i == 5) column.setCellFactory(new CellFactory(this));
			tankTable.getColumns().add(column);
		}
		tankTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
		GridPane grid = new GridPane();
		grid.setPadding(new Insets(5, 5, 5, 5));
		grid.setHgap(5);
		grid.setVgap(5);
		// The line chart spans both columns of row 0, the bar chart and the pie share row 1, and
		// the table spans row 2. Each chart sits in a StackPane with its hidden label laid over
		// it.
		grid.add(new StackPane(amountChart, amountLabel), 0, 0, 2, 1);
		grid.add(new StackPane(shiftChart, shiftLabel), 0, 1);
		grid.add(new StackPane(tankPie, pieLabel), 1, 1);
		grid.add(tankTable, 0, 2, 2, 1);
		// Every grid child grows both ways, so the layout fills a resized stage.
		for (javafx.scene.Node node : grid.getChildren()) {
			GridPane.setHgrow(node, Priority.ALWAYS);
			GridPane.setVgrow(node, Priority.ALWAYS);
		}
		// The time shown in the title is the moment the stage was built.
		stage.setTitle(Bootstrap.settings.stationName + " " + title + " (每20秒更新數據) " + DataUtil.getTime());
		stage.setScene(new Scene(grid, 1100, 860));
		stage.setResizable(true);
		stage.setOnCloseRequest(new WindowCloseHandler(this));
		stage.show();
		// The first refresh fills the series names, colours, hover labels, pie and table.
		new ChartDataUpdater(new ChartRefreshLoop(this)).run();
	}

	/**
	 * Creates a hidden 14-point black label; one is stacked over each chart.
	 */
	private Label overlayLabel() {
		Label label = new Label("");
		label.setFont(Font.font("Verdana", 14));
		label.setTextFill(Color.BLACK);
		label.setVisible(false);
		return label;
	}

	/** 本日 00..23 時 之油品金額與數量: {時, 金額, 數量} */
	static Vector<String[]> loadHourData() {
		// today is matched as a tran_time prefix. month is the first five characters of the ROC
		// date, its yyyMM part, which names the monthly tables.
		String today = DataUtil.getDate();
		String month = DataUtil.getRocDate().substring(0, 5);
		Vector<String[]> rows = new Vector<String[]>();
		// sums[h] holds {amount, volume} for hour h; hours with no sales stay at 0.
		double[][] sums = new double[24][2];
		Connection conn = Bootstrap.getReportConnection();
		// With no connection, or no table for this month, the query is skipped and 24 zero rows
		// are still returned.
		if (conn != null && DbUtil.tableExists(conn, "d_tran_detl_" + month)) {
			PreparedStatement ps = null;
			try {
				// Groups by the two characters of tran_time starting at position 12 (1-based).
				// Only class '101' lines count, and a line is left out when its header row in
				// d_tran has void other than 0.
				ps = conn.prepareStatement("select substr(tran_time,12,2),sum(amt),sum(qty) from d_tran_detl_" + month
						+ " d where tran_time like ? and class='101' and not exists (select 1 from d_tran_" + month + " t where t.shift=d.shift and t.island=d.island and t.gun_no=d.gun_no and t.tran_time=d.tran_time and t.void<>0) group by substr(tran_time,12,2)");
				ps.setString(1, today + "%");
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					// A non-numeric hour throws, and the catch below logs it; hours already read
					// keep their sums. Hours outside 0 to 23 are skipped.
					int hour = Integer.parseInt(rs.getString(1).trim());
					if (hour >= 0 && hour < 24) {
						sums[hour][0] = rs.getDouble(2);
						sums[hour][1] = rs.getDouble(3);
					}
				}
				rs.close();
			} catch (Exception e) {
				System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
			} finally {
				// The empty catch also covers the case where ps was never set.
				try { ps.close(); } catch (Exception e) {}
			}
		}
		for (int hour = 0; hour < 24; hour++) {
			// Hours are zero-padded, so 7 becomes "07". The sums print as doubles such as "0.0".
			rows.addElement(new String[]{(hour < 10 ? "0" : "") + hour, String.valueOf(sums[hour][0]), String.valueOf(sums[hour][1])});
		}
		return rows;
	}

	/** 本班各島之油品金額與數量: {島別, 金額, 數量} */
	static Vector<String[]> loadIslandData() {
		Vector<String[]> rows = new Vector<String[]>();
		String shift = DbUtil.getShiftRange()[1];
		Connection conn = Bootstrap.getReportConnection();
		// Returns an empty list when there is no connection, when the shift is shorter than five
		// characters, or when the month table (the shift's first five characters) is missing.
		if (conn == null || shift.length() < 5 || !DbUtil.tableExists(conn, "d_tran_detl_" + shift.substring(0, 5))) return rows;
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement("select island,sum(amt),sum(qty) from d_tran_detl_" + shift.substring(0, 5)
					+ " d where shift=? and class='101' and not exists (select 1 from d_tran_" + shift.substring(0, 5) + " t where t.shift=d.shift and t.island=d.island and t.gun_no=d.gun_no and t.tran_time=d.tran_time and t.void<>0) group by island order by island");
			ps.setString(1, shift);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				// Each island code gets the 島 suffix, so "3" gives "3島"; rows come in island
				// order.
				rows.addElement(new String[]{rs.getString(1).trim() + "島", String.valueOf(rs.getDouble(2)), String.valueOf(rs.getDouble(3))});
			}
			rs.close();
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
			try { ps.close(); } catch (Exception e) {}
		}
		return rows;
	}

	/**
	 * 油槽存量: tank_data (tansave = 容量) and the stock that TankStockPoller keeps in
	 * settings.counters[tank number]. Fills tankRows (8 columns) and tankData {name, percent}.
	 */
	final void loadTankData() {
		// Rows are built in locals and assigned at the end, so tankRows and tankData are replaced
		// whole. On a query error they get the rows read so far; with no connection both become
		// empty.
		Vector<String[]> rows = new Vector<String[]>();
		Vector<String[]> pie = new Vector<String[]>();
		Connection conn = Bootstrap.getMainConnection();
		if (conn != null) {
			PreparedStatement ps = null;
			try {
				ps = conn.prepareStatement("SELECT tank_data.tankno,tank_data.productno,product.name,tank_data.tansave FROM tank_data left join product on tank_data.productno=product.product_id order by tankno");
				ResultSet rs = ps.executeQuery();
				String time = DataUtil.getTime();
				while (rs.next()) {
					String tankNo = rs.getString(1).trim();
					String productNo = rs.getString(2) == null ? "" : rs.getString(2).trim();
					String name = rs.getString(3) == null ? "" : rs.getString(3).trim();
					int capacity = rs.getInt(4);
					int stock = 0;
					// Only a numeric tank number from 1 to counters.length-1 picks a stock
					// counter. Tank 0, non-numeric numbers and larger numbers show stock 0.
					int index = tankNo.matches("[0-9]+") ? Integer.parseInt(tankNo) : -1;
					if (index > 0 && index < Bootstrap.settings.counters.length) stock = Bootstrap.settings.counters[index];
					// The percent uses integer division: stock 15000 in capacity 20000 gives 75,
					// and zero capacity gives 0. Room left is capacity minus stock.
					int percent = capacity > 0 ? stock * 100 / capacity : 0;
					rows.addElement(new String[]{tankNo, productNo, name, String.valueOf(capacity), String.valueOf(stock),
						String.valueOf(capacity - stock), String.valueOf(percent), time});
					// The pie label puts the tank number and the product name on two lines.
					pie.addElement(new String[]{tankNo + "槽\n" + name, String.valueOf(percent)});
				}
				rs.close();
			} catch (Exception e) {
				System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
			} finally {
				try { ps.close(); } catch (Exception e) {}
			}
		}
		tankRows = rows;
		tankData = pie;
	}
}
