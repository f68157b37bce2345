/*
 * Loads a fixed set of SWT icons and backgrounds, scales each to a set pixel size, and hands them
 * out by a string key. loadImages fills one field per image through loadImage, which reads a file
 * from an image folder under the working directory or, failing that, a classpath resource;
 * getImage then maps a case-sensitive key to one of those fields. loadImages must run before
 * getImage, or every key yields null. createKeyImage and createSimpleKeyImage build a fresh
 * on-screen keyboard key on each call by loading key art through loadImage and drawing its label
 * with a GC. All images are created on the one default Display held in a static field.
 */
package app.export;

import app.report.DataUtil;

import java.io.File;
import java.io.InputStream;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;

/**
 * Holds one Image field per icon; a field stays null when its file is found neither on disk nor on
 * the classpath, and getImage passes that null on to the caller.
 */
public class ImageRegistry {
	/**
	 * Only the "/image/" literal goes through replace, because the method call binds before the
	 * concatenation; with user.dir "/opt/app" on Linux the folder is "/opt/app/image/", and with
	 * "C:\app" on Windows it is "C:\app\image\". The user.dir part is used exactly as the JVM
	 * reports it.
	 */
	private String imageDir = System.getProperty("user.dir")+ "/image/".replace("/", File.separator);
	private Image signatureImage = null;
	private Image browserImage = null;
	private Image gradeImage = null;
	private Image selectImage = null;
	private Image deselectImage = null;
	private Image redImage = null;
	private Image greenImage = null;
	private Image yellowImage = null;
	private Image blueImage = null;
	private Image golfImage = null;
	private Image handImage = null;
	private Image handRightImage = null;
	private Image emailImage = null;
	private Image saveImage = null;
	private Image nosaveImage = null;
	private Image modifyImage = null;
	private Image rowInsertImage = null;
	private Image rowDeleteImage = null;
	private Image save24Image = null;
	private Image fontImage = null;
	private Image printerImage = null;
	private Image printer24Image = null;
	private Image printerDetlImage = null;
	private Image fcopyImage = null;
	private Image deleteImage = null;
	private Image editImage = null;
	private Image delete24Image = null;
	private Image edit24Image = null;
	private Image calendarImage = null;
	private Image cancelYnImage = null;
	private Image markImage = null;
	private Image reflushImage = null;
	private Image refreshImage = null;
	private Image reloadImage = null;
	private Image plusImage = null;
	private Image pdfImage = null;
	private Image searchImage = null;
	/**
	 * Served under the key "choice"; the same choice.png at 36 pixels goes to choice36Image under
	 * "Alias_36".
	 */
	private Image choice28Image = null;
	private Image dataImage = null;
	private Image customerImage = null;
	private Image copyImage = null;
	private Image pageUpImage = null;
	private Image pageDownImage = null;
	private Image arrowUpImage = null;
	private Image arrowDownImage = null;
	private Image pageTopImage = null;
	private Image pageBottImage = null;
	private Image quitImage = null;
	private Image rangeImage = null;
	private Image updateImage = null;
	private Image oilImage = null;
	private Image locateImage = null;
	private Image baseballImage = null;
	private Image baseketballImage = null;
	private Image magicballImage = null;
	private Image helpImage = null;
	private Image wtableImage = null;
	private Image balanceImage = null;
	private Image excelImage = null;
	private Image wordImage = null;
	private Image moneyImage = null;
	private Image barcodeImage = null;
	private Image spareImage = null;
	private Image timeImage = null;
	private Image treeImage = null;
	private Image tree1Image = null;
	private Image tree2Image = null;
	private Image stoneImage = null;
	private Image invoiceImage = null;
	private Image closeMarkImage = null;
	private Image okMarkImage = null;
	private Image qtyImage = null;
	private Image amtImage = null;
	private Image callImage = null;
	private Image priceImage = null;
	private Image homeImage = null;
	private Image stopImage = null;
	private Image goImage = null;
	private Image returnImage = null;
	/**
	 * Same arrow_up.png as arrowUpImage but at 40 by 40; getImage tells the two apart only by
	 * case, "Arrow_up" here versus "arrow_up" for the 24-pixel one.
	 */
	private Image arrowUpLargeImage = null;
	private Image arrowDownLargeImage = null;
	private Image arrowUp1Image = null;
	private Image arrowDown1Image = null;
	private Image arrowLeft1Image = null;
	private Image arrowRight1Image = null;
	private Image arrowLeft2Image = null;
	private Image arrowRight2Image = null;
	private Image arrowLeft3Image = null;
	private Image arrowRight3Image = null;
	private Image eraserImage = null;
	private Image plusOneImage = null;
	private Image minusOneImage = null;
	private Image keyboardImage = null;
	private Image keyboardIconImage = null;
	private Image keyboard60Image = null;
	private Image deviceImage = null;
	private Image tempImage = null;
	private Image tempBackImage = null;
	private Image method1Image = null;
	private Image method2Image = null;
	private Image method3Image = null;
	private Image method4Image = null;
	private Image cleanImage = null;
	private Image cancel1Image = null;
	private Image cancel2Image = null;
	private Image cancel3Image = null;
	private Image cancel4Image = null;
	private Image giftImage = null;
	private Image vipImage = null;
	private Image vipStoreImage = null;
	private Image shiftImage = null;
	private Image pauseImage = null;
	private Image shiftDetlImage = null;
	private Image shiftModifyImage = null;
	private Image otherImage = null;
	private Image punchImage = null;
	private Image closeWindowImage = null;
	private Image switchOffImage = null;
	private Image switchOnImage = null;
	private Image keyImage = null;
	private Image choice36Image = null;
	private Image merge36Image = null;
	private Image printer36Image = null;
	private Image clear36Image = null;	
	private Image quit36Image = null;
	private Image reload36Image = null;
	private Image location36Image = null;
	/**
	 * Loaded from center08.png and served under "Table_36".
	 */
	private Image table36Image = null;
	private Image footballImage = null;
	/**
	 * Display.getDefault() runs when the class is first initialized, so if no display exists yet,
	 * the thread that first touches ImageRegistry becomes the display's thread; every Image and
	 * Color here is created on this display.
	 */
	private static Display display = Display.getDefault();
	/**
	 * Read once per instance when it is constructed; loadImages uses element 0 of this array to
	 * size the two full-screen backgrounds.
	 */
	private Monitor[] monitors = Display.getDefault().getMonitors();  
	
	/**
	 * Does no work; no image exists until loadImages is called.
	 */
	public ImageRegistry() {
	}
	
	/**
	 * Each call reads and decodes every file again and replaces the fields. A missing file leaves
	 * its field null with no error, while a file that exists but cannot be decoded throws out of
	 * this method and stops the remaining loads.
	 */
	public final void loadImages() {
		// Sized to the first monitor's full bounds, for example 1920 by 1080 on such a screen;
		// scaledTo stretches the picture to that shape without keeping its aspect ratio.
		treeImage = loadImage("tree.jpg", monitors[0].getBounds().width, monitors[0].getBounds().height);
		// tree1 is portrait at 180 by 300 and tree2 landscape at 300 by 180, each from its own
		// file.
		tree1Image = loadImage("tree1.jpg", 180, 300);
		tree2Image = loadImage("tree2.jpg", 300, 180);
		stoneImage = loadImage("stone.jpg", monitors[0].getBounds().width, monitors[0].getBounds().height);
		redImage = loadImage("red.png", 24, 24);
		greenImage = loadImage("green.png", 24, 24);
		yellowImage = loadImage("yellow.png", 24, 24);
		blueImage = loadImage("blue.png", 20, 20);
		golfImage = loadImage("golf.png", 24, 24);
		handImage = loadImage("hand.png", 24, 24);
		handRightImage = loadImage("hand_right.png", 24, 24);
		gradeImage = loadImage("grade.jpg", 56, 24);
		browserImage = loadImage("browser.png", 128, 128);
		wtableImage = loadImage("wtable.png", 24, 24);
		balanceImage = loadImage("balance.png", 24, 24);
		excelImage = loadImage("excel.png", 24, 24);
		pdfImage = loadImage("pdf.png", 24, 24);
		wordImage = loadImage("word.png", 24, 24);
		selectImage = loadImage("select.png", 20, 20);
		deselectImage = loadImage("deselect.png", 20, 20);
		// choice.png is decoded twice, here at 36 and further down at 28; each size becomes a
		// separate Image.
		choice36Image = loadImage("choice.png", 36, 36);
		reload36Image = loadImage("reload.png", 36, 36);
		merge36Image = loadImage("merge.png", 36, 36);
		clear36Image = loadImage("clear.png", 36, 36);
		printer36Image = loadImage("printer.png", 36, 36);
		location36Image = loadImage("location.png", 36, 36);
		quit36Image = loadImage("quit.png", 36, 36);
		table36Image = loadImage("center08.png", 36, 36);
		baseballImage = loadImage("baseball.png", 24, 24);
		baseketballImage = loadImage("baseketball.png", 24, 24);
		magicballImage = loadImage("magicball.png", 24, 24);
		helpImage = loadImage("help.png", 24, 24);
		// saveImage and save24Image below both load save.png at 24 by 24, so "Save" and "Save24"
		// return two separate but equal images.
		saveImage = loadImage("save.png", 24, 24);
		nosaveImage = loadImage("nosave.png", 24, 24);
		modifyImage = loadImage("modify.png", 24, 24);
		rowInsertImage = loadImage("row_insert.png", 20, 20);
		rowDeleteImage = loadImage("row_delete.png", 20, 20);
		markImage = loadImage("mark.png", 20, 20);
		save24Image = loadImage("save.png", 24, 24);
		// printer.png is loaded at 20, 24 and 36 pixels, served as "Printer", "Printer24" and
		// "Printer_36".
		printerImage = loadImage("printer.png", 20, 20);
		printer24Image = loadImage("printer.png", 24, 24);
		emailImage = loadImage("email.png", 20, 20);
		fontImage = loadImage("font.png", 20, 20);
		fcopyImage = loadImage("fcopy.png", 20, 20);
		reflushImage = loadImage("reflush.png", 24, 24);
		returnImage = loadImage("return.png", 24, 24);
		refreshImage = loadImage("refresh.png", 24, 24);		
		reloadImage = loadImage("reload.png", 24, 24);		
		plusImage = loadImage("plus.png", 24, 24);
		pageUpImage = loadImage("page_up.png", 24, 24);
		pageDownImage = loadImage("page_down.png", 24, 24);
		arrowDownImage = loadImage("arrow_down.png", 24, 24);
		arrowUpImage = loadImage("arrow_up.png", 24, 24);
		pageTopImage = loadImage("page_top.png", 24, 24);
		pageBottImage = loadImage("page_bott.png", 24, 24);
		quitImage = loadImage("quit.png", 24, 24);
		rangeImage = loadImage("range.png", 20, 20);		
		updateImage = loadImage("update.png", 24, 24);
		oilImage = loadImage("oil.png", 24, 24);
		// 24 wide by 18 high; a square source is squashed to that shape.
		searchImage = loadImage("search.png", 24, 18);
		choice28Image = loadImage("choice.png", 28, 28);
		dataImage = loadImage("data.png", 24, 24);
		customerImage = loadImage("customer.png", 60, 60);
		copyImage = loadImage("copy.png", 24, 24);
		invoiceImage = loadImage("invoice.png", 24, 24);
		locateImage = loadImage("locate.png", 24, 24);
		cancelYnImage = loadImage("cancel_yn.png", 50, 24);
		// delete.png and edit.png are loaded at 16 pixels for "Delete" and "Edit", and again at 24
		// for "Delete24" and "Edit24".
		deleteImage = loadImage("delete.png", 16, 16);
		editImage = loadImage("edit.png", 16, 16);
		delete24Image = loadImage("delete.png", 24, 24);
		edit24Image = loadImage("edit.png", 24, 24);
		printerDetlImage = loadImage("printer_detl.png", 24, 24);
		// A GIF file; ImageData decodes it through the same path as the PNG and JPEG files.
		calendarImage = loadImage("calendar.gif", 16, 16);
		moneyImage = loadImage("money.png", 24, 24);
		barcodeImage = loadImage("barcode.png", 24, 24);
		timeImage = loadImage("time.png", 32, 32);		
		homeImage = loadImage("home.png", 24, 24);
		stopImage = loadImage("stop.png", 24, 24);		
		goImage = loadImage("go.png", 24, 24);
		callImage = loadImage("call.png", 20, 20);
		closeMarkImage = loadImage("m_x.png", 16, 16);
		okMarkImage = loadImage("m_ok.png", 16, 16);
		qtyImage = loadImage("qty.png", 24, 16);
		priceImage = loadImage("price.png", 24, 16);
		amtImage = loadImage("amt.png", 24, 16);
		signatureImage = loadImage("signature.png", 60, 60);
		keyboardImage = loadImage("keyboard.png", 24, 24);
		keyboard60Image = loadImage("keyboard.png", 60, 60);
		keyboardIconImage = loadImage("keyboard_icon.png", 24, 18);
		deviceImage = loadImage("device.png", 50, 60);
		tempImage = loadImage("temp.png", 60, 60);
		tempBackImage = loadImage("temp_back.png", 60, 60);
		method1Image = loadImage("method1.png", 50, 50);
		method2Image = loadImage("method2.png", 50, 50);
		method3Image = loadImage("method3.png", 50, 50);
		method4Image = loadImage("method4.png", 50, 50);
		cleanImage = loadImage("clean.png", 50, 50);
		cancel1Image = loadImage("cancel_1.png", 50, 50);
		cancel2Image = loadImage("cancel_2.png", 50, 50);
		cancel3Image = loadImage("cancel_3.png", 50, 50);
		cancel4Image = loadImage("cancel_4.png", 50, 50);
		giftImage = loadImage("gift.png", 50, 50);
		otherImage = loadImage("other.png", 50, 50);
		pauseImage = loadImage("pause.png", 50, 50);
		vipImage = loadImage("vip.png", 50, 50);
		vipStoreImage = loadImage("vip_store.png", 50, 50);
		shiftImage = loadImage("shift.png", 50, 50);
		shiftDetlImage = loadImage("shift_detl.png", 50, 50);
		shiftModifyImage = loadImage("shift_modify.png", 50, 50);
		punchImage = loadImage("punch.png", 50, 50);
		closeWindowImage = loadImage("close_window.png", 50, 50);
		arrowUpLargeImage = loadImage("arrow_up.png", 40, 40);
		arrowDownLargeImage = loadImage("arrow_down.png", 40, 40);
		arrowUp1Image = loadImage("arrow_up1.png", 40, 40);
		arrowDown1Image = loadImage("arrow_down1.png", 40, 40);
		// The six side arrows share the 84 by 49 size and each comes from its own file.
		arrowLeft1Image = loadImage("arrow_left1.png", 84, 49);
		arrowRight1Image = loadImage("arrow_right1.png", 84, 49);
		arrowLeft2Image = loadImage("arrow_left2.png", 84, 49);
		arrowRight2Image = loadImage("arrow_right2.png", 84, 49);
		arrowLeft3Image = loadImage("arrow_left3.png", 84, 49);
		arrowRight3Image = loadImage("arrow_right3.png", 84, 49);
		eraserImage = loadImage("eraser.png", 40, 40);
		plusOneImage = loadImage("plus_one.png", 40, 40);
		minusOneImage = loadImage("minus_one.png", 40, 40);		
		// Served as "key" at 100 by 100; createKeyImage does not use this field and reloads
		// key.png at its own sizes.
		keyImage = loadImage("key.png", 100, 100);
		switchOffImage = loadImage("switch_off.png", 50, 33);
		switchOnImage = loadImage("switch_on.png", 50, 33);
		// Smallest image here at 12 by 12, served under the lowercase key "football".
		footballImage = loadImage("football.png", 12, 12);
	}
		
	// Loads from the working directory's image folder first, then from the classpath
	private Image loadImage(String name, int width, int height) {
		// Declared without a value; the else-if assigns it inside its condition, so the final
		// branch runs only after that assignment gave null.
		InputStream is;
		// Disk comes first, so a file in the folder takes precedence over a classpath resource of
		// the same name.
		if(new File(imageDir + name).exists()) {
			// The file is first decoded at its native size; only its pixel data is kept.
			Image temp = new Image(display, imageDir+name);
			ImageData imgData = temp.getImageData();
			// The unscaled Image is disposed at once because only its ImageData is needed; without
			// this its operating-system handle would stay allocated.
			temp.dispose();
			// scaledTo yields exactly width by height, so a 48 by 48 icon becomes 24 by 24 and a
			// 640 by 480 photo loaded at 180 by 300 is stretched tall.
			return new Image(display, imgData.scaledTo(width, height));
		}else if ((is = ImageRegistry.class.getResourceAsStream("/image/"+name))!= null) {						  		
			// Reads and decodes the whole stream into memory, so the stream can be closed right
			// after. Undecodable data throws an SWTException here, which this method does not
			// catch.
			ImageData imgData = new ImageData(is);
			try {
				// A failure while closing is ignored, since the pixel data is already decoded.
				if (is != null) is.close();
				is = null;
			} catch (Exception e) {
			}
			// Scaled exactly as in the disk branch.
			return new Image(display, imgData.scaledTo(width, height));
		} else {
			try {
				if (is != null) is.close();
				is = null;
			} catch (Exception e) {						
			}
			// Neither source has the name; loadImages stores this null without a message, and
			// createKeyImage fails when it makes a GC on it.
			return null;
		}
	}
	
	/**
	 * Walks one chain of string comparisons and returns the field of the first match, so later
	 * keys cost more comparisons. A null name throws NullPointerException from the first equals.
	 */
	public final Image getImage(String name) {
		// Keys are case-sensitive and do not always match file names: "arrow_up" gives the
		// 24-pixel arrow and "Arrow_up" the 40-pixel one. "Stone" alone is matched with
		// startsWith, so "Stone", "Stone2" and "Stones" all return the stone background. "Tire" is
		// matched but returns null just like an unknown key.
		if(name.equals("Red")) return redImage;
		else if(name.equals("Green")) return greenImage;
		else if(name.equals("Yellow")) return yellowImage;
		else if(name.equals("Blue")) return blueImage;
		else if(name.equals("Golf")) return golfImage;
		else if(name.equals("Hand")) return handImage;
		else if(name.equals("Hand_right")) return handRightImage;
		else if(name.equals("Email")) return emailImage;
		else if(name.equals("Save")) return saveImage;		
		else if(name.equals("Nosave")) return nosaveImage;
		else if(name.equals("modify")) return modifyImage;
		else if(name.equals("Row_insert")) return rowInsertImage;		
		else if(name.equals("Row_delete")) return rowDeleteImage;
		else if(name.equals("Mark")) return markImage;
		else if(name.equals("Save24")) return save24Image;
		else if(name.equals("Font")) return fontImage;
		else if(name.equals("Printer")) return printerImage;		
		else if(name.equals("Printer24")) return printer24Image;		
		else if(name.equals("Printer_detl")) return printerDetlImage;
		else if(name.equals("Fcopy")) return fcopyImage;
		else if(name.equals("Delete")) return deleteImage;
		else if(name.equals("Edit")) return editImage;
		else if(name.equals("Delete24")) return delete24Image;
		else if(name.equals("Edit24")) return edit24Image;
		else if(name.equals("Calendar")) return calendarImage;		
		else if(name.equals("Return")) return returnImage;
		else if(name.equals("Reflush")) return reflushImage;		
		else if(name.equals("Refresh")) return refreshImage;		
		else if(name.equals("Reload")) return reloadImage;		
		else if(name.equals("Plus")) return plusImage;
		else if(name.equals("Search")) return searchImage;
		else if(name.equals("choice")) return choice28Image;
		else if(name.equals("Data")) return dataImage;
		else if(name.equals("Customer")) return customerImage;
		else if(name.equals("Copy")) return copyImage;
		else if(name.equals("Page_up")) return pageUpImage;
		else if(name.equals("Page_down")) return pageDownImage;
		else if(name.equals("arrow_up")) return arrowUpImage;
		else if(name.equals("arrow_down")) return arrowDownImage;
		else if(name.equals("Page_top")) return pageTopImage;
		else if(name.equals("Page_bott")) return pageBottImage;
		else if(name.equals("Quit")) return quitImage;
		else if(name.equals("Range")) return rangeImage;
		else if(name.equals("Update")) return updateImage;
		else if(name.equals("Oil")) return oilImage;
		else if(name.equals("Invoice")) return invoiceImage;
		else if(name.equals("Locate")) return locateImage;
		else if(name.equals("Cancel_yn")) return cancelYnImage;
		else if(name.equals("Select")) return selectImage;
		else if(name.equals("Deselect")) return deselectImage;
		else if(name.equals("Grade")) return gradeImage;
		else if(name.equals("Browser")) return browserImage;
		else if(name.equals("Baseball")) return baseballImage;
		else if(name.equals("Baseketball")) return baseketballImage;
		else if(name.equals("Magicball")) return magicballImage;
		else if(name.equals("Help")) return helpImage;
		else if(name.equals("Wtable")) return wtableImage;
		else if(name.equals("Balance")) return balanceImage;
		else if(name.equals("Excel")) return excelImage;
		else if(name.equals("Pdf")) return pdfImage;
		else if(name.equals("Word")) return wordImage;
		else if(name.equals("Money")) return moneyImage;
		else if(name.equals("Barcode")) return barcodeImage;
		else if(name.equals("Tire")) return null;
		else if(name.equals("Time")) return timeImage;
		else if(name.equals("Home")) return homeImage;
		else if(name.equals("Stop")) return stopImage;
		else if(name.equals("Go")) return goImage;
		else if(name.equals("Tree")) return treeImage;
		else if(name.equals("Tree1")) return tree1Image;
		else if(name.equals("Tree2")) return tree2Image;
		else if(name.startsWith("Stone")) return stoneImage;
		else if(name.equals("Call")) return callImage;		
		else if(name.equals("M_x")) return closeMarkImage;
		else if(name.equals("M_ok")) return okMarkImage;
		else if(name.equals("Qty")) return qtyImage;
		else if(name.equals("Price")) return priceImage;
		else if(name.equals("Amt")) return amtImage;
		else if(name.equals("Signature")) return signatureImage;
		else if(name.equals("Arrow_up")) return arrowUpLargeImage;		
		else if(name.equals("Arrow_down")) return arrowDownLargeImage;		
		else if(name.equals("Arrow_up1")) return arrowUp1Image;		
		else if(name.equals("Arrow_down1")) return arrowDown1Image;
		else if(name.equals("Arrow_left1")) return arrowLeft1Image;
		else if(name.equals("Arrow_right1")) return arrowRight1Image;
		else if(name.equals("Arrow_left2")) return arrowLeft2Image;
		else if(name.equals("Arrow_right2")) return arrowRight2Image;
		else if(name.equals("Arrow_left3")) return arrowLeft3Image;
		else if(name.equals("Arrow_right3")) return arrowRight3Image;
		else if(name.equals("Eraser")) return eraserImage;
		else if(name.equals("Plus_one")) return plusOneImage;
		else if(name.equals("Minus_one")) return minusOneImage;
		else if(name.equals("Keyboard")) return keyboardImage;
		else if(name.equals("Keyboard_60")) return keyboard60Image;	
		else if(name.equals("keyboard_icon")) return keyboardIconImage;
		else if(name.equals("Switch_off")) return switchOffImage;
		else if(name.equals("Switch_on")) return switchOnImage;
		else if(name.equals("device")) return deviceImage;
		else if(name.equals("temp")) return tempImage;
		else if(name.equals("temp_back")) return tempBackImage;
		else if(name.equals("method1")) return method1Image;
		else if(name.equals("method2")) return method2Image;
		else if(name.equals("method3")) return method3Image;
		else if(name.equals("method4")) return method4Image;
		else if(name.equals("clean")) return cleanImage;
		else if(name.equals("cancel_1")) return cancel1Image;
		else if(name.equals("cancel_2")) return cancel2Image;
		else if(name.equals("cancel_3")) return cancel3Image;
		else if(name.equals("cancel_4")) return cancel4Image;
		else if(name.equals("gift")) return giftImage;
		else if(name.equals("other")) return otherImage;
		else if(name.equals("pause")) return pauseImage;
		else if(name.equals("vip")) return vipImage;
		else if(name.equals("vip_store")) return vipStoreImage;
		else if(name.equals("shift")) return shiftImage;
		else if(name.equals("shift_detl")) return shiftDetlImage;
		else if(name.equals("shift_modify")) return shiftModifyImage;
		else if(name.equals("punch")) return punchImage;		
		else if(name.equals("close_window")) return closeWindowImage;		
		else if(name.equals("key")) return keyImage;
		else if(name.equals("Alias_36")) return choice36Image;
		else if(name.equals("Merge_36")) return merge36Image;	
		else if(name.equals("Clear_36")) return clear36Image;	
		else if(name.equals("Quit_36")) return quit36Image;
		else if(name.equals("Table_36")) return table36Image;
		else if(name.equals("Printer_36")) return printer36Image;
		else if(name.equals("Reload_36")) return reload36Image;
		else if(name.equals("Location_36")) return location36Image;
		else if(name.equals("football")) return footballImage;
		// Any key not matched, including an empty string, ends here with null.
		return null;
	}
	
	/**
	 * Builds a new keyboard key bitmap for label vl; every call loads fresh art through loadImage,
	 * so each call returns a distinct Image that the registry does not keep. Any exception,
	 * including a null vl or a missing art file, makes the method return null.
	 */
	public final Image createKeyImage(String vl) {
	    Image image = null;
	    String osName = DataUtil.getOsName();
	    int temp = 0;
	    // When the OS name contains "linux" the text of the named special keys moves 3 pixels
	    // right; the "00", "word" and default branches use fixed positions and ignore this offset.
	    if (osName.contains("linux")) temp = 3;
	    try {
	        // Exact matches are tested before the "word" prefix, so exact keys win; "Enter"
	        // reaches its own branch while "enter" falls to the default and is drawn at x 36.
	        if (vl.equals("Backspace")) {
	          image = loadImage("key_backspace.png", 90, 70);
	          // No label is drawn, but the GC is still created, so a missing key_backspace.png
	          // gives a null image, the GC constructor throws, and the method returns null.
	          GC gc = new GC(image);
	          gc.dispose();
	        } else if (vl.equals("CapsLock")) {
	          // The two lines "Caps" and "Lock" are drawn at y 5 and y 30 with getFont(14) rather
	          // than the 16 used by the other labelled keys.
	          image = loadImage("key.png", 90, 70);
	          GC gc = new GC(image);
	          gc.setFont(AppContext.fontFactory.getFont(14));
	          // White text; the true argument to drawText draws it with a transparent background
	          // so the key art shows behind the letters.
	          gc.setForeground(new org.eclipse.swt.graphics.Color(display, new RGB(255, 255, 255)));
	          // x is 15 elsewhere and 18 on Linux.
	          gc.drawText("Caps", temp+15, 5, true);
	          gc.drawText("Lock", temp+15, 30, true);
	          gc.dispose();
	          gc.dispose();
	        } else if (vl.equals("Clear")) {
	          image = loadImage("key.png", 90, 70);
	          GC gc = new GC(image);
	          gc.setForeground(new org.eclipse.swt.graphics.Color(display, new RGB(255, 255, 255)));
	          gc.setFont(AppContext.fontFactory.getFont(16));
	          // "Clear" and "Enter" below both start at x 10, or 13 on Linux, and y 20.
	          gc.drawText(vl, temp+10, 20, true);
	          gc.dispose();
	        } else if (vl.equals("Enter")) {
	          image = loadImage("key.png", 90, 70);
	          GC gc = new GC(image);
	          gc.setForeground(new org.eclipse.swt.graphics.Color(display, new RGB(255, 255, 255)));
	          gc.setFont(AppContext.fontFactory.getFont(16));
	          gc.drawText(vl, temp+10, 20, true);
	          gc.dispose();
	        } else if (vl.equals("space")) {
	          // The only wide key at 183 by 70; the text sits at x 60 (63 on Linux) and y 16.
	          image = loadImage("key.png", 183, 70);
	          GC gc = new GC(image);
	          gc.setFont(AppContext.fontFactory.getFont(16));
	          gc.setForeground(new org.eclipse.swt.graphics.Color(display, new RGB(255, 255, 255)));
	          gc.drawText(vl, temp+60, 16, true);
	          gc.dispose();
	        } else if (vl.equals("注音")) {
	          // The labelled keys from here through the pair of two-character labels all draw at x
	          // 20, or 23 on Linux, and y 20.
	          image = loadImage("key.png", 90, 70);
	          GC gc = new GC(image);
	          gc.setForeground(new org.eclipse.swt.graphics.Color(display, new RGB(255, 255, 255)));
	          gc.setFont(AppContext.fontFactory.getFont(16));
	          gc.drawText(vl, temp+20, 20, true);
	          gc.dispose();
	        } else if (vl.equals("英數")) {
	          image = loadImage("key.png", 90, 70);
	          GC gc = new GC(image);
	          gc.setForeground(new org.eclipse.swt.graphics.Color(display, new RGB(255, 255, 255)));
	          gc.setFont(AppContext.fontFactory.getFont(16));
	          gc.drawText(vl, temp+20, 20, true);
	          gc.dispose();
	        } else if (vl.equals("關閉")) {
	          image = loadImage("key.png", 90, 70);
	          GC gc = new GC(image);
	          gc.setForeground(new org.eclipse.swt.graphics.Color(display, new RGB(255, 255, 255)));
	          gc.setFont(AppContext.fontFactory.getFont(16));
	          gc.drawText(vl, temp+20, 20, true);
	          gc.dispose();
	        } else if ((vl.equals("先生")) || (vl.equals("小姐"))) {
	          image = loadImage("key.png", 90, 70);
	          GC gc = new GC(image);
	          gc.setForeground(new org.eclipse.swt.graphics.Color(display, new RGB(255, 255, 255)));
	          gc.setFont(AppContext.fontFactory.getFont(16));
	          gc.drawText(vl, temp+20, 20, true);
	          gc.dispose();
	        } else if (vl.equals("百家姓")) {
	          image = loadImage("key.png", 90, 70);
	          GC gc = new GC(image);
	          gc.setForeground(new org.eclipse.swt.graphics.Color(display, new RGB(255, 255, 255)));
	          gc.setFont(AppContext.fontFactory.getFont(16));
	          // This label starts at x 4 (7 on Linux), further left than the other labels.
	          gc.drawText(vl, temp+4, 20, true);
	          gc.dispose();
	        } else if (vl.equals("00")) {
	          image = loadImage("key.png", 90, 70);
	          GC gc = new GC(image);
	          gc.setFont(AppContext.fontFactory.getFont(16));
	          gc.setForeground(new org.eclipse.swt.graphics.Color(display, new RGB(255, 255, 255)));
	          // Fixed at x 28 and y 16 with no Linux offset.
	          gc.drawText(vl, 28, 16, true);
	          gc.dispose();
	        } else if (vl.equals("hand_right")) {
	          // Uses hand_right.png instead of key.png and draws no text; as with Backspace, a
	          // missing file ends in the catch.
	          image = loadImage("hand_right.png", 90, 70);
	          GC gc = new GC(image);
	          gc.dispose();
	        } else if (vl.startsWith("word")) {
	          // The text after the four-character "word" prefix is drawn, so "wordA" shows "A" and
	          // plain "word" draws an empty string.
	          String testStr = vl.substring(4);
	          // The only branch on grid.png, and its text is black rather than white.
	          image = loadImage("grid.png", 90, 70);
	          GC gc = new GC(image);
	          gc.setFont(AppContext.fontFactory.getFont(16));
	          gc.setForeground(new org.eclipse.swt.graphics.Color(display, new RGB(0, 0, 0)));
	          gc.drawText(testStr, 36, 16, true);
	          gc.dispose();
	        } else {
	          // Any other label, such as "7" or "A", is drawn white at x 36 and y 16 on the 90 by
	          // 70 key art.
	          image = loadImage("key.png", 90, 70);
	          GC gc = new GC(image);
	          gc.setFont(AppContext.fontFactory.getFont(16));
	          gc.setForeground(new org.eclipse.swt.graphics.Color(display, new RGB(255, 255, 255)));
	          gc.drawText(vl, 36, 16, true);
	          gc.dispose();
	        }
	        // The caller receives the only reference to this image; the registry never disposes
	        // it.
	        return image;
	      } catch (Exception e) {
	      }
	      // Reached only after an exception, whose message is discarded.
	      return null;
	 }
	
	/**
	 * A shorter variant with special handling only for Backspace, Clear, Enter and the close
	 * label, which use the same positions as in createKeyImage. Everything else, including
	 * "space", "00", "CapsLock" and "word" labels, falls to the default branch and is drawn as
	 * plain text on a 90 by 70 key.
	 */
	public final Image createSimpleKeyImage(String vl) {
	    Image image = null;
	    String osName = DataUtil.getOsName();
	    int temp = 0;
	    // Same Linux offset as createKeyImage, applied only to the Clear, close and Enter labels.
	    if (osName.contains("linux")) temp = 3;
	      try {
	        if (vl.equals("Backspace")) {
	          // Draws nothing on the backspace art; a missing file still leads to the catch and a
	          // null result.
	          image = loadImage("key_backspace.png", 90, 70);
	          GC gc = new GC(image);
	          gc.dispose();
	        }else if (vl.equals("Clear")) {
		      image = loadImage("key.png", 90, 70);
		      GC gc = new GC(image);
		      gc.setForeground(new org.eclipse.swt.graphics.Color(display, new RGB(255, 255, 255)));
		      gc.setFont(AppContext.fontFactory.getFont(16));
		      gc.drawText(vl, temp+10, 20, true);
		      gc.dispose();
		    }else if (vl.equals("關閉")) {
		      image = loadImage("key.png", 90, 70);
		      GC gc = new GC(image);
		      gc.setForeground(new org.eclipse.swt.graphics.Color(display, new RGB(255, 255, 255)));
		      gc.setFont(AppContext.fontFactory.getFont(16));
		      gc.drawText(vl, temp+20, 20, true);
		      gc.dispose();
		    }else if (vl.equals("Enter")) {
		      image = loadImage("key.png", 90, 70);
		      GC gc = new GC(image);
		      gc.setForeground(new org.eclipse.swt.graphics.Color(display, new RGB(255, 255, 255)));
		      gc.setFont(AppContext.fontFactory.getFont(16));
		      gc.drawText(vl, temp+10, 20, true);
		      gc.dispose();
		    }else {
	          image = loadImage("key.png", 90, 70);
	          GC gc = new GC(image);
	          gc.setFont(AppContext.fontFactory.getFont(16));
	          gc.setForeground(new org.eclipse.swt.graphics.Color(display, new RGB(255, 255, 255)));
	          // Default text starts at x 33, three pixels left of createKeyImage's 36, with no
	          // Linux offset.
	          gc.drawText(vl, 33, 16, true);
	          gc.dispose();
	        }
	        // A new Image on each call, owned by the caller as in createKeyImage.
	        return image;
	      } catch (Exception e) {
	      }
	      // Reached only after an exception such as a null vl or missing key art.
	      return null;
	}

}
