import app.report.DataHelper;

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
    this.owner.dateTimeText = DataHelper.getDateTime() + 
      " 星期" + DataHelper.weekdayChinese(DataHelper.getDate());

    MainFrame.display.syncExec(new ExtraButtonListener(this.owner));
  }
}
