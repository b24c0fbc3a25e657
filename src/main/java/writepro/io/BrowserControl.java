package writepro.io;

import java.awt.Desktop;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Hands a web address to the system's browser.
 */
public class BrowserControl {

    /**
     * Opens the address through the desktop where it can browse, else through the platform's own
     * opener command. A failure is logged, not thrown.
     */
    public static void displayURL(String url) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
            } else {
                String os = System.getProperty("os.name").toLowerCase();
                if (os.startsWith("windows")) {
                    new ProcessBuilder("rundll32", "url.dll,FileProtocolHandler", url).start();
                } else if (os.startsWith("mac")) {
                    new ProcessBuilder("open", url).start();
                } else {
                    new ProcessBuilder("xdg-open", url).start();
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(BrowserControl.class.getName()).log(Level.WARNING, "couldn't open " + url, ex);
        }
    }
}
