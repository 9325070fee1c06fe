/*
 * Tests that the criteria dialog and the Criteria object it edits stay in step, using the source
 * word cat unless a test replaces it. Files with x-gram frequencies, lexicons or characters are
 * loaded on a MyThread worker, and controls are clicked on the dialog. The tests then check
 * Criteria's answers and the words the main window generates. ProgramTest gives each test a fresh
 * App and window first; setUp then builds the dialog over that App's Criteria.
 */
package pseudo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CriteriaTest extends ProgramTest {

    Criteria criteria;
    CriteriaGUI dlg;

    @BeforeEach
    void setUp() {
        criteria = app.getCriteria();
        gui.setSourceList(Arrays.asList("cat"));
        gui.calcMaxSourceStringLength();
        // The dialog takes its initial control values from criteria, which is why a second dialog
        // over the same Criteria shows earlier edits.
        dlg = new CriteriaGUI(gui, criteria);
    }

    @AfterEach
    void tearDown() {
        dlg.dispose();
    }

    /**
     * Runs one loading function on a worker and waits up to ten seconds; the isAlive check fails a
     * hung load instead of letting assertions race the worker, which also updates the dialog's
     * controls.
     */
    void load(MyThread.Type function, File f) throws InterruptedException {
        MyThread t = new MyThread();
        t.setCriteriaPointers(criteria, dlg);
        t.setFunction(function);
        t.setFile(f);
        t.start();
        t.join(10000);
        assertFalse(t.isAlive());
    }

    /**
     * Collected into a set so that the order and any repeats of generated words do not matter.
     */
    Set<String> generateAll() throws InterruptedException {
        return new HashSet<>(generate(gui.generateAllButton));
    }

    void loadXgrams() throws Exception {
        // Bigram ca occurs in cat and car, so its type frequency is 2 and its token frequency is
        // 10 + 5 = 15; ba occurs only in bat, giving token frequency 1.
        load(MyThread.Type.LOAD_FILE_XGRAMS, file("freq.txt", "cat 10", "car 5", "bat 1", "act 2"));
    }

    @Test
    void xgramsFilterNonwordsByBigramsAndTrigramsAndTheirBounds() throws Exception {
        // Bigram checking stays disabled until x-grams are loaded.
        assertFalse(dlg.checkBigrams.isEnabled());
        loadXgrams();
        assertTrue(dlg.showXgrams.isEnabled());

        dlg.checkBigrams.doClick();
        // Only substitutions of cat whose every bigram occurs in a loaded word survive, e.g. cac
        // has ca from cat and ac from act.
        assertEquals(Set.of("bat", "car", "cac"), generateAll());

        assertTrue(criteria.checkPseudowordBigrams("aca"));
        dlg.checkBigramsPosSpecific.doClick();
        // Once position matters, aca fails: ac sits at position 0 in act, but no word has ca at
        // position 1.
        assertFalse(criteria.checkPseudowordBigrams("aca"));
        assertFalse(criteria.checkPseudowordBigrams("cata"), "no word has a bigram at position 3");
        assertTrue(criteria.checkPseudowordBigrams("bar"));
        // The bounds compare token frequencies: ba has 1, below a minimum of 2.
        dlg.bigramMin.setText("2");
        assertFalse(criteria.checkPseudowordBigrams("bar"), "ba has token frequency 1");
        // Clearing the text removes the lower bound again; with a maximum of 14, ca (15) fails
        // while bar's ba (1) and ar (5) pass.
        dlg.bigramMin.setText("");
        dlg.bigramMax.setText("14");
        assertFalse(criteria.checkPseudowordBigrams("car"), "ca has token frequency 15");
        assertTrue(criteria.checkPseudowordBigrams("bar"));

        assertTrue(criteria.checkPseudowordTrigrams("bat"));
        assertFalse(criteria.checkPseudowordTrigrams("cab"));
        dlg.checkTrigramsPosSpecific.doClick();
        // The trigram att is not found at that position, so the longer pseudoword fails.
        assertFalse(criteria.checkPseudowordTrigrams("catt"), "no word has a trigram at position 2");
        dlg.trigramMax.setText("5");
        // With a maximum of 5, cat's token frequency of 10 is too high.
        assertFalse(criteria.checkPseudowordTrigrams("cat"));

        dlg.clearXgrams.doClick();
        assertNull(criteria.getBigramList());
        assertFalse(criteria.checkBigrams || criteria.checkBigramsPosSpecific);
        assertFalse(dlg.checkBigrams.isEnabled() || dlg.showXgrams.isEnabled());
        // With x-grams cleared, generation is unfiltered again and gives the same count as the
        // lexicon test's baseline.
        assertEquals(75, generateAll().size());

        // A first line whose second field is not a number still lets the cat line load.
        load(MyThread.Type.LOAD_FILE_XGRAMS, file("header.txt", "word frequency", "cat 10"));
        assertTrue(dlg.showXgrams.isEnabled());
        assertTrue(criteria.getTrigramList().get(0).contains(new StrElement("cat", 0)));
    }

    @Test
    void xgramTablesAreShownAndSaved() throws Exception {
        loadXgrams();
        XgramsGUI xgrams = new XgramsGUI(dlg, criteria);
        // Tab 1 holds the bigram table inside panel, scroll pane and viewport; a change to that
        // layout breaks this cast chain.
        JTextArea bigrams = (JTextArea) ((javax.swing.JScrollPane) ((JPanel) xgrams.tabs.getComponentAt(1))
                .getComponent(0)).getViewport().getView();
        assertTrue(bigrams.getText().contains("# Bigram\tType_Frequency\tToken_Frequency"));
        // ca has type frequency 2 (cat, car) and token frequency 10 + 5 = 15.
        assertTrue(bigrams.getText().contains("ca\t2\t15.0"));

        File out = dir.resolve("trigrams.txt").toFile();
        MyThread t = new MyThread();
        // Saving uses the x-grams window instead of the criteria dialog.
        t.setCriteriaPointerXgrams(criteria, xgrams);
        t.setFunction(MyThread.Type.SAVE_FILE_XGRAM);
        t.setFile(out);
        t.setType(XgramType.TRIGRAMS);
        t.start();
        t.join(10000);
        List<String> lines = Files.readAllLines(out.toPath());
        // Trigrams are written in alphabetical order, each once with its word's frequency; the
        // title line ends in a space, and only the first six lines are checked.
        assertEquals(List.of("All positions ", "# Trigram\tType_Frequency\tToken_Frequency",
                "act\t1\t2.0", "bat\t1\t1.0", "car\t1\t5.0", "cat\t1\t10.0"), lines.subList(0, 6));
        xgrams.dispose();
    }

    @Test
    void lexiconsRejectTheirWordsUntilRemoved() throws Exception {
        // The lexicon holds BAT in upper case, yet bat is still rejected below.
        load(MyThread.Type.LOAD_LEXICON, file("lexicon.txt", "BAT", "car"));
        assertEquals("lexicon.txt", dlg.lexicons.getModel().getElementAt(0));
        assertTrue(dlg.removeLexicon.isEnabled());

        // Lexicon checking is switched on directly in Criteria, not through the dialog.
        criteria.checkLexicons = true;
        Set<String> all = generateAll();
        // 75 unfiltered words minus bat and car.
        assertEquals(73, all.size());
        assertFalse(all.contains("bat") || all.contains("car"));

        dlg.lexicons.setSelectedIndex(0);
        dlg.removeLexicon.doClick();
        assertEquals(0, dlg.lexicons.getModel().getSize());
        assertFalse(dlg.removeLexicon.isEnabled());
        assertEquals(75, generateAll().size());
    }

    @Test
    void characterDatabaseFeedsLogographicSubstitution() throws Exception {
        assertFalse(dlg.logographic.isEnabled());
        load(MyThread.Type.LOAD_CHAR_DATABASE, file("chars.txt", "日本人", "中国 人"));
        // Characters are kept in first-seen order, without the repeated 人 or the space.
        assertEquals("日本人中国", dlg.characters.getText());
        assertEquals("chars.txt", dlg.characterFilename.getText());

        dlg.logographic.doClick();
        gui.setSourceList(Arrays.asList("日本"));
        // Each position of 日本 is replaced by each of the other four loaded characters, giving 2 ×
        // 4 = 8 words.
        assertEquals(Set.of("人本", "中本", "国本", "本本", "日日", "日人", "日中", "日国"), generateAll());

        dlg.emptyCharacters.doClick();
        assertNull(criteria.getCharacterList());
        // With the character list gone, generation falls back to the alphabetic script.
        assertTrue(criteria.useAlphabeticScript());
        assertFalse(dlg.logographic.isEnabled());
    }

    @Test
    @SuppressWarnings("unchecked")
    void dialogWritesEachChangeIntoCriteria() {
        // Each control writes straight into Criteria as it changes; no confirm step is needed.
        dlg.creationMethod.setSelectedItem(CreationType.DELETION);
        assertEquals(CreationType.DELETION, criteria.getCreationMethod());

        dlg.lettersToChange.setValue(3);
        assertEquals(3, criteria.getNumberOfLettersToChange());
        // The dialog rebuilds one position combo box per letter to change.
        assertEquals(3, dlg.substitutionPositions.getComponentCount());
        ((JComboBox<String>) dlg.substitutionPositions.getComponent(2)).setSelectedItem("2");
        // Unselected positions read as -1; the selected text "2" is stored as the number 2.
        assertEquals(List.of(-1, -1, 2), criteria.getSubstitutionPositions());

        ((JComboBox<String>) dlg.additionPositions.getComponent(0)).setSelectedItem("Back");
        // Two addition combo boxes exist; choosing Back in the first stores 1 and leaves the
        // second at -1.
        assertEquals(List.of(1, -1), criteria.getAdditionPositions());

        dlg.vowels.setText("ae");
        assertEquals("ae", criteria.getVowels());

        CriteriaGUI reopened = new CriteriaGUI(gui, criteria);
        assertEquals(CreationType.DELETION, reopened.creationMethod.getSelectedItem());
        assertEquals("2", ((JComboBox<String>) reopened.substitutionPositions.getComponent(2)).getSelectedItem());
        assertEquals("ae", reopened.vowels.getText());
        reopened.dispose();
    }
}
