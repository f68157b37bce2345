/*
 * Loads the application's icon and background images into SWT Image fields and hands them out by
 * string name or by button index. loadImages must run first: it fills every field through
 * loadImage, which prefers a file in the image folder under the working directory and otherwise
 * reads the same name from the classpath under /image/, scaling the result to the requested size.
 * imageByName and smallButtonImage only read those fields, so before loadImages runs, or when a
 * file was found in neither place, they return null. loadMountainImage is separate: it is static,
 * reads only the classpath, and builds a new image on every call.
 */
package app.report;

import java.io.File;
import java.io.InputStream;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;

public class ImageRegistry
{
  /**
   * Only the literal "/image/" goes through replace, because the method call binds tighter than
   * the string concatenation; on Windows the suffix becomes "\image\", while the working directory
   * part is used as the JVM reports it. loadImage appends the file name directly, so this value
   * must end with a separator.
   */
  private String       imageDir   = System.getProperty("user.dir") + "/image/".replace("/", File.separator);
  /**
   * Every field here stays null until loadImages runs. Several fields hold the same source file at
   * different sizes (meter and meter24x24, save and save24, printer and printer24). Each of these
   * is a separate scaled Image, not a shared one.
   */
  private Image        browser    = null,
                       grade      = null,
                       table      = null,
                       select     = null,
                       deselect   = null,
                       cpcWork    = null,
                       returnIcon = null,
                       gas        = null,
                       topEinv    = null,
                       money      = null,
                       eagle      = null,
                       question   = null,
                       shift      = null,   
                       cpcVip24   = null,
                       hour       = null,
                       tel        = null,
                       cpc        = null,
                       authorize  = null,
                       ebcs       = null,
                       meter      = null,
                       meter24x24 = null,
                       phone      = null,
                       einv       = null,
                       clear      = null,
                       recal      = null,
                       alert      = null,
                       fast       = null,
                       gather     = null,
                       red        = null,
                       green      = null,
                       yellow     = null,
                       blue       = null,
                       golf       = null,
                       hand       = null,
                       handRight  = null,
                       email      = null,
                       save       = null,
                       save24     = null,
                       font       = null,
                       printer    = null,
                       printer24  = null,
                       printerDetl= null,
                       cancelYn   = null,
                       fcopy      = null,
                       delete     = null,
                       edit       = null,
                       delete24   = null,
                       gear24     = null,
                       mark       = null,
                       edit24     = null,
                       calendar   = null,
                       reflush    = null,
                       refresh    = null,
                       reload     = null,
                       plus       = null,
                       pdf        = null,
                       search     = null,
                       searchRange= null,
                       pageUp     = null,
                       pageDown   = null,
                       pageTop    = null,
                       pageBottom = null,
                       quit       = null,
                       range      = null,
                       update     = null,
                       upgrade    = null,
                       update3s   = null,
                       cloud      = null,
                       oil        = null,
                       locate     = null,
                       baseball   = null,
                       baseketball= null,
                       magicball  = null,
                       help       = null,
                       help39     = null,
                       wtable     = null,
                       wtable24   = null,
                       balance    = null,
                       excel      = null,
                       collect    = null,
                       word       = null,
                       correction = null,
                       newyear    = null,
                       chart      = null,
                       car        = null,
                       car60      = null,
                       postgres   = null,
                       department = null,
                       oilChange  = null,
                       oilChange60= null,
                       setup      = null,
                       setupFormosa= null,
                       oilCost    = null,
                       self       = null,
                       arrow      = null,
                       pGreen     = null,
                       wGreen     = null,
                       pRed       = null,
                       wRed       = null,
                       category   = null,
                       clock      = null,
                       lock       = null,
                       unlock     = null,
                       price      = null,
                       record     = null,
                       w810c      = null,
                       epa        = null,
                       nsp        = null,
                       home       = null,
                       stop       = null,
                       go         = null,
                       weather    = null,
                       choice     = null,
                       fingerprint= null,
                       coffee60   = null,
                       special    = null,
                       stock      = null,
                       station    = null,
                       station60  = null,  
                       ftp60      = null,
                       shutdown60 = null,
                       searchTire = null,
                       locker     = null,
                       wash       = null,
                       coupon     = null,
                       pump       = null,
                       pcl24      = null,
                       punch      = null,
                       salesReport= null,
                       realTime   = null,
                       punch24    = null,
                       sms        = null;
  /**
   * Holds button0.png through button15.png at 32x32; the index matches the number in the file
   * name. It has no access modifier, so other classes in app.report can read it directly. No
   * accessor is shown for it.
   */
  Image buttonIcons32[] = new Image[16];
  /**
   * Holds the same sixteen files as buttonIcons32, scaled to 20x20 instead. smallButtonImage is
   * the only accessor shown for this array.
   */
  private Image buttonIcons20[] = new Image[16];
  /**
   * This is static because loadMountainImage, a static method, needs it. Display.getDefault runs
   * when the class is first loaded, so the thread that first touches ImageRegistry is the one that
   * gets or creates the default SWT display.
   */
  private static Display display = Display.getDefault();
  /**
   * This is filled at construction and read again at the start of loadImages, so the monitor
   * layout is taken at load time rather than at construction.
   */
  private Monitor monitors[] = Display.getDefault().getMonitors();
  /**
   * tree and stone are sized to the primary monitor, which makes them the largest images here.
   * imageByName matches them by prefix.
   */
  private Image tree = null;
  private Image stone = null;
  
  /**
   * Loads every icon once, and callers must run it before using imageByName or smallButtonImage.
   * Running it again builds new Image objects and replaces the references in the fields. Each call
   * goes through loadImage, so a file missing from both the image folder and the classpath leaves
   * its field null instead of failing.
   */
  public final void loadImages()
  {
    monitors = Display.getDefault().getMonitors();
    // Uses monitors[0], the primary monitor, for both dimensions. On a 1920x1080 primary screen,
    // tree.jpg is stretched to exactly 1920x1080, whatever its own shape.
    tree = loadImage("tree.jpg", monitors[0].getBounds().width, monitors[0].getBounds().height);
    stone = loadImage("stone.jpg", monitors[0].getBounds().width, monitors[0].getBounds().height);
    topEinv  = loadImage("top_einv.jpg", 60, 60);
    money    = loadImage("money.png", 60, 60);
    eagle    = loadImage("sea-horse.png", 32, 32);
    // 38x60 is not square, and loadImage stretches without keeping the aspect ratio, so question,
    // phone and cpcWork come out taller than they are wide.
    question = loadImage("question.png", 38, 60);
    table    = loadImage("table.png", 24, 24);
    phone    = loadImage("iPhone.png", 38, 60);
    shift    = loadImage("shift.png", 60, 60);
    cpcVip24 = loadImage("cpc_vip.jpg", 24, 18);
    cpc      = loadImage("cpc.bmp", 60, 60);
    authorize= loadImage("authorize.png", 60, 60);
    hour     = loadImage("hour.png", 60, 60);
    tel      = loadImage("tel.png", 60, 60);
    ebcs     = loadImage("ebcs.bmp", 60, 60);
    cpcWork  = loadImage("work.png", 38, 60);
    meter    = loadImage("meter.png", 60, 60);
    meter24x24 = loadImage("meter.png",24, 24);
    punch    = loadImage("punch.png",60, 60);
    record   = loadImage("record.png",60, 60);
    salesReport = loadImage("sales-report.png",60, 60);
    realTime    = loadImage("real_time.png",60, 60);
    sms         = loadImage("sms.png",24, 24);
    punch24     = loadImage("punch.png",24, 24);
    locker      = loadImage("locker.png",24, 24);
    wash        = loadImage("wash.jpg",24, 24);
    coupon      = loadImage("coupon.png",24, 24);
    pump        = loadImage("pump.png",60, 60);
    einv   = loadImage("einv.jpg", 20, 20);
    red    = loadImage("red.png", 24, 24);
    green  = loadImage("green.png", 24, 24);
    yellow = loadImage("yellow.png", 24, 24);
    blue   = loadImage("blue.png", 20, 20);
    golf   = loadImage("golf.png", 24, 24);
    hand   = loadImage("hand.png", 24, 24);
    handRight   = loadImage("hand_right.png", 24, 24);
    grade  = loadImage("grade.jpg", 56, 24);
    browser= loadImage("browser.png", 128, 128);
    wtable = loadImage("wtable.png", 60, 60);
    wtable24 = loadImage("wtable.png", 24, 24);
    balance = loadImage("balance.png", 24, 24);
    excel  = loadImage("excel.png", 24, 24);
    collect= loadImage("collect.png", 24, 24);
    pdf    = loadImage("pdf.png", 24, 24);
    word   = loadImage("word.png", 24, 24); 
    fast   = loadImage("fast.png", 24, 24);
    gather = loadImage("gather.png", 24, 24);
    recal  = loadImage("recal.png", 24, 24);
    alert  = loadImage("alert.png", 24, 24);
    clear  = loadImage("clear.png", 24, 24);
    select = loadImage("select.png", 24, 24);
    deselect= loadImage("deselect.png", 24, 24);
    baseball   = loadImage("baseball.png", 24, 24);
    baseketball= loadImage("baseketball.png", 24, 24);
    magicball  = loadImage("magicball.png", 24, 24);
    help       = loadImage("help.png", 24, 24);
    help39       = loadImage("help.png", 39, 39);
    
    returnIcon = loadImage("return.png", 24, 24);
    gas        = loadImage("gas.png", 24, 24);
    save       = loadImage("save.png", 20, 20);
    save24     = loadImage("save.png", 24, 24);
    printer    = loadImage("printer.png", 20, 20);
    printer24  = loadImage("printer.png", 24, 24);
    email      = loadImage("email.png", 20, 20);
    font       = loadImage("font.png", 20, 20);
    fcopy      = loadImage("fcopy.png", 20, 20);
    reflush    = loadImage("reflush.png", 24, 24);
    refresh    = loadImage("refresh.png", 24, 24);
    reload     = loadImage("reload.png", 24, 24);
    plus       = loadImage("plus.png", 24, 24);
    pageUp     = loadImage("page_up.png", 24, 24);
    pageDown   = loadImage("page_down.png", 24, 24);
    pageTop    = loadImage("page_top.png", 24, 24);
    pageBottom = loadImage("page_bott.png", 24, 24);
    quit       = loadImage("quit.png", 24, 24);
    range      = loadImage("range.png", 24, 24);
    update     = loadImage("update.png", 24, 24);
    upgrade    = loadImage("upgrade.png", 60, 60);
    update3s   = loadImage("update_3s.png", 60, 60);
    // cloud is built from update.png at 60x60, the same file that update uses at 24x24. No
    // cloud-named file is read here.
    cloud      = loadImage("update.png", 60, 60);
    oil        = loadImage("oil.png", 24, 24);
    search     = loadImage("search.png", 16, 16);
    searchRange= loadImage("range.png", 16, 16);
    oilChange  = loadImage("oil_change.png", 24, 24);
    oilChange60= loadImage("oil_change.png", 60, 60);
    setup      = loadImage("setup.png", 60, 60);
    setupFormosa = loadImage("setup_formosa.png", 60, 60);
    self       = loadImage("self.png", 60, 60);
    oilCost    = loadImage("oil_cost.png", 24, 24);
    locate     = loadImage("locate.png", 24, 24);
    cancelYn   = loadImage("cancel_yn.png", 50, 24);
    delete     = loadImage("delete.png", 16, 16);
    edit       = loadImage("edit.png", 16, 16);
    delete24   = loadImage("delete.png", 24, 24);
    gear24     = loadImage("gear.png", 24, 24);
    mark       = loadImage("mark.png", 24, 24);
    edit24     = loadImage("edit.png", 24, 24); 
    printerDetl= loadImage("printer_detl.png", 24, 24);
    calendar   = loadImage("calendar.gif", 16, 16);
    // Runs for i from 0 to 15, the length of buttonIcons32. buttonIcons20 is indexed the same way,
    // which relies on both arrays having the same length.
    for (int i = 0; i < buttonIcons32.length; i++)
    {
      // For i = 3, this reads button3.png twice, once scaled to 32x32 and once to 20x20.
      buttonIcons32[i] = loadImage("button" + i + ".png", 32, 32);
      buttonIcons20[i] = loadImage("button" + i + ".png", 20, 20);
    }
    arrow      = loadImage("arrow.png", 16, 16);
    pGreen     = loadImage("P_green.png", 24, 24);
    wGreen     = loadImage("W_green.png", 24, 24);
    pRed       = loadImage("P_red.png", 24, 24);
    wRed       = loadImage("W_red.png", 24, 24);
    correction = loadImage("correction.png", 24, 24);
    newyear    = loadImage("newyear.png", 24, 24);
    chart      = loadImage("chart.png", 24, 24);
    car        = loadImage("car.png", 24, 24);
    car60      = loadImage("car.png", 60, 60);
    postgres   = loadImage("postgres.png", 60, 60);
    department = loadImage("Department.png", 24, 24);
    category   = loadImage("category.png", 24, 24);
    clock      = loadImage("clock.png", 24, 24);
    lock       = loadImage("lock.png", 24, 24);
    unlock     = loadImage("unlock.png", 24, 24);
    price      = loadImage("price.png", 24, 24);
    pcl24      = loadImage("pcl.png", 20, 20);
    w810c      = loadImage("w810c.jpg", 60, 60);
    epa        = loadImage("epa.png", 60, 60);
    nsp        = loadImage("nsp.png", 60, 60);
    
    fingerprint= loadImage("fingerprint.jpg", 60, 60);
    
    home       = loadImage("home.png", 24, 24);
    stop       = loadImage("stop.png", 24, 24);
    go         = loadImage("go.png", 24, 24);
    weather    = loadImage("weather.png", 24, 24);
    choice     = loadImage("choice.png", 28, 28);
    // coffee60 comes from button9.png, the same file as buttonIcons32[9] and buttonIcons20[9], but
    // it is a separate 60x60 Image.
    coffee60   = loadImage("button9.png", 60, 60);
    special    = loadImage("special.png", 60, 60);
    stock      = loadImage("stock.png", 60, 60);
    // station is 32x24, a non-square icon; station60 scales the same file to 60x60.
    station    = loadImage("station.png", 32, 24);
    station60  = loadImage("station.png", 60, 60);  
    ftp60      = loadImage("ftp.png", 60, 60);
    shutdown60 = loadImage("shutdown.png", 60, 60);
    searchTire = loadImage("search_tire.png", 60, 60);
  }

  /**
   * 使用相對路徑從應用程式目錄裡的/image/資料夾裡面取得圖示， 如果相對路徑不存在則從整合在Jar裡面取得內建圖示
   * 
   * @param imageFileName 圖示檔案名稱
   * @param width 圖示寬度
   * @param height 圖示高度
   * @return 將圖示檔案縮放成指定大小
   */
  private Image loadImage(String imageFileName, int width, int height)
  {
    // The result comes from the first source found in this order: the image folder, then the
    // classpath resource, then null. Callers in loadImages store null without checking it.
    InputStream is = null;
    // Files are resolved relative to the working directory captured in imageDir, so a file placed
    // in that folder overrides the copy packaged with the application under the same name.
    File file = new File(imageDir + imageFileName);
    Image imageExt = null;
    
    if (file.exists())  // 判斷是否有外部圖
    {
      // This full-size image is created only so its pixel data can be read for scaling.
      imageExt = new Image(display, imageDir + imageFileName);
      // The unscaled imageExt is only a source for getImageData. The returned image is a separate
      // copy scaled to width x height, and the aspect ratio is not kept, so 38x60 stretches a square
      // source.
      return new Image(display, imageExt.getImageData().scaledTo(width, height));
    }
    is = ImageRegistry.class.getResourceAsStream("/image/" + imageFileName); // 使用整合在JAR裡面圖示
    if (is != null)
    {
      // ImageData reads the whole stream here, so the stream can be closed before the Image is
      // built. Any exception thrown while decoding is not caught in this method and goes to the
      // caller.
      ImageData imageData = new ImageData(is);
      // Any error while closing is ignored, because the pixel data is already in imageData and the
      // image can still be returned.
      try
      {
        if (is != null) is.close();
      }
      catch (Exception e)
      {
      }
      return new Image(display, imageData.scaledTo(width, height));
    }
    // This point is reached only when the file was not in the folder and the resource was not
    // found, so is is null. The close is skipped and null is returned.
    Image image = null;
    try
    {
      if (is != null) is.close();
    }
    catch (Exception e)
    {
    }
    return image;
  }
  /**
   * Reads mountain.jpg only from the classpath root; unlike loadImage, it never looks in the
   * working-directory image folder. Each call decodes the file again and returns a new Image that
   * the registry keeps no reference to. Because it is static and uses the static display, it can
   * be called without creating or loading a registry. It returns null when the resource is not
   * found.
   */
  public static Image loadMountainImage(int width, int height)
  {
    InputStream is = null;
    
    is = ImageRegistry.class.getResourceAsStream("/image/" + "mountain.jpg"); // 使用整合在JAR裡面圖示
    if (is != null)
    {
      // The stream is fully consumed here, before it is closed.
      ImageData imageData = new ImageData(is);
      try
      {
        if (is != null) is.close();
      }
      catch (Exception e)
      {
      }
      // The image is scaled to exactly width x height, without keeping the aspect ratio. For
      // example, 800x600 gives an 800x600 image whatever the shape of mountain.jpg.
      return new Image(display, imageData.scaledTo(width, height));
    }
    // Reached only when the resource is missing, so the close below does nothing and the result is
    // null.
    Image image = null;
    try
    {
      if (is != null) is.close();
    }
    catch (Exception e)
    {
    }
    return image;
  }
  /**
   * Looks the name up by checks run from top to bottom; the first check that matches decides the
   * result. Most checks are exact, case-sensitive equals, so "red" returns null while "Red"
   * returns the red field. Each call for a name returns the same Image object that loadImages
   * stored. An unknown name falls through to null, and a null name throws NullPointerException at
   * the first equals.
   */
  public final Image imageByName(String name)
  {
    if (name.equals("Red"))
      return red;
    if (name.equals("Green"))
      return green;
    if (name.equals("Yellow"))
      return yellow;
    if (name.equals("Blue"))
      return blue;
    if (name.equals("Golf"))
      return golf;
    if (name.equals("Hand"))
      return hand;
    // Names that contain a size or an underscore do not always follow the field names. For
    // example, "Hand_right" gives handRight and "Oil_change60x60" gives oilChange60, so callers
    // must use these exact strings.
    if (name.equals("Hand_right"))
      return handRight;
    if (name.equals("Email"))
      return email;
    if (name.equals("Save"))
      return save;
    if (name.equals("Save24"))
      return save24;
    if (name.equals("Font"))
      return font;
    if (name.equals("Printer"))
      return printer;
    if (name.equals("Printer24"))
      return printer24;
    // "Printer_detl" returns the icon loaded from printer_detl.png, not either printer size.
    if (name.equals("Printer_detl"))
        return printerDetl;
    if (name.equals("Fcopy"))
      return fcopy;
    if (name.equals("Delete"))
      return delete;
    if (name.equals("Edit"))
      return edit;
    if (name.equals("Delete24"))
      return delete24;
    if (name.equals("Gear24"))
        return gear24;
    if (name.equals("Mark"))
        return mark;
    if (name.equals("Edit24"))
      return edit24;
    if (name.equals("Calendar"))
      return calendar;
    if (name.equals("Reflush"))
      return reflush;
    if (name.equals("Refresh"))
      return refresh;
    if (name.equals("Reload"))
      return reload;
    if (name.equals("Plus"))
      return plus;
    if (name.equals("Pdf"))
      return pdf;
    if (name.equals("Search"))
      return search;
    if (name.equals("Search_range"))
        return searchRange;
    if (name.equals("Page_up"))
      return pageUp;
    if (name.equals("Page_down"))
      return pageDown;
    if (name.equals("Page_top"))
      return pageTop;
    if (name.equals("Page_bott"))
      return pageBottom;
    if (name.equals("Quit"))
      return quit;
    if (name.equals("Range"))
      return range;
    if (name.equals("Update"))
        return update;
    if (name.equals("Upgrade"))
      return upgrade;
    if (name.equals("Update_3s"))
      return update3s;
    if (name.equals("Cloud"))
      return cloud;
    if (name.equals("Oil"))
      return oil;
    if (name.equals("Oil_change"))
      return oilChange;
    if (name.equals("Oil_cost"))
      return oilCost;
    // The 60x60 oil change icon uses the suffix "60x60", while the meter icon further down uses
    // "24X24" with a capital X. Matching is case-sensitive, so each suffix must be written exactly
    // as it appears.
    if (name.equals("Oil_change60x60"))
      return oilChange60;
    if (name.equals("Setup"))
      return setup;
    if (name.equals("Setup_formosa"))
        return setupFormosa;
    if (name.equals("Self"))
        return self;
    if (name.equals("Einv"))
      return einv;
    if (name.equals("Arrow"))
      return arrow;
    if (name.equals("Locate"))
      return locate;
    if (name.equals("Cancel_yn"))
        return cancelYn;
    
    if (name.equals("Top_einv"))
    {
      return topEinv;
    }
    if (name.equals("Money"))
    {
      return money;
    }
    if (name.equals("Eagle"))
      return eagle;
    if (name.equals("Question"))
      return question;
    if (name.equals("Phone"))
      return phone;
    if (name.equals("Select"))
      return select;
    if (name.equals("Deselect"))
      return deselect;
    if (name.equals("Cpc_work"))
      return cpcWork;
    if (name.equals("Return"))
      return returnIcon;
    if (name.equals("Table"))
      return table;
    if (name.equals("Grade"))
      return grade;
    if (name.equals("Browser"))
      return browser;
    if (name.equals("Clear"))
      return clear;
    if (name.equals("Recal"))
      return recal;
    if (name.equals("Alert"))
      return alert;
    if (name.equals("Shift"))
      return shift;
    if (name.equals("Cpc_vip24"))
      return cpcVip24;
    if (name.equals("Cpc"))
      return cpc;
    // This is the only entry that accepts two spellings, "Authorize" and "authorize". Every other
    // name has a single accepted form.
    if (name.equals("Authorize") ||
        name.equals("authorize"))
      return authorize;
    if (name.equals("Tel"))
      return tel;
    if (name.equals("Hour"))
      return hour;
    if (name.equals("Ebcs"))
      return ebcs;
    if (name.equals("P_green"))
      return pGreen;
    if (name.equals("W_green"))
      return wGreen;
    
    if (name.equals("P_red"))
      return pRed;
    if (name.equals("W_red"))
      return wRed;
    
    if (name.equals("Baseball"))
      return baseball;
    if (name.equals("Baseketball"))
      return baseketball;
    if (name.equals("Magicball"))
      return magicball;
    if (name.equals("Help"))
      return help;
    if (name.equals("Help39x39"))
      return help39;
    if (name.equals("Wtable"))
      return wtable;
    if (name.equals("Wtable24"))
      return wtable24;
    if (name.equals("Balance"))
      return balance;
    if (name.equals("Excel"))
      return excel;
    if (name.equals("Collect"))
      return collect;
    if (name.equals("Pdf"))
      return pdf;
    if (name.equals("Word"))
      return word;
    if (name.equals("Fast"))
      return fast;
    if (name.equals("Gather"))
      return gather;    
    if (name.equals("Correction"))
      return correction;
    if (name.equals("Newyear"))
      return newyear;
    if (name.equals("Chart"))
      return chart;
    if (name.equals("Car"))
      return car;
    if (name.equals("Car60x60"))
      return car60;
    if (name.equals("Postgres"))
      return postgres;
    if (name.equals("Department"))
      return department;
    if (name.equals("Category"))
      return category;
    if (name.equals("Clock"))
      return clock;
    if (name.equals("Lock"))
      return lock;
    // The name here starts with a lowercase u ("unLock"), while the neighbouring names start with
    // a capital letter.
    if (name.equals("unLock"))
      return unlock;
    if (name.equals("Price"))
      return price;
    if (name.equals("Meter"))
      return meter;
    // "Meter24X24" returns the 24x24 copy of meter.png; "Meter" returns the 60x60 copy.
    if (name.equals("Meter24X24"))
      return meter24x24;
    if (name.equals("Punch"))
      return punch;
    if (name.equals("Record"))
      return record;
    if (name.equals("Sales_report"))
      return salesReport;
    if (name.equals("Real_time"))
      return realTime;
    if (name.equals("Sms"))
      return sms;
    if (name.equals("Punch24"))
      return punch24;
    if (name.equals("Locker"))
      return locker;
    if (name.equals("Wash"))
      return wash;
    if (name.equals("Coupon"))
      return coupon;
    if (name.equals("Pump"))
        return pump;
    if (name.equals("Pcl"))
        return pcl24;
    
    if (name.equals("W810c"))
        return w810c;
    if(name.equals("Epa"))
        return epa;
    if(name.equals("Nsp"))
        return nsp;
        
    
    if (name.equals("Home"))
        return home;
    if (name.equals("Stop"))
        return stop;
    if (name.equals("Go"))
        return go;
    if (name.equals("Weather"))
        return weather;
    
    // This uses startsWith, not equals, so any name that begins with "Tree", such as "Tree2" or
    // "TreeBackground", returns the screen-sized tree image. Stone below works the same way.
    if (name.startsWith("Tree"))
        return tree;
    if (name.startsWith("Stone"))
        return stone;
    if(name.equals("Fingerprint"))
        return fingerprint;
    // "choice" and the "ftp60x60", "shutdown60x60" and "search60x60" names below start with a
    // lowercase letter and must be passed exactly that way.
    if(name.equals("choice"))
      return choice;
    if(name.equals("Coffee_60x60"))
      return coffee60;
    if(name.equals("Special"))
      return special;
    if(name.equals("Stock"))
      return stock;
    if(name.equals("Station"))
      return station;
    if(name.equals("Station60x60"))
      return station60;  
    if(name.equals("ftp60x60"))
      return ftp60;
    if(name.equals("shutdown60x60"))
      return shutdown60;
    // "search60x60" returns searchTire, the 60x60 image from search_tire.png. The 16x16 search
    // icon is returned only for "Search".
    if(name.equals("search60x60"))
      return searchTire;
  
    // "Gas" is the last name checked. Any name not matched by this point returns null.
    if (name.equals("Gas"))
        return gas;
    return null;
  }
  /**
   * Returns the 20x20 copy of button<i>.png from buttonIcons20. The check covers only the upper
   * bound: for i of 16 or more it returns null, and for 0 through 15 it returns the array entry,
   * which is itself null until loadImages runs or when that button file was not found.
   */
  public final Image smallButtonImage(int i)
  {
    if (i < buttonIcons20.length)
      return buttonIcons20[i];
    return null;
  }
}
