package pseudo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Runs App and AppGUI end to end using app, gui, dir, file and generate from ProgramTest. Loading,
 * excluding and saving go through MyThread directly, while generation is started by clicking the
 * GUI buttons. Each nonword is checked with madeBy, which decides whether one edit of a given kind
 * turns the source word into it.
 */
class AppTest extends ProgramTest {

    /**
     * Sets only the App pointers, so it suits the App functions. The 10-second join and the
     * isAlive check make a hang fail the test rather than block it.
     */
    void run(MyThread.Type function, File f) throws InterruptedException {
        MyThread t = new MyThread();
        t.setPseudoPointers(app, gui);
        t.setFunction(function);
        t.setFile(f);
        t.start();
        t.join(10000);
        assertFalse(t.isAlive());
    }

    /**
     * Also recomputes the longest-word length as loading would, so the letter limit in Criteria
     * follows; for house and cat it is 5.
     */
    void source(String... words) {
        gui.setSourceList(new ArrayList<>(Arrays.asList(words)));
        gui.calcMaxSourceStringLength();
    }

    /** True when nonword is made from word by one edit of the given kind. */
    static boolean madeBy(CreationType type, String word, String nonword) {
        // A nonword equal to its word never counts as made.
        if (word.equals(nonword)) {
            return false;
        }
        switch (type) {
            case SUBSTITUTION:
                // Same length and exactly one differing letter; for example, house to hause.
                return nonword.length() == word.length() && differences(word, nonword) == 1;
            case TRANSPOSITION:
                // Only checks that both hold the same letters; house and ohuse both sort to ehosu.
                char[] a = word.toCharArray();
                char[] b = nonword.toCharArray();
                Arrays.sort(a);
                Arrays.sort(b);
                return Arrays.equals(a, b);
            case DELETION:
                // Dropping some letter of word, anywhere from first to last, must give nonword.
                return oneLetterMore(word, nonword, 0, word.length());
            case ADDITION:
                // Addition is accepted only at the front or the back.
                return nonword.length() == word.length() + 1
                        && (nonword.startsWith(word) || nonword.endsWith(word));
            default:
                // Insertion: dropping a letter of nonword from index 1 to length - 2 must give
                // word, so an inserted letter is never first or last; hxouse minus index 1 gives
                // house.
                return oneLetterMore(nonword, word, 1, nonword.length() - 1);
        }
    }

    /**
     * Assumes nonword is at least as long as word and counts the positions where they differ.
     */
    static int differences(String word, String nonword) {
        int diff = 0;
        for (int i = 0; i < word.length(); i++) {
            diff += word.charAt(i) != nonword.charAt(i) ? 1 : 0;
        }
        return diff;
    }

    /**
     * Tries removing each index in [from, to) from longer.
     */
    static boolean oneLetterMore(String longer, String shorter, int from, int to) {
        for (int i = from; i < to; i++) {
            if ((longer.substring(0, i) + longer.substring(i + 1)).equals(shorter)) {
                return true;
            }
        }
        return false;
    }

    @Test
    void loadSourceKeepsFirstTokenLowercasedUntilBlankLine() throws Exception {
        // Only the first token of each line is kept, lowercased, and reading stops at the blank
        // line, so tree is absent and the longest word gives 5.
        run(MyThread.Type.LOAD_SOURCE_FILE, file("source.txt", "House noun", "Cat", "", "tree"));

        assertEquals(List.of("house", "cat"), gui.getSourceList());
        assertEquals(5, app.getMaxSourceStringLength());
        assertEquals(5, app.getCriteria().getMaxNumberOfLettersToChange());
    }

    @Test
    void excludeRemovesWordsAndResetsTheLetterLimit() throws Exception {
        run(MyThread.Type.LOAD_SOURCE_FILE, file("source.txt", "house", "cat", "tree"));
        // Matching ignores case, so HOUSE removes house, and the limit falls to 4, the length of
        // tree.
        run(MyThread.Type.LOAD_EXCLUDE_FILE, file("exclude.txt", "HOUSE"));

        assertEquals(List.of("cat", "tree"), gui.getSourceList());
        assertEquals(4, app.getCriteria().getMaxNumberOfLettersToChange());
    }

    @Test
    void generateMakesOneNonwordPerSourceWordWithEachMethod() throws Exception {
        source("house", "cat");
        for (CreationType type : CreationType.values()) {
            app.getCriteria().setCreationMethod(type);
            List<String> result = generate(gui.generateButton);

            assertEquals(2, result.size(), type + ": " + result);
            assertTrue(madeBy(type, "house", result.get(0)), type + ": " + result);
            assertTrue(madeBy(type, "cat", result.get(1)), type + ": " + result);
        }
    }

    @Test
    void creationSettingsSteerTheEdit() throws Exception {
        Criteria criteria = app.getCriteria();
        source("house");
        // Entry 0 set to 2 fixes the second letter, o, which may only become another vowel.
        criteria.getSubstitutionPositions().set(0, 2);
        criteria.replaceVowelsWithVowels = true;
        String substituted = generate(gui.generateButton).get(0);
        assertTrue(substituted.matches("h[aeiuy]use"), substituted);

        criteria.setCreationMethod(CreationType.TRANSPOSITION);
        // Fixing letter 1 with adjacent swaps only swaps letters 1 and 2: house becomes ohuse.
        criteria.getTranspositionPositions().set(0, 1);
        criteria.setAdjacentTransposition(true);
        assertEquals(List.of("ohuse"), generate(gui.generateButton));

        criteria.setCreationMethod(CreationType.DELETION);
        // Deleting letter 3, the u, gives hose.
        criteria.getDeletionPositions().set(0, 3);
        assertEquals(List.of("hose"), generate(gui.generateButton));

        criteria.setCreationMethod(CreationType.ADDITION);
        // Addition value 1 is Back, so a consonant is appended.
        criteria.getAdditionPositions().set(0, 1);
        criteria.setTypeOfSubstitutionAdditionInsertion(TypeOfAlphabet.CONSONANTS);
        String added = generate(gui.generateButton).get(0);
        assertTrue(added.matches("house[bcdfghjklmnpqrstvwxz]"), added);

        criteria.setCreationMethod(CreationType.INSERTION);
        // Two letters are inserted inside the word, and the consonant alphabet set above still
        // holds, so only the original vowels can appear.
        criteria.setNumberOfLettersToInsert(2);
        String inserted = generate(gui.generateButton).get(0);
        assertTrue(inserted.length() == 7 && inserted.matches("h[^aeiouy]*o[^aeiouy]*u[^aeiouy]*s[^aeiouy]*e"),
                inserted);
    }

    @Test
    void failedWordsAreMarkedOrLeftOutAndTheListIsClearedOrAppended() throws Exception {
        app.getCriteria().setCreationMethod(CreationType.TRANSPOSITION);
        source("a", "ab");
        // A single letter cannot be transposed, so a shows as <a>, while ab gives ba.
        assertEquals(List.of("<a>", "ba"), generate(gui.generateButton));

        Pseudo.gShowUnableToFindPseudoword = false;
        Pseudo.gClearNonWordListWhenGeneratingNonwords = false;
        source("xy");
        // With marking off and no clearing, xy's result is appended after the earlier list.
        assertEquals(List.of("<a>", "ba", "yx"), generate(gui.generateButton));

        app.getCriteria().getTranspositionPositions().set(0, 1);
        app.getCriteria().getTranspositionPositions().set(1, 3);
        // Positions 1 and 3 turn cat into tac; ab has no letter 3 and, with marking off, is left
        // out.
        source("cat", "ab");
        assertEquals(List.of("<a>", "ba", "yx", "tac"), generate(gui.generateButton));
    }

    @Test
    void aWordWithNoNonwordLeftDoesNotStopTheRestOfTheList() throws Exception {
        Criteria criteria = app.getCriteria();
        criteria.setVowels("aeiou");
        criteria.setConsonants("bc");
        criteria.replaceVowelsWithVowels = true;
        source("ca", "bo");
        criteria.setNumberOfLettersToChange(2);
        Pseudo.gClearNonWordListWhenGeneratingNonwords = false;
        gui.setPseudoWordList(new ArrayList<>(List.of("be", "bi", "bo", "bu")));

        // Words already in the list count as taken. ca can only become b plus a vowel other than
        // a, and all four are taken, so it is marked <ca>. bo becomes c plus one of a, e, i, u,
        // and generation carries on to it.
        List<String> result = generate(gui.generateButton);
        assertEquals(List.of("be", "bi", "bo", "bu", "<ca>"), result.subList(0, 5));
        assertTrue(result.get(5).matches("c[aeiu]"), result.toString());
    }

    @Test
    void generateAllMakesEveryNonwordOnceAndEnds() throws Exception {
        // An empty source list gives an empty result.
        assertEquals(List.of(), generate(gui.generateAllButton));

        source("ab");
        List<String> all = generate(gui.generateAllButton);

        // Two letters with 25 replacements each give 50 distinct substitutions.
        assertEquals(50, all.size());
        assertEquals(50, new HashSet<>(all).size());
        assertTrue(all.stream().allMatch(w -> madeBy(CreationType.SUBSTITUTION, "ab", w)));
        // Generate all leaves the marker setting as it found it.
        assertTrue(Pseudo.gShowUnableToFindPseudoword);
    }

    @Test
    void stopEndsARunningGeneration() throws Exception {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < 400; i++) {
            // Base-26 text with its digits turned into e, giving 400 lowercase words, so the run
            // is still busy when Stop is clicked.
            words.add(Integer.toString(i * 7919 + 100000, 26).replaceAll("[0-9]", "e"));
        }
        gui.setSourceList(words);
        gui.calcMaxSourceStringLength();
        gui.generateAllButton.doClick();
        // Waits up to about 5 seconds for Stop to be enabled, the sign that the run has started.
        for (int wait = 0; wait < 500 && !gui.stopButton.isEnabled(); wait++) {
            Thread.sleep(10);
        }

        gui.stopButton.doClick();
        app.gGenerateThread.join(5000);
        assertFalse(app.gGenerateThread.isAlive());
        assertFalse(gui.stopButton.isEnabled());
    }

    @Test
    void saveWritesOneNonwordPerLine() throws Exception {
        gui.setPseudoWordList(new ArrayList<>(List.of("hause", "<a>")));
        File out = dir.resolve("out.txt").toFile();
        run(MyThread.Type.SAVE_FILE, out);

        assertEquals(List.of("hause", "<a>"), Files.readAllLines(out.toPath()));
    }

    @Test
    void versionCheckFindsNewerEqualAndMissingPages() throws Exception {
        // The results are 1 for a page with a newer version, 0 for an equal one and -1 for a
        // missing page.
        assertEquals(1, app.checkURLForNewVersion(file("newer.htm", "2.0", "2.11").toURI().toString()));
        assertEquals(0, app.checkURLForNewVersion(Path.of("stubs/pseudoVersion.htm").toUri().toString()));
        assertEquals(-1, app.checkURLForNewVersion(dir.resolve("missing.htm").toUri().toString()));
    }

    @Test
    void generateAllWithAdditionOrInsertionEndsWithDistinctWords() throws Exception {
        Criteria criteria = app.getCriteria();
        source("house", "cat", "tree", "a");
        for (CreationType type : new CreationType[]{CreationType.ADDITION, CreationType.INSERTION}) {
            criteria.setCreationMethod(type);
            // Each method is run with a random position and then with fixed position 1; both
            // position lists are set, so the one in use gets the value.
            for (int position : new int[]{criteria.RANDOM_POSITION, 1}) {
                criteria.getAdditionPositions().set(0, position);
                criteria.getInsertionPositions().set(0, position);
                List<String> all = generate(gui.generateAllButton);

                assertEquals(all.size(), new HashSet<>(all).size(), type + " " + position);
                assertTrue(all.stream().allMatch(w -> gui.getSourceList().stream().anyMatch(
                        s -> madeBy(type, s, w))), type + " " + position + ": " + all);
                if (position == 1) {
                    // back for addition: 26 for each word; after letter 1 for insertion: "a" has none
                    assertEquals(type == CreationType.ADDITION ? 104 : 78, all.size());
                }
            }
        }

        criteria.getInsertionPositions().set(0, criteria.RANDOM_POSITION);
        criteria.setNumberOfLettersToInsert(2);
        criteria.setTypeOfSubstitutionAdditionInsertion(TypeOfAlphabet.CONSONANTS);
        // With only b and c to insert, ab can only take two letters between a and b, and cat must
        // end at five letters.
        criteria.setConsonants("bc");
        source("ab", "cat");
        List<String> all = generate(gui.generateAllButton);
        assertEquals(all.size(), new HashSet<>(all).size());
        assertTrue(all.stream().allMatch(w -> w.matches("a[bc]{2}b") || w.matches("(?=.{5}$)c[bc]*a[bc]*t")),
                all.toString());
    }

    @Test
    void fixedPositionPastAWordsEndMarksOnlyThatWord() throws Exception {
        Criteria criteria = app.getCriteria();
        source("house", "cat", "a");
        criteria.setNumberOfLettersToChange(1);
        // Position 4 is the s of house. cat and a are too short, so only they are marked, and
        // house is still changed.
        criteria.getSubstitutionPositions().set(0, 4);
        List<String> substituted = generate(gui.generateButton);
        assertTrue(substituted.get(0).matches("hou[^s]e"), substituted.toString());
        assertEquals(List.of("<cat>", "<a>"), substituted.subList(1, 3));

        criteria.setCreationMethod(CreationType.INSERTION);
        // Inserting after letter 3 puts one letter between hou and se.
        criteria.getInsertionPositions().set(0, 3);
        List<String> inserted = generate(gui.generateButton);
        assertTrue(inserted.get(0).matches("hou.se"), inserted.toString());
        assertEquals(List.of("<cat>", "<a>"), inserted.subList(1, 3));

        criteria.getInsertionPositions().set(0, criteria.RANDOM_POSITION);
        // Even a random insertion has no gap in a, so it is marked.
        assertEquals("<a>", generate(gui.generateButton).get(2));

        criteria.setCreationMethod(CreationType.TRANSPOSITION);
        // One swapped letter is fixed at 4 and the other is random, tried in both entry orders.
        for (int fixed = 0; fixed < 2; fixed++) {
            criteria.getTranspositionPositions().set(fixed, 4);
            criteria.getTranspositionPositions().set(1 - fixed, criteria.RANDOM_POSITION);
            List<String> transposed = generate(gui.generateButton);
            assertTrue(madeBy(CreationType.TRANSPOSITION, "house", transposed.get(0)), transposed.toString());
            assertEquals(List.of("<cat>", "<a>"), transposed.subList(1, 3));
        }
    }

    @Test
    void generateAllReachesTheEleventhLetterAndLaterAndEnds() throws Exception {
        Criteria criteria = app.getCriteria();
        source("information", "house");
        criteria.setCreationMethod(CreationType.DELETION);
        List<String> deleted = generate(gui.generateAllButton);
        // Positions beyond 9 must work: 11 deletions from information plus 5 from house give 16.
        assertEquals(16, new HashSet<>(deleted).size(), deleted.toString());
        assertTrue(deleted.contains("informatio"), deleted.toString());

        criteria.setCreationMethod(CreationType.TRANSPOSITION);
        List<String> transposed = generate(gui.generateAllButton);
        // The 55 swaps of 11 letters, less the 3 swaps of equal letters (i, n, o), give 52, and
        // house adds 10, for 62.
        assertEquals(62, new HashSet<>(transposed).size(), transposed.toString());
        assertTrue(transposed.contains("informatino"), transposed.toString());

        criteria.characterList = new ArrayList<>(List.of('日', '本', '人', '中', '国'));
        criteria.useAlphabeticScript = false;
        source("abcdefghijk");
        List<String> substituted = generate(gui.generateAllButton);
        // 11 letters times 5 characters give 55 substitutions, including one at the last letter.
        assertEquals(55, new HashSet<>(substituted).size(), substituted.toString());
        assertTrue(substituted.contains("abcdefghij国"), substituted.toString());
    }

    @Test
    void fixedAndRandomPositionsChangeTwoDifferentLetters() throws Exception {
        Criteria criteria = app.getCriteria();
        // Fifty copies give the random position many tries to land on letter 1; each result must
        // change the first letter plus exactly one other.
        source(Collections.nCopies(50, "house").toArray(new String[0]));
        criteria.setNumberOfLettersToChange(2);
        for (int fixed = 0; fixed < 2; fixed++) {
            criteria.getSubstitutionPositions().set(fixed, 1);
            criteria.getSubstitutionPositions().set(1 - fixed, criteria.RANDOM_POSITION);
            List<String> result = generate(gui.generateButton);

            assertEquals(50, result.size());
            assertTrue(result.stream().allMatch(w -> w.charAt(0) != 'h' && differences("house", w) == 2),
                    criteria.getSubstitutionPositions() + ": " + result);
        }
    }
}
