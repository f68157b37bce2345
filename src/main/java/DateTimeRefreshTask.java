/*
 * Timer job that rebuilds the panel's date text from the current date-time plus a weekday suffix,
 * then runs an ExtraButtonListener for that panel on the SWT UI thread.
 */
import app.report.DataUtil;

import java.util.TimerTask;

final class DateTimeRefreshTask extends TimerTask
{
  private StationStatusPanel owner;

  DateTimeRefreshTask(StationStatusPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    this.owner.dateText = DataUtil.getDateTime() + 
      " 星期" + DataUtil.weekdayChinese(DataUtil.getDate());

    MainFrame.display.syncExec(new ExtraButtonListener(this.owner));
  }
}
