package app.report;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.jupiter.api.Test;

/**
 * The settings file points the jobs at the hosts scripts/hosts.sh starts: the FTP takes the
 * settings' supervisor password at assist_ip and file_server, and the assist server's HTTP answers
 * at assist_ip. (The jobs themselves are driven through them by the *HostTest classes, which run
 * once their classes are in the build.)
 */
class SystemSettingsHostTest {

    @Test
    void settingsReachTheHosts() throws Exception {
        SystemSettings settings = new SystemSettings(new File(SystemSettings.INI_NAME));
        for (String host : new String[] { settings.assistIp, settings.getFileServer() }) {
            FTPClient client = new FTPClient();
            client.connect(host);
            assertTrue(client.login("supervisor", settings.decryptKeyCipher()), host);
            client.enterLocalPassiveMode();
            assertTrue(client.changeWorkingDirectory("//home/supervisor/assistServer/email/"), host);
            client.disconnect();
        }
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(
                "http://" + settings.assistIp + ":8999/client?tank_stock=").openConnection();
        assertTrue(new String(http.getInputStream().readAllBytes(), "UTF-8").startsWith("===tank_stock==="));
    }
}
