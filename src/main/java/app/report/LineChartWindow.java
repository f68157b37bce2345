/*
 * Shows rows of string cells as a two-series JavaFX line chart in its own window, with a menu for
 * grid lines, legend and title placement, and printing. The constructor only stores its inputs and
 * queues FxInitializer on the Swing event thread. That starts the JavaFX toolkit and has
 * WindowCreator call create() on the JavaFX thread. create() calls buildChartData(), which builds
 * the chart, the hover label and a first scene and shows the stage; create() then swaps in its own
 * scene. The stage field is shared with the close handlers and stays null until create() runs.
 */
package app.report;

import java.util.Vector;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.print.PrinterJob;
import javafx.scene.Scene;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart.Data;
import javafx.scene.chart.XYChart.Series;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.ToggleGroup;
import javafx.scene.effect.BlurType;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.stage.Stage;

/**
 * 折線圖類別.
 */
public final class LineChartWindow extends Thread implements Runnable {
	/**
	 * Built in buildChartData and read by every menu action, so it must exist before any menu item
	 * can fire.
	 */
	private LineChart chart;
	/**
	 * buildChartData appends the totals lines to this, so a second call would append a second
	 * block.
	 */
	private String title;
	/**
	 * Each element is cast to String[]: cell 0 is the category, cells 1 and 2 are the values of
	 * the two series.
	 */
	private Vector rows;
	/**
	 * Needs at least two entries; index 0 and 1 name the series in the legend and in the totals
	 * lines.
	 */
	private String[] seriesNames;
	private String categoryLabel;
	private String valueLabel;
	/**
	 * Shared by the hover handlers of every point; it shows the Y value of the point under the
	 * mouse.
	 */
	private Label label;

	/**
	 * Package-visible so the close handlers can close it; null until create() runs on the JavaFX
	 * thread.
	 */
	Stage stage;

	public LineChartWindow(String title, String categoryLabel, Vector rows, String[] seriesNames) {
		this.title = title;
		this.categoryLabel = categoryLabel;
		valueLabel = "";
		this.rows = rows;
		this.seriesNames = seriesNames;
		// The constructor returns at once; the window appears later, after the Swing thread hands
		// off to the JavaFX thread.
		javax.swing.SwingUtilities.invokeLater(new FxInitializer(this));
	}

	/**
	 * Must run on the JavaFX thread, as WindowCreator arranges, because it creates a Stage.
	 */
	final void create() {
		// The stage must exist before buildChartData runs, since that method sets a scene on it
		// and shows it.
		stage = new Stage();
		// 建立圖表
		buildChartData();

		// 建立功能表
		MenuBar menuBar = buildMenuBar();

		// 載入節點
		VBox vbox = new VBox();
		vbox.getChildren().add(menuBar);
		StackPane pane = new StackPane();
		pane.setPadding(new Insets(5, 5, 5, 5));
		// A JavaFX node has one parent, so adding chart and label here moves them out of the
		// container buildChartData placed them in.
		pane.getChildren().addAll(chart, label);
		BorderPane borderPane = new BorderPane();
		borderPane.setTop(vbox);
		// 圖表位於中央
		borderPane.setCenter(pane);
		
		Scene scene = new Scene(borderPane);
		// Binding the pane's preferred size to the scene keeps the layout filling the window as it
		// is resized.
		borderPane.prefHeightProperty().bind(scene.heightProperty());
        borderPane.prefWidthProperty().bind(scene.widthProperty());
		// 設定標題
		stage.setTitle("折線圖");
		// 設定窗口初始大小
		stage.setWidth(880);
		stage.setHeight(700);
		stage.setScene(scene);
		// This scene, the 880 by 700 size and this handler replace the ones buildChartData set, so
		// these are the values left in effect.
		stage.setOnCloseRequest(new FirstWindowCloseHandler(this));
		stage.show();
	}

	/**
	 * 製作折線圖
	 */
	private void buildChartData() {
		// Reads rows twice: first for category labels, then for the points of both series. Only
		// positive values are summed and counted, so averages skip empty and zero cells. It then
		// appends totals to title, builds the chart and hover handlers, and builds and shows a
		// first scene.
		String[] data;
		ObservableList categories = FXCollections.observableArrayList();
		Series series1;
		Series series2;
		double totalSerie1 = 0, totalSerie2 = 0;
		double averageSerie1, averageSerie2;
		double percentSerie1, percentSerie2;
		EventHandler<MouseEvent> mouseEnteredHandler;
		EventHandler<MouseEvent> mouseExitedHandler;
		int serie1Count = 0, serie2Count = 0;
		MenuBar menuBar;
		BorderPane borderPane;
		VBox vbox;
		Scene scene;

		// 取得類別標籤集合
		for (int i = 0; i < rows.size(); i++) {
			// A ClassCastException results if an element is not a String[]; rows with fewer than
			// two cells give no category.
			data = (String[]) rows.get(i);
			if (data.length >= 2) {
				categories.add(data[0]);
			}
		}

		// X軸
		CategoryAxis xAxis = new CategoryAxis();
		xAxis.setLabel(categoryLabel);

		// Y軸
		final NumberAxis yAxis = new NumberAxis();
		yAxis.setLabel(valueLabel);

		// 記錄線
		ObservableList lineChartData = FXCollections.observableArrayList();
		series1 = new Series();
		series2 = new Series();
		// Throws ArrayIndexOutOfBoundsException when fewer than two names were given.
		series1.setName(seriesNames[0]);
		series2.setName(seriesNames[1]);

		// 加入記錄線數據
		for (int i = 0; i < rows.size(); i++) {
			data = (String[]) rows.get(i);
			// A row needs three cells to yield a point; shorter rows are skipped here even when
			// they gave a category above.
			if (data.length >= 3) {
				// An empty cell becomes 0, which is plotted but left out of the totals; text that
				// is not a number makes Double.valueOf throw NumberFormatException.
				final double serie1 = (data[1].length() > 0) ? DataUtil.roundTo(Double.valueOf(data[1]).doubleValue(), 1) : 0;
				final double serie2 = (data[2].length() > 0) ? DataUtil.roundTo(Double.valueOf(data[2]).doubleValue(), 1) : 0;
				// Line breaks are stripped from the category before it becomes the X value of both
				// points.
				series1.getData().add(new Data(data[0].replace("\n", ""), serie1));
				series2.getData().add(new Data(data[0].replace("\n", ""), serie2));
				// Cells 10, empty and 20 give a total of 30 over a count of 2, so the average is
				// divideRound(30, 2, 2) rather than a division by 3.
				if (serie1 > 0) {
					totalSerie1 += serie1;
					serie1Count++;
				}
				if (serie2 > 0) {
					totalSerie2 += serie2;
					serie2Count++;
				}
			}
		}
		lineChartData.addAll(series1, series2);
		totalSerie1 = DataUtil.roundTo(totalSerie1, 2);
		totalSerie2 = DataUtil.roundTo(totalSerie2, 2);
		// A zero count falls back to 0 instead of dividing by zero.
		averageSerie1 = (serie1Count > 0) ? DataUtil.divideRound(totalSerie1, serie1Count, 2) : 0;
		averageSerie2 = (serie2Count > 0) ? DataUtil.divideRound(totalSerie2, serie2Count, 2) : 0;
		// 如果圖表為服務率，新增百分比計算
		if (title.contains("服務") || title.contains("汽柴") || title.contains("簽帳")) {

			// 計算百分比
			percentSerie1 = (totalSerie1 + totalSerie2 == 0) ? 0 : DataUtil.divideRound(100 * totalSerie1, totalSerie1 + totalSerie2, 2);
			// Each series' share of the combined total: totals 30 and 10 give divideRound(3000,
			// 40, 2) and divideRound(1000, 40, 2), quotients 75 and 25. A zero sum gives 0 for
			// both.
			percentSerie2 = (totalSerie1 + totalSerie2 == 0) ? 0 : DataUtil.divideRound(100 * totalSerie2, totalSerie1 + totalSerie2, 2);
			// A title containing any of the three keywords gets three lines: the original, then
			// total, average and share for each series; the else branch omits the shares.
			title = title + "\n" + seriesNames[0] + " 合計 " + totalSerie1 + " 平均 " + averageSerie1 + " 百分比 " + percentSerie1 + " %" + "\n"
					+ seriesNames[1] + " 合計 " + totalSerie2 + " 平均 " + averageSerie2 + " 百分比 " + percentSerie2 + " %";
		} else {
			title = title + "\n" + seriesNames[0] + " 合計 " + totalSerie1 + " 平均 " + averageSerie1 + "\n" + seriesNames[1] + " 合計 " + totalSerie2
					+ " 平均 " + averageSerie2;
		}

		// 建立圖表
		chart = new LineChart(xAxis, yAxis);
		// The data is attached before the hover loop below, which relies on getNode() of each
		// point.
		chart.setData(lineChartData);
		chart.setAnimated(true);
		chart.setEffect(new DropShadow(BlurType.GAUSSIAN, Color.DARKGRAY, 10, 0, 5, 5));
		// 顯示水平方向的網格線
		chart.setHorizontalGridLinesVisible(true);
		chart.setHorizontalZeroLineVisible(true);
		// 顯示垂直方向的網格線
		chart.setVerticalGridLinesVisible(true);
		chart.setVerticalZeroLineVisible(true);
		// 圖例位於圖表下方
		chart.setLegendSide(Side.BOTTOM);
		// 設定圖表上方的標題文字
		chart.setTitle(title);
		// 圖表標題位於圖表上方
		chart.setTitleSide(Side.TOP);

		// 在記錄點呈現符號
		chart.setCreateSymbols(true);

		// Hidden until a point is hovered; it sits under the chart in the container, not inside
		// the plot area.
		label = new Label("");
		label.setFont(Font.font("Verdana", 14));
		label.setTextFill(Color.BLACK);
		label.setVisible(false);
		// 添加工具提示
		for (Object object : chart.getData()) {
			Series serie = (Series) object;
			for (Object object2 : serie.getData()) {
				final Data data2 = (Data) object2;
				// 滑鼠碰到時顯示標籤內容
				mouseEnteredHandler = event -> {
					data2.getNode().setEffect(new DropShadow());
					// 滑鼠碰到工具提示目標將變大
					data2.getNode().setScaleX(1.2);
					data2.getNode().setScaleY(1.2);
					// 在標籤節點中顯示數據
					label.setText(data2.getYValue() + "");
					label.setVisible(true);
				};
				// Mouse moved, not entered, drives the display, so the shadow, enlargement and
				// text are reapplied on every move over the point.
				data2.getNode().setOnMouseMoved(mouseEnteredHandler);
				// 滑鼠離開時移除標籤
				mouseExitedHandler = event -> {
					// Undoes the hover: removes the shadow, restores scale 1 and hides the shared
					// label.
					data2.getNode().setEffect(null);
					data2.getNode().setScaleX(1);
					data2.getNode().setScaleY(1);
					label.setVisible(false);
				};
				data2.getNode().setOnMouseExited(mouseExitedHandler);
			}
		}

		// 建立功能表
		menuBar = buildMenuBar();

		// 載入節點
		vbox = new VBox();
		// This menu bar and scene are the ones shown first; create() then builds its own menu bar
		// and scene and swaps them in.
		vbox.getChildren().add(menuBar);
		VBox chartContainer = new VBox();
		chartContainer.setPadding(new Insets(10, 10, 10, 10));
		chartContainer.setAlignment(Pos.CENTER);
		chartContainer.getChildren().addAll(chart, label);
		borderPane = new BorderPane();
		borderPane.setTop(vbox);
		// 圖表位於中央
		borderPane.setCenter(chartContainer);
		scene = new Scene(borderPane);
		borderPane.prefHeightProperty().bind(scene.heightProperty());
        borderPane.prefWidthProperty().bind(scene.widthProperty());
		// 設定標題
		stage.setTitle("折線圖");
		// 設定窗口初始大小
		stage.setWidth(900);
		// 900 by 750 is the first size shown; create() then resizes the stage to 880 by 700.
		stage.setHeight(750);
		stage.setScene(scene);
		// 可放大窗口
		stage.setResizable(true);
		// create() later replaces this handler with FirstWindowCloseHandler.
		stage.setOnCloseRequest(new SecondWindowCloseHandler(this));
		// 顯示視窗
		stage.show();
	}

	/**
	 * 建立功能表
	 * @return 功能表
	 */
	private MenuBar buildMenuBar() {
		// Each call makes new items bound to the current chart, so chart must already be built;
		// create() and buildChartData each get a separate menu bar.
		RadioMenuItem listenItem;
		ToggleGroup group;
		RadioMenuItem layoutTopItem;
		RadioMenuItem layoutBottomItem;
		RadioMenuItem layoutLeftItem;
		RadioMenuItem layoutRightItem;
		CheckMenuItem addHLineItem;
		CheckMenuItem addVLineItem;
		Menu layoutMenu;
		Menu titleMenu;
		Menu featureMenu;
		MenuBar menuBar;

		// 顯示／隱藏水平方向網格線
		addHLineItem = new CheckMenuItem("水平線");
		addHLineItem.setSelected(true);
		// The item's new checked state is copied straight to the chart's horizontal grid lines; it
		// starts checked to match the chart.
		addHLineItem.setOnAction(event -> {
			CheckMenuItem hlineItem = (CheckMenuItem) event.getSource();
			if (hlineItem.isSelected()) {
				chart.setHorizontalGridLinesVisible(true);
			} else {
				chart.setHorizontalGridLinesVisible(false);
			}
		});

		// 顯示／隱藏垂直方向網格線
		addVLineItem = new CheckMenuItem("垂直線");
		addVLineItem.setSelected(true);
		addVLineItem.setOnAction(event -> {
			CheckMenuItem vlineItem = (CheckMenuItem) event.getSource();
			if (vlineItem.isSelected()) {
				chart.setVerticalGridLinesVisible(true);
			} else {
				chart.setVerticalGridLinesVisible(false);
			}
		});

		// 圖例位置
		group = new ToggleGroup();
		// The legend items share one ToggleGroup so only one side is selected at a time; bottom
		// starts selected to match the chart.
		layoutTopItem = new RadioMenuItem("上");
		// The icon path resolves relative to this class's package, so the file is looked up under
		// app/report/image on the classpath.
		layoutTopItem.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("image/top.gif"))));
		layoutTopItem.setToggleGroup(group);
		layoutTopItem.setOnAction(event -> {
			chart.setLegendSide(Side.TOP);
		});
		layoutBottomItem = new RadioMenuItem("下");
		layoutBottomItem.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("image/bottom.gif"))));
		layoutBottomItem.setToggleGroup(group);
		// 預設值為圖例位於圖表下方
		layoutBottomItem.setSelected(true);
		layoutBottomItem.setOnAction(event -> {
			chart.setLegendSide(Side.BOTTOM);
		});
		layoutLeftItem = new RadioMenuItem("左");
		layoutLeftItem.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("image/left.gif"))));
		layoutLeftItem.setToggleGroup(group);
		layoutLeftItem.setOnAction(event -> {
			chart.setLegendSide(Side.LEFT);
		});
		layoutRightItem = new RadioMenuItem("右");
		layoutRightItem.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("image/right.gif"))));
		layoutRightItem.setToggleGroup(group);
		layoutRightItem.setOnAction(event -> {
			chart.setLegendSide(Side.RIGHT);
		});
		layoutMenu = new Menu("圖例位置");
		layoutMenu.getItems().addAll(layoutTopItem, layoutBottomItem, layoutLeftItem, layoutRightItem);

		// 圖表標題位置
		group = new ToggleGroup();
		// A fresh ToggleGroup keeps the title choices independent of the legend choices, although
		// the item variables are reused.
		layoutTopItem = new RadioMenuItem("上");
		layoutTopItem.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("image/top.gif"))));
		layoutTopItem.setToggleGroup(group);
		// 預設值為標題位於圖表上方
		layoutTopItem.setSelected(true);
		layoutTopItem.setOnAction(event -> {
			chart.setTitleSide(Side.TOP);
		});
		layoutBottomItem = new RadioMenuItem("下");
		layoutBottomItem.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("image/bottom.gif"))));
		layoutBottomItem.setToggleGroup(group);
		layoutBottomItem.setOnAction(event -> {
			chart.setTitleSide(Side.BOTTOM);
		});
		layoutLeftItem = new RadioMenuItem("左");
		layoutLeftItem.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("image/left.gif"))));
		layoutLeftItem.setToggleGroup(group);
		layoutLeftItem.setOnAction(event -> {
			chart.setTitleSide(Side.LEFT);
		});
		layoutRightItem = new RadioMenuItem("右");
		layoutRightItem.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("image/right.gif"))));
		layoutRightItem.setToggleGroup(group);
		layoutRightItem.setOnAction(event -> {
			chart.setTitleSide(Side.RIGHT);
		});
		titleMenu = new Menu("抬頭位置");
		titleMenu.getItems().addAll(layoutTopItem, layoutBottomItem, layoutLeftItem, layoutRightItem);

		// 列印圖表
		listenItem = new RadioMenuItem("列印圖表");
		// 未勾選項目
		listenItem.setSelected(false);
		// The item is reset to unselected on every click, so it behaves as a plain command.
		listenItem.setOnAction(event -> {
			boolean contentPrinted;
			listenItem.setSelected(false);
			// The print dialog's owner window comes from the chart's scene at the time of the
			// click.
			LineChart printChart = chart;
			// 創建一個打印任務
			PrinterJob job = PrinterJob.createPrinterJob();

			// 如果有打印機任務的話，執行打印.
			if (job != null) {

				// 顯示打印機設置對話框
				boolean accepted = job.showPrintDialog(printChart.getScene().getWindow());

				// createPrinterJob gives null when no printer is available, and the dialog returns
				// false when cancelled; in either case nothing prints.
				if (accepted) {

					// 執行打印
					contentPrinted = job.printPage(printChart);

					// endJob is called only after printPage reports success.
					if (contentPrinted) {
						job.endJob();
					}
				}
			}
		});

		// 圖表功能
		featureMenu = new Menu("功能選項");
		// All five items go into one menu, which is the only menu in the bar.
		featureMenu.getItems().addAll(addHLineItem, addVLineItem, layoutMenu, titleMenu, listenItem);

		// 建立功能表
		menuBar = new MenuBar();
		menuBar.getMenus().add(featureMenu);

		return menuBar;
	}
}
