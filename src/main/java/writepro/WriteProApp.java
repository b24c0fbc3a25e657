package writepro;

import io.github.geniot.jortho.SpellChecker;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application: it opens the main window with the start dialog over it.
 */
public class WriteProApp extends SingleFrameApplication {

    private AppContext ctx;

    /**
     * Creates the settings, the spell checker's English dictionary and the main window, then
     * shows the start dialog over it.
     */
    @Override
    protected void startup() {
        ctx = new AppContext();
        SpellChecker.registerDictionaries(null, "en");
        WriteProView view = new WriteProView(this, ctx);
        show(view);
        show(new StartDialogBox(getMainFrame(), view));
    }

    public static WriteProApp getApplication() {
        return Application.getInstance(WriteProApp.class);
    }

    public static AppContext getAppContext() {
        return getApplication().ctx;
    }

    public static void main(String[] args) {
        launch(WriteProApp.class, args);
    }
}
