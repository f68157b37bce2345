/*
 * Refresh step run on the JavaFX thread, queued every 20 seconds by ChartRefreshLoop, that reloads
 * the FuelDashboard's data and rewrites its widgets in place. It handles four datasets in turn:
 * hourly amount and volume points, per-island shift bars, tank detail rows, and the tank pie.
 * Existing chart points are replaced by index rather than rebuilt. Hover handlers that enlarge a
 * node and show its value in a shared label are attached again on every pass.
 */
package app.report;

import java.util.Iterator;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Side;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.XYChart;
import javafx.scene.effect.BlurType;
import javafx.scene.effect.DropShadow;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;

final class ChartDataUpdater implements Runnable {
	/**
	 * Loop that queued this step. Its owner is the dashboard whose data and widgets change.
	 */
	private ChartRefreshLoop owner;

	ChartDataUpdater(ChartRefreshLoop loopOwner) {
		owner = loopOwner;
	}

	@Override
	public final void run() {
		// Every dataset is reloaded before any widget is touched.
		ChartRefreshLoop loopRef;
		(loopRef = owner).owner.shiftNow = DbUtil.getShiftRange()[1];
		(loopRef = owner).owner.hourData = FuelDashboard.loadHourData();
		(loopRef = owner).owner.loadTankData();
		(loopRef = owner).owner.islandData = FuelDashboard.loadIslandData();
		if ((loopRef = owner).owner.hourData.size() > 0) {
			double totalAmount = 0.0D;
			double totalVolume = 0.0D;
			// Rows with fewer than three fields are skipped, but the index still advances, so each
			// row keeps its own point position. set replaces an existing point, so each series
			// must already hold a point at every index used.
			for (int index = 0; index < (loopRef = owner).owner.hourData.size(); index++) {
				String[] row;
				if ((row = (loopRef = owner).owner.hourData.get(index)).length >= 3) {
					double amount = 0.0D;
					double volume = 0.0D;
					// Blank amount or volume text counts as 0. Non-numeric text makes
					// Double.valueOf throw, which ends the refresh.
					if (row[1].length() > 0) {
						amount = DataUtil.roundTo(Double.valueOf(row[1]).doubleValue(), 1);
					}
					if (row[2].length() > 0) {
						volume = DataUtil.roundTo(Double.valueOf(row[2]).doubleValue(), 1);
					}
					(loopRef = owner).owner.amountSeries.getData().set(index, new
							XYChart.Data(row[0], Double.valueOf(amount)));
					(loopRef = owner).owner.qtySeries.getData().set(index, new
							XYChart.Data(row[0], Double.valueOf(volume)));
					totalAmount += amount;
					totalVolume += volume;
				}
			}
			// Totals go into the series names. The amount total is cast to int, so 1234.56 shows
			// as 1234, while the volume total keeps its decimals.
			totalAmount = DataUtil.roundTo(totalAmount, 2);
			totalVolume = DataUtil.roundTo(totalVolume, 2);
			(loopRef = owner).owner.amountSeries.setName((loopRef = owner).owner.seriesNames[0]
					+ " " + (int) totalAmount);
			(loopRef = owner).owner.qtySeries.setName((loopRef = owner).owner.seriesNames[1]
					+ " " + totalVolume);
			// The points just set are new Data objects, so their nodes need handlers again. Both
			// setters replace any earlier handler rather than adding to it.
			for (Iterator seriesIterator = (loopRef = owner).owner.amountChart.getData().iterator();
					seriesIterator.hasNext(); ) {
				XYChart.Series series;
				for (Iterator dataIterator = (series = (XYChart.Series) seriesIterator.next())
						.getData().iterator(); dataIterator.hasNext(); ) {
					XYChart.Data data;
					XYChart.Data finalData;
					(finalData = data = (XYChart.Data) dataIterator.next()).getNode().setOnMouseMoved(
							new EventHandler() {
								@Override
								public final void handle(Event moveEvent) {
									// Hovering scales the node to 1.2 with a drop shadow and shows
									// its Y value in amountLabel. Leaving undoes both and hides
									// the label.
									finalData.getNode().setEffect(new DropShadow());
									finalData.getNode().setScaleX(1.2D);
									finalData.getNode().setScaleY(1.2D);
									owner.owner.amountLabel.setText(
											String.valueOf(finalData.getYValue()));
									owner.owner.amountLabel.setVisible(true);
								}
							}
					);
					finalData.getNode().setOnMouseExited(new EventHandler() {
						@Override
						public final void handle(Event exitEvent) {
							finalData.getNode().setEffect(null);
							finalData.getNode().setScaleX(1.0D);
							finalData.getNode().setScaleY(1.0D);
							owner.owner.amountLabel.setVisible(false);
						}
					});
				}
			}
		}
		if ((loopRef = owner).owner.islandData.size() > 0) {
			double totalAmount = 0.0D;
			double totalVolume = 0.0D;
			for (int islandIndex = 0; islandIndex < (loopRef = owner).owner.islandData.size();
				 islandIndex++) {
				String[] row;
				if ((row = (loopRef = owner).owner.islandData.get(islandIndex)).length >= 3) {
					double islandAmount = 0.0D;
					double islandVolume = 0.0D;
					if (row[1].length() > 0) {
						islandAmount = DataUtil.roundTo(Double.valueOf(row[1]).doubleValue(), 1);
					}
					if (row[2].length() > 0) {
						islandVolume = DataUtil.roundTo(Double.valueOf(row[2]).doubleValue(), 1);
					}
					(loopRef = owner).owner.shiftAmountSeries.getData().set(islandIndex, new
							XYChart.Data(row[0], Double.valueOf(islandAmount)));
					(loopRef = owner).owner.shiftQtySeries.getData().set(islandIndex, new
							XYChart.Data(row[0], Double.valueOf(islandVolume)));
					totalAmount += islandAmount;
					totalVolume += islandVolume;
				}
			}
			// The title combines the current shift from DbUtil.getShiftRange()[1] with the totals,
			// and the amount is again truncated to int.
			totalAmount = DataUtil.roundTo(totalAmount, 2);
			totalVolume = DataUtil.roundTo(totalVolume, 2);
			(loopRef = owner).owner.shiftChart.setTitle("本班 "
					+ (loopRef = owner).owner.shiftNow + " 泵島即時金額與發油量\n" + (int) totalAmount + "(元)|"
					+ totalVolume + "(公升)");
			for (Iterator seriesIterator = (loopRef = owner).owner.shiftChart.getData().iterator();
					seriesIterator.hasNext(); ) {
				XYChart.Series series;
				// colorIndex restarts for each series and walks islandData alongside the nodes,
				// wrapping to 0 at the end.
				int colorIndex = 0;
				for (Iterator dataIterator = (series = (XYChart.Series) seriesIterator.next())
						.getData().iterator(); dataIterator.hasNext(); ) {
					XYChart.Data data;
					XYChart.Data finalData;
					String nodeStyle;
					// Only nodes carrying default-color0, the style class JavaFX gives the first
					// series, are coloured by island name. Nodes of other series are purple.
					if ((nodeStyle = (finalData = data = (XYChart.Data) dataIterator.next())
							.getNode().toString()).contains("default-color0")) {
						// The first match wins: names with 加油 are pink, names with 連線 are green,
						// and the rest pale yellow.
						if ((loopRef = owner).owner.islandData.get(colorIndex)[0].contains("加油")) {
							finalData.getNode().setStyle("-fx-bar-fill:#FF0080;");
						} else if ((loopRef = owner).owner.islandData.get(colorIndex)[0].contains("連線")) {
							finalData.getNode().setStyle("-fx-bar-fill:#00FF00;");
						} else {
							finalData.getNode().setStyle("-fx-bar-fill:#FFFF80;");
						}
						colorIndex++;
						if (colorIndex >= (loopRef = owner).owner.islandData.size()) {
							colorIndex = 0;
						}
					} else {
						finalData.getNode().setStyle("-fx-bar-fill:#8000FF;");
					}
					finalData.getNode().setOnMouseMoved(new EventHandler() {

						@Override
						public final void handle(Event moveEvent) {
							finalData.getNode().setEffect(new DropShadow());
							finalData.getNode().setScaleX(1.2D);
							finalData.getNode().setScaleY(1.2D);
							owner.owner.shiftLabel.setText(
									String.valueOf(finalData.getYValue()));
							owner.owner.shiftLabel.setVisible(true);
						}
					});
					finalData.getNode().setOnMouseExited(new EventHandler() {

						@Override
						public final void handle(Event exitEvent) {
							finalData.getNode().setEffect(null);
							finalData.getNode().setScaleX(1.0D);
							finalData.getNode().setScaleY(1.0D);
							owner.owner.shiftLabel.setVisible(false);
						}
					});
				}
			}
		}
		// Each tank row needs at least eight fields to fill a ColumnRow, and the new list replaces
		// the table's items completely.
		if ((loopRef = owner).owner.tankRows.size() > 0) {
			ObservableList oilData;
			oilData = FXCollections.observableArrayList();
			for (int index = 0; index < (loopRef = owner).owner.tankRows.size(); index++) {
				String[] row = (loopRef = owner).owner.tankRows.get(index);
				oilData.add(new ColumnRow(row[0], row[1], row[2], row[3], row[4], row[5], row[6],
						row[7]));
			}
			(loopRef = owner).owner.tankTable.setItems(oilData);
		}
		if ((loopRef = owner).owner.tankData.size() > 0) {
			PieChart.Data[] pieData = new PieChart.Data[(loopRef = owner).owner.tankData.size()];
			for (int index = 0; index < (loopRef = owner).owner.tankData.size(); index++) {
				String[] row;
				int percentage = 0;
				// A blank second field counts as 0. Otherwise it must be a whole number, since
				// Integer.valueOf rejects text like 45.5.
				if ((row = (loopRef = owner).owner.tankData.get(index))[1].length() > 0) {
					percentage = Integer.valueOf(row[1]).intValue();
				}
				pieData[index] = new PieChart.Data(row[0], percentage);
			}
			ObservableList pieList;
			pieList = FXCollections.observableArrayList(pieData);
			DropShadow pieTheme;
			// setData runs before the styling loop because PieChart creates a slice's node only
			// when its data joins the chart.
			pieTheme = new DropShadow(BlurType.GAUSSIAN, Color.DARKGRAY, 10.0D, 0.0D, 5.0D,
					5.0D);
			(loopRef = owner).owner.tankPie.setData(pieList);
			(loopRef = owner).owner.tankPie.setAnimated(true);
			(loopRef = owner).owner.tankPie.setClockwise(true);
			(loopRef = owner).owner.tankPie.setEffect(pieTheme);
			(loopRef = owner).owner.tankPie.setLabelsVisible(true);
			(loopRef = owner).owner.tankPie.setLegendSide(Side.LEFT);
			(loopRef = owner).owner.tankPie.setTitleSide(Side.TOP);
			// pieList was built in tankData order, so colorIndex matches each slice to its own
			// row.
			int colorIndex = 0;
			for (Iterator dataIterator = pieList.iterator(); dataIterator.hasNext(); ) {
				PieChart.Data data = (PieChart.Data) dataIterator.next();
				// The first match wins: 九二 or 92 is blue, then 九五 or 95 green, then 九八 or 98 red,
				// else fuchsia. A name holding both 92 and 95 is blue.
				if (!(loopRef = owner).owner.tankData.get(colorIndex)[0].contains("九二")
						&& !(loopRef = owner).owner.tankData.get(colorIndex)[0].contains("92")) {
					if (!(loopRef = owner).owner.tankData.get(colorIndex)[0].contains("九五")
							&& !(loopRef = owner).owner.tankData.get(colorIndex)[0].contains("95")) {
						if (!(loopRef = owner).owner.tankData.get(colorIndex)[0].contains("九八")
								&& !(loopRef = owner).owner.tankData.get(colorIndex)[0]
								.contains("98")) {
							data.getNode().setStyle("-fx-pie-color:FUCHSIA;");
						} else {
							data.getNode().setStyle("-fx-pie-color:red;");
						}
					} else {
						data.getNode().setStyle("-fx-pie-color:green;");
					}
				} else {
					data.getNode().setStyle("-fx-pie-color:blue;");
				}
				// The node id keeps the tank name with line breaks turned into spaces, and the
				// hover handler shows it in the pie title.
				data.getNode().setId((loopRef = owner).owner.tankData.get(colorIndex)[0].replace
						("\n", " "));
				colorIndex++;
			}
			for (Iterator dataIterator = (loopRef = owner).owner.tankPie.getData()
					.iterator(); dataIterator.hasNext(); ) {
				PieChart.Data data;
				PieChart.Data finalData;
				(finalData = data = (PieChart.Data) dataIterator.next()).getNode().setOnMouseMoved(
						new EventHandler() {
							@Override
							public final void handle(Event moveEvent) {
								// The value label follows the pointer, offset 30 from the event's
								// x and y.
								owner.owner.pieLabel.setTranslateX(
										((MouseEvent) moveEvent).getX() + 30.0D);
								owner.owner.pieLabel.setTranslateY(
										((MouseEvent) moveEvent).getY() + 30.0D);
								owner.owner.pieLabel.setText(
										String.valueOf(finalData.getPieValue()));
								owner.owner.pieLabel.setVisible(true);
								finalData.getNode().setScaleX(1.2D);
								finalData.getNode().setScaleY(1.2D);
								String pieId;
								pieId = finalData.getNode().getId();
								owner.owner.tankPie.setTitle("油槽 " + pieId);
							}
						}
				);
				finalData.getNode().setOnMouseExited(new EventHandler() {
					@Override
					public final void handle(Event exitEvent) {
						owner.owner.pieLabel.setVisible(false);
						finalData.getNode().setScaleX(1.0D);
						finalData.getNode().setScaleY(1.0D);
						// Leaving a slice restores the plain title 油槽.
						owner.owner.tankPie.setTitle("油槽");
					}
				});
			}
		}
	}
}
