/*
 * Drives the running app's Help menu through the shared fixture, which launch starts before the
 * tests. One test moves the manual aside to reach the missing-manual message. One clicks online
 * help and passes if nothing is raised. One reads the about box's labels and then closes it.
 */
package writepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static writepro.AppFixture.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Help menu: contents, online help and the about box.
 */
public class HelpTest {

    @BeforeClass
    public static void start() throws Exception {
        launch();
    }

    @Test
    public void helpContentsSaysWhenTheManualIsMissing() throws Exception {
        File manual = new File("doc/TheNewWriteProUserManual.pdf");
        File moved = new File("doc/moved.pdf");
        // Moving the manual away makes the help command meet a missing file. The finally block
        // moves it back so later tests still find it, and that assert fails the test if the
        // restore fails.
        assertTrue(manual.renameTo(moved));
        try {
            edt(() -> VIEW.openHelpDoc().execute());
            assertEquals("Cannot find help file", answer(JOptionPane.OK_OPTION));
        } finally {
            assertTrue(moved.renameTo(manual));
        }
    }

    @Test
    public void onlineHelpHandsTheAddressOnWithoutFailing() throws Exception {
        // Only the absence of an exception is checked here. Where the address is sent is not
        // checked.
        click(VIEW.getFrame(), "onlineHelpMenuItem");
    }

    @Test
    public void aboutShowsNameVersionVendorAndHomePage() throws Exception {
        later(() -> VIEW.showAboutBox());
        WriteProAboutBox box = waitFor(WriteProAboutBox.class);
        List<String> texts = edt(() -> {
            List<String> all = new ArrayList<String>();
            for (JLabel label : find(box, JLabel.class)) {
                all.add(label.getText());
            }
            return all;
        });
        // containsAll ignores order and extra labels, so the box may show more text than these
        // four values.
        assertTrue(texts.containsAll(List.of("WritePro", "1.0", "WritePro Learning", "http://www.lessonsite.example")));
        edt(() -> button(box, "Close").doClick());
        assertFalse(edt(() -> box.isShowing()));
    }
}
