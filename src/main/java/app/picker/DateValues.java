package app.picker;

/**
 * Shared holder of the last chosen value per picker type; fields start as "" and the reset buttons
 * set them to "0" or "".
 */
public final class DateValues {

  //-----------------------------------------------------------------------------
  String date = "";            // 2020/07/15 or 20200715
  String time = "";            // 11:11:11 or 111111
  String dateTime = "";        // 2020/01/15 11:11:11
  String dateTw = "";          // of roc, 1090715
  String shift = "";           // of roc, 1090715_2
  String monthTw = "";         // of roc, 11007
  String month = "";           // 202007
  String yearTw = "";          // of roc, 109

}
