package pseudo;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Start of the program and its global settings. App and Criteria log into the FileHandler that
 * main adds to LOGGER.
 */
public final class Pseudo {

    static final Logger LOGGER = Logger.getLogger(Pseudo.class.getName());
    static final String NEWLINE = System.lineSeparator();

    /**
     * Written by the AppGUI check boxes on the Swing thread and read by the generator threads.
     */
    static boolean gClearNonWordListWhenGeneratingNonwords = true;
    static boolean gShowUnableToFindPseudoword = true;
    /**
     * Generate all ends once more than this many attempts have failed.
     */
    static int gMaxIterations = 1000;
    static boolean gDebug = false;

    private Pseudo() {
    }

    public static void main(String[] args) {
        try {
            // %h is the user's home directory; if the file cannot be opened the program runs on
            // without it.
            LOGGER.addHandler(new FileHandler("%h/pseudo.log"));
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "Unable to open the log file: {0}", e.toString());
        }
        // The windows are built on the Swing thread; the version check starts once the main window
        // is visible.
        SwingUtilities.invokeLater(() -> {
            App app = new App();
            AppGUI gui = new AppGUI(app);
            gui.setVisible(true);
            app.checkForNewVersionPseudo(true);
        });
    }
}
