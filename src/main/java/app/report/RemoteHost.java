/*
 * Passes ip to settings.setHostIp as given, with no check.
 */
package app.report;

/**
 * 遠端啟動時指定的伺服器位址，存入系統設定作為連線主機。
 */
public final class RemoteHost
{
	public static void setAddress(String ip)
	{
		Bootstrap.settings.setHostIp(ip);
	}
}
