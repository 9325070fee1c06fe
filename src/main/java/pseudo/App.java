/*
 * Turns a list of source words into nonwords by substituting, transposing, deleting, adding or
 * inserting letters, or, for non-alphabetic scripts, by substituting characters from a configured
 * list. Command methods show Swing file choosers and hand loading, excluding, saving and
 * generating to MyThread instances, which work on the AppGUI's source and pseudoword lists. Each
 * generator keeps pools of candidate letters and removes every letter it draws, so retries try new
 * candidates until a pool runs dry and a failure result, "<source>" or "", comes back. Candidates
 * are rejected when they equal the source, are already in the target list, or fail Criteria's
 * bigram, trigram or lexicon checks. Shared state is the Criteria settings, one Random, the
 * current path and encoding, and gGenerateThread, whose stopGenerating flag the generator loops
 * poll; a separate routine reads a web page and reports whether a newer version is listed.
 */
package pseudo;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ProgressMonitor;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Holds the state shared between menu commands and background work: settings, the random source,
 * chooser path and encoding, and the running generation thread.
 */
public final class App {

    /**
     * Generation settings; created in the constructor with a back reference to this App, and given
     * a new letters-to-change limit whenever the longest source length changes.
     */
    Criteria criteria;
    /**
     * One generator shared by every random draw of positions and letters; no seed is set, so
     * results differ from run to run.
     */
    Random rnd;

    /**
     * Length of the longest source item seen; -1 before any load, set to 0 by
     * resetMaxSourceStringLength and afterwards only raised by setMaxSourceStringLength.
     */
    int gMaxSourceStringLength;
    /**
     * Encoding name picked in the last file chooser; while empty, addFileEncodingInfoPanel falls
     * back to the file.encoding property. It goes straight to InputStreamReader, so a name the
     * platform lacks makes the read throw an IOException that is only logged.
     */
    String gCurrentFileEncoding;
    /**
     * Start location for the next file chooser; after a pick it holds the chosen file's own path,
     * not its folder.
     */
    String gCurrentPath;
    /**
     * When true, every token read from a source or exclude file is lower-cased before it is stored
     * or removed, so both files match regardless of case.
     */
    boolean gConvertToLowerCase;
    /**
     * The thread of the current generation; the generator loops read its stopGenerating flag, so
     * this field must hold a thread before any generate method runs.
     */
    MyThread gGenerateThread;

    static boolean CHECK_EXPIRE_DATE = true;

    static boolean FULL_VERSION = true;

    static final Logger LOGGER = Logger.getLogger(App.class.getName());
    /**
     * True when the os.name property contains "OS X"; computed once per instance.
     */
    final boolean runningOnMac = (System.getProperty("os.name").contains("OS X"));
    /**
     * Starts empty and is only written into the new-version log message here.
     */
    String NEW_VERSION;

    /**
     * Sets defaults, shares the log file, creates the Random and the Criteria, and picks the
     * directory where file choosers open.
     */
    public App() {
        gMaxSourceStringLength = -1;
        gCurrentFileEncoding = "";
        gCurrentPath = "";
        gConvertToLowerCase = true;
        gGenerateThread = null;
        NEW_VERSION = "";

        // Reuses the first FileHandler of the Pseudo logger so this class logs into the same file;
        // without one, only a message on standard error notes it and this logger keeps its default
        // handlers.
        Handler[] handlers = Pseudo.LOGGER.getHandlers();

        int fileHandlerNr = -1;
        for (int h = 0; h < handlers.length; h++) {
            if (handlers[h] instanceof FileHandler) {
                fileHandlerNr = h;
                break;
            }
        }

        if (fileHandlerNr != -1) {
            FileHandler f = (FileHandler) (handlers[fileHandlerNr]);
            LOGGER.addHandler(f);
            LOGGER.log(Level.INFO, "Init");
        } else {
            System.err.println("Error: No filehandler");
        }

        rnd = new Random();
        criteria = new Criteria(this);

        // initialise current directory
        CodeSource codeSource = Pseudo.class.getProtectionDomain().getCodeSource();
        // The folder of the running jar or class directory comes from the code source location; a
        // location that does not parse as a URI is logged and leaves jarFile null.
        File jarFile = null;
        try {
            jarFile = new File(codeSource.getLocation().toURI().getPath());
        } catch (URISyntaxException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }
        // The jar's folder is stored and logged, then replaced by the user's home directory just
        // below, so the first chooser opens in the home directory.
        if (jarFile != null) {
            String jarDir = jarFile.getParentFile().getPath();
            LOGGER.log(Level.INFO, "jarDir: {0}", jarDir);
            gCurrentPath = jarDir;
        }

        // start in the user's home directory
        gCurrentPath = System.getProperty("user.home");
        LOGGER.log(Level.INFO, "CurrentPath: {0}", gCurrentPath);
    }

    Criteria getCriteria() {
        return criteria;
    }

    /**
     * Runs the version check and reports in a dialog. startUp true suppresses only the "latest
     * version" dialog; the new-version dialog and the offline dialog still appear at start-up.
     */
    public void checkForNewVersionPseudo(boolean startUp) {
        // The page address can be overridden with the pseudo.versionURL system property.
        int newVersion = checkURLForNewVersion(System.getProperty("pseudo.versionURL",
                "https://nonword-tool.example/pseudo/pseudoVersion.htm"));

        if (newVersion == 1) {
            Object[] options = {"Open", "Cancel"};
            int selectedOption
                    = JOptionPane.showOptionDialog(null, "Click on the 'Open' button to go to the website " + "  \n"
                            + "where you can download a new version or \n"
                            + "contact Alex Example.\n",
                            "A new version of Pseudo is available!", JOptionPane.OK_OPTION, JOptionPane.ERROR_MESSAGE,
                            null, options, options[0]);
            LOGGER.log(Level.INFO, "New version of {0} available: {1}", new Object[]{"Pseudo", NEW_VERSION});
            // showOptionDialog returns the index of the chosen option, so "Open" at index 0 equals
            // OK_OPTION; Cancel or closing the dialog opens nothing.
            if (selectedOption == JOptionPane.OK_OPTION) {
                openTheURL("https://nonword-tool.example/pseudo/");
            }
        } else if (newVersion == 0) {
            if (!startUp) {
                Object[] options = {"Ok"};
                JOptionPane.showOptionDialog(null, "\nYou are running the latest version of Pseudo     \n\n"
                        , "",
                        JOptionPane.OK_OPTION, JOptionPane.ERROR_MESSAGE,
                        null, options, options[0]);
                LOGGER.log(Level.INFO, "Running the latest version of {0}.", "Pseudo");
            }
        } else if (newVersion == -1) {
            Object[] options = {"Ok"};
            JOptionPane.showOptionDialog(null, "\nUnable to check whether a new version of Pseudo is available.    \n\n"
                    + "You are not connected to the internet.    \n\n"
                    , "Error!",
                    JOptionPane.OK_OPTION, JOptionPane.ERROR_MESSAGE,
                    null, options, options[0]);
            LOGGER.log(Level.INFO, "Unable to check whether a new version is available of {0}.", "Pseudo");
        }
    }

    /**
     * Returns -1 when the page cannot be opened or read, 0 when no line is above the version this
     * build compares against, and 1 at the first line that is higher. Each line is parsed as a
     * double, so "2.1" and "2.10" compare equal; a line that is not a number is skipped.
     */
    public int checkURLForNewVersion(String urlString) {
        int newVersion = -1;

        try (InputStream in = new URL(urlString).openStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(in))) {
            String aLine;
            double v;

            // Set to 0 only once the stream is open, so a failure before this point leaves -1,
            // which the caller reports as no connection.
            newVersion = 0;
            while ((aLine = br.readLine()) != null) {
                LOGGER.log(Level.INFO, "Info from website: {0}", aLine);
                try {
                    // parseDouble trims surrounding whitespace; any other text on the line, such
                    // as markup, makes it fail to parse and the line is skipped.
                    v = Double.parseDouble(aLine);
                } catch (NumberFormatException e) {
                    continue;
                }
                // Compared as doubles: a line "2.2" parses to 2.2, which is above 2.1, so the
                // result is 1 and reading stops there.
                if (v > Double.valueOf("2.10")) {
                    newVersion = 1;
                    LOGGER.log(Level.INFO, "New version: {0}", v);
                    break;
                }
            }
        } catch (MalformedURLException e) {
            LOGGER.log(Level.SEVERE, "MalformedURLException: {0}", e.toString());
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "IOException: {0}", e.toString());
        }

        return newVersion;
    }

    /**
     * Opens the address in the default browser through java.awt.Desktop; a URI syntax error and a
     * browse failure are only logged, and the user is not told.
     */
    public final void openTheURL(String theURLstr) {

        URI uri = null;
        try {
            uri = new URI(theURLstr);
        } catch (URISyntaxException e) {
            LOGGER.log(Level.SEVERE, "Unable to create URL: ", e.toString());
        }
        if (Desktop.isDesktopSupported()) {
            try {
                Desktop.getDesktop().browse(uri);
            } catch (IOException e) {
                LOGGER.log(Level.SEVERE, "IOException: ", e.toString());
            }
        } else {
            LOGGER.log(Level.SEVERE, "Desktop not supported.");
        }
    }

    /**
     * Shows an open dialog with an encoding chooser as accessory, then loads the file on a
     * MyThread of type LOAD_SOURCE_FILE so the Swing event thread is not held during the read. The
     * encoding is taken from the combo box after the dialog closes and stored before the thread
     * starts, because read uses gCurrentFileEncoding.
     */
    public void cmdLoadSource(AppGUI w) {

        JFileChooser fc = new JFileChooser(gCurrentPath);
        final JComboBox<String> jc = new JComboBox<>();
        fc.setAccessory(addFileEncodingInfoPanel(jc));
        fc.setDialogTitle("Select Source File...");
        FileNameExtensionFilter filter = new FileNameExtensionFilter("Text files", "txt");
        fc.setFileFilter(filter);
        int returnVal = fc.showOpenDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File inputFile = fc.getSelectedFile();
            gCurrentPath = inputFile.getPath();
            gCurrentFileEncoding = (String) jc.getSelectedItem();
            MyThread t = new MyThread();
            t.setPseudoPointers(this, w);
            t.setFunction(MyThread.Type.LOAD_SOURCE_FILE);
            t.setFile(inputFile);
            t.start();
        }
    }

    /**
     * Fills jc with six encodings in a fixed order and preselects the last chosen one, or
     * file.encoding if none was chosen. Only MacRoman, Cp1252 and UTF-8 have their own case; any
     * other name selects index 0, MacRoman. For example, a first run with file.encoding UTF-8
     * selects index 4, while a previous pick of UTF-16 reopens on MacRoman. The indices in the
     * switch must follow the addItem order.
     */
    public JPanel addFileEncodingInfoPanel(JComboBox<String> jc) {
        JPanel p = new JPanel();
        jc.addItem("MacRoman");
        jc.addItem("Cp1252");
        jc.addItem("ISO-8859-1");
        jc.addItem("US-ASCII");
        jc.addItem("UTF-8");
        jc.addItem("UTF-16");

        jc.setToolTipText("<html><p>MacRoman is the Macintosh default file encoding. Cp1252 is the Windows default "
                + "<br> and for Linux use UTF-8. For Asian languages use UTF-8. <br>"
                + "Note: UTF-8 and UTF-16 are Unicode.</p></html>");

        String systemEncoding = System.getProperty("file.encoding");
        String encoding;
        if (gCurrentFileEncoding.equals("")) {
            encoding = systemEncoding;
        } else {
            encoding = gCurrentFileEncoding;
        }

        switch (encoding) {
            case "MacRoman":
                jc.setSelectedIndex(0);
                break;
            case "Cp1252":
                jc.setSelectedIndex(1);
                break;
            case "UTF-8":
                jc.setSelectedIndex(4);
                break;
            default:
                jc.setSelectedIndex(0);
                break;
        }
        p.add(new JLabel("File Encoding:"));
        p.add(jc);
        return p;
    }

    /**
     * Opens the file and passes its byte length to read as the progress maximum, cast to int;
     * try-with-resources closes the stream after read returns.
     */
    public void loadSourceFile(AppGUI w, File inputFile) {

        String fileName = inputFile.getName();
        long fileLength = inputFile.length();
        try (FileInputStream i = new FileInputStream(inputFile)) {
            read(w, fileName, (int) fileLength, i);
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "Unable to open source file: {0}", e.toString());
        }
    }

    /**
     * Keeps only the first whitespace-separated token of each line, so a line "cat dog" adds just
     * "cat". Reading stops at end of file or at the first line with no token, such as a blank
     * line, and later lines are not read. The source list on the GUI is replaced only when at
     * least one token was read.
     */
    public void read(AppGUI w, String fileName, int fileLength, FileInputStream i) {
        int line = 0;
        int length = 0;
        List<String> itemList = new ArrayList<>();
        int newlineLength = Pseudo.NEWLINE.length();
        ProgressMonitor pm = new ProgressMonitor(w, "Reading File...", null, 1, fileLength);

        try {
            // The reader is not closed here; the stream i belongs to the caller, which closes it.
            BufferedReader input = new BufferedReader(new InputStreamReader(i, gCurrentFileEncoding));

            String inputLine = input.readLine();
            // an empty file gives no first line
            StringTokenizer st = new StringTokenizer(inputLine != null ? inputLine : "");

            while ((inputLine != null) && st.hasMoreTokens()) {
                String str = st.nextToken();

                // toLowerCase() uses the default locale.
                if (gConvertToLowerCase) {
                    str = str.toLowerCase();
                }

                itemList.add(str);

                // Progress adds the line's character count plus the length of Pseudo.NEWLINE,
                // which matches the file's byte count only for single-byte encodings and line
                // endings of that length.
                length = length + inputLine.length() + newlineLength;
                pm.setProgress(length);
                line++;

                inputLine = input.readLine();
                if (inputLine != null) {
                    st = new StringTokenizer(inputLine);
                }
            }
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "Error in read(): {0}", e.toString());
        }
        // The monitor is closed even after a read error, and tokens read before the error are
        // still used.
        pm.close();

        // After the GUI recalculates, the letters-to-change limit in criteria is set from
        // gMaxSourceStringLength as it then stands.
        if (itemList.size() > 0) {
            w.setSourceList(itemList);
            w.calcMaxSourceStringLength();
            criteria.setMaxNumberOfLettersToChange(gMaxSourceStringLength);
        }
    }

    /**
     * Starts a new search for the longest item: length 0, and both the limit and the current
     * number of letters to change in criteria go to 1.
     */
    public void resetMaxSourceStringLength() {
        gMaxSourceStringLength = 0;
        criteria.setMaxNumberOfLettersToChange(1);
        criteria.setNumberOfLettersToChange(1);
    }

    /**
     * Raises the running maximum only when w is longer and then passes the new value to criteria.
     * For example, after a reset, items "at", "cat", "a" raise it to 2, then 3, and leave 3.
     */
    public void setMaxSourceStringLength(String w) {
        if (w.length() > gMaxSourceStringLength) {
            gMaxSourceStringLength = w.length();
            criteria.setMaxNumberOfLettersToChange(gMaxSourceStringLength);
        }
    }

    public int getMaxSourceStringLength() {
        return gMaxSourceStringLength;
    }

    /**
     * Save dialog limited to .txt with "pseudowords.txt" preselected; the write runs on a MyThread
     * of type SAVE_FILE. This code adds no extension to a typed name.
     */
    public void cmdSaveFile(AppGUI w) {

        JFileChooser fc = new JFileChooser(gCurrentPath);
        fc.setAcceptAllFileFilterUsed(false);
        FileNameExtensionFilter filter = new FileNameExtensionFilter("Text files", "txt");
        fc.setFileFilter(filter);
        fc.setSelectedFile(new File("pseudowords.txt"));

        int returnVal = fc.showSaveDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File outFile = fc.getSelectedFile();
            gCurrentPath = outFile.getPath();
            MyThread t = new MyThread();
            t.setPseudoPointers(this, w);
            t.setFunction(MyThread.Type.SAVE_FILE);
            t.setFile(outFile);
            t.start();
        }
    }

    /**
     * PrintStream writes in the platform default charset, not gCurrentFileEncoding, and it records
     * write errors instead of throwing, so only a failure to open the file reaches the log.
     */
    public void saveFile(AppGUI w, File outFile) {
        try (FileOutputStream fos = new FileOutputStream(outFile); PrintStream stream = new PrintStream(fos)) {
            writeList(w, stream);
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "saveFile, IOException: {0}", e.toString());
        }
    }

    /**
     * Writes one pseudoword per line; println ends each line with the line.separator property.
     */
    public void writeList(AppGUI w, PrintStream stream) {

        List<String> pseudowordList = w.getPseudoWordList();
        ListIterator<String> i = pseudowordList.listIterator();
        while (i.hasNext()) {
            String s = i.next();
            stream.println(s);
        }
    }

    /**
     * Same dialog flow as loading a source, with a MyThread of type LOAD_EXCLUDE_FILE; the
     * encoding chosen here also becomes the preset for the next chooser.
     */
    public void cmdExcludeFromSource(AppGUI w) {

        JFileChooser fc = new JFileChooser(gCurrentPath);
        final JComboBox<String> jc = new JComboBox<>();
        fc.setAccessory(addFileEncodingInfoPanel(jc));
        fc.setDialogTitle("Select File with items to exclude from Source...");
        FileNameExtensionFilter filter = new FileNameExtensionFilter("Text files", "txt");
        fc.setFileFilter(filter);
        int returnVal = fc.showOpenDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File inputFile = fc.getSelectedFile();
            gCurrentPath = inputFile.getPath();
            gCurrentFileEncoding = (String) jc.getSelectedItem();
            MyThread t = new MyThread();
            t.setPseudoPointers(this, w);
            t.setFunction(MyThread.Type.LOAD_EXCLUDE_FILE);
            t.setFile(inputFile);
            t.start();
        }
    }

    public void loadExcludeFile(AppGUI w, File inputFile) {

        String fileName = inputFile.getName();
        long fileLength = inputFile.length();
        try (FileInputStream i = new FileInputStream(inputFile)) {
            readAndExcludeFromSource(w, fileName, (int) fileLength, i);
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "IOException: {0}", e.toString());
        }
    }

    /**
     * Reads tokens exactly as read does, but each token removes a matching item from the list
     * returned by getSourceList instead of adding one. Tokens that are not in the source are
     * ignored.
     */
    public void readAndExcludeFromSource(AppGUI w, String fileName, int fileLength, FileInputStream i) {
        int line = 0;
        int length = 0;
        List<String> itemList = w.getSourceList();
        int newlineLength = Pseudo.NEWLINE.length();
        ProgressMonitor pm = new ProgressMonitor(w, "Reading File...", null, 1, fileLength);

        try {
            BufferedReader input = new BufferedReader(new InputStreamReader(i, gCurrentFileEncoding));

            String inputLine = input.readLine();
            // an empty file gives no first line
            StringTokenizer st = new StringTokenizer(inputLine != null ? inputLine : "");

            while ((inputLine != null) && st.hasMoreTokens()) {
                String str = st.nextToken();

                if (gConvertToLowerCase) {
                    str = str.toLowerCase();
                }

                // List.remove(Object) drops only the first equal item, so a word present twice in
                // the source needs two exclude lines.
                itemList.remove(str);
                length = length + inputLine.length() + newlineLength;
                pm.setProgress(length);
                line++;

                inputLine = input.readLine();
                if (inputLine != null) {
                    st = new StringTokenizer(inputLine);
                }
            }
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "IOException: {0}", e.toString());
        }
        pm.close();

        // line counts tokens read, so a file whose first line is blank leaves the source as it
        // was.
        if (line > 0) {
            w.setSourceList(itemList);
            w.calcMaxSourceStringLength();
            criteria.setMaxNumberOfLettersToChange(gMaxSourceStringLength);
        }
    }

    /**
     * The thread is stored before start because generate and the per-word generators poll its
     * stopGenerating flag.
     */
    public void cmdGenerate(AppGUI w) {
        gGenerateThread = new MyThread();
        gGenerateThread.setPseudoPointers(this, w);
        gGenerateThread.setFunction(MyThread.Type.GENERATE);
        gGenerateThread.start();
    }

    /**
     * Same order as cmdGenerate: the field is set before start, here with GENERATE_ALL, which runs
     * repeated passes.
     */
    public void cmdGenerateAll(AppGUI w) {
        gGenerateThread = new MyThread();
        gGenerateThread.setPseudoPointers(this, w);
        gGenerateThread.setFunction(MyThread.Type.GENERATE_ALL);
        gGenerateThread.start();
    }

    /**
     * Makes one attempt per source item with the creation method and counts from criteria and
     * appends each non-empty result; "<source>" failure markers are not empty, so they are
     * appended too. Progress shows added words against the number of source items.
     */
    public void generate(AppGUI gui) {
        List<String> sourceL = gui.getSourceList();
        int max = sourceL.size();
        String pseudoWord = null;

        boolean useAlpha = criteria.useAlphabeticScript();
        CreationType creationType = criteria.getCreationMethod();

        gui.setNowGenerating(true);
        gui.setWaitCursor();

        List<String> targetL;

        // A fresh list when Pseudo.gClearNonWordListWhenGeneratingNonwords is set; otherwise the
        // GUI's current list, so new words are checked for duplicates against earlier results.
        if (Pseudo.gClearNonWordListWhenGeneratingNonwords) {
            targetL = new ArrayList<>();
        } else {
            targetL = gui.getPseudoWordList();
        }
        int currentN = targetL.size();

        int n = 0;
        ListIterator<String> i = sourceL.listIterator();
        while (i.hasNext()) {
            String sourceString = i.next();
            if (useAlpha) {
                int numberOfReplacements;
                switch (creationType) {
                    case SUBSTITUTION:
                        numberOfReplacements = criteria.getNumberOfLettersToChange();
                        pseudoWord = generatePseudoWordString(gui, targetL, sourceString, numberOfReplacements);
                        break;
                    case TRANSPOSITION:
                        numberOfReplacements = criteria.getNumberOfLettersToChange();
                        pseudoWord = generatePseudoWordStringTP(gui, targetL, sourceString, numberOfReplacements);
                        break;
                    case DELETION:
                        numberOfReplacements = criteria.getNumberOfLettersToDelete();
                        pseudoWord = generatePseudoWordStringDEL(gui, targetL, sourceString, numberOfReplacements);
                        break;
                    case ADDITION:
                        numberOfReplacements = criteria.getNumberOfLettersToAdd();
                        pseudoWord = generatePseudoWordStringADD(gui, targetL, sourceString, numberOfReplacements);
                        break;
                    case INSERTION:
                        numberOfReplacements = criteria.getNumberOfLettersToInsert();
                        pseudoWord = generatePseudoWordStringINS(gui, targetL, sourceString, numberOfReplacements);
                        break;
                    default:
                        break;
                }
            } else {
                int numberOfReplacements = criteria.getNumberOfLettersToChange();
                pseudoWord = generatePseudoWordStringWithLogographics(gui, targetL,
                        sourceString, numberOfReplacements);
            }

            // Checked after the generator returns, so a stop request discards the word just made
            // and ends the pass.
            if (gGenerateThread.stopGenerating) {
                break;
            }

            if (pseudoWord != null) {
                if (!pseudoWord.equals("")) {
                    targetL.add(pseudoWord);
                    n++;
                    gui.setGeneratingStatus(n, max);
                }
            }
        }

        // The count is the growth of targetL, which includes any "<source>" markers.
        LOGGER.log(Level.INFO, "Number of created nonwords: {0}", (targetL.size() - currentN));

        gui.setPseudoWordList(targetL);
        gui.setNormalCursor();
        gui.setNowGenerating(false);
    }

    /**
     * Runs repeated passes over the whole source list until generation is stopped or more than
     * gMaxIterations attempts have failed. t counts empty or bracketed results and is never reset
     * between passes. The "<source>" marker is switched off for the duration, so failures come
     * back as "" and are not added. The marker is restored afterward only if it was on before.
     * An empty source list makes no pass.
     */
    public void generateAllPossiblePseudoWords(AppGUI gui) {
        List<String> sourceL = gui.getSourceList();
        int max = sourceL.size();

        List<String> targetL;
        // Always a fresh list, unlike generate, so earlier results are neither kept nor checked
        // for duplicates.
        targetL = new ArrayList<>();
        
        String pseudoWord = null;

        boolean continueGenerating = true;
        boolean useAlpha = criteria.useAlphabeticScript();
        CreationType creationType = criteria.getCreationMethod();
        boolean resetShowUnableToFindPseudoword = false;

        gui.setNowGenerating(true);
        gui.setWaitCursor();

        if (Pseudo.gShowUnableToFindPseudoword) {
            Pseudo.gShowUnableToFindPseudoword = false;
            resetShowUnableToFindPseudoword = true;
        }

        // generate as many PWs as possible; stop when no more PWs can be generated
        // continue generating until no more pseudowords can be generated.
        int t = 0;
        // Each pass visits every source word again; the generators reject words already in
        // targetL, so later passes can only add new nonwords. With gMaxIterations 100 and three
        // source words that always fail, t rises by 3 per pass and passes 100 at the second word
        // of the 34th pass; that pass still finishes, leaving t at 102.
        while (continueGenerating && !sourceL.isEmpty()) {
            int n = 0;
            ListIterator<String> i = sourceL.listIterator();

            while (i.hasNext()) {
                String sourceString = i.next();
                if (useAlpha) {
                    int numberOfReplacements;
                    switch (creationType) {
                        case SUBSTITUTION:
                            numberOfReplacements = criteria.getNumberOfLettersToChange();
                            pseudoWord = generatePseudoWordString(gui, targetL, sourceString, numberOfReplacements);
                            break;
                        case TRANSPOSITION:
                            numberOfReplacements = criteria.getNumberOfLettersToChange();
                            pseudoWord = generatePseudoWordStringTP(gui, targetL, sourceString, numberOfReplacements);
                            break;
                        case DELETION:
                            numberOfReplacements = criteria.getNumberOfLettersToDelete();
                            pseudoWord = generatePseudoWordStringDEL(gui, targetL, sourceString, numberOfReplacements);
                            break;
                        case ADDITION:
                            numberOfReplacements = criteria.getNumberOfLettersToAdd();
                            pseudoWord = generatePseudoWordStringADD(gui, targetL, sourceString, numberOfReplacements);
                            break;
                        case INSERTION:
                            numberOfReplacements = criteria.getNumberOfLettersToInsert();
                            pseudoWord = generatePseudoWordStringINS(gui, targetL, sourceString, numberOfReplacements);
                            break;
                        default:
                            break;
                    }
                } else { // use logographic script
                    int numberOfReplacements = criteria.getNumberOfLettersToChange();
                    pseudoWord = generatePseudoWordStringWithLogographics(gui, targetL,
                            sourceString, numberOfReplacements);
                }

                if (gGenerateThread.stopGenerating) {
                    continueGenerating = false;
                    break;
                }

                if (pseudoWord != null) {
                    if (!pseudoWord.equals("")) {
                        targetL.add(pseudoWord);
                        n++;
                        gui.setGeneratingStatus(n, max);
                    }
                    
                    // ">" marks a "<source>" result; with the marker switched off by this method,
                    // failures arrive as "" and are counted by the length test.
                    if (pseudoWord.contains(">") || pseudoWord.length() == 0) {
                        continueGenerating = true;
                        t++;
                    }
                    
                    // Setting the flag does not break the inner loop, so the current pass runs to
                    // its end.
                    if (t > Pseudo.gMaxIterations) {
                        continueGenerating = false;
                    }
                }
            }
        }

        if (resetShowUnableToFindPseudoword) {
            Pseudo.gShowUnableToFindPseudoword = true;
        }

        gui.setPseudoWordList(targetL);
        gui.setNormalCursor();
        gui.setNowGenerating(false);
    }

    //generate pseudoword by substituting alphabetic symbols
    public String generatePseudoWordString(AppGUI w, List targetL, String sourceStr,
            int numberOfReplacements) {
        // Keeps one pool of candidate letters per letter of the word and retries until a candidate
        // passes every check, the pools run out, or generation stops. posV holds 1-based fixed
        // positions or RANDOM_POSITION, and its first numberOfReplacements entries are used in
        // order, so it must hold at least that many. Because drawn letters leave their pool, each
        // attempt tries letters not yet tried at that position.
        String pseudoWord = null;
        List<Integer> positions = new ArrayList<>();
        boolean foundOne = false;
        boolean pwNotOkay;
        boolean unableToFindPseudoWord = false;
        int cnt = 0;

        int lenSourceStr = sourceStr.length();
        // The parameter is overwritten from criteria, so the value the caller passes has no
        // effect; the cap below keeps the count within the word length.
        numberOfReplacements = getCriteria().getNumberOfLettersToChange();
        if (numberOfReplacements > lenSourceStr) {
            numberOfReplacements = lenSourceStr;
        }

        List<Integer> posV = criteria.getSubstitutionPositions();

        List<String> replacementChars = new ArrayList<>();
        // With replaceVowelsWithVowels set, a vowel's pool is the vowel set and any other letter's
        // pool is the consonant set, so "cat" gets consonants, vowels, consonants; otherwise every
        // pool comes from getAlphabet.
        for (int n = 0; n < lenSourceStr; n++) {
            String alphabet;

            if (criteria.replaceVowelsWithVowels) {
                if (isVowel(sourceStr.substring(n, n + 1))) {
                    alphabet = criteria.getVowels();
                } else {
                    alphabet = criteria.getConsonants();
                }
            } else {
                alphabet = getAlphabet();
            }

            replacementChars.add(alphabet);
        }

        char[] c;
        char[] original = sourceStr.toCharArray();

        pwNotOkay = true;
        while (!gGenerateThread.stopGenerating && !unableToFindPseudoWord && !foundOne) {
            c = sourceStr.toCharArray();
            for (int n = 0; n < replacementChars.size(); n++) {
                // positions gets each 0-based index whose 1-based number is not among the fixed
                // entries in use, so random picks never land on a fixed position. For "cat" with
                // posV starting [2, RANDOM] and two replacements, positions becomes [0, 2].
                if (!posV.subList(0, numberOfReplacements).contains(n + 1)) {
                    positions.add(n);
                }
            }

            int repN = 0;
            // The attempt also ends once emptyListAtPositions reports the pools used up.
            while (!gGenerateThread.stopGenerating && (repN < numberOfReplacements)
                    && (!emptyListAtPositions(replacementChars, posV, numberOfReplacements))) {
                int realPosition;
                if (posV.get(repN) == criteria.RANDOM_POSITION) {
                    int lenPositions = positions.size();

                    // Every position was tried, so fewer pools than letters to change hold
                    // letters: this word has no nonword left.
                    if (lenPositions < 1) {
                        Collections.fill(replacementChars, "");
                        break;
                    }

                    // The chosen index is removed from positions, so one attempt never changes the
                    // same index twice.
                    int r1 = rnd.nextInt(lenPositions);

                    realPosition = positions.get(r1);
                    positions.remove(r1);
                } else {
                    realPosition = posV.get(repN) - 1;
                }

                // A fixed position past the word's end is skipped without counting;
                // emptyListAtPositions treats its missing pool as empty, which ends the inner
                // loop.
                if (realPosition < lenSourceStr) {
                    // replaceLetter returns '.' when this pool has no letter other than the
                    // original; the letter is restored and repN does not advance, so a random slot
                    // draws another index while a fixed slot ends the attempt through
                    // emptyListAtPositions.
                    c[realPosition] = replaceLetter(replacementChars, realPosition, original[realPosition]);
                    if (c[realPosition] != '.') {
                        repN++;
                    } else {
                        c[realPosition] = original[realPosition];
                    }
                }
                // For "cat" with one random replacement and consonant pools, picking index 2 and
                // drawing 'p' gives "cap", which then goes through the source, duplicate and
                // constraint checks.
                if (repN == numberOfReplacements) {
                    pseudoWord = new String(c);
                    pwNotOkay = false;

                    // check if pseudoword is equal to sourceword
                    if (pseudoWord.equals(sourceStr)) {
                        pwNotOkay = true;
                    }

                    // check if pseudoword is equal to another pseudoword
                    if (!pwNotOkay && (targetL.size() > 0)) {
                        pwNotOkay = targetL.contains(pseudoWord);
                    }

                    // check pseudoword against criteria
                    if (!pwNotOkay && !pseudoWord.contains(".")) {
                        pwNotOkay = checkPseudoWordConstraints(w, pseudoWord);
                    }

                    if (Pseudo.gDebug) {
                        System.out.println("Source: " + sourceStr + " [" + cnt + "]");
                        System.out.println("PosV= " + posV.toString());
                        System.out.println("Positions= " + positions.toString());
                        System.out.println("replacementChars= " + replacementChars.toString());
                    }

                    // Clearing positions after a rejection ends this attempt; the outer loop
                    // refills positions with every index that no fixed position names before the
                    // next attempt.
                    if (pwNotOkay) {
                        positions.clear();
                        ++cnt;
                    }
                }
            }
            // Failure is declared only when the last candidate was rejected and the pools are used
            // up; the result is "<source>" or "", depending on Pseudo.gShowUnableToFindPseudoword.
            if (pwNotOkay && emptyListAtPositions(replacementChars, posV,
                    numberOfReplacements)) {
                unableToFindPseudoWord = true;
                if (Pseudo.gShowUnableToFindPseudoword) {
                    pseudoWord = "<" + sourceStr + ">";
                } else {
                    pseudoWord = "";
                }
            }
            if (!pwNotOkay) {
                foundOne = true;
            }
        }
        return pseudoWord;
    }

    /**
     * Decides when substitution has run out of letters. If posV contains any random position, the
     * result is true when a fixed position's pool is empty or when every pool is empty. Without
     * random positions, a single empty fixed pool is enough. Fixed positions are 1-based, and
     * theList holds one pool per letter, so a fixed position past the word's end counts as empty.
     */
    public boolean emptyListAtPositions(List<String> theList, List<Integer> posV, int numberOfPositions) {
        boolean empty = false;
        List<Integer> nonRndList = new ArrayList<>();

        // determine how many random positions and count them
        int cntRnd = 0;
        int cntNonRnd = 0;
        Integer theInt;
        ListIterator<Integer> i = posV.listIterator();
        while (i.hasNext()) {
            theInt = i.next();
            if (theInt == criteria.RANDOM_POSITION) {
                ++cntRnd;
            } else {
                ++cntNonRnd;
                nonRndList.add(theInt);
            }
        }

        String s;
        if (cntRnd > 0) {
            //check first whether the physical positions are not empty
            if (nonRndList.size() > 0) {
                ListIterator<Integer> nr = nonRndList.listIterator();
                while (nr.hasNext()) {
                    int n = nr.next();
                    s = n <= theList.size() ? theList.get(n - 1) : "";
                    if (s.equals("")) {
                        empty = true;
                    }
                }
            }

            // then check if there are still random letters to choose
            if (!empty) {
                int cntEmpty = 0;
                ListIterator<String> i1 = theList.listIterator();
                while (i1.hasNext()) {
                    s = i1.next();
                    if (s.equals("")) {
                        ++cntEmpty;
                    }
                }
                // For "cat" with all three pools at "", cntEmpty is 3 and equals the size, so
                // random picks have nothing left.
                if (cntEmpty == theList.size()) {
                    empty = true;
                }
            }
        } else {
            int cntEmpty = 0;
            ListIterator<Integer> i1 = posV.listIterator();
            while (i1.hasNext()) {
                theInt = i1.next();
                // Any one empty fixed pool is enough here: posV [1, 3] with pool 3 used up returns
                // true even if pool 1 still has letters.
                s = theInt <= theList.size() ? theList.get(theInt - 1) : "";
                if (s.equals("")) {
                    ++cntEmpty;
                }
            }
            if (cntEmpty > 0) {
                empty = true;
            }
        }
        return empty;
    }

    /**
     * Draws a random letter for position n from that position's pool, which is a String of
     * candidate letters. Every drawn letter is deleted from the pool, including draws that equal
     * currentChar, so retries never offer the same letter twice at one position. For example, with
     * pool "aeiou" and currentChar 'a', drawing 'a' drops it, then drawing 'o' leaves "eiu".
     * Returns '.' when the pool holds no letter other than currentChar, so '.' cannot be used as
     * a real replacement letter.
     */
    public char replaceLetter(List<String> theList, int n, char currentChar) {
        char newChar = '.';
        String alphabet = theList.get(n);
        int lenAlpha = alphabet.length();
        if (lenAlpha > 0) {
            int r2 = rnd.nextInt(lenAlpha);

            newChar = alphabet.charAt(r2);
            while (lenAlpha > 0 && newChar == currentChar) {
                // delete newChar
                alphabet = alphabet.substring(0, r2) + alphabet.substring(r2 + 1);
                lenAlpha = alphabet.length();
                if (lenAlpha > 0) {
                    r2 = rnd.nextInt(lenAlpha);
                    newChar = alphabet.charAt(r2);
                } else {
                    newChar = '.';
                }
            }
            if (lenAlpha > 0) {
                // delete newChar
                alphabet = alphabet.substring(0, r2) + alphabet.substring(r2 + 1);
            }
            // The shortened pool is written back so later draws and emptyListAtPositions see it.
            theList.set(n, alphabet);
        }
        return newChar;
    }

    /**
     * Linear scan of criteria's vowel string that stops at the first match.
     */
    public boolean isVowel(char c) {
        boolean isVowel = false;
        final String vStr = criteria.getVowels();
        char[] v = vStr.toCharArray();

        for (int n = 0; ((!isVowel) && (n < v.length)); n++) {
            if (v[n] == c) {
                isVowel = true;
            }
        }
        return isVowel;
    }

    /**
     * Substring test on criteria's vowel string; substitution calls it with one-letter substrings.
     */
    public boolean isVowel(String c) {
        return criteria.getVowels().contains(c);
    }

    public String generatePseudoWordStringTP(AppGUI w, List targetL, String sourceStr,
            int numberOfReplacements) {
        // Swaps exactly two letters; the count argument is overwritten with 2, and posV's first
        // two entries are 1-based positions or RANDOM_POSITION. With both fixed, or the first
        // fixed and adjacent set, one swap is made and checked once; other settings try pairs at
        // random until one passes or every pair is used. Words shorter than two letters give the
        // failure result at once.
        String pseudoWord = null;
        char[] c = null;
        boolean pwNotOkay;
        boolean unableToFindPseudoWord = false;
        boolean noRandomPositions = true;

        boolean adjacent = getCriteria().getAdjacentTransposition();

        int lenSourceStr = sourceStr.length();

        numberOfReplacements = 2;
        List<Integer> posV = criteria.getTranspositionPositions();

        if (lenSourceStr < 2) {
            if (Pseudo.gShowUnableToFindPseudoword) {
                pseudoWord = "<" + sourceStr + ">";
            } else {
                pseudoWord = "";
            }
            return pseudoWord;
        }

        char pos1Char;
        char pos2Char;
        pwNotOkay = false;

        int pos1 = posV.get(0);
        int pos2 = posV.get(1);

        // For "cat" with positions 1 and 3, 'c' and 't' swap to give "tac"; a position past the
        // end marks failure without a swap.
        if (pos1 != criteria.RANDOM_POSITION && pos2 != criteria.RANDOM_POSITION) {
            if (!(((pos1 - 1) < lenSourceStr) && ((pos2 - 1) < lenSourceStr))) {
                pwNotOkay = true;
            } else {
                c = sourceStr.toCharArray();
                pos1Char = c[pos1 - 1];
                pos2Char = c[pos2 - 1];
                c[pos1 - 1] = pos2Char;
                c[pos2 - 1] = pos1Char;
            }
        } else {
            // The partner is the next letter: "cat" with position 2 swaps 'a' and 't' to give
            // "cta". A position equal to the word length has no next letter and fails.
            if (pos1 != criteria.RANDOM_POSITION && adjacent) {
                if (!((pos1 - 1) < lenSourceStr && pos1 < lenSourceStr)) {
                    pwNotOkay = true;
                } else {
                    c = sourceStr.toCharArray();
                    pos1Char = c[pos1 - 1];
                    pos2Char = c[pos1];
                    c[pos1 - 1] = pos2Char;
                    c[pos1] = pos1Char;
                }
            } else {
                // Every other mix, including a fixed first and random second position without
                // adjacent, goes to the random search below.
                noRandomPositions = false;
            }
        }

        // Single fixed swap: one check and no retry, so a rejection gives the failure result.
        if (noRandomPositions && !pwNotOkay) {
            pseudoWord = new String(c);

            // check if pseudoword is equal to sourceword
            pwNotOkay = false;
            if (pseudoWord.equals(sourceStr)) {
                pwNotOkay = true;
            }

            // check if pseudoword is equal to another pseudoword
            if (!pwNotOkay && (targetL.size() > 0)) {
                pwNotOkay = targetL.contains(pseudoWord);
            }

            // check pseudoword against criteria
            if (!pwNotOkay && !pseudoWord.contains(".")) {
                pwNotOkay = checkPseudoWordConstraints(w, pseudoWord);
            }

            if (pwNotOkay) {
                if (Pseudo.gShowUnableToFindPseudoword) {
                    pseudoWord = "<" + sourceStr + ">";
                } else {
                    pseudoWord = "";
                }
            }
        } else if (!noRandomPositions) {

            List<Integer> positions1 = new ArrayList<>();
            // Candidate first indices are held in a list, and each is removed once tried. With
            // adjacent set, the last index is left out because it has no right neighbour. For
            // "cat", non-adjacent gives [0, 1, 2]; adjacent gives [0, 1].
            if (pos1 == criteria.RANDOM_POSITION) {
                int maxLen = sourceStr.length();
                if (adjacent) {
                    --maxLen;
                }

                for (int n = 0; n < maxLen; n++) {
                    positions1.add(n);
                }
            } else if (pos1 <= lenSourceStr) {
                positions1.add(pos1 - 1);
            }

            List<Integer> positions2;
            pwNotOkay = true;

            // Each first index is drawn at most once and each partner at most once per first
            // index, so the search ends after every pair has been tried.
            while (!gGenerateThread.stopGenerating && !positions1.isEmpty() && pwNotOkay) {
                int lenPositions = positions1.size();
                int r1 = rnd.nextInt(lenPositions);
                int realPosition1 = positions1.remove(r1);

                // With adjacent set, the only partner is the next letter. Otherwise every other
                // index is a candidate; in "cat" with first index 1, that gives [0, 2].
                if (pos2 == criteria.RANDOM_POSITION) {
                    if (adjacent) {
                        positions2 = new ArrayList<>(List.of(realPosition1 + 1));
                    } else {
                        positions2 = new ArrayList<>();
                        int maxLen = sourceStr.length();
                        for (int n = 0; n < maxLen; n++) {
                            if (n != realPosition1) {
                                positions2.add(n);
                            }
                        }
                    }
                } else {
                    // A fixed second position is one 1-based candidate, or none when it lies past
                    // the end, in which case the next first index is drawn.
                    positions2 = new ArrayList<>(pos2 <= lenSourceStr ? List.of(pos2 - 1) : List.of());
                }

                while (!gGenerateThread.stopGenerating && !positions2.isEmpty() && pwNotOkay) {
                    lenPositions = positions2.size();
                    r1 = rnd.nextInt(lenPositions);
                    int realPosition2 = positions2.remove(r1);
                    c = sourceStr.toCharArray();
                    pos1Char = c[realPosition1];
                    pos2Char = c[realPosition2];
                    c[realPosition1] = pos2Char;
                    c[realPosition2] = pos1Char;

                    pseudoWord = new String(c);

                    // check if pseudoword is equal to sourceword
                    pwNotOkay = false;
                    // Swapping two equal letters, as in "all" at indices 1 and 2, reproduces the
                    // source and is rejected here.
                    if (pseudoWord.equals(sourceStr)) {
                        pwNotOkay = true;
                    }

                    // check if pseudoword is equal to another pseudoword
                    if (!pwNotOkay && (targetL.size() > 0)) {
                        pwNotOkay = targetL.contains(pseudoWord);
                    }

                    // check pseudoword against criteria
                    if (!pwNotOkay && !pseudoWord.contains(".")) {
                        pwNotOkay = checkPseudoWordConstraints(w, pseudoWord);
                    }
                }
            }

            // Failure is declared only after every first index has been used.
            if (pwNotOkay && positions1.isEmpty()) {
                unableToFindPseudoWord = true;
            }
            if (unableToFindPseudoWord) {
                if (Pseudo.gShowUnableToFindPseudoword) {
                    pseudoWord = "<" + sourceStr + ">";
                } else {
                    pseudoWord = "";
                }
            }
        } else if (pwNotOkay && Pseudo.gShowUnableToFindPseudoword) {
            pseudoWord = "<" + sourceStr + ">";
        } else {
            pseudoWord = "";
        }
        return pseudoWord;
    }

    // generate pseudoword by substituting logographic symbols
    public String generatePseudoWordStringWithLogographics(AppGUI w, List targetL, String sourceStr,
            int numberOfReplacements) {
        // Works like substitution, but each position's pool is a list of characters from criteria,
        // and the changed positions are always random. Each attempt refills the position list and
        // changes up to the criteria count of positions; pools only shrink, so the loop ends when
        // a candidate passes, every pool is empty, or generation stops.
        String pseudoWord = null;
        boolean pwNotOkay;
        boolean unableToFindPseudoWord = false;

        int lenSourceStr = sourceStr.length();
        numberOfReplacements = getCriteria().getNumberOfLettersToChange();
        if (numberOfReplacements > lenSourceStr) {
            numberOfReplacements = lenSourceStr;
        }

        List<List<Character>> replacementChars = new ArrayList<>();
        for (int n = 0; n < lenSourceStr; n++) {
            // Each position gets its own new list, so drawing at one position leaves the other
            // pools intact.
            List<Character> charList = new ArrayList<>(criteria.getCharacterList());
            replacementChars.add(charList);
        }

        char[] c;
        char[] original = sourceStr.toCharArray();

        pwNotOkay = true;
        while (!gGenerateThread.stopGenerating
                && !unableToFindPseudoWord && pwNotOkay) {
            c = sourceStr.toCharArray();
            List<Integer> positions = new ArrayList<>();
            for (int n = 0; n < lenSourceStr; n++) {
                positions.add(n);
            }

            // If every position returns '.', fewer than the wanted number of characters change,
            // and the candidate may equal the source and be rejected.
            int repN = 0;
            while (!gGenerateThread.stopGenerating && (!positions.isEmpty())
                    && (repN < numberOfReplacements)) {
                int lenPositions = positions.size();
                int r1 = rnd.nextInt(lenPositions);
                int realPosition = positions.remove(r1);

                // As with letters, '.' means this pool holds nothing but the original; the
                // original character is put back and repN does not advance.
                c[realPosition] = replaceCharacter(replacementChars, realPosition, original[realPosition]);
                if (c[realPosition] != '.') {
                    repN++;
                } else {
                    c[realPosition] = original[realPosition];
                }
            }
            pseudoWord = new String(c);

            //check if pseudoword is equal to sourceword
            pwNotOkay = false;
            if (pseudoWord.equals(sourceStr)) {
                pwNotOkay = true;
            }

            //check if pseudoword is equal to another pseudoword
            if (!pwNotOkay && (targetL.size() > 0)) {
                pwNotOkay = targetL.contains(pseudoWord);
            }

            //check pseudoword against criteria
            if (!pwNotOkay && !pseudoWord.contains(".")) {
                pwNotOkay = checkPseudoWordConstraints(w, pseudoWord);
            }

            // Pools and letters are equal in number, so this asks whether every pool is empty.
            if (pwNotOkay && emptyCharList(replacementChars,
                    sourceStr.length())) {
                unableToFindPseudoWord = true;
                if (Pseudo.gShowUnableToFindPseudoword) {
                    pseudoWord = "<" + sourceStr + ">";
                } else {
                    pseudoWord = "";
                }
            }
        }
        return pseudoWord;
    }

    /**
     * Draws a random replacement for position n from that position's own pool, removing every
     * drawn item from the pool. Draws equal to currentChar are discarded and drawn again.
     * charList.remove(r2) is called with an int, so it removes by index; if r2 became an Integer
     * it would call remove(Object) and look up a Character value instead. Returns '.' when the
     * pool holds nothing other than currentChar.
     */
    public char replaceCharacter(List<List<Character>> theList, int n, char currentChar) {
        char newChar = '.';
        List<Character> charList = theList.get(n);
        int lenAlpha = charList.size();

        if (lenAlpha > 0) {
            int r2 = rnd.nextInt(lenAlpha);

            newChar = charList.get(r2);
            while (lenAlpha > 0 && newChar == currentChar) {
                // delete
                charList.remove(r2);
                lenAlpha = charList.size();
                if (lenAlpha > 0) {
                    r2 = rnd.nextInt(lenAlpha);
                    newChar = charList.get(r2);
                } else {
                    newChar = '.';
                }
            }
            if (lenAlpha > 0) {
                // delete
                charList.remove(r2);
            }
            theList.set(n, charList);
        }

        return newChar;
    }

    /**
     * True only when the number of empty pools equals lenStr; callers pass the word length, which
     * is also the pool count, so it means every pool is used up.
     */
    public boolean emptyCharList(List<List<Character>> theList, int lenStr) {
        int n = 0;
        boolean empty = false;

        ListIterator<List<Character>> i = theList.listIterator();
        while (i.hasNext()) {
            List<Character> l = i.next();
            if (l.isEmpty()) {
                ++n;
            }
        }

        if (n == lenStr) {
            empty = true;
        }
        return empty;
    }

    /**
     * Returns true to reject. The bigram and trigram results are negated, and a true result from
     * the lexicon check rejects the candidate. Checks run in this order and stop at the first
     * rejection; with all three switched off every candidate passes.
     */
    public boolean checkPseudoWordConstraints(AppGUI w, String pw) {
        boolean pwNotOkay = false;

        if (criteria.checkBigrams) {
            pwNotOkay = !criteria.checkPseudowordBigrams(pw);
        }
        if (!pwNotOkay && criteria.checkTrigrams) {
            pwNotOkay = !criteria.checkPseudowordTrigrams(pw);
        }

        if (!pwNotOkay && criteria.checkLexicons) {
            pwNotOkay = criteria.checkPseudowordInLexicon(pw);
        }

        return pwNotOkay;
    }

    public String generatePseudoWordStringDEL(AppGUI w, List targetL, String sourceStr,
            int numberOfReplacements) {
        // Deletes letters by blanking their slots with spaces and then stripping all spaces; the
        // count comes from criteria, capped at the word length. Only one candidate is built: a
        // rejection, or a fixed position past the end, gives the failure result straight away.
        String pseudoWord = null;
        boolean pwNotOkay;
        boolean unableToFindPseudoWord = false;
        boolean error = false;

        int lenSourceStr = sourceStr.length();
        numberOfReplacements = getCriteria().getNumberOfLettersToDelete();

        if (numberOfReplacements > lenSourceStr) {
            numberOfReplacements = lenSourceStr;
        }

        List<Integer> posV = criteria.getDeletionPositions();

        char[] c;
        char[] original = sourceStr.toCharArray();

        List<Integer> positions = new ArrayList<>();
        for (int n = 0; n < lenSourceStr; n++) {
            positions.add(n);
        }

        pwNotOkay = true;
        while (!gGenerateThread.stopGenerating && !unableToFindPseudoWord && pwNotOkay) {
            c = sourceStr.toCharArray();

            int repN = 0;
            while (!gGenerateThread.stopGenerating && repN < numberOfReplacements && !error) {
                int realPosition;
                // Random picks are removed from positions, so one index is not chosen twice; fixed
                // positions are 1-based.
                if (posV.get(repN) == criteria.RANDOM_POSITION) {
                    int lenPositions = positions.size();
                    int r1 = rnd.nextInt(lenPositions);
                    realPosition = positions.remove(r1);
                } else {
                    realPosition = posV.get(repN) - 1;
                }

                // A fixed position past the end sets error, and no candidate is built.
                if (realPosition < lenSourceStr) {
                    c[realPosition] = ' ';
                    if (c[realPosition] != '.') {
                        repN++;
                    } else {
                        c[realPosition] = original[realPosition];
                    }
                } else {
                    error = true;
                }
            }

            if (!error) {
                pseudoWord = new String(c);

                // Source items from read hold no whitespace, so stripping spaces removes exactly
                // the blanked letters: "cart" with positions 2 and 4 blanked gives "c r " and then
                // "cr".
                pseudoWord = pseudoWord.replaceAll(" ", "");

                //check if pseudoword is equal to sourceword
                pwNotOkay = false;
                // A count of zero leaves the word unchanged, and this check rejects it.
                if (pseudoWord.equals(sourceStr)) {
                    pwNotOkay = true;
                }

                //check if pseudoword is equal to another pseudoword
                if (!pwNotOkay && (targetL.size() > 0)) {
                    pwNotOkay = targetL.contains(pseudoWord);
                }

                //check pseudoword against criteria
                if (!pwNotOkay && !pseudoWord.contains(".")) {
                    pwNotOkay = checkPseudoWordConstraints(w, pseudoWord);
                }
            }

            if (pwNotOkay || error) {
                unableToFindPseudoWord = true;
                if (Pseudo.gShowUnableToFindPseudoword) {
                    pseudoWord = "<" + sourceStr + ">";
                } else {
                    pseudoWord = "";
                }
            }
        }
        return pseudoWord;
    }

    /**
     * Adds letters at the front or back of the word. posV values here are FRONT (0) and BACK (1),
     * not 1-based positions. Each addition has two pools, front and back, addressed as
     * realPosition + repN * 2. For example, a second addition at the back draws from pool 3, so
     * the number of additions must not exceed numberOfAdditionPositions times the letters-to-add
     * setting. Letters drawn are removed from their pool, so retries try new letters until
     * emptyLists reports that every pool is empty, or the pool of a fixed position is used up.
     */
    public String generatePseudoWordStringADD(AppGUI w, List targetL, String sourceStr,
            int numberOfAdditions) {
        StringBuilder pseudoWord = new StringBuilder();
        boolean unableToFindPseudoWord = false;
        boolean foundOne = false;
        boolean error = false;
        boolean LOG_CONSTRAINTS = false;

        final int FRONT = 0;
        final int BACK = 1;

        List<Integer> posV = criteria.getAdditionPositions();

        int numberOfAdditionPositions = posV.size();

        List<String> replacementChars = new ArrayList<>();
        // With two entries in posV and two letters to add there are four pools, 0 to 3: front and
        // back for each of the two additions.
        for (int n = 0; n < (numberOfAdditionPositions * criteria.getNumberOfLettersToAdd()); n++) {
            String alphabet = getAlphabet();
            replacementChars.add(alphabet);
        }
        boolean pwNotOkay = false;

        while (!gGenerateThread.stopGenerating && !unableToFindPseudoWord && !foundOne) {
            int repN = 0;
            pseudoWord = new StringBuilder();
            while (!gGenerateThread.stopGenerating && repN < numberOfAdditions && !error) {
                int realPosition;
                // A random entry picks front or back with equal chance for each added letter.
                if (posV.get(repN) == criteria.RANDOM_POSITION) {
                    int lenPositions = 2;
                    int r1 = rnd.nextInt(lenPositions);
                    realPosition = r1;
                } else {
                    realPosition = posV.get(repN);
                }
                char theReplacementChar = getLetter(replacementChars, realPosition + (repN * 2));

                // The first letter builds the word around the source and later letters extend the
                // growing word, so for "cat" a back 's' and then a front 'a' give "acats".
                if (realPosition == FRONT) {
                    if (pseudoWord.length() == 0) {
                        pseudoWord.append(theReplacementChar);
                        pseudoWord.append(sourceStr);
                    } else {
                        pseudoWord.insert(0, theReplacementChar);
                    }
                } else if (realPosition == BACK) {
                    if (pseudoWord.length() == 0) {
                        pseudoWord.append(sourceStr);
                        pseudoWord.append(theReplacementChar);
                    } else {
                        pseudoWord.append(theReplacementChar);
                    }
                }

                // '.' means this slot's pool is empty: the word built so far is discarded, a fixed
                // slot sets error and ends the search, and a random slot draws again.
                if (theReplacementChar != '.') {
                    repN++;
                } else {
                    pseudoWord = new StringBuilder();
                    error = posV.get(repN) != criteria.RANDOM_POSITION;
                }
            }

            if (!error) {
                String pseudoWordStr = pseudoWord.toString();

                //check if pseudoword is equal to sourceword
                pwNotOkay = false;
                if (pseudoWordStr.equals(sourceStr)) {
                    if (LOG_CONSTRAINTS) {
                        System.out.println("(1) Rejected: " + pseudoWordStr);
                    }
                    pwNotOkay = true;
                }

                //check if pseudoword is equal to another pseudoword
                if (!pwNotOkay && (targetL.size() > 0)) {
                    pwNotOkay = targetL.contains(pseudoWordStr);
                    if (LOG_CONSTRAINTS) {
                        if (pwNotOkay) {
                            System.out.println("(2) Rejected: " + pseudoWordStr);
                        }
                    }
                }

                //check pseudoword against criteria
                if (!pwNotOkay && !pseudoWordStr.contains(".")) {
                    pwNotOkay = checkPseudoWordConstraints(w, pseudoWordStr);
                    if (LOG_CONSTRAINTS) {
                        if (pwNotOkay) {
                            System.out.println("(3) Rejected: " + pseudoWordStr);
                        }
                    }
                }
            }

            // Failure needs a rejection with every pool empty, or an error; the result is then
            // "<source>" or "" by Pseudo.gShowUnableToFindPseudoword.
            if ((pwNotOkay && emptyLists(replacementChars)) || error) {
                unableToFindPseudoWord = true;
                pseudoWord = new StringBuilder(Pseudo.gShowUnableToFindPseudoword ? "<" + sourceStr + ">" : "");
            }
            if (!pwNotOkay) {
                foundOne = true;
            }
        }
        return pseudoWord.toString();
    }

    /**
     * Chooses the letter set by criteria's type; any other type gives "", a pool from which
     * getLetter can only return '.'.
     */
    public String getAlphabet() {
        String alphabet = "";

        switch (criteria.getTypeOfSubstitutionAdditionInsertion()) {
            case VOWELS_AND_CONSONANTS:
                alphabet = criteria.getAlphabet();
                break;
            case VOWELS:
                alphabet = criteria.getVowels();
                break;
            case CONSONANTS:
                alphabet = criteria.getConsonants();
                break;
            default:
                break;
        }

        return alphabet;
    }

    /**
     * True only when there is at least one pool and every pool is ""; an empty list of pools
     * returns false.
     */
    public boolean emptyLists(List<String> theList) {
        int n = 0;
        boolean empty = false;

        int c = 0;
        String s;
        ListIterator<String> i = theList.listIterator();
        while (i.hasNext()) {
            s = i.next();
            if (s.equals("")) {
                ++c;
            }
            ++n;
        }

        if (c > 0 && c == n) {
            empty = true;
        }
        return empty;
    }

    /**
     * Unlike replaceLetter, avoids no current letter: it draws any letter and removes it from the
     * pool. For pool "ab", drawing index 1 returns 'b' and leaves "a"; an empty pool returns '.'.
     */
    public char getLetter(List<String> theList, int n) {
        char newChar = '.';
        String alphabet = theList.get(n);

        int lenAlpha = alphabet.length();
        if (lenAlpha > 0) {
            int r2 = rnd.nextInt(lenAlpha);

            newChar = alphabet.charAt(r2);

            // delete newChar
            alphabet = alphabet.substring(0, r2) + alphabet.substring(r2 + 1);
            theList.set(n, alphabet);
        }
        return newChar;
    }

    /**
     * Inserts a letter after the letter at realPosition; fixed positions are 1-based. In "cat",
     * position 1 gives "c" + letter + "at". Random positions range over 0 to length-2, so a letter
     * is never inserted before the first letter or after the last, so a word of one letter, or a
     * fixed position at or past the word's end, gives the failure result. Each further letter is
     * inserted into the word made so far, and each insertion draws from its own pools.
     */
    public String generatePseudoWordStringINS(AppGUI w, List targetL, String sourceStr,
            int numberOfAdditions) {
        StringBuilder pseudoWord = new StringBuilder();
        boolean unableToFindPseudoWord = false;
        boolean foundOne = false;
        boolean error = false;
        boolean LOG_CONSTRAINTS = false;

        List<Integer> posV = criteria.getInsertionPositions();
        // A word of fewer than two letters has no inner gap, so error is set before any draw and
        // the failure result follows.
        error = sourceStr.length() < 2;

        int numberOfInsertionPositions = posV.size();

        List<String> replacementChars = new ArrayList<>();
        // One pool per inner gap per insertion: "cat" with two posV entries gets 2 * 2 = 4 pools.
        for (int n = 0; n < (numberOfInsertionPositions * (sourceStr.length() - 1)); n++) {
            String alphabet = getAlphabet();
            replacementChars.add(alphabet);
        }

        boolean pwNotOkay = false;
        while (!gGenerateThread.stopGenerating && !unableToFindPseudoWord && !foundOne) {
            int repN = 0;

            pseudoWord = new StringBuilder();
            while (!gGenerateThread.stopGenerating && repN < numberOfAdditions && !error) {
                int realPosition;
                if (posV.get(repN) == criteria.RANDOM_POSITION) {
                    // length - 1 is at least 1 here, because shorter words set error and skip this
                    // loop.
                    int lenPositions = (sourceStr.length() - 1);
                    int r1 = rnd.nextInt(lenPositions);
                    realPosition = r1;
                } else if (posV.get(repN) < sourceStr.length()) {
                    realPosition = posV.get(repN) - 1;
                } else {
                    error = true;
                    break;
                }

                // Each insertion has its own block of pools: in "cat" the second insertion at
                // index 1 uses pool 1 + 1 * 2 = 3.
                char theReplacementChar = getLetter(replacementChars,
                        realPosition + (repN * (sourceStr.length() - 1)));

                if (pseudoWord.length() == 0) {
                    pseudoWord.append(sourceStr);
                }
                // Positions are counted on the source, but later insertions go into the longer
                // word, so a second insertion at index 0 in "cXat" lands between 'c' and 'X',
                // giving "cYXat".
                pseudoWord.insert(realPosition + 1, theReplacementChar);

                if (theReplacementChar != '.') {
                    repN++;
                } else {
                    // The '.' is taken out again; a random slot retries with a new draw, and a
                    // fixed slot sets error.
                    pseudoWord.deleteCharAt(realPosition + 1);
                    error = posV.get(repN) != criteria.RANDOM_POSITION;
                }
            }

            if (!error) {
                String pseudoWordStr = pseudoWord.toString();

                //check if pseudoword is equal to sourceword
                pwNotOkay = false;
                if (pseudoWordStr.equals(sourceStr)) {
                    if (LOG_CONSTRAINTS) {
                        LOGGER.log(Level.INFO, "(1) Rejected: {0}", pseudoWordStr);
                    }
                    pwNotOkay = true;
                }

                //check if pseudoword is equal to another pseudoword
                if (!pwNotOkay && (targetL.size() > 0)) {
                    pwNotOkay = targetL.contains(pseudoWordStr);
                    if (LOG_CONSTRAINTS) {
                        if (pwNotOkay) {
                            LOGGER.log(Level.INFO, "(2) Rejected: {0}", pseudoWordStr);
                        }
                    }
                }

                //check pseudoword against criteria
                if (!pwNotOkay && !pseudoWordStr.contains(".")) {
                    pwNotOkay = checkPseudoWordConstraints(w, pseudoWordStr);
                    if (LOG_CONSTRAINTS) {
                        if (pwNotOkay) {
                            LOGGER.log(Level.INFO, "(3) Rejected: {0}", pseudoWordStr);
                        }
                    }
                }
            }

            // The failure test matches addition: a rejection with every pool empty, or an error.
            if ((pwNotOkay && emptyLists(replacementChars)) || error) {
                unableToFindPseudoWord = true;
                pseudoWord = new StringBuilder(Pseudo.gShowUnableToFindPseudoword ? "<" + sourceStr + ">" : "");
            }
            if (!pwNotOkay) {
                foundOne = true;
            }
        }
        return pseudoWord.toString();
    }

    //find all possible additions
    public List<String> findAddition(AppGUI w, List<String> allPseudoWords, String originalWord,
            List<String> letters, int pos) {
        // Appends each letter of letters, one at a time, to originalWord and collects the words
        // that pass checkPseudoWord. letters is consumed from the front, so the caller's list ends
        // empty, and the recursion depth equals its size. For "cat" and [s, t] it tests "cats"
        // then "catt"; accepted words also serve as the duplicate list, so a repeated letter adds
        // its word once.
        StringBuilder a = new StringBuilder(originalWord);

        if (letters != null && !letters.isEmpty()) {
            String letter = letters.get(0);
            letters.remove(0);
            a.append(letter);

            boolean ok = checkPseudoWord(w, allPseudoWords, originalWord, a.toString());

            if (ok) {
                allPseudoWords.add(a.toString());
            }
            return findAddition(w, allPseudoWords, originalWord, letters, pos);
        } else {
            return allPseudoWords;
        }
    }

    //check pseudoword against criteria
    private boolean checkPseudoWord(AppGUI w, List<String> allPseudoWords,
            String originalWord, String pseudoWord) {
        // Returns true to accept, the opposite sense of checkPseudoWordConstraints, whose result
        // it negates.
        boolean ok = true;

        //check if pseudoword is equal to sourceword
        if (pseudoWord.equals(originalWord)) {
            ok = false;
        }

        //check if pseudoword is equal to another pseudoword
        if (ok && (allPseudoWords.size() > 0)) {
            ok = !allPseudoWords.contains(pseudoWord);
        }

        //check pseudoword against criteria
        if (ok && !pseudoWord.contains(".")) {
            ok = !checkPseudoWordConstraints(w, pseudoWord);
        }

        return ok;
    }

}
