/*
 * Fills the painted control with a vertical white-to-cyan gradient. The gradient is drawn with AWT
 * Graphics2D through the host's holder buffer and then copied onto the SWT GC.
 */
package app.report;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

final class GradientPainter2 implements PaintListener {
	private OperatorTableWindow host;

	GradientPainter2(OperatorTableWindow holder) {
		this.host = holder;
	}

    public final void paintControl(PaintEvent pe) {
      // Both gradient points sit at the horizontal center, so the colour changes only from top to
      // bottom. For a 200x100 control it runs from white at (100,0) to cyan at (100,100).
      Point size = ((Control) pe.getSource()).getSize();
      // 將目前SWT繪圖區的畫筆指給holder類別
      host.holder.prepareBuffer(pe.gc);
      // 取得目前的Graphics2D繪圖物件
      Graphics2D g2d = host.holder.getGraphics();
      // 設定使用由白到青的顏料
      g2d.setPaint(new GradientPaint(size.x / 2.0f, 0, Color.WHITE,
          size.x / 2.0f, size.y, Color.CYAN));
      // 以目前的漸層顏料繪製矩形
      g2d.fillRect(0, 0, size.x, size.y);
      // 將原先的SWT畫筆送回holder繪圖區
      host.holder.drawTo(pe.gc);
    }
}
