/*
 * Plain holder of one string per picker format, each starting empty, with package-private fields.
 */
package app.report;

public final class FormatValues
{
	String	dateValue		= "";
	String	time			= "";
	String	dateTimeValue	= "";
	String	dateTwValue		= "";
	String	shiftValue		= "";
	String	monthTwValue	= "";
	String	monthValue		= "";
	String	yearTwValue		= "";
}
