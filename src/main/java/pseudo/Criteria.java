package pseudo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.ProgressMonitor;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 *
 * Criteria class, represents all the criteria used to create word-like items
 * (Pseudowords)
 * 
 */
public class Criteria {

    // link back to the main class
    App main = null;

    // Xgram databases
    List<List<StrElement>> monogramList = null;
    List<List<StrElement>> bigramList = null;
    List<List<StrElement>> trigramList = null;
    List<StrElement> wordList = null;

    // character database
    List<Character> characterList = null;
    // lexicon databases (allows multiple lexicons to be included)
    List<String> lexiconNameList = null;
    List<List<String>> lexiconList = null;

    /**
     * Constructor:
     *
     * @param app the main application
     */
    public Criteria(App app) {

        // take the file handler of the main logger and add it to the LOGGER
        Handler[] handlers = Pseudo.LOGGER.getHandlers();
        // Share the first FileHandler of the application logger so that this class logs into the
        // same file. Only the first FileHandler found is used.
        int fileHandlerNr = -1;
        for (int h = 0; h < handlers.length; h++) {
            if (handlers[h] instanceof FileHandler) {
                fileHandlerNr = h;
                break;
            }
        }
        if (fileHandlerNr != -1) {
            FileHandler f = (FileHandler) handlers[fileHandlerNr];
            LOGGER.addHandler(f);
            LOGGER.log(Level.INFO, "Init");
        } else {
            // no file handler found, report it
            System.err.println("Error: No filehandler");
        }

        // Pass reference to app
        main = app;

        // initialize all the data
        theCreationMethod = CreationType.SUBSTITUTION;
        numberOfLettersToChange = 1;
        substitutionPositions = new ArrayList<>();
        // Each position list holds one entry per letter to change. RANDOM_POSITION (-1) means no
        // fixed position was chosen for that entry.
        substitutionPositions.add(RANDOM_POSITION);
        transpositionPositions = new ArrayList<>();
        // A transposition swaps two letters, so this list starts with two random positions.
        transpositionPositions.add(RANDOM_POSITION);
        transpositionPositions.add(RANDOM_POSITION);
        adjacentTranspositions = false;
        deletionPositions = new ArrayList<>();
        deletionPositions.add(RANDOM_POSITION);
        additionPositions = new ArrayList<>();
        // Addition starts with two random positions, while deletion and insertion start with one.
        additionPositions.add(RANDOM_POSITION);
        additionPositions.add(RANDOM_POSITION);
        insertionPositions = new ArrayList<>();
        insertionPositions.add(RANDOM_POSITION);
    }

    // For the substitution Criteria

    public final boolean useAlphabeticScript() {
        return useAlphabeticScript;
    }
    /**
     * Reported through useAlphabeticScript(). No setter for it appears in this class.
     */
    boolean useAlphabeticScript = true;

    // Default Alphabet (for substitution / addition)
    final String cDefaultAlphabet = "abcdefghijklmnopqrstuvwxyz";
    final String cDefaultVowels = "aeiouy";
    final String cDefaultConsonants = "bcdfghjklmnpqrstvwxz";

    /**
     * Restores the default vowel and consonant sets. getAlphabet() then returns cDefaultAlphabet
     * again.
     */
    public final void resetAlphabet() {
        cVowels = cDefaultVowels;
        cConsonants = cDefaultConsonants;
    }
    // this could be changed according to the alphabet
    String cVowels = cDefaultVowels;
    String cConsonants = cDefaultConsonants;

    public final String getVowels() {
        return cVowels;
    }

    public final void setVowels(String v) {
        cVowels = v;
    }

    /**
     * The alphabet is derived from the vowel and consonant sets rather than stored separately.
     */
    public final String getAlphabet() {
        /**
         * With the default vowels and consonants the default alphabet is
         * returned, otherwise all the characters of both as
         * cVowels+cConsonants
         */
        if ((cVowels.equals(cDefaultVowels))
                && (cConsonants.equals(cDefaultConsonants))) {
            // The default alphabet is returned in a-z order, not as vowels followed by consonants.
            // Both hold the same 26 letters.
            return cDefaultAlphabet;
        } else {
            // With changed sets the result is vowels followed by consonants. For example, "ae"
            // plus "bc" gives "aebc". A character present in both sets appears twice.
            return cVowels + cConsonants;
        }
    }

    public final String getConsonants() {
        return cConsonants;
    }

    public final void setConsonants(String c) {
        cConsonants = c;
    }
// Program creation method (substitute, transpose, delete, add, insert)
    CreationType theCreationMethod;

    public final void setCreationMethod(final CreationType t) {
        theCreationMethod = t;
    }

    public final CreationType getCreationMethod() {
        return theCreationMethod;
    }

    public final void setTypeOfSubstitutionAdditionInsertion(TypeOfAlphabet t) {
        typeOfSubstitutionAdditionInsertion = t;
    }

    public final TypeOfAlphabet getTypeOfSubstitutionAdditionInsertion() {
        return typeOfSubstitutionAdditionInsertion;
    }

    // variables (for all types)
    int maxNumberOfLettersToChange = 1; // The max number of letters that *can* be changed e.g. 1 (cad -> dad, cad --> cat ...)

    /**
     * Stores the upper bound only. This call does not change numberOfLettersToChange or any
     * position list.
     */
    public final void setMaxNumberOfLettersToChange(int n) {
        maxNumberOfLettersToChange = n;
    }

    public final int getMaxNumberOfLettersToChange() {
        return maxNumberOfLettersToChange;
    }

    int numberOfLettersToChange = 1; // The number of letters that *will* be changed e.g. 1

    /**
     * Keeps substitutionPositions at exactly n entries. New entries are padded with
     * RANDOM_POSITION and surplus entries are removed from the end, so chosen positions at the
     * front survive. For example, going from 3 to 1 keeps entry 0, and going from 1 to 3 appends
     * two -1 entries. A value of 0 or less empties the list.
     */
    public final void setNumberOfLettersToChange(int n) {
        numberOfLettersToChange = n;
        // Change the size of the data structures!
        if (numberOfLettersToChange > substitutionPositions.size()) {
            int d = numberOfLettersToChange - substitutionPositions.size();
            for (int t = 0; t < d; t++) {
                substitutionPositions.add(RANDOM_POSITION);
            }
        } else if (numberOfLettersToChange < substitutionPositions.size()) {
            int d = substitutionPositions.size() - numberOfLettersToChange;
            for (int t = 0; t < d; t++) {
                int s = substitutionPositions.size();
                substitutionPositions.remove(s - 1);
            }
        }
    }

    public final int getNumberOfLettersToChange() {
        return numberOfLettersToChange;
    }

    List<Integer> substitutionPositions;

    /**
     * Stores the caller's list itself. Later resizes through setNumberOfLettersToChange act on
     * that list.
     */
    public final void setSubstitutionPositions(List<Integer> v) {
    substitutionPositions = v;
}

    public final List<Integer> getSubstitutionPositions() {
        return substitutionPositions;
    }
    List<Integer> transpositionPositions;

    /**
     * Stores the caller's list itself. The constructor starts this list with two entries.
     */
    public final void setTranspositionPositions(List<Integer> v) {
        transpositionPositions = v;
    }

    public final List<Integer> getTranspositionPositions() {
        return transpositionPositions;
    }

    boolean adjacentTranspositions = false;

    public final void setAdjacentTransposition(final boolean s) {
    adjacentTranspositions = s;
}
    
    public final boolean getAdjacentTransposition() {
        return adjacentTranspositions;
    }

    List<Integer> deletionPositions;

    public final void setDeletionPositions(List<Integer> v) {
        deletionPositions = v;
    }

    public final List<Integer> getDeletionPositions() {
        return deletionPositions;
    }
    int numberOfLettersToDelete = 1;

    /**
     * Keeps deletionPositions at n entries. It pads with RANDOM_POSITION and trims from the end,
     * the same way substitution does.
     */
    public final void setNumberOfLettersToDelete(int n) {
        numberOfLettersToDelete = n;
        // Change the size of the data structures!
        if (numberOfLettersToDelete > deletionPositions.size()) {
            int d = numberOfLettersToDelete - deletionPositions.size();
            for (int t = 0; t < d; t++) {
                deletionPositions.add(RANDOM_POSITION);
            }
        } else if (numberOfLettersToDelete < deletionPositions.size()) {
            int d = deletionPositions.size() - numberOfLettersToDelete;
            for (int t = 0; t < d; t++) {
                int s = deletionPositions.size();
                deletionPositions.remove(s - 1);
            }
        }
    }

    public final int getNumberOfLettersToDelete() {
        return numberOfLettersToDelete;
    }

// For the additions
    List<Integer> additionPositions;

    /**
     * Stores the caller's list itself. The int overload below resizes whatever list is current.
     */
    public final void setAdditionPositions(List<Integer> v) {
        additionPositions = v;
    }

    public final List<Integer> getAdditionPositions() {
        return additionPositions;
    }

    /**
     * Resize the list of addition positions
     *
     * @param size the new number of positions
     */
    public final void setAdditionPositions(int size) {
        if (size > additionPositions.size()) {
            int d = size - additionPositions.size();
            for (int t = 0; t < d; t++) {
                additionPositions.add(RANDOM_POSITION);
            }
        } else if (size < additionPositions.size()) {
            int d = additionPositions.size() - size;
            for (int t = 0; t < d; t++) {
                int s = additionPositions.size();
                additionPositions.remove(s - 1);
            }
        }
    }
    
    int numberOfLettersToAdd = 1;

    /**
     * Stores the count only. To keep the position list in step, call setAdditionPositions(int)
     * separately.
     */
    public final void setNumberOfLettersToAdd(int n) {
        numberOfLettersToAdd = n;
    }

    public final int getNumberOfLettersToAdd() {
        return numberOfLettersToAdd;
    }
    int maxNumberOfLettersToDelete = 1;   // The max number of letters that *can* be deleted
    int maxNumberOfLettersToAdd = 1;    // The max number of letters that *can* be added
    
// Insertion
    int maxNumberOfLettersToInsert = 1;   // The max number of letters that *can* be inserted
    int numberOfLettersToInsert = 1; // The number of letters that *will* be inserted e.g. 1
    List<Integer> insertionPositions;

    public final void setInsertionPositions(List<Integer> v) {
        insertionPositions = v;
    }

    public final List<Integer> getInsertionPositions() {
        return insertionPositions;
    }

    /**
     * Keeps insertionPositions at n entries, padding with RANDOM_POSITION or trimming from the
     * end.
     */
    public final void setNumberOfLettersToInsert(int n) {
        numberOfLettersToInsert = n;
        // Change the size of the data structures!
        if (numberOfLettersToInsert > insertionPositions.size()) {
            int d = numberOfLettersToInsert - insertionPositions.size();
            for (int t = 0; t < d; t++) {
                insertionPositions.add(RANDOM_POSITION);
            }
        } else if (numberOfLettersToInsert < insertionPositions.size()) {
            // A negative n is clamped to 0, so the loop empties the list and stops there.
            int d = insertionPositions.size() - Math.max(numberOfLettersToInsert, 0);
            for (int t = 0; t < d; t++) {
                int s = insertionPositions.size();
                insertionPositions.remove(s - 1);
            }
        }
    }

    public final int getNumberOfLettersToInsert() {
        return numberOfLettersToInsert;
    }

    /**
     *  Constants for positions and the type of frequency checking
     */
    final int RANDOM_POSITION = -1;
    /**
     * Selector codes for setXgramsMinMax and getXgramsMinMax: type or token frequency, and minimum
     * or maximum bound.
     */
    final int TYPE_FREQ = 1;
    final int TOKEN_FREQ = 2;
    final int MIN_FREQ = 1;
    final int MAX_FREQ = 2;

// For actual characters used in the alphabet
    // default is like this
    TypeOfAlphabet typeOfSubstitutionAdditionInsertion = TypeOfAlphabet.VOWELS_AND_CONSONANTS;
    
// Xgram checking
    /** Check bigrams */
    boolean checkBigrams = false;
    /** Check bigrams in their positions */
    boolean checkBigramsPosSpecific = false;
    /**
     * Frequency bounds use -1 to mean not set. The pseudoword checks skip any bound that is still
     * -1.
     */
    double bigramMinTypeFreq = -1;
    double bigramMaxTypeFreq = -1;
    double bigramMinTokenFreq = -1;
    double bigramMaxTokenFreq = -1;
    /** check trigrams */
    boolean checkTrigrams = false;
    /** Check trigrams in their positions  */
    boolean checkTrigramsPosSpecific = false;
    
    double trigramMinTypeFreq = -1;
    double trigramMaxTypeFreq = -1;
    double trigramMinTokenFreq = -1;
    double trigramMaxTokenFreq = -1;

    /**
     * Replace vowels only with vowels and consonants only with consonants
     */
    boolean replaceVowelsWithVowels = false;

    /** Check this string against the lexicons? */
    boolean checkLexicons = false;
    
    
    //LOGGER
    static final Logger LOGGER = Logger.getLogger(Criteria.class.getName());

    // Xgram functions
    public final void resetMinMaxXgrams() {
        // Sets every bigram and trigram bound back to -1, which switches off all frequency
        // filtering.
        bigramMinTypeFreq = -1;
        bigramMaxTypeFreq = -1;
        bigramMinTokenFreq = -1;
        bigramMaxTokenFreq = -1;
        trigramMinTypeFreq = -1;
        trigramMaxTypeFreq = -1;
        trigramMinTokenFreq = -1;
        trigramMaxTokenFreq = -1;
    }

    public final List<List<StrElement>> getMonogramList() {
        return monogramList;
    }

    public final List<List<StrElement>> getBigramList() {
        return bigramList;
    }

    public final List<List<StrElement>> getTrigramList() {
        return trigramList;
    }

    /**
     * Writes one of the eight bounds. An unknown type, or an unknown typeOrToken or minOrMax code,
     * leaves every bound unchanged.
     */
    public final void setXgramsMinMax(XgramType type, int typeOrToken,
            int minOrMax, double v) {
        switch (type) {
            case BIGRAMS:
                if (typeOrToken == TYPE_FREQ) {
                    if (minOrMax == MIN_FREQ) {
                        bigramMinTypeFreq = v;
                    } else if (minOrMax == MAX_FREQ) {
                        bigramMaxTypeFreq = v;
                    }
                } else if (typeOrToken == TOKEN_FREQ) {
                    if (minOrMax == MIN_FREQ) {
                        bigramMinTokenFreq = v;
                    } else if (minOrMax == MAX_FREQ) {
                        bigramMaxTokenFreq = v;
                    }
                }   break;
            case TRIGRAMS:
                if (typeOrToken == TYPE_FREQ) {
                    if (minOrMax == MIN_FREQ) {
                        trigramMinTypeFreq = v;
                    } else if (minOrMax == MAX_FREQ) {
                        trigramMaxTypeFreq = v;
                    }
                } else if (typeOrToken == TOKEN_FREQ) {
                    if (minOrMax == MIN_FREQ) {
                        trigramMinTokenFreq = v;
                    } else if (minOrMax == MAX_FREQ) {
                        trigramMaxTokenFreq = v;
                    }
                }   break;
            default: break;
        }
    }

    /**
     * Reads one of the eight bounds. Any unknown selector also returns -1, the same as a bound
     * that is not set.
     */
    public final double getXgramsMinMax(XgramType type, int typeOrToken,
            int minOrMax) {
        switch (type) {
            case BIGRAMS:
                if (typeOrToken == TYPE_FREQ) {
                    if (minOrMax == MIN_FREQ) {
                        return bigramMinTypeFreq;
                    } else if (minOrMax == MAX_FREQ) {
                        return bigramMaxTypeFreq;
                    }
                } else if (typeOrToken == TOKEN_FREQ) {
                    if (minOrMax == MIN_FREQ) {
                        return bigramMinTokenFreq;
                    } else if (minOrMax == MAX_FREQ) {
                        return bigramMaxTokenFreq;
                    }
                }   break;
            case TRIGRAMS:
                if (typeOrToken == TYPE_FREQ) {
                    if (minOrMax == MIN_FREQ) {
                        return trigramMinTypeFreq;
                    } else if (minOrMax == MAX_FREQ) {
                        return trigramMaxTypeFreq;
                    }
                } else if (typeOrToken == TOKEN_FREQ) {
                    if (minOrMax == MIN_FREQ) {
                        return trigramMinTokenFreq;
                    } else if (minOrMax == MAX_FREQ) {
                        return trigramMaxTokenFreq;
                    }
                }   break;
            default: break;
        }
        // something went wrong !
        return -1;
    }

    /**
     * Asks for a word-frequency file and its encoding, then loads it on a MyThread. The path and
     * encoding go into main before the thread starts, because getXgrams reads
     * main.gCurrentFileEncoding.
     */
    public final void cmdLoadXgrams(CriteriaGUI dlg) {
        /*
         We do this in a thread
         */
        JFileChooser fc = new JFileChooser(main.gCurrentPath);
        FileNameExtensionFilter filter = new FileNameExtensionFilter(
                "Text files", "txt");
        fc.setFileFilter(filter);
        // add the encoding option
        JComboBox<String> jc = new JComboBox<>();
        fc.setAccessory(main.addFileEncodingInfoPanel(jc));

        fc.setDialogTitle("Select File...");
        int returnVal = fc.showOpenDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File inputFile = fc.getSelectedFile();
            // save current path and encoding
            main.gCurrentPath = inputFile.getPath();
            // The encoding chosen here is used for all later file reads until it is changed.
            main.gCurrentFileEncoding = (String) jc.getSelectedItem();

            // start the thread
            MyThread t = new MyThread();
            t.setCriteriaPointers(this, dlg);
            t.setFunction(MyThread.Type.LOAD_FILE_XGRAMS);
            t.setFile(inputFile);
            t.start();
        }
    }

    /**
     * Load a file to get the mono-, bi- and trigrams of its words. Called
     * from the thread. Handles IO exceptions.
     *
     * @param dlg
     * @param inputFile
     */
    public final void loadFileForXgrams(CriteriaGUI dlg, File inputFile) {
        // Opens the file for the worker thread. The try-with-resources block closes the stream
        // after getXgrams returns.
        String fileName = inputFile.getName();
        long fileLength = inputFile.length();
        try (FileInputStream inputStream = new FileInputStream(inputFile)) {
            // The length is cast to int only to size the progress monitor.
            getXgrams(dlg, fileName, (int) fileLength, inputStream);
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "Error: Unable to load file: {0}", e.toString());
        }
    }

    /**
     * Adds every word of the file to the word list and the three xgram tables. Each line is
     * expected as "word frequency [more columns]". Loading a second file adds to the existing
     * tables instead of replacing them.
     */
    public final void getXgrams(CriteriaGUI dlg, String fileName,
            int fileLength, FileInputStream inputStream) {
        double fd = 0;
        int line = 0;
        int length = 0;
        // Progress is counted in characters plus the newline length per line. This only
        // approximates the file length in bytes used as the monitor's maximum.
        int newlineLength = Pseudo.NEWLINE.length();
        // create a progress monitor
        ProgressMonitor pm = new ProgressMonitor(dlg, "Reading xgrams...",
                null, 1, fileLength);
        // set mouse pointer
        dlg.setWaitCursor();
        try {
            // read with the chosen encoding
            BufferedReader input;
            input = new BufferedReader(new InputStreamReader(inputStream,
                    main.gCurrentFileEncoding));

            // create the lists if they do not exist yet
            if (wordList == null) {
                wordList = new ArrayList<>();
            }
            if (monogramList == null) {
                monogramList = new ArrayList<>();
            }
            if (bigramList == null) {
                bigramList = new ArrayList<>();
            }
            if (trigramList == null) {
                trigramList = new ArrayList<>();
            }

            String inputLine = input.readLine();  // input is line = word \t frequency column
            // an empty file gives no first line
            StringTokenizer st = new StringTokenizer(inputLine != null ? inputLine : "");
            // we know that each word has to have a frequency column
            while ((inputLine != null) && st.hasMoreTokens()) {
                // there might be more columns behind the frequency
                String str = st.nextToken();
                if (st.hasMoreTokens()) {
                    String frequencyStr = st.nextToken();
                    if (frequencyStr != null) {
                        // fd is not reset for each line. A line without a numeric frequency
                        // column, such as a header line, keeps the previous line's frequency, or 0
                        // on the first line, and is still added.
                        try {
                            fd = Double.parseDouble(frequencyStr);
                        } catch (NumberFormatException e) {
                            LOGGER.log(Level.SEVERE, "getXgrams: Expected frequency column at line: {0}", line);
                        }
                    } else {
                        LOGGER.log(Level.SEVERE, "getXgrams: Expected frequency column at line: {0}", line);
                    }
                } else {
                    // error
                    LOGGER.log(Level.SEVERE, "getXgrams: Expected frequency column at line: {0}", line);
                }

                // convert to lowercase if choosen
                if (main.gConvertToLowerCase) {
                    // Lowercasing happens before storage, so every table and later lexicon lookup
                    // sees the same case.
                    str = str.toLowerCase();
                }
                // Every word is added in full. Words that repeat keep separate entries in
                // wordList.
                wordList.add(new StrElement(str, fd));
                // add monograms
                addMonograms(str, fd);
                // add bigrams
                addBigrams(str, fd);
                // add trigrams
                addTrigrams(str, fd);
                // inc length of read chars
                length = length + inputLine.length() + newlineLength;
                pm.setProgress(length);
                // ok next line
                line++;
                inputLine = input.readLine();
                if (inputLine != null) {
                    st = new StringTokenizer(inputLine);
                }
            }
            // enable showing the Xgrams
            dlg.enableShowXgrams();
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "Error {0} at line: {1}", new Object[]{e.toString(), line});
        }
        pm.close();
        // restore mouse pointer
        dlg.setNormalCursor();
    }

    /**
     * Counts every letter of str in two places. monogramList index 0 pools all positions, and
     * index p+1 holds letters at position p. On a match the frequency is summed with addFrequency
     * and the occurrence count rises with inc().
     */
    public final void addMonograms(String str, double frequency) {
        // prepare monograms
        int strlen = str.length();
        boolean first = true;
        if (strlen > 0) {
            for (int n = 0; n < strlen; n++) {
                String monogramStr = str.substring(n, n + 1);

                // On an empty table this adds index 0 for the pooled list. The check below then
                // adds the position list. For "ab" on an empty table the sizes go 0→1→2 at n=0,
                // then →3 at n=1, which is strlen+1 in total.
                if (first && (monogramList.size() <= n)) {
                    monogramList.add(new ArrayList<>());
                    first = false;
                }
                // add to first list (= no position)
                List<StrElement> mList = monogramList.get(0);
                // The element built for the search is only used to find a match. Its frequency is
                // not stored.
                int i = mList.indexOf(new StrElement(monogramStr, 0));
                if (i == -1) {
                    mList.add(new StrElement(monogramStr, frequency));
                } else {
                    StrElement elem = mList.get(i);
                    elem.addFrequency(frequency);
                    elem.inc(); // for increasing the type frequency
                }
                // add to position based list
                // add a position to the list if it is not there yet
                if ((monogramList.size() - 1) <= n) {
                    monogramList.add(new ArrayList<>());
                }
                mList = monogramList.get(n + 1);
                i = mList.indexOf(new StrElement(monogramStr, 0));
                if (i == -1) {
                    mList.add(new StrElement(monogramStr, frequency));
                } else {
                    StrElement elem = mList.get(i);
                    elem.addFrequency(frequency);
                    elem.inc(); // for increasing the type frequency
                }
            }
        }
    }

    /**
     * Same layout as addMonograms. Index 0 pools all bigrams, and index p+1 holds the bigram
     * starting at position p. A word of length L adds L-1 bigrams, and words shorter than 2 add
     * none.
     */
    public final void addBigrams(String str, double frequency) {
         // prepare bigrams
        int strlen = str.length();
        boolean first = true;
        if (strlen > 1) {
            for (int n = 0; n < strlen - 1; n++) {
                String bigramStr = str.substring(n, n + 2);
                if (first && (bigramList.size() <= n)) {
                    // adding a list for each position
                    bigramList.add(new ArrayList<>());
                    first = false;
                }
                // add to first list (= no position)
                List<StrElement> bList = bigramList.get(0);
                int i = bList.indexOf(new StrElement(bigramStr, 0));
                if (i == -1) {
                    bList.add(new StrElement(bigramStr, frequency));
                } else {
                    StrElement elem = bList.get(i);
                    elem.addFrequency(frequency);
                    elem.inc();
                }

                // add to position based list
                // add a position to the list if it is not there yet
                if ((bigramList.size() - 1) <= n) {
                    bigramList.add(new ArrayList<>());
                }
                bList = bigramList.get(n + 1);
                i = bList.indexOf(new StrElement(bigramStr, 0));
                if (i == -1) {
                    bList.add(new StrElement(bigramStr, frequency));
                } else {
                    StrElement elem = bList.get(i);
                    elem.addFrequency(frequency);
                    elem.inc(); // for increasing the type frequency
                }
            }
        }
    }

    /**
     * Returns true if every bigram of pseudo is in the table and its frequency lies within the
     * bounds that are set. Both bounds are inclusive. The check stops at the first failing bigram.
     */
    public final boolean checkPseudowordBigrams(String pseudo) {
        int strlen = pseudo.length();
        int n = 0;
        boolean checkMinFreq = false;
        boolean checkMaxFreq = false;
        boolean bigramOk = true;
        // Min freq set?
        double minTokenFreq = bigramMinTokenFreq;
        if (minTokenFreq != -1) {
            checkMinFreq = true;
        }
        // Max freq set?
        double maxTokenFreq = bigramMaxTokenFreq;
        if (maxTokenFreq != -1) {
            checkMaxFreq = true;
        }

        // check the boolean for the checkbox for positional bigrams
        if (checkBigramsPosSpecific) {
            // is the length of the pseudoword bigger than the list of bigrams
            if ((strlen - 1) > (bigramList.size() - 1)) {
                // no word of the frequency file has a bigram that far along, so the word fails
                LOGGER.log(Level.INFO, "Unable to check bigram, len {0} > bigramList.size {1} of string {2}",
                        new Object[]{strlen, bigramList.size() - 1, pseudo});
                bigramOk = false;

            } else {
                // position lists start at index 1, index 0 holds all positions
                while (bigramOk && n < (strlen - 1)) {
                    String bigramStr = pseudo.substring(n, n + 2);
                    List<StrElement> bList = bigramList.get(n + 1);
                    // does it have the bigram? (Note: we assume that in a pseudoword frequency is 1)
                    // bigram in list
                    if (bList.contains(new StrElement(bigramStr, 1))) {
                        bigramOk = true; // remains with the frequency criteria
                        // we check the minTokenFreq
                        if (checkMinFreq) {
                            // get the element with the token frequency
                            int index = bList.indexOf(new StrElement(bigramStr, 1));
                            StrElement e = bList.get(index);
                            // A pooled frequency below the minimum rejects the word, while a value
                            // equal to it passes.
                            if (e.getFrequency() < minTokenFreq) {
                                bigramOk = false;
                            }
                        }
                        // we check the maxTokenFreq
                        if (bigramOk && checkMaxFreq) {
                            // get the element with the token frequency
                            int index = bList.indexOf(new StrElement(bigramStr,
                                    1));
                            StrElement e = bList.get(index);
                            if (e.getFrequency() > maxTokenFreq) {
                                bigramOk = false;
                            }
                        }
                    } else {
                        bigramOk = false;
                    }
                    n++;
                }
            }
        } else /*
         * Criteria: All positions
         */ {
            n = 0;
            bigramOk = true;
            // In pooled mode, bigrams are checked only up to the maximum source string length
            // reported by main. Bigrams past that point are not examined.
            while ((bigramOk && n < (strlen - 1)) && (n < (main.getMaxSourceStringLength() - 1))) {
                String bigramStr = pseudo.substring(n, n + 2);
                // List 0 pools all positions, so a bigram passes wherever it occurred in the
                // source words.
                List<StrElement> bList = bigramList.get(0);
                bigramOk = bList.contains(new StrElement(bigramStr, 1));
                if (bigramOk && checkMinFreq) {
                    int index = bList.indexOf(new StrElement(bigramStr, 1));
                    StrElement e = bList.get(index);
                    if (e.getFrequency() >= minTokenFreq) {
                        bigramOk = true;
                    } else {
                        bigramOk = false;
                    }
                }
                if (bigramOk && checkMaxFreq) {
                    int index = bList.indexOf(new StrElement(bigramStr, 1));
                    StrElement e = bList.get(index);
                    if (e.getFrequency() <= maxTokenFreq) {
                        bigramOk = true;
                    } else {
                        bigramOk = false;
                    }
                }
                n++;
            }
        }
        return bigramOk;
    }

    /**
     * The default file name depends on the xgram type. The chosen path is saved in main before the
     * write starts on a MyThread.
     */
    public final void cmdSaveXgrams(XgramsGUI dlg, XgramType type) {
        // Show the file save dialog
        JFileChooser fc = new JFileChooser(main.gCurrentPath);
        fc.setAcceptAllFileFilterUsed(false);
        FileNameExtensionFilter filter = new FileNameExtensionFilter(
                "Text files", "txt");
        fc.setFileFilter(filter);
        // default filename
        String fileName = "";
        switch (type) {
            case BIGRAMS:
                fileName = "bigrams.txt";
                break;
            case TRIGRAMS:
                fileName = "trigrams.txt";
                break;
            case MONOGRAMS:
                fileName = "monograms.txt";
                break;
            default: break;
        }
        fc.setSelectedFile(new File(fileName));

        int returnVal = fc.showSaveDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File outFile = fc.getSelectedFile();
            // save current path
            main.gCurrentPath = outFile.getPath();
            if (!(outFile == null)) {
                // start the thread
                MyThread t = new MyThread();
                t.setCriteriaPointerXgrams(this, dlg);
                // The type of function
                t.setFunction(MyThread.Type.SAVE_FILE_XGRAM);
                t.setFile(outFile);
                t.setType(type);
                t.start();
            } else {
                LOGGER.log(Level.SEVERE, "Unable to save Xgram file: {0}", outFile.getName());
            }
        }
    }

    public void saveXgramFile(XgramsGUI dlg, File outFile, XgramType type) {
        String fileName = outFile.getName();
        // Both streams are closed when the try block ends. The PrintStream writes with the
        // platform default encoding, not the load encoding.
        try (FileOutputStream fos = new FileOutputStream(outFile); PrintStream stream = new PrintStream(fos)) {
            if (stream == null) {
                LOGGER.log(Level.SEVERE, "Unable to save stream to: {0}", fileName);
            } else {
                switch (type) {
                    case BIGRAMS:
                        writeBigrams(dlg, stream);
                        break;
                    case TRIGRAMS:
                        writeTrigrams(dlg, stream);
                        break;
                    case MONOGRAMS:
                        writeMonograms(dlg, stream);
                        break;
                    default: break;
                }
            }
        } catch (IOException e) {
            // log it and continue
            LOGGER.log(Level.SEVERE, "Error {0} in file: {1}", new Object[]{e.toString(), fileName});
        }
    }

    /**
     * Writes each position block with a header. Block 0 is the pooled list and the others are
     * numbered from 1. Each StrElement is printed through its toString() under the column header
     * line.
     */
    public final void writeMonograms(XgramsGUI dlg, PrintStream stream) {
        int p = 0;
        int n = 0;
        // go through all the positions
        ListIterator<List<StrElement>> i = monogramList.listIterator();
        while (i.hasNext()) {
            List<StrElement> positionList = i.next();
            if (p == 0) {
                stream.println("# All positions\t");
            } else {
                stream.println("# Position: " + p);
            }
            stream.println("# Letter\tType_Frequency\tToken_Frequency");

            // sort it
            Collections.sort(positionList, new MyStrElementComparator());
            // restart
            ListIterator<StrElement> j = positionList.listIterator();
            while (j.hasNext()) {
                StrElement e = j.next();
                stream.println(e.toString());
                n++;
            }
            // one linebreak
            stream.println();
            p++;
        }
        LOGGER.log(Level.INFO, "Number of monograms saved: {0}", n);
    }

    /**
     * Same format as writeMonograms, except for the header line text.
     */
    public final void writeBigrams(XgramsGUI dlg, PrintStream stream) {
        int p = 0;
        int n = 0;
        // go through all the positions
        ListIterator<List<StrElement>> i = bigramList.listIterator();
        while (i.hasNext()) {
            List<StrElement> positionList = i.next();
            if (p == 0) {
                stream.println("All positions ");
            } else {
                stream.println("Position:\t" + p);
            }
            stream.println("# Bigram\tType_Frequency\tToken_Frequency");

            // sort it
            Collections.sort(positionList, new MyStrElementComparator());
            // restart
            ListIterator<StrElement> j = positionList.listIterator();
            while (j.hasNext()) {
                StrElement e = j.next();
                stream.println(e.toString());
                n++;
            }
            // one linebreak
            stream.println();
            p++;
        }
        LOGGER.log(Level.INFO, "Number of bigrams saved: {0}", n);
    }

    /**
     * Same format as writeBigrams, except that no blank line separates the blocks.
     */
    public final void writeTrigrams(XgramsGUI dlg, PrintStream stream) {
        int p = 0;
        int n = 0;
        // go through all the positions
        ListIterator<List<StrElement>> i = trigramList.listIterator();
        while (i.hasNext()) {
            List<StrElement> positionList = i.next();
            if (p == 0) {
                stream.println("All positions ");
            } else {
                stream.println("Position:\t" + p);
            }
            stream.println("# Trigram\tType_Frequency\tToken_Frequency");

            // sort it
            Collections.sort(positionList, new MyStrElementComparator());
            // restart
            ListIterator<StrElement> j = positionList.listIterator();
            while (j.hasNext()) {
                StrElement e = j.next();
                stream.println(e.toString());
                n++;
            }
            p++;
        }
        LOGGER.log(Level.INFO, "Number of trigrams saved: {0}", n);
    }

    /**
     * Same layout as addBigrams, for trigrams. A word of length L adds L-2 trigrams. Words of
     * length 2 pass the strlen > 1 test but the loop runs zero times.
     */
    public final void addTrigrams(String str, double frequency) {
         // prepare trigrams
        // all trigrams
        int strlen = str.length();
        boolean first = true;
        if (strlen > 1) {
            for (int n = 0; n < strlen - 2; n++) {
                String trigramStr = str.substring(n, n + 3);
                // this is only needed the first time is run
                if (first && (trigramList.size() <= n)) {
                    // adding a list for each position
                    trigramList.add(new ArrayList<>());
                    first = false;
                }
                // add to first list (= no position)
                List<StrElement> tList = trigramList.get(0);
                int i = tList.indexOf(new StrElement(trigramStr, 0));
                if (i == -1) {
                    tList.add(new StrElement(trigramStr, frequency));
                } else {
                    StrElement elem = tList.get(i);
                    elem.addFrequency(frequency);
                    elem.inc();
                }
                // add to position based list
                // add a position to the list if it is not there yet
                if ((trigramList.size() - 1) <= n) {
                    trigramList.add(new ArrayList<>());
                }
                tList = trigramList.get(n + 1);
                i = tList.indexOf(new StrElement(trigramStr, 0));
                if (i == -1) {
                    tList.add(new StrElement(trigramStr, frequency));
                } else {
                    StrElement elem = tList.get(i);
                    elem.addFrequency(frequency);
                    elem.inc(); // for increasing the type frequency
                }
            }
        }
    }

    /**
     * Returns true if every trigram of pseudo is present and within the inclusive token bounds
     * that are set. A word shorter than 3 letters always passes.
     */
    public final boolean checkPseudowordTrigrams(String pseudo) {
        // specific trigrams
        int strlen = pseudo.length();
        int n = 0;
        boolean checkMinFreq = false;
        boolean checkMaxFreq = false;
        boolean trigramOk = true;
        // Min freq set?
        double minTokenFreq = trigramMinTokenFreq;
        if (minTokenFreq != -1) {
            checkMinFreq = true;
        }
        // Max freq set?
        double maxTokenFreq = trigramMaxTokenFreq;
        if (maxTokenFreq != -1) {
            checkMaxFreq = true;
        }

        // check the boolean for the checkbox
        if (checkTrigramsPosSpecific) {
            // is the length of the pseudoword bigger than the list of trigrams
            if ((strlen - 2) > (trigramList.size() - 1)) {
                // no word of the frequency file has a trigram that far along, so the word fails
                LOGGER.log(Level.INFO, "Unable to check trigram, len {0} > trigramList.size {1} of string {2}",
                        new Object[]{strlen, trigramList.size() - 1, pseudo});
                trigramOk = false;

            } else {
                // position lists start at index 1, index 0 holds all positions
                // check to the second-to-last position
                while (trigramOk && n < (strlen - 2)) {
                    String trigramStr = pseudo.substring(n, n + 3);
                    List<StrElement> tList = trigramList.get(n + 1);
                    if (tList.contains(new StrElement(trigramStr, 1))) {
                        trigramOk = true;
                        // check minTokenFreq
                        if (checkMinFreq) {
                            // get the element with the token frequency
                            int index = tList.indexOf(new StrElement(trigramStr, 1));
                            StrElement e = tList.get(index);
                            if (e.getFrequency() < minTokenFreq) {
                                trigramOk = false;
                            }
                        }
                        // check maxTokenFreq
                        if (trigramOk && checkMaxFreq) {
                            // get the element with the token frequency
                            int index = tList.indexOf(new StrElement(trigramStr, 1));
                            StrElement e = tList.get(index);
                            if (e.getFrequency() > maxTokenFreq) {
                                trigramOk = false;
                            }
                        }
                    } else {
                        trigramOk = false;
                    }
                    n++;
                }
            }
        } else {
            n = 0;
            trigramOk = true;
            // check to the second-to-last position
            while (trigramOk && n < (strlen - 2) && (n < (main.getMaxSourceStringLength() - 2))) {
                String trigramStr = pseudo.substring(n, n + 3);
                List<StrElement> tList = trigramList.get(0);
                trigramOk = tList.contains(new StrElement(trigramStr, 1));
                if (trigramOk && checkMinFreq) {
                    int index = tList.indexOf(new StrElement(trigramStr, 1));
                    StrElement e = tList.get(index);
                    if (e.getFrequency() >= minTokenFreq) {
                        trigramOk = true;
                    } else {
                        trigramOk = false;
                    }
                }
                if (trigramOk && checkMaxFreq) {
                    int index = tList.indexOf(new StrElement(trigramStr, 1));
                    StrElement e = tList.get(index);
                    if (e.getFrequency() <= maxTokenFreq) {
                        trigramOk = true;
                    } else {
                        trigramOk = false;
                    }
                }
                n++;
            }
        }
        return trigramOk;
    }

    // Memory management
    public final void clearXgramDatabases() {
        // Clears and then drops all four tables, so the next load starts from empty lists. This
        // assumes a load has created them, because clear() is called on each field.
        wordList.clear();
        monogramList.clear();
        bigramList.clear();
        trigramList.clear();
        wordList = null;
        monogramList = null;
        bigramList = null;
        trigramList = null;
    }

    // Load & save character database file functions
    public final List<Character> getCharacterList() {
        return characterList;
    }

    // Memory functions
    public final void emptyCharacterDatabase() {
        // Drops the list. CharacterInList must not be called again until a file has been loaded.
        characterList = null;
    }

    /* Character database */
    public final void cmdLoadCharacterDatabaseFile(CriteriaGUI dlg) {
        /*
         We do this in a thread
         */
        JFileChooser fc = new JFileChooser(main.gCurrentPath);
        // add the encoding option
        JComboBox<String> jc = new JComboBox<>();
        fc.setAccessory(main.addFileEncodingInfoPanel(jc));
        fc.setDialogTitle("Select Character Database File...");
        int returnVal = fc.showOpenDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File inputFile = fc.getSelectedFile();
            // save current path
            main.gCurrentPath = inputFile.getPath();
            // save the encoding
            main.gCurrentFileEncoding = (String) jc.getSelectedItem();
            // If the chooser was approved, a file was selected. The path has already been used on
            // the line above.
            if (!(inputFile == null)) {
                // start the thread
                MyThread t = new MyThread();
                t.setCriteriaPointers(this, dlg);
                t.setFunction(MyThread.Type.LOAD_CHAR_DATABASE);
                t.setFile(inputFile);
                t.start();
            } else {
                System.out.println("Error: Unable to open file");
            }
        }
    }

    /**
     * Load a character database file
     *
     * @param dlg
     * @param inputFile
     */
    public final void loadFileForCharacterDB(CriteriaGUI dlg, File inputFile) {
        String fileName = inputFile.getName();
        long fileLength = inputFile.length();
        try (FileInputStream inputStream = new FileInputStream(inputFile)) {
            getCharacters(dlg, fileName, (int) fileLength, inputStream);
        } catch (IOException e) { // Catch any IO exceptions that may occur.
            System.out.println("Error in loadFileForCharacterDB() " + e.toString());
        }
    }

    /**
     * Replaces the character database with every distinct character from the first token of each
     * line. Characters are kept in first-seen order.
     */
    public final void getCharacters(CriteriaGUI dlg, String fileName,
            int fileLength, FileInputStream inputStream) {
        // local variables
        int line = 1;
        int length = 0;
        // platform dependent newline length
        int newlineLength = Pseudo.NEWLINE.length();
        // create a progress monitor
        ProgressMonitor pm = new ProgressMonitor(dlg,
                "Reading Character Database...", null, 1, fileLength);
        // set mouse pointer
        dlg.setWaitCursor();
        try {
            // read with the chosen encoding
            BufferedReader input;
            input = new BufferedReader(new InputStreamReader(inputStream,
                    main.gCurrentFileEncoding));
            // The list is replaced!
            characterList = new ArrayList<>();
            String inputLine = input.readLine();
            StringTokenizer st = new StringTokenizer(inputLine != null ? inputLine : "");
            while ((inputLine != null) && st.hasMoreTokens()) {
                String str = st.nextToken();
                // add it only if there is something
                if (str.length() > 0) {
                    // we want the characters and check if they are in the table
                    for (int t = 0; t < str.length(); t++) {
                        Character c = str.charAt(t);
                        // A linear search keeps each character only once. The cost grows with the
                        // number of distinct characters.
                        if (!CharacterInList(c)) {
                            characterList.add(c);
                        }
                    }
                }
                // Progress counts the token's bytes in the default charset, plus one separator and
                // a newline per line. It is only an estimate of the position in the file.
                length += str.getBytes().length + 1 + newlineLength;
                pm.setProgress(length);
                // ok next line
                line++;
                inputLine = input.readLine();
                if (inputLine != null) {
                    st = new StringTokenizer(inputLine);
                }
            }
            // set list in gui
            dlg.setCharacterList(characterList);
            dlg.setCharacterFilename(fileName);
        } catch (IOException e) {
            // do nothing we want to continue
            System.out.println("Error in getCharacters() " + e.toString());
        }
        pm.close();
        // restore mouse pointer
        dlg.setNormalCursor();
    }

    /**
     * Requires characterList to have been loaded. It is null before the first load and after
     * emptyCharacterDatabase.
     */
    public final boolean CharacterInList(Character theChar) {
        return (characterList.contains(theChar));
    }

    // Lexicons
    public final List<List<String>> getLexiconList() {
        return lexiconList;
    }

    public final List<String> getLexiconNameList() {
        return lexiconNameList;
    }

    /**
     * Choose a lexicon file for loading
     *
     * @param dlg
     */
    public final void cmdLoadLexicon(CriteriaGUI dlg) {
        JFileChooser fc = new JFileChooser(main.gCurrentPath);
        FileNameExtensionFilter filter = new FileNameExtensionFilter(
                "Text files", "txt");
        fc.setFileFilter(filter);
        // add the encoding option
        JComboBox<String> jc = new JComboBox<>();
        fc.setAccessory(main.addFileEncodingInfoPanel(jc));
        fc.setDialogTitle("Select Lexicon File...");
        int returnVal = fc.showOpenDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File inputFile = fc.getSelectedFile();
            // save current path and encoding
            main.gCurrentPath = inputFile.getPath();
            main.gCurrentFileEncoding = (String) jc.getSelectedItem();

            // start the thread
            MyThread t = new MyThread();
            t.setCriteriaPointers(this, dlg);
            t.setFunction(MyThread.Type.LOAD_LEXICON);
            t.setFile(inputFile);
            t.start();
        }
    }

    /**
     * Load a lexicon file
     *
     * @param dlg
     * @param inputFile
     */
    public final void loadFileForWords(CriteriaGUI dlg, File inputFile) {
        String fileName = inputFile.getName();
        long fileLength = inputFile.length();
        try (FileInputStream inputStream = new FileInputStream(inputFile)) {
            getWords(dlg, fileName, (int) fileLength, inputStream);
        } catch (IOException e) { // Catch any IO exceptions that may occur.
            LOGGER.log(Level.SEVERE, "Error loading: {0}", e.toString());
        }
    }

    /**
     * Appends one new lexicon per loaded file. Only the first token of each line is taken as a
     * word, and reading stops at the first blank line.
     */
    public final void getWords(CriteriaGUI dlg, String fileName,
            int fileLength, FileInputStream inputStream) {
        // local variables
        int line = 0;
        int length = 0;
        // platform dependent newline length
        int newlineLength = Pseudo.NEWLINE.length();
        // create a progress monitor
        ProgressMonitor pm = new ProgressMonitor(dlg,
                "Reading Lexicon...", null, 1, fileLength);
        // set mouse pointer
        dlg.setWaitCursor();
        try {
            // read with the chosen encoding
            BufferedReader input;
            input = new BufferedReader(new InputStreamReader(inputStream,
                    main.gCurrentFileEncoding));
            // create the list if it does not exist yet
            if (lexiconList == null) {
                lexiconList = new ArrayList<>();
            }
            // save the name as well in the name list
            if (lexiconNameList == null) {
                lexiconNameList = new ArrayList<>();
            }
            // Each file gets its own list. lexiconList and lexiconNameList stay parallel by index.
            List<String> words = new ArrayList<>();
            
            String inputLine = input.readLine();
            StringTokenizer st = new StringTokenizer(inputLine != null ? inputLine : "");
            while ((inputLine != null) && st.hasMoreTokens()) {
                String str = st.nextToken();
                // convert to lowercase if choosen
                if (main.gConvertToLowerCase) {
                    str = str.toLowerCase();
                }
                words.add(str);
                length = length + inputLine.length() + newlineLength;
                pm.setProgress(length);
                // ok next line
                line++;
                inputLine = input.readLine();
                if (inputLine != null) {
                    st = new StringTokenizer(inputLine);
                }
            }
            // The name and the words are added together only after a complete read. An IOException
            // leaves both lists unchanged.
            lexiconNameList.add(fileName);
            lexiconList.add(words);
            // set list in gui and enable and disable buttons
            dlg.setLexiconList(lexiconNameList);
            dlg.enableRemoveLexicon();
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "Error {0} at line", new Object[]{e.toString(), line});
        }
        pm.close();
        // restore mouse pointer
        dlg.setNormalCursor();
    }

    /**
     * Returns true if any loaded lexicon contains pseudo. An exact String match is used, so case
     * must match the stored words. With no lexicon loaded the result is false.
     */
    public final boolean checkPseudowordInLexicon(String pseudo) {
        boolean found = false;
        if (!(lexiconList == null)) {
            ListIterator<List<String>> i = lexiconList.listIterator();
            while (i.hasNext()) {
                List<String> words = i.next();
                if (words.contains(pseudo)) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Relies on both lists being parallel. The index of the first entry with this name selects the
     * word list to remove, and remove(String) drops that same first name.
     */
    public final void removeLexicon(String nameOfLexiconToRemove) {
        int index = this.lexiconNameList.indexOf(nameOfLexiconToRemove);
        this.lexiconNameList.remove(nameOfLexiconToRemove);
        this.lexiconList.remove(index);
    }

}
