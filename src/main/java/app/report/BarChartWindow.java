/*
 * Builds and shows a JavaFX window with a two-series bar chart drawn from rows of string cells,
 * and appends each series' total and average to the chart title. The constructor only stores its
 * arguments and hands a JavaFxInitializer to the Swing event thread. That initializer starts the
 * JavaFX runtime and queues ChartCreator2, which calls create() on the JavaFX thread. create()
 * builds the chart, hover effects, an options menu (grid lines, legend side, title side, printing)
 * and the scene. It keeps the Stage in a field that WindowCloseHandler2 later closes.
 */
package app.report;

import java.util.Vector;

import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.print.PrinterJob;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.ToggleGroup;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.stage.Stage;

import javax.swing.SwingUtilities;

public final class BarChartWindow extends Thread implements Runnable {
  
  private BarChart chart;
  private String title;  
  /**
   * Each element is a String array: cell 0 is the category, and cells 1 and 2 are the values for
   * the two series.
   */
  private Vector values;
  /**
   * Needs at least two entries, since index 0 names the first series and index 1 the second.
   */
  private String[] seriesNames;
  private String categoryLabel;
  private String valueLabel;
  /**
   * Package-private so WindowCloseHandler2 can close it; it stays null until create() runs on the
   * JavaFX thread.
   */
  Stage stage;
    
  public BarChartWindow(String title, String categoryLabel, Vector values, String[] seriesNames) {
    this.title = title;
    this.categoryLabel = categoryLabel;
    this.valueLabel = "";
    this.values = values;
    this.seriesNames = seriesNames;
    // The window appears later, not during construction, because new Stage() must run on the
    // JavaFX application thread, which does not exist until JavaFX is started.
    SwingUtilities.invokeLater(new JavaFxInitializer(this));
  }
  
  /**
   * Must run on the JavaFX application thread. Series are filled first, then the summary is
   * appended to the title field, and only then are the chart, menus and scene built.
   */
  final void create() {
    this.stage = new Stage();
    final CategoryAxis xAxis;
    final NumberAxis yAxis;
    xAxis = new CategoryAxis();
    xAxis.setLabel(this.categoryLabel);
    yAxis = new NumberAxis();
    yAxis.setLabel(this.valueLabel);
    
    javafx.collections.ObservableList<javafx.scene.chart.XYChart.Series> chartData = FXCollections.observableArrayList();
    javafx.scene.chart.XYChart.Series series = new javafx.scene.chart.XYChart.Series();
    javafx.scene.chart.XYChart.Series series2 = new javafx.scene.chart.XYChart.Series();

    series.setName(this.seriesNames[0]);
    series2.setName(this.seriesNames[1]);

    double c1 = 0;
    double c2 = 0;
    int nc1 = 0;
    int nc2 = 0;

    // Rows with fewer than three cells are skipped. An empty cell counts as 0 but still adds a
    // bar, while a non-empty cell that is not numeric makes Double.valueOf throw
    // NumberFormatException.
    for (int i = 0; i < this.values.size(); i++) {
      String[] s = (String[]) this.values.get(i);
      if (s.length >= 3) {
        double v1 = 0;
        double v2 = 0;
        if (s[1].length() > 0) {
          final double a = Double.valueOf(s[1]).doubleValue();
          v1 = DataUtil.roundTo(a, 1);
        }
        if (s[2].length() > 0) {
          final double b = Double.valueOf(s[2]).doubleValue();
          v2 = DataUtil.roundTo(b, 1);
        }
        series.getData().add(new XYChart.Data(s[0], v1));
        series2.getData().add(new XYChart.Data(s[0], v2));
        // Only positive values feed the totals and counts, so zeros do not pull the average down.
        // For example, values 10, 0 and 20 give a total of 30 over a count of 2, not 3.
        if (v1 > 0) {
          c1 += v1;
          nc1++;
        }
        if (v2 > 0) {
          c2 += v2;
          nc2++;
        }  
      }

    }

    chartData.addAll(series, series2);

    double total1 = DataUtil.roundTo(c1, 2);
    double total2 = DataUtil.roundTo(c2, 2);
    // The count check avoids dividing by zero when a series has no positive values, in which case
    // the average is 0.
    double avg1 = nc1 > 0 ? DataUtil.divideRound(total1, nc1, 2) : 0;
    double avg2 = nc2 > 0 ? DataUtil.divideRound(total2, nc2, 2) : 0;
    // Titles containing any of these three words also get each series' share of the combined total
    // as a percentage. For example, totals 30 and 10 give 75 and 25.
    if (title.contains("服務") || title.contains("汽柴") || title.contains("簽帳")) { 
      //百分比
      double total100 = total1 + total2; 
      // When the combined total is zero, both shares are 0 rather than a division by zero.
      double total100per1 = total100 == 0 ? 0 : DataUtil.divideRound(100 * total1, total100, 2); 
      double total100per2 = total100 == 0 ? 0 : DataUtil.divideRound(100 * total2, total100, 2); 
      title += "\n" + seriesNames[0] + " 合計 " + total1 + " 平均 " + avg1 + " 百分比 " + total100per1 + " %\n" + seriesNames[1] + " 合計 " + total2 + " 平均 " + avg2 + " 百分比 " + total100per2 + " %"; 
    }
    else {
      title += "\n" + seriesNames[0] + " 合計 " + total1 + " 平均 " + avg1 + "\n" + seriesNames[1] + " 合計 " + total2 + " 平均 " + avg2;
    }

    this.chart = new BarChart(xAxis, yAxis);
    this.chart.setData(chartData);
    // A zero gap makes the two bars of each category touch.
    this.chart.setBarGap(0);
    this.chart.setAnimated(true);
    this.chart.setEffect(new javafx.scene.effect.DropShadow(javafx.scene.effect.BlurType.GAUSSIAN, Color.DARKGRAY, 10, 0, 5, 5));
    this.chart.setHorizontalGridLinesVisible(true);
    this.chart.setHorizontalZeroLineVisible(true);
    this.chart.setVerticalGridLinesVisible(true);
    this.chart.setVerticalZeroLineVisible(true);
    this.chart.setLegendSide(Side.BOTTOM);
    this.chart.setTitle(this.title);
    this.chart.setTitleSide(Side.TOP);

    final Label label = new Label("");
    label.setFont(Font.font("Verdana", 14));
    label.setTextFill(Color.BLACK);
    label.setVisible(false);
    
    // Each data item's node exists only once the series are in the chart, so this loop has to come
    // after setData. Every bar shares the single label placed under the chart.
    for (Object ss : this.chart.getData()) {
      XYChart.Series s = (XYChart.Series)ss;
      for (Object dd : s.getData()) {
        XYChart.Data d = (XYChart.Data)dd;
        final XYChart.Data dt = d;
        // Hovering over a bar enlarges and shadows it and shows its rounded value in the label;
        // leaving the bar restores scale 1.0 and hides the label.
        dt.getNode().setOnMouseMoved(event -> {
            dt.getNode().setEffect(new DropShadow());
            dt.getNode().setScaleX(1.2);
            dt.getNode().setScaleY(1.2);
            label.setText(String.valueOf(dt.getYValue()));
            label.setVisible(true);
        });
        dt.getNode().setOnMouseExited(event -> {
          dt.getNode().setEffect(null);
          dt.getNode().setScaleX(1.0);
          dt.getNode().setScaleY(1.0);
          label.setVisible(false);
        });
      }
    }
    
    final CheckMenuItem horizontalGridLines = new CheckMenuItem("水平線");
    horizontalGridLines.setSelected(true);
    horizontalGridLines.setOnAction(event -> {
      CheckMenuItem chk = (CheckMenuItem) event.getSource();
      if (chk.isSelected()) {
        this.chart.setHorizontalGridLinesVisible(true);
      } else {
        this.chart.setHorizontalGridLinesVisible(false);
      }
    });
    
    final CheckMenuItem verticalGridLines = new CheckMenuItem("垂直線");
    verticalGridLines.setSelected(true); 
    
    verticalGridLines.setOnAction(event -> {
      CheckMenuItem chk = (CheckMenuItem) event.getSource();
      if (chk.isSelected()) {
        this.chart.setVerticalGridLinesVisible(true);
      } else {
        this.chart.setVerticalGridLinesVisible(false);
      }
    });

    final ToggleGroup legendSideGroup = new ToggleGroup();

    // Each side menu uses its own ToggleGroup, so only one radio item per menu is selected. The
    // initial selections match the BOTTOM legend and TOP title already set on the chart.
    final RadioMenuItem legendVisTop = new RadioMenuItem("上");
    // Icon paths are resolved relative to this class's package.
    legendVisTop.setGraphic(new ImageView(new Image(this.getClass().getResourceAsStream("image/top.gif"))));
    legendVisTop.setToggleGroup(legendSideGroup);
    legendVisTop.setOnAction(event -> this.chart.setLegendSide(Side.TOP));

    final RadioMenuItem legendVisBottom = new RadioMenuItem("下");
    legendVisBottom.setGraphic(new ImageView(new Image(this.getClass().getResourceAsStream("image/bottom.gif"))));
    legendVisBottom.setToggleGroup(legendSideGroup);
    legendVisBottom.setSelected(true);
    legendVisBottom.setOnAction(event -> this.chart.setLegendSide(Side.BOTTOM));

    final RadioMenuItem legendVisLeft = new RadioMenuItem("左");
    legendVisLeft.setGraphic(new ImageView(new Image(this.getClass().getResourceAsStream("image/left.gif"))));
    legendVisLeft.setToggleGroup(legendSideGroup);
    legendVisLeft.setOnAction(event -> this.chart.setLegendSide(Side.LEFT));

    final RadioMenuItem legendVisRight = new RadioMenuItem("右");
    legendVisRight.setGraphic(new ImageView(new Image(this.getClass().getResourceAsStream("image/right.gif"))));
    legendVisRight.setToggleGroup(legendSideGroup);
    legendVisRight.setOnAction(event -> this.chart.setLegendSide(Side.RIGHT));

    final Menu legendVis = new Menu("圖例位置");
    legendVis.getItems().addAll(new MenuItem[]{legendVisTop, legendVisBottom, legendVisLeft, legendVisRight});
    
    final ToggleGroup titleSideGroup = new ToggleGroup();

    final RadioMenuItem titleSideTop = new RadioMenuItem("上");
    titleSideTop.setGraphic(new ImageView(new Image(this.getClass().getResourceAsStream("image/top.gif"))));
    titleSideTop.setToggleGroup(titleSideGroup);
    titleSideTop.setSelected(true);
    titleSideTop.setOnAction(event -> this.chart.setTitleSide(Side.TOP));
    
    final RadioMenuItem titleSideBottom = new RadioMenuItem("下");
    titleSideBottom.setGraphic(new ImageView(new Image(this.getClass().getResourceAsStream("image/bottom.gif"))));
    titleSideBottom.setToggleGroup(titleSideGroup);
    titleSideBottom.setOnAction(event -> this.chart.setTitleSide(Side.BOTTOM));
    
    final RadioMenuItem titleSideLeft = new RadioMenuItem("左");
    titleSideLeft.setGraphic(new ImageView(new Image(this.getClass().getResourceAsStream("image/left.gif"))));
    titleSideLeft.setToggleGroup(titleSideGroup);
    titleSideLeft.setOnAction(event -> this.chart.setTitleSide(Side.LEFT));
    
    final RadioMenuItem titleSideRight = new RadioMenuItem("右");
    titleSideRight.setGraphic(new ImageView(new Image(this.getClass().getResourceAsStream("image/right.gif"))));
    titleSideRight.setToggleGroup(titleSideGroup);
    titleSideRight.setOnAction(event -> this.chart.setTitleSide(Side.RIGHT));
    
    final Menu titleVis = new Menu("抬頭位置");
    titleVis.getItems().addAll(new MenuItem[]{titleSideTop, titleSideBottom, titleSideLeft, titleSideRight});

    // Acts as a one-shot command: the item is unselected again at once, so it never stays checked.
    final RadioMenuItem printChart = new RadioMenuItem("列印圖表");
    printChart.setSelected(false);
    printChart.setOnAction(( ActionEvent e) -> {
      printChart.setSelected(false);
      BarChart n = this.chart;
      PrinterJob job;
      boolean printed;
      // createPrinterJob returns null when no printer is available, and showPrintDialog returns
      // false when the dialog is cancelled; endJob runs only after printPage succeeds.
      if ((job = javafx.print.PrinterJob.createPrinterJob()) != null) {
        if (job.showPrintDialog(n.getScene().getWindow())) {
          if (printed = job.printPage(n)) {
            job.endJob();
          }
        }
      }
    });

    final Menu options = new Menu("功能選項");
    options.getItems().addAll(new MenuItem[]{horizontalGridLines, verticalGridLines, legendVis, titleVis, printChart});

    MenuBar menuBar = new MenuBar();
    menuBar.getMenus().add(options);

    final VBox vbox = new VBox();
    vbox.getChildren().add(menuBar);

    final VBox vbox2 = new VBox();
    vbox2.setPadding(new Insets(10, 10, 10, 10));
    vbox2.setAlignment(Pos.CENTER);
    vbox2.getChildren().addAll(new Node[]{this.chart, label});

    BorderPane root = new BorderPane();
    
    root.setTop(vbox);
    root.setCenter(vbox2);

    // A Group does not resize its children, so the root's preferred size is bound to the scene to
    // follow window resizing.
    Group sub = new Group();
    sub.getChildren().add(root);

    Scene scene = new Scene(sub);
    root.prefHeightProperty().bind(scene.heightProperty());
    root.prefWidthProperty().bind(scene.widthProperty());
    stage.setTitle("長條圖");
    stage.setWidth(880);
    stage.setHeight(700);
    stage.setScene(scene);
    stage.setResizable(true);
    // Keeps the JavaFX runtime running after this window closes, so later charts can still open.
    javafx.application.Platform.setImplicitExit(false);
    stage.setOnCloseRequest(new WindowCloseHandler2(this));
    stage.show();
  }
}
