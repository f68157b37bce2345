/*
 * Shows the given rows as a JavaFX pie chart in its own window, with a menu for direction, labels,
 * legend side, title side and printing. The constructor only stores its arguments and hands
 * FxStarter to the Swing event thread, which starts JavaFX and queues create() on the FX thread.
 * create() calls buildChart() first, because the menu actions, the layout and the hover label all
 * use the chart and label it builds. Each row is a String array of name, value and a secondary
 * figure. Hovering a slice shows its value, its share of the total and that secondary figure.
 */
package app.report;

import java.util.Iterator;
import java.util.Vector;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Side;
import javafx.print.PrinterJob;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.chart.PieChart;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.ToggleGroup;
import javafx.scene.effect.BlurType;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.stage.Stage;

import javax.swing.SwingUtilities;

/**
 * 圓餅圖
 */
public final class PieChartWindow extends Thread implements Runnable {
	private PieChart chart;
	/**
	 * These two are static, so every instance shares them, and buildChart reads whatever the
	 * latest constructor call stored.
	 */
	private static String title;
	private static Vector rows;
	// 圖表明細說明
	private String[] labelTexts;
	// 顯示圖表明細
	private Label label;
	// 總計
	private double total = 0D;
	
	// 視窗
	Stage stage;

	public PieChartWindow(String title,
			Vector rows,
			String[] labelTexts) {
		PieChartWindow.title = title;
		PieChartWindow.rows = rows;
		// labelTexts[0] prefixes the slice value and labelTexts[1] prefixes the secondary figure
		// in the hover text, so at least two entries are needed.
		this.labelTexts = labelTexts;
		// invokeLater returns at once, so the window appears after the constructor has already
		// returned.
		SwingUtilities.invokeLater(new FxStarter(this));
	}
	/**
	 * 開啟視窗
	 */
	final void create() {
		stage = new Stage();
		// 建立圖表
		buildChart();
		
		// 順逆時鐘
		CheckMenuItem cw = new CheckMenuItem("順逆時鐘");
		// Starts checked to match setClockwise(true) in buildChart. The action copies the check
		// state onto the chart.
		cw.setSelected(true);
		cw.setOnAction(e -> {
			CheckMenuItem item = (CheckMenuItem) e.getSource();
			if (item.isSelected()) chart.setClockwise(true);
			else chart.setClockwise(false);
		});
		
		// 標籤
		CheckMenuItem la = new CheckMenuItem("顯示標籤");
		la.setSelected(true);
		la.setOnAction(e -> {
			CheckMenuItem item = (CheckMenuItem) e.getSource();
			if (item.isSelected()) chart.setLabelsVisible(true);
			else chart.setLabelsVisible(false);
		});
		
		/**
		 *  圖例位置
		 */
		// 群組元件
		ToggleGroup group2 = new ToggleGroup();
		// 上
		RadioMenuItem top = new RadioMenuItem("上");
		// Icons are loaded from an image folder beside this class on the classpath.
		top.setGraphic(new ImageView(new javafx.scene.image.Image(getClass().getResourceAsStream("image/top.gif"))));
		top.setToggleGroup(group2);
		top.setOnAction(e -> chart.setLegendSide(Side.TOP));
		// 下
		RadioMenuItem bottom = new RadioMenuItem("下");
		bottom.setGraphic(new ImageView(new javafx.scene.image.Image(getClass().getResourceAsStream("image/bottom.gif"))));
		bottom.setToggleGroup(group2);
		// Bottom starts selected to match the legend side set in buildChart, and the ToggleGroup
		// keeps at most one side selected.
		bottom.setSelected(true);
		bottom.setOnAction(e -> chart.setLegendSide(Side.BOTTOM));
		// 左
		RadioMenuItem left = new RadioMenuItem("左");
		left.setGraphic(new ImageView(new javafx.scene.image.Image(getClass().getResourceAsStream("image/left.gif"))));
		left.setToggleGroup(group2);
		left.setOnAction(e -> chart.setLegendSide(Side.LEFT));
		// 右
		RadioMenuItem right = new RadioMenuItem("右");
		right.setGraphic(new ImageView(new javafx.scene.image.Image(getClass().getResourceAsStream("image/right.gif"))));
		right.setToggleGroup(group2);
		right.setOnAction(e -> chart.setLegendSide(Side.RIGHT));
		
		// 功能選單
		Menu legend = new Menu("圖例位置");
		legend.getItems().addAll(top, bottom,left, right);
		
		/**
		 *  抬頭位置
		 */
		// 群組元件
		ToggleGroup group = new ToggleGroup();
		// 上
		RadioMenuItem title_top = new RadioMenuItem("上");
		title_top.setGraphic(new ImageView(new javafx.scene.image.Image(getClass().getResourceAsStream("image/top.gif"))));
		title_top.setToggleGroup(group);
		// Top starts selected, matching the title side set in buildChart.
		title_top.setSelected(true);
		title_top.setOnAction(e -> chart.setTitleSide(Side.TOP));
		// 下
		RadioMenuItem title_bottom = new RadioMenuItem("下");
		title_bottom.setGraphic(new ImageView(new javafx.scene.image.Image(getClass().getResourceAsStream("image/bottom.gif"))));
		title_bottom.setToggleGroup(group);
		title_bottom.setOnAction(e -> chart.setTitleSide(Side.BOTTOM));
		// 左
		RadioMenuItem title_left = new RadioMenuItem("左");
		title_left.setGraphic(new ImageView(new javafx.scene.image.Image(getClass().getResourceAsStream("image/left.gif"))));
		title_left.setToggleGroup(group);
		title_left.setOnAction(e -> chart.setTitleSide(Side.LEFT));
		// 右
		RadioMenuItem title_right = new RadioMenuItem("右");
		title_right.setGraphic(new ImageView(new javafx.scene.image.Image(getClass().getResourceAsStream("image/right.gif"))));
		title_right.setToggleGroup(group);
		title_right.setOnAction(e -> chart.setTitleSide(Side.RIGHT));
		
		// 功能選單
		Menu menu5 = new Menu("抬頭位置");
		menu5.getItems().addAll(title_top, title_bottom, title_left, title_right);
	
		// 列印圖表
		RadioMenuItem print = new RadioMenuItem("列印圖表");
		print.setSelected(false);
		print.setOnAction(event -> {
			// This radio item is used as a command, and unselecting it on each click keeps it from
			// staying checked.
			print.setSelected(false);
		    Node printNode = chart;
		    final PrinterJob job = PrinterJob.createPrinterJob();
		    // createPrinterJob gives null when no printer is available, and showPrintDialog
		    // returns false when the dialog is cancelled. In either case nothing is printed.
		    if (job != null && job.showPrintDialog(printNode.getScene().getWindow())) {
		        boolean success = job.printPage(printNode);
		        if (success) job.endJob();
		    }
		});
		
		// 功能選單
		Menu menu3 = new Menu("功能選項");
		menu3.getItems().addAll(cw, la, legend, menu5, print);
		// 功能列
		MenuBar menuBar = new MenuBar();
		menuBar.getMenus().add(menu3);
		// 擺放Menu bar
		VBox toolBox = new VBox();
		toolBox.getChildren().add(menuBar);
		// 圖表與明細訊息
		StackPane infoPane = new StackPane();
		infoPane.setPadding(new Insets(5, 5, 5, 5));
		// The hover label is stacked over the chart and placed by translation in the mouse-moved
		// handler.
		infoPane.getChildren().addAll(chart, label);
		
		// 圖表畫板
		BorderPane pane = new BorderPane();
		pane.setTop(toolBox);
		pane.setCenter(infoPane);
		// 圖表幕前
		Scene scene = new Scene(pane);
		// Binding the pane's preferred size to the scene lets the chart follow window resizes.
		pane.prefHeightProperty().bind(scene.heightProperty());
		pane.prefWidthProperty().bind(scene.widthProperty());
		// 構建圖表視窗
		stage.setTitle("圓盤圖");
		stage.setWidth(700);
		stage.setHeight(700);
		stage.setScene(scene);
		stage.setResizable(true);
		// WindowCloseHandler3 consumes the request and closes the stage itself.
		stage.setOnCloseRequest(new WindowCloseHandler3(this));
		stage.show();

	}

	/**
	 * 建立圖表
	 */
	private void buildChart() {
		// 陰影效果
		DropShadow ds = new DropShadow(BlurType.GAUSSIAN, Color.DARKGRAY, 10, 0.0, 5, 5);
		// 圖表資料行
		PieChart.Data[] data = new PieChart.Data[rows.size()];
		// 目前數值
		double curr;
		// 數值暫存
		String[] value;
		// 建立資料行
		for (int i = 0; i < rows.size(); i++) {
			// 值
			value = (String[]) rows.get(i);
			// 數值
			curr = value[1].length() > 0 ? DataUtil.roundTo(Double.valueOf(value[1]), 1) : 0D;
			// Newlines are stripped from names, and an empty value string counts as zero. total
			// gathers the same values through DataUtil.addRounded and feeds the percentage in the
			// hover text.
			data[i] = new PieChart.Data(value[0].replace("\n", ""), curr);
			total = DataUtil.addRounded(total, curr, 1);
		}
		// 建立圖表
		ObservableList<PieChart.Data> pieChartData = FXCollections.observableArrayList(data);
		// 圖表
		chart = new PieChart(pieChartData);
		// 動畫
		chart.setAnimated(true);
		// 時鐘顯示
		chart.setClockwise(true);
		// 陰影效果
		chart.setEffect(ds);
		// 顯示標籤
		chart.setLabelsVisible(true);
		// 圖例顯示位置
		chart.setLegendSide(Side.BOTTOM);
		// 標題
		chart.setTitle(PieChartWindow.title);
		// 抬頭位置
		chart.setTitleSide(Side.TOP);
		
		// 顯示圖表明細
		label = new Label("");
		label.setFont(Font.font("Verdana", 13));
		label.setTextFill(Color.DARKRED);
		label.setVisible(false);
		
		// 事件動作
		for (Iterator iterator = chart.getData().iterator(); iterator.hasNext();) {
			PieChart.Data d = (PieChart.Data) iterator.next();
			final PieChart.Data data2 = d;
			// 滑鼠移動
			data2.getNode().setOnMouseMoved(new EventHandler() {
				public  void handle(Event event) {
				double others = 0.0;
				String[] value;
				double curr;
				// 以數值找回對應的資料行
				for (int i = 0; i < rows.size(); i++) {
					// 值
					value = (String[]) rows.get(i);
					// 數值
					curr = value[1].length() > 0 ? DataUtil.roundTo(Double.valueOf(value[1]), 1) : 0D;
					if (curr == data2.getPieValue()) {
						others = value[2].length() > 0 ? DataUtil.roundTo(Double.valueOf(value[2]), 1) : 0D;
						break;
					}
				}
				MouseEvent e = (MouseEvent) event;
				// Moves the label by the pointer coordinates plus 30 in each direction.
				label.setTranslateX(e.getX() + 30);
				label.setTranslateY(e.getY() + 30);
				// The text shows value, percentage and secondary figure on three lines. The
				// percentage is left out when total is 0, which avoids dividing by zero. Example:
				// a slice of 25 in a total of 200 passes 2500 and 200 to divideRound.
				label.setText(labelTexts[0] + data2.getPieValue() + "\n" +
				(total != 0 ? DataUtil.divideRound(data2.getPieValue()*100, total, 1) + "%" : "") + "\n" +
				labelTexts[1] + others);
				label.setVisible(true);
				// Enlarges the hovered slice by 20 percent, and the exit handler restores scale
				// 1.0 and hides the label.
				data2.getNode().setScaleX(1.2);
				data2.getNode().setScaleY(1.2);
				}
			});
			// 滑鼠移開
			data2.getNode().setOnMouseExited(new EventHandler() {
				public void handle(Event event) {
					label.setVisible(false);
					data2.getNode().setScaleX(1.0);
					data2.getNode().setScaleY(1.0);
				}
			});
		}
	}
}
