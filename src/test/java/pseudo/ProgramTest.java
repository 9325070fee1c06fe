/*
 * Gives each test a fresh App with UTF-8 file encoding and its main window, plus a temporary
 * directory for input files. It also supplies a helper that clicks a generate button and waits for
 * the generating thread. Before each test it resets two static Pseudo flags, which would otherwise
 * keep values from earlier tests. After each test it asks any running generate thread to stop,
 * then disposes the window.
 */
package pseudo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * An App and its main window as Pseudo joins them, for the tests of both.
 */
abstract class ProgramTest {

    @TempDir
    Path dir;
    App app;
    AppGUI gui;

    @BeforeEach
    void setUpProgram() {
        Pseudo.gShowUnableToFindPseudoword = true;
        Pseudo.gClearNonWordListWhenGeneratingNonwords = true;
        app = new App();
        // The encoding is set before the window is built over the App.
        app.gCurrentFileEncoding = "UTF-8";
        gui = new AppGUI(app);
    }

    @AfterEach
    void tearDownProgram() {
        // The thread is null when a test never generated.
        if (app.gGenerateThread != null) {
            app.gGenerateThread.stopGenerating = true;
        }
        gui.dispose();
    }

    File file(String name, String... lines) throws IOException {
        // Files.write creates or truncates the file and writes each line in UTF-8 with a line
        // separator.
        return Files.write(dir.resolve(name), Arrays.asList(lines)).toFile();
    }

    List<String> generate(JButton button) throws InterruptedException {
        button.doClick();
        // The click is expected to start gGenerateThread; the join allows twenty seconds, and a
        // re-enabled generate button shows the window has finished too.
        app.gGenerateThread.join(20000);
        assertFalse(app.gGenerateThread.isAlive(), "generation did not end");
        assertTrue(gui.generateButton.isEnabled());
        return gui.getPseudoWordList();
    }
}
