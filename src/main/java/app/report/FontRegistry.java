/*
 * Builds four families of SWT fonts across one range of point sizes and hands two of those
 * families out by size. The constructor checks DataUtil.getOsName(): when it equals "linux", every
 * family uses the generic "Sans" face, otherwise each family uses its own named face. It then
 * creates every size up front on the display held in the display field. getFont returns the
 * normal-weight fineMing font and getUiBoldFont the bold uiBold font, and both fall back to the
 * 46-point font for sizes they do not list. Callers receive the shared Font objects stored in the
 * fields, so disposing one would break every other user of that size.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

public final class FontRegistry {
	/**
	 * Bold fonts in the uiFontName face covering every point from 4 to 16 except 5, then even
	 * sizes from 18 to 46. Each field stays null until the constructor assigns it.
	 */
	private Font uiBold44 = null;
	private Font uiBold46 = null;
	private Font uiBold42 = null;
	private Font uiBold40 = null;
	private Font uiBold38 = null;
	private Font uiBold36 = null;
	private Font uiBold34 = null;
	private Font uiBold32 = null;
	private Font uiBold30 = null;
	private Font uiBold28 = null;
	private Font uiBold26 = null;
	private Font uiBold24 = null;
	private Font uiBold22 = null;
	private Font uiBold20 = null;
	private Font uiBold18 = null;
	private Font uiBold16 = null;
	private Font uiBold15 = null;
	private Font uiBold14 = null;
	private Font uiBold13 = null;
	private Font uiBold12 = null;
	private Font uiBold11 = null;
	private Font uiBold10 = null;
	private Font uiBold9 = null;
	private Font uiBold8 = null;
	private Font uiBold7 = null;
	private Font uiBold6 = null;
	private Font uiBold4 = null;

    /**
     * Normal-weight fonts in the fineMingFontName face, covering every point from 4 to 16 and even
     * sizes from 18 to 46. getFont reads from this set.
     */
    private Font  fineMing44  = null;
    private Font  fineMing46  = null;
    private Font  fineMing42  = null;
    private Font  fineMing40  = null;
    private Font  fineMing38  = null;
    private Font  fineMing36  = null;
    private Font  fineMing34  = null;
    private Font  fineMing32  = null;
    private Font  fineMing30  = null;
    private Font  fineMing28  = null;
    private Font  fineMing26  = null;
    private Font  fineMing24  = null;
    private Font  fineMing22  = null;
    private Font  fineMing20  = null;
    private Font  fineMing18  = null;
    private Font  fineMing16  = null;
    private Font  fineMing15  = null;
    private Font  fineMing14  = null;
    private Font  fineMing13  = null;
    private Font  fineMing12  = null;
    private Font  fineMing11  = null;
    private Font  fineMing10  = null;
    private Font  fineMing9   = null;
    private Font  fineMing8   = null;
    private Font  fineMing7   = null;
    private Font  fineMing6   = null;
    private Font  fineMing5   = null;
    private Font  fineMing4   = null;
    
    /**
     * Normal-weight fonts in the newFineMingFontName face, with the same size range as the
     * fineMing set. Neither getter returns them.
     */
    private Font newFineMing44 = null;
	private Font newFineMing46 = null;
	private Font newFineMing42 = null;
	private Font newFineMing40 = null;
	private Font newFineMing38 = null;
	private Font newFineMing36 = null;
	private Font newFineMing34 = null;
	private Font newFineMing32 = null;
	private Font newFineMing30 = null;
	private Font newFineMing28 = null;
	private Font newFineMing26 = null;
	private Font newFineMing24 = null;
	private Font newFineMing22 = null;
	private Font newFineMing20 = null;
	private Font newFineMing18 = null;
	private Font newFineMing16 = null;
	private Font newFineMing15 = null;
	private Font newFineMing14 = null;
	private Font newFineMing13 = null;
	private Font newFineMing12 = null;
	private Font newFineMing11 = null;
	/**
	 * Package-private, unlike its neighbours, so other classes in app.report can read this
	 * 10-point font directly.
	 */
	Font		 newFineMing10		= null;
	private Font newFineMing9 = null;
	private Font newFineMing8 = null;
	private Font newFineMing7 = null;
	private Font newFineMing6 = null;
	private Font newFineMing5 = null;
	private Font newFineMing4 = null;
	
	/**
	 * Bold counterparts of the newFineMing set. Their face name is chosen by the same rule, so the
	 * two sets differ only in the SWT.BOLD style.
	 */
	private Font newFineMingBold44 = null;
	private Font newFineMingBold46 = null;
	private Font newFineMingBold42 = null;
	private Font newFineMingBold40 = null;
	private Font newFineMingBold38 = null;
	private Font newFineMingBold36 = null;
	private Font newFineMingBold34 = null;
	private Font newFineMingBold32 = null;
	private Font newFineMingBold30 = null;
	private Font newFineMingBold28 = null;
	private Font newFineMingBold26 = null;
	private Font newFineMingBold24 = null;
	private Font newFineMingBold22 = null;
	private Font newFineMingBold20 = null;
	private Font newFineMingBold18 = null;
	private Font newFineMingBold16 = null;
	private Font newFineMingBold15 = null;
	private Font newFineMingBold14 = null;
	private Font newFineMingBold13 = null;
	private Font newFineMingBold12 = null;
	private Font newFineMingBold11 = null;
	/**
	 * Package-private like newFineMing10, so same-package code can reach the bold 10-point font
	 * without a getter.
	 */
	Font		 newFineMingBold10		= null;
	private Font newFineMingBold9 = null;
	private Font newFineMingBold8 = null;
	private Font newFineMingBold7 = null;
	private Font newFineMingBold6 = null;
	private Font newFineMingBold5 = null;
	private Font newFineMingBold4 = null;
		
	/**
	 * Assigned when the instance is created. If no display exists yet, Display.getDefault()
	 * creates one and makes the calling thread its user-interface thread.
	 */
	private Display display = Display.getDefault();
	
	/** Constructor */
	public FontRegistry() {
		
		// The OS name is compared with equals, so only the exact, case-sensitive value "linux"
		// picks "Sans"; any other value takes the named face. Every new Font holds a native
		// handle, and this constructor creates over a hundred of them at once.
		final String uiFontName = DataUtil.getOsName().equals("linux") ? "Sans" : "微軟正黑體";
		// Sizes are created from largest to smallest. Each result goes to its own field, so the
		// creation order has no effect on lookups.
		uiBold46 = new Font(display, uiFontName, 46, SWT.BOLD);
		uiBold44 = new Font(display, uiFontName, 44, SWT.BOLD);
		uiBold42 = new Font(display, uiFontName, 42, SWT.BOLD);
		uiBold40 = new Font(display, uiFontName, 40, SWT.BOLD);
		uiBold38 = new Font(display, uiFontName, 38, SWT.BOLD);
		uiBold36 = new Font(display, uiFontName, 36, SWT.BOLD);
		uiBold34 = new Font(display, uiFontName, 34, SWT.BOLD);
		uiBold32 = new Font(display, uiFontName, 32, SWT.BOLD);
		uiBold30 = new Font(display, uiFontName, 30, SWT.BOLD);
		uiBold28 = new Font(display, uiFontName, 28, SWT.BOLD);
		uiBold26 = new Font(display, uiFontName, 26, SWT.BOLD);
		uiBold24 = new Font(display, uiFontName, 24, SWT.BOLD);
		uiBold22 = new Font(display, uiFontName, 22, SWT.BOLD);
		uiBold20 = new Font(display, uiFontName, 20, SWT.BOLD);
		uiBold18 = new Font(display, uiFontName, 18, SWT.BOLD);
		uiBold16 = new Font(display, uiFontName, 16, SWT.BOLD);
		uiBold15 = new Font(display, uiFontName, 15, SWT.BOLD);
		uiBold14 = new Font(display, uiFontName, 14, SWT.BOLD);
		uiBold13 = new Font(display, uiFontName, 13, SWT.BOLD);
		uiBold12 = new Font(display, uiFontName, 12, SWT.BOLD);
		uiBold11 = new Font(display, uiFontName, 11, SWT.BOLD);
		uiBold10 = new Font(display, uiFontName, 10, SWT.BOLD);
		uiBold9 = new Font(display, uiFontName, 9, SWT.BOLD);
		uiBold8 = new Font(display, uiFontName, 8, SWT.BOLD);
		uiBold7 = new Font(display, uiFontName, 7, SWT.BOLD);
		uiBold6 = new Font(display, uiFontName, 6, SWT.BOLD);
		new Font(display, uiFontName, 5, SWT.BOLD);
		uiBold4 = new Font(display, uiFontName, 4, SWT.BOLD);
		
		// Same OS test as above, evaluated again for this family; on Linux this family and the
		// uiBold family share "Sans" and differ only in weight.
		final String fineMingFontName = DataUtil.getOsName().equals("linux") ? "Sans" : "細明體";
		fineMing46 = new Font(display, fineMingFontName, 46, SWT.NORMAL);
		fineMing44 = new Font(display, fineMingFontName, 44, SWT.NORMAL);
		fineMing42 = new Font(display, fineMingFontName, 42, SWT.NORMAL);
		fineMing40 = new Font(display, fineMingFontName, 40, SWT.NORMAL);
		fineMing38 = new Font(display, fineMingFontName, 38, SWT.NORMAL);
		fineMing36 = new Font(display, fineMingFontName, 36, SWT.NORMAL);
		fineMing34 = new Font(display, fineMingFontName, 34, SWT.NORMAL);
		fineMing32 = new Font(display, fineMingFontName, 32, SWT.NORMAL);
		fineMing30 = new Font(display, fineMingFontName, 30, SWT.NORMAL);
		fineMing28 = new Font(display, fineMingFontName, 28, SWT.NORMAL);
		fineMing26 = new Font(display, fineMingFontName, 26, SWT.NORMAL);
		fineMing24 = new Font(display, fineMingFontName, 24, SWT.NORMAL);
		fineMing22 = new Font(display, fineMingFontName, 22, SWT.NORMAL);
		fineMing20 = new Font(display, fineMingFontName, 20, SWT.NORMAL);
		fineMing18 = new Font(display, fineMingFontName, 18, SWT.NORMAL);
		fineMing16 = new Font(display, fineMingFontName, 16, SWT.NORMAL);
		fineMing15 = new Font(display, fineMingFontName, 15, SWT.NORMAL);
		fineMing14 = new Font(display, fineMingFontName, 14, SWT.NORMAL);
		fineMing13 = new Font(display, fineMingFontName, 13, SWT.NORMAL);
		fineMing12 = new Font(display, fineMingFontName, 12, SWT.NORMAL);
		fineMing11 = new Font(display, fineMingFontName, 11, SWT.NORMAL);
		fineMing10 = new Font(display, fineMingFontName, 10, SWT.NORMAL);
		fineMing9 = new Font(display, fineMingFontName, 9, SWT.NORMAL);
		fineMing8 = new Font(display, fineMingFontName, 8, SWT.NORMAL);
		fineMing7 = new Font(display, fineMingFontName, 7, SWT.NORMAL);
		fineMing6 = new Font(display, fineMingFontName, 6, SWT.NORMAL);
		fineMing5 = new Font(display, fineMingFontName, 5, SWT.NORMAL);
		fineMing4 = new Font(display, fineMingFontName, 4, SWT.NORMAL);
		
		// The face chosen here is also used by the bold family below, so any change to this name
		// should be matched there.
		final String newFineMingFontName = DataUtil.getOsName().equals("linux") ? "Sans" : "新細明體";
		newFineMing46 = new Font(display, newFineMingFontName, 46, SWT.NORMAL);
		newFineMing44 = new Font(display, newFineMingFontName, 44, SWT.NORMAL);
		newFineMing42 = new Font(display, newFineMingFontName, 42, SWT.NORMAL);
		newFineMing40 = new Font(display, newFineMingFontName, 40, SWT.NORMAL);
		newFineMing38 = new Font(display, newFineMingFontName, 38, SWT.NORMAL);
		newFineMing36 = new Font(display, newFineMingFontName, 36, SWT.NORMAL);
		newFineMing34 = new Font(display, newFineMingFontName, 34, SWT.NORMAL);
		newFineMing32 = new Font(display, newFineMingFontName, 32, SWT.NORMAL);
		newFineMing30 = new Font(display, newFineMingFontName, 30, SWT.NORMAL);
		newFineMing28 = new Font(display, newFineMingFontName, 28, SWT.NORMAL);
		newFineMing26 = new Font(display, newFineMingFontName, 26, SWT.NORMAL);
		newFineMing24 = new Font(display, newFineMingFontName, 24, SWT.NORMAL);
		newFineMing22 = new Font(display, newFineMingFontName, 22, SWT.NORMAL);
		newFineMing20 = new Font(display, newFineMingFontName, 20, SWT.NORMAL);
		newFineMing18 = new Font(display, newFineMingFontName, 18, SWT.NORMAL);
		newFineMing16 = new Font(display, newFineMingFontName, 16, SWT.NORMAL);
		// Here 14 is created before 15, unlike the fineMing family. Each assignment targets its
		// own field, so the swap changes nothing.
		newFineMing14 = new Font(display, newFineMingFontName, 14, SWT.NORMAL);
		newFineMing15 = new Font(display, newFineMingFontName, 15, SWT.NORMAL);
		newFineMing13 = new Font(display, newFineMingFontName, 13, SWT.NORMAL);
		newFineMing12 = new Font(display, newFineMingFontName, 12, SWT.NORMAL);
		newFineMing11 = new Font(display, newFineMingFontName, 11, SWT.NORMAL);
		newFineMing10 = new Font(display, newFineMingFontName, 10, SWT.NORMAL);
		newFineMing9 = new Font(display, newFineMingFontName, 9, SWT.NORMAL);
		newFineMing8 = new Font(display, newFineMingFontName, 8, SWT.NORMAL);
		newFineMing7 = new Font(display, newFineMingFontName, 7, SWT.NORMAL);
		newFineMing6 = new Font(display, newFineMingFontName, 6, SWT.NORMAL);
		newFineMing5 = new Font(display, newFineMingFontName, 5, SWT.NORMAL);
		newFineMing4 = new Font(display, newFineMingFontName, 4, SWT.NORMAL);
		
		// This resolves to the same face string as newFineMingFontName; only the SWT.BOLD style
		// below sets the two families apart.
		final String newFineMingBoldFontName = DataUtil.getOsName().equals("linux") ? "Sans" : "新細明體";
		newFineMingBold46 = new Font(display, newFineMingBoldFontName, 46, SWT.BOLD);
		newFineMingBold44 = new Font(display, newFineMingBoldFontName, 44, SWT.BOLD);
		newFineMingBold42 = new Font(display, newFineMingBoldFontName, 42, SWT.BOLD);
		newFineMingBold40 = new Font(display, newFineMingBoldFontName, 40, SWT.BOLD);
		newFineMingBold38 = new Font(display, newFineMingBoldFontName, 38, SWT.BOLD);
		newFineMingBold36 = new Font(display, newFineMingBoldFontName, 36, SWT.BOLD);
		newFineMingBold34 = new Font(display, newFineMingBoldFontName, 34, SWT.BOLD);
		newFineMingBold32 = new Font(display, newFineMingBoldFontName, 32, SWT.BOLD);
		newFineMingBold30 = new Font(display, newFineMingBoldFontName, 30, SWT.BOLD);
		newFineMingBold28 = new Font(display, newFineMingBoldFontName, 28, SWT.BOLD);
		newFineMingBold26 = new Font(display, newFineMingBoldFontName, 26, SWT.BOLD);
		newFineMingBold24 = new Font(display, newFineMingBoldFontName, 24, SWT.BOLD);
		newFineMingBold22 = new Font(display, newFineMingBoldFontName, 22, SWT.BOLD);
		newFineMingBold20 = new Font(display, newFineMingBoldFontName, 20, SWT.BOLD);
		newFineMingBold18 = new Font(display, newFineMingBoldFontName, 18, SWT.BOLD);
		newFineMingBold16 = new Font(display, newFineMingBoldFontName, 16, SWT.BOLD);
		newFineMingBold14 = new Font(display, newFineMingBoldFontName, 14, SWT.BOLD);
		newFineMingBold15 = new Font(display, newFineMingBoldFontName, 15, SWT.BOLD);
		newFineMingBold13 = new Font(display, newFineMingBoldFontName, 13, SWT.BOLD);
		newFineMingBold12 = new Font(display, newFineMingBoldFontName, 12, SWT.BOLD);
		newFineMingBold11 = new Font(display, newFineMingBoldFontName, 11, SWT.BOLD);
		newFineMingBold10 = new Font(display, newFineMingBoldFontName, 10, SWT.BOLD);
		newFineMingBold9 = new Font(display, newFineMingBoldFontName, 9, SWT.BOLD);
		newFineMingBold8 = new Font(display, newFineMingBoldFontName, 8, SWT.BOLD);
		newFineMingBold7 = new Font(display, newFineMingBoldFontName, 7, SWT.BOLD);
		newFineMingBold6 = new Font(display, newFineMingBoldFontName, 6, SWT.BOLD);
		newFineMingBold5 = new Font(display, newFineMingBoldFontName, 5, SWT.BOLD);
		newFineMingBold4 = new Font(display, newFineMingBoldFontName, 4, SWT.BOLD);
	}
	
	/**
	 * Maps a point size to a normal-weight fineMing font by exact equality. Sizes 4 to 16 and even
	 * sizes 18 to 44 each return the font of that size; any other value, such as 17, 3, 0, a
	 * negative number or 100, falls through to the final else and gets the 46-point font. Every
	 * field read here is assigned in the constructor, so the result is non-null once the object
	 * exists.
	 */
	public Font getFont(final int point) {
		
		Font font = null;
		final int ft = point;
		// For example, getFont(18) returns fineMing18, while getFont(19) matches no branch and
		// returns fineMing46, a much larger font than requested.
		if (ft == 4) font = fineMing4;
		else if (ft == 5) font = fineMing5;
		else if (ft == 6) font = fineMing6;
		else if (ft == 7) font = fineMing7;
		else if (ft == 8) font = fineMing8;
		else if (ft == 9) font = fineMing9;
		else if (ft == 10) font = fineMing10;
		else if (ft == 11) font = fineMing11;			
		else if (ft == 12) font = fineMing12;
		else if (ft == 13) font = fineMing13;			
		else if (ft == 14) font = fineMing14;
		else if (ft == 15) font = fineMing15;			
		else if (ft == 16) font = fineMing16;
		else if (ft == 18) font = fineMing18;
		else if (ft == 20) font = fineMing20;					
		else if (ft == 22) font = fineMing22;
		else if (ft == 24) font = fineMing24;
		else if (ft == 26) font = fineMing26;			
		else if (ft == 28) font = fineMing28;
		else if (ft == 30) font = fineMing30;			
		else if (ft == 32) font = fineMing32;
		else if (ft == 34) font = fineMing34;
		else if (ft == 36) font = fineMing36;			
		else if (ft == 38) font = fineMing38;
		else if (ft == 40) font = fineMing40;
		else if (ft == 42) font = fineMing42;			
		else if (ft == 44) font = fineMing44;
		else					    font = fineMing46;
		
		return font;
	}
	
	/**
	 * Bold counterpart of getFont, reading the uiBold set with the same ladder of equality tests
	 * and the same 46-point fallback. For example, getUiBoldFont(21) returns uiBold46. Every
	 * branch reads a field the constructor assigns, so the result is non-null after construction.
	 */
	public Font getUiBoldFont(final int point) {
		
		Font font = null;
		final int ft = point;
		// Sizes are tested in ascending order, but since each test is an exact match, the order
		// only affects how many comparisons a large size needs.
		if (ft == 4) font = uiBold4;
		else if (ft == 5) font = uiBold4;
		else if (ft == 6) font = uiBold6;
		else if (ft == 7) font = uiBold7;
		else if(ft == 8) font = uiBold8;
		else if(ft == 9) font = uiBold9;
		else if(ft == 10) font = uiBold10;
		else if(ft == 11) font = uiBold11;			
		else if(ft == 12) font = uiBold12;
		else if(ft == 13) font = uiBold13;			
		else if(ft == 14) font = uiBold14;
		else if(ft == 15) font = uiBold15;			
		else if(ft == 16) font = uiBold16;
		else if(ft == 18) font = uiBold18;
		else if(ft == 20) font = uiBold20;					
		else if(ft == 22) font = uiBold22;
		else if(ft == 24) font = uiBold24;
		else if(ft == 26) font = uiBold26;			
		else if(ft == 28) font = uiBold28;
		else if(ft == 30) font = uiBold30;			
		else if(ft == 32) font = uiBold32;
		else if(ft == 34) font = uiBold34;
		else if(ft == 36) font = uiBold36;			
		else if(ft == 38) font = uiBold38;
		else if(ft == 40) font = uiBold40;
		else if(ft == 42) font = uiBold42;			
		else if(ft == 44) font = uiBold44;
		else				      font = uiBold46;
		
		return font;
	}
}
