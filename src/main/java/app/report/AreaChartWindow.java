/*
 * Builds a JavaFX window that plots two data series as an area chart and adds each series' totals
 * and averages to the chart title. The constructor only stores its arguments and queues
 * ChartLauncher on the Swing event thread. That launcher starts the JavaFX toolkit and queues
 * ChartCreator, which calls create on the JavaFX thread. create reads each row as a category label
 * plus one value per series, builds the chart and its option menu, attaches hover handlers and
 * shows the stage. ChartCloseHandler holds the instance and closes its stage when a close request
 * arrives.
 */
package app.report;

import java.util.Vector;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.print.PrinterJob;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.chart.AreaChart;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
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
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.stage.Stage;

import javax.swing.SwingUtilities;

/**
 * 區域圖表
 * 
 */
public final class AreaChartWindow extends Thread implements Runnable {

  /** JFx AreaChart物件 */
  private AreaChart<String, Number> chart;

  /** 圖表標題 */
  private String title;

  /** X軸座標名稱 */
  private String categoryLabel;

  /** Y軸座標名稱 */
  private String valueLabel;

  /** 顯示資料 */
  private Vector rows;

  /** 系列名稱 */
  private String[] seriesNames;

  /** JFx Stage物件 */
  Stage stage;

  /**
   * 建構函數 說明：
   * 
   * @param title
   *          圖表標題
   * @param categoryLabel
   *          X軸座標名稱
   * @param rows
   *          顯示資料
   * @param seriesNames
   *          系列名稱
   */
  public AreaChartWindow(String title, String categoryLabel, Vector rows, String[] seriesNames) {
    this.title = title;
    this.categoryLabel = categoryLabel;
    // The Y axis label is always empty, because no constructor parameter sets it.
    this.valueLabel = "";
    this.rows = rows;
    this.seriesNames = seriesNames;
    
    // The constructor returns at once and the window is built later on the JavaFX thread, because
    // a Stage has to be created on that thread.
    SwingUtilities.invokeLater(new ChartLauncher(this));
  }

  /**
   * 建立圖表邏輯和用戶界面
   */
  void create() {
    /** 建立新 JFxStage Scene */
    stage = new Stage();
    /** x軸座標名稱 */
    final CategoryAxis xAxis = new CategoryAxis();
    xAxis.setLabel(categoryLabel);
    /** Y軸座標名稱 */
    final NumberAxis yAxis = new NumberAxis();
    yAxis.setLabel(valueLabel);

    /** XYChart Series物件 */
    ObservableList<XYChart.Series<String, Number>> seriesList = FXCollections.<XYChart.Series<String, Number>> observableArrayList();
    // series1 takes column 1 and series2 takes column 2 of every row, so seriesNames needs at
    // least two entries or the indexing below throws.
    XYChart.Series<String, Number> series1 = new AreaChart.Series<String, Number>();
    XYChart.Series<String, Number> series2 = new AreaChart.Series<String, Number>();
    series1.setName(seriesNames[0]);
    series2.setName(seriesNames[1]);

    /** 合計數量 */
    double sum1 = 0;
    double sum2 = 0;
    /** 資料筆數 */
    int count1 = 0;
    int count2 = 0;

    // Each row is cast to String[], and column 0 becomes the category on the X axis. Rows with
    // fewer than three columns are skipped entirely and add no point to either series.
    for (int i = 0; i < rows.size(); i++) {
      String[] values = (String[]) rows.get(i);
      if (values.length >= 3) {
        // Empty text counts as 0. Any other text goes through Double.valueOf, so non-numeric text
        // throws NumberFormatException and stops create before the window is shown.
        double data1 = values[1].length() > 0 ? DataUtil.roundTo(Double.valueOf(values[1]), 1) : 0d;
        double data2 = values[2].length() > 0 ? DataUtil.roundTo(Double.valueOf(values[2]), 1) : 0d;
        series1.getData().add(new XYChart.Data<String, Number>(values[0], data1));
        series2.getData().add(new XYChart.Data<String, Number>(values[0], data2));
        // Only positive values feed the sums and counts, so zeros are still plotted but do not
        // lower the average. For example, series values 4, 0 and 6 give sum 10, count 2 and
        // average 5.
        if (data1 > 0) {
          sum1 += data1;
          count1++;
        }
        if (data2 > 0) {
          sum2 += data2;
          count2++;
        }
      }
    }
    
    /** 加入series到List中 */
    seriesList.addAll(new AreaChart.Series[] { series1, series2});
    
    double totalSum = 0.0;
    /** 設定標題，呈現合計和平均 */
    sum1 = DataUtil.roundTo(sum1, 2);
    sum2 = DataUtil.roundTo(sum2, 2);
    /** 平均value */
    double average1 = count1 > 0 ? DataUtil.divideRound(sum1, count1, 2) : 0.0d;
    double average2 = count2 > 0 ? DataUtil.divideRound(sum2, count2, 2) : 0.0d;
    // When the title contains any of these three keywords, each series also shows its share of the
    // combined sum. Sums 10 and 30 give a total of 40, so 25 % and 75 %. A combined total of 0
    // gives 0 for both series.
    if (title.contains("服務") || title.contains("汽柴") || title.contains("簽帳")) {
      totalSum = sum1 + sum2;
      double pos1 = totalSum == 0.0d ? 0.0d : DataUtil.divideRound(sum1 * 100, totalSum, 2);
      double pos2 = totalSum == 0.0d ? 0.0d : DataUtil.divideRound(sum2 * 100, totalSum, 2);
      /** 加上合計、平均與百分比 */
      title += "\n" + seriesNames[0] + " 合計 " + sum1 + " 平均 " + average1 + " 百分比 " + pos1 + " %" + "\n" + seriesNames[1] + " 合計 " + sum2 + " 平均 " + average2 + " 百分比 " + pos2 + " %";
    }
    else {
      /** 加上合計與平均 */
      title += "\n" + seriesNames[0] + " 合計 " + sum1 + " 平均 " + average1 + "\n" + seriesNames[1] + " 合計 " + sum2 + " 平均 " + average2;
    }
    
    /** 設定圖形資訊 */
    chart = new AreaChart<String, Number>(xAxis,yAxis);
    chart.setData(seriesList);
    chart.setAnimated(true);
    chart.setEffect(new DropShadow(BlurType.GAUSSIAN, Color.DARKGRAY, 10.0d, 0.0d, 5.0d, 5.0d));
    chart.setHorizontalGridLinesVisible(true);
    chart.setHorizontalZeroLineVisible(true);
    chart.setVerticalGridLinesVisible(true);
    chart.setVerticalZeroLineVisible(true);
    chart.setLegendSide(Side.BOTTOM);
    chart.setTitle(title);
    chart.setTitleSide(Side.TOP);

    // One shared caption under the chart shows the Y value of the point under the mouse. It starts
    // hidden and is hidden again when the mouse leaves a point.
    final Label caption = new Label("");
    caption.setFont(Font.font("Verdana", 14));
    caption.setTextFill(Color.BLACK);
    caption.setVisible(false);

    // This loop runs after chart.setData, so each data point already has the node that the
    // handlers attach to.
    for (XYChart.Series<String, Number> series : chart.getData())
      for (XYChart.Data<String, Number> data3 : series.getData()) {
        final XYChart.Data<String, Number> d = data3;
        /** 滑鼠移動至XyChart時事件 */
        d.getNode().setOnMouseMoved(event -> {

          // The hovered point is scaled up by 20% and given a shadow. The exit handler restores
          // scale 1.0 and removes the effect.
          d.getNode().setEffect(new DropShadow());
          d.getNode().setScaleX(1.2);
          d.getNode().setScaleY(1.2);
          caption.setText(String.valueOf(d.getYValue()));
          caption.setVisible(true);

        });
        d.getNode().setOnMouseExited(event -> {

          d.getNode().setEffect(null);
          d.getNode().setScaleX(1.0);
          d.getNode().setScaleY(1.0);
          caption.setVisible(false);

        });
      }

    /** 水平線(核取方塊) */
    final CheckMenuItem showHLines = new CheckMenuItem("水平線");
    showHLines.setSelected(true);
    // The checkbox drives the horizontal grid lines directly. It starts selected to match the
    // visible lines set earlier.
    showHLines.setOnAction(event -> {
      CheckMenuItem chk = (CheckMenuItem) event.getSource();
      if (chk.isSelected())
        chart.setHorizontalGridLinesVisible(true);
      else
        chart.setHorizontalGridLinesVisible(false);

    });
    /** 垂直線(核取方塊) */
    CheckMenuItem showVLines = new CheckMenuItem("垂直線");
    showVLines.setSelected(true);
    showVLines.setOnAction(event -> {
      CheckMenuItem chk = (CheckMenuItem) event.getSource();
      if (chk.isSelected())
        chart.setVerticalGridLinesVisible(true);
      else
        chart.setVerticalGridLinesVisible(false);
    });
    /** 圖例位置(Menu->選項) */
    ToggleGroup tgLegend = new ToggleGroup();
    // 上(選項)
    RadioMenuItem showLegendTop = new RadioMenuItem("上");
    showLegendTop.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("image/top.gif"))));
    // The toggle group keeps exactly one legend side selected at a time.
    showLegendTop.setToggleGroup(tgLegend);
    showLegendTop.setOnAction(event -> chart.setLegendSide(Side.TOP));
    // 下(選項)
    RadioMenuItem showLegendBottom = new RadioMenuItem("下");
    showLegendBottom.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("image/bottom.gif"))));
    showLegendBottom.setToggleGroup(tgLegend);
    // Bottom starts selected to match the legend side set on the chart above.
    showLegendBottom.setSelected(true);
    showLegendBottom.setOnAction(event -> chart.setLegendSide(Side.BOTTOM));
    // 左(選項)
    RadioMenuItem showLegendLeft = new RadioMenuItem("左");
    showLegendLeft.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("image/left.gif"))));
    showLegendLeft.setToggleGroup(tgLegend);
    showLegendLeft.setOnAction(event -> chart.setLegendSide(Side.LEFT));
    // 右(選項)
    RadioMenuItem showLegendRight = new RadioMenuItem("右");
    showLegendRight.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("image/right.gif"))));
    showLegendRight.setToggleGroup(tgLegend);
    showLegendRight.setOnAction(event -> chart.setLegendSide(Side.RIGHT));
    // 圖例位置(Menu)
    Menu legandPos = new Menu("圖例位置");
    legandPos.getItems().addAll(showLegendTop, showLegendBottom, showLegendLeft, showLegendRight);

    ToggleGroup tgTitle = new ToggleGroup();
    // 上(選項)
    RadioMenuItem showTitleTop = new RadioMenuItem("上");
    showTitleTop.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("image/top.gif"))));
    showTitleTop.setToggleGroup(tgTitle);
    // Top starts selected to match the title side set on the chart above.
    showTitleTop.setSelected(true);
    showTitleTop.setOnAction(event -> chart.setTitleSide(Side.TOP));
    // 下(選項)
    RadioMenuItem showTitleBottom = new RadioMenuItem("下");
    showTitleBottom.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("image/bottom.gif"))));
    showTitleBottom.setToggleGroup(tgTitle);
    showTitleBottom.setOnAction(event -> chart.setTitleSide(Side.BOTTOM));
    // 左(選項)
    RadioMenuItem showTitleLeft = new RadioMenuItem("左");
    showTitleLeft.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("image/left.gif"))));
    showTitleLeft.setToggleGroup(tgTitle);
    showTitleLeft.setOnAction(event -> chart.setTitleSide(Side.LEFT));
    // 右(選項)
    RadioMenuItem showTitleRight = new RadioMenuItem("右");
    showTitleRight.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("image/right.gif"))));
    showTitleRight.setToggleGroup(tgTitle);
    showTitleRight.setOnAction(event -> chart.setTitleSide(Side.RIGHT));
    // 抬頭位置(Menu)
    Menu titlePos = new Menu("抬頭位置");
    titlePos.getItems().addAll(showTitleTop, showTitleBottom, showTitleLeft, showTitleRight);

    /** 列印圖表 */
    final RadioMenuItem chartPrint = new RadioMenuItem("列印圖表");
    chartPrint.setSelected(false);
    chartPrint.setOnAction(event -> {
      // A radio item is used here as a one-shot action, so it is unselected immediately and never
      // stays checked.
      chartPrint.setSelected(false);
      PrinterJob job = PrinterJob.createPrinterJob();
      // createPrinterJob returns null when no printer is available, and showPrintDialog returns
      // false when the dialog is cancelled. In either case nothing prints. endJob runs only if the
      // page printed.
      if (job != null && job.showPrintDialog(chart.getScene().getWindow())) {
        if (job.printPage(chart)) {
          job.endJob();
        }
      }
    });

    /** 功能選項Menu */
    Menu menuOptions = new Menu("功能選項");
    menuOptions.getItems().addAll(showHLines, showVLines, legandPos, titlePos, chartPrint);

    MenuBar menuBar = new MenuBar();
    menuBar.getMenus().add(menuOptions);

    VBox vbox = new VBox();
    vbox.getChildren().add(menuBar);

    VBox vbox2 = new VBox();
    vbox2.setPadding(new Insets(10, 10, 10, 10));
    vbox2.setAlignment(Pos.CENTER);

    vbox2.getChildren().addAll(chart, caption);

    BorderPane sceneLayout = new BorderPane();

    sceneLayout.setTop(vbox);
    sceneLayout.setCenter(vbox2);

    final Group root = new Group();

    root.getChildren().add(sceneLayout);

    Scene scene = new Scene(root);
    // Group does not resize its children, so the layout's preferred size is bound to the scene to
    // follow window resizes.
    sceneLayout.prefHeightProperty().bind(scene.heightProperty());
    sceneLayout.prefWidthProperty().bind(scene.widthProperty());

    stage.setTitle("區域圖");
    stage.setWidth(880.0);
    stage.setHeight(700.0);
    stage.setScene(scene);
    stage.setResizable(true);

    // Keeps the JavaFX runtime alive after this window closes, so later charts can still be
    // opened.
    Platform.setImplicitExit(false);
    stage.setOnCloseRequest(new ChartCloseHandler(this));
    stage.show();
  }
}
