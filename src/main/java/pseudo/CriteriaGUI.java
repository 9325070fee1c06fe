/*
 * Builds a modal dialog with four tabs (Method, Letters, Xgrams and Lexicons). Its controls are
 * filled from Criteria once, and their listeners write back on every change. When a count spinner
 * changes, positions rebuilds one combo box per letter, and each box is bound by index to an entry
 * of a list that Criteria returns. Controls that need loaded data start disabled unless that data
 * is present, and public methods such as enableShowXgrams switch them on later. The Empty and
 * Clear xgrams buttons reverse this: they drop the data, reset the matching Criteria flags and
 * disable the controls again.
 */
package pseudo;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The criteria dialog. It shows the values of its Criteria when it opens, and each change goes
 * into Criteria at once. Criteria calls the public methods from its worker threads.
 */
public class CriteriaGUI extends JDialog {

    /**
     * The dialog works on this Criteria directly, so there is nothing to apply or cancel: closing
     * keeps every change already made.
     */
    private final Criteria criteria;

    final JComboBox<CreationType> creationMethod = new JComboBox<>(CreationType.values());
    final JPanel substitutionPositions = new JPanel();
    final JPanel transpositionPositions = new JPanel();
    final JPanel deletionPositions = new JPanel();
    final JPanel additionPositions = new JPanel();
    final JPanel insertionPositions = new JPanel();
    /**
     * Assigned in the constructor because the spinner ranges come from Criteria.
     */
    final JSpinner lettersToChange;
    final JSpinner lettersToAdd;
    final JTextField vowels = new JTextField(12);
    final JTextField consonants = new JTextField(24);
    final JCheckBox logographic = new JCheckBox("Logographic script");
    final JTextArea characters = new JTextArea(3, 30);
    final JLabel characterFilename = new JLabel();
    final JButton emptyCharacters = new JButton("Empty");
    final JCheckBox checkBigrams = new JCheckBox("Check bigrams");
    final JCheckBox checkBigramsPosSpecific = new JCheckBox("Position-specific bigrams");
    final JCheckBox checkTrigrams = new JCheckBox("Check trigrams");
    final JCheckBox checkTrigramsPosSpecific = new JCheckBox("Position-specific trigrams");
    /**
     * Holds the same four check boxes as the fields above, so the enable and clear loops can treat
     * them as one group.
     */
    private final JCheckBox[] xgramChecks = {checkBigrams, checkBigramsPosSpecific, checkTrigrams,
        checkTrigramsPosSpecific};
    final JTextField bigramMin;
    final JTextField bigramMax;
    final JTextField trigramMin;
    final JTextField trigramMax;
    final JButton showXgrams = new JButton("Show xgrams...");
    final JButton clearXgrams = new JButton("Clear xgrams");
    final JList<String> lexicons = new JList<>();
    final JButton removeLexicon = new JButton("Remove");

    public CriteriaGUI(Frame owner, Criteria criteria) {
        super(owner, "Criteria", true);
        this.criteria = criteria;
        // The longest source word sets the last numbered position for substitution, transposition
        // and deletion; insertion gets max - 1. With the source word house, max is 5.
        int max = criteria.getMaxNumberOfLettersToChange();

        // The initial selection is set before the listener is added, so filling the box does not
        // write the same value back into Criteria.
        creationMethod.setSelectedItem(criteria.getCreationMethod());
        creationMethod.addActionListener(e
                -> criteria.setCreationMethod((CreationType) creationMethod.getSelectedItem()));

        // A new count both stores it and rebuilds the substitution boxes, so there is always one
        // box per letter to change.
        lettersToChange = count(criteria.getNumberOfLettersToChange(), max, n -> {
            criteria.setNumberOfLettersToChange(n);
            positions(substitutionPositions, criteria.getSubstitutionPositions(), n, max);
        });
        positions(substitutionPositions, criteria.getSubstitutionPositions(),
                criteria.getNumberOfLettersToChange(), max);
        JCheckBox vowelsWithVowels = check("Replace vowels only with vowels, consonants only with consonants",
                criteria.replaceVowelsWithVowels, b -> criteria.replaceVowelsWithVowels = b);

        // Transposition always shows exactly two boxes, one for each letter of the swapped pair.
        positions(transpositionPositions, criteria.getTranspositionPositions(), 2, max);
        JCheckBox adjacent = check("Adjacent letters only", criteria.getAdjacentTransposition(),
                criteria::setAdjacentTransposition);

        // The count is capped by maxNumberOfLettersToDelete, while the positions still run from 1
        // to max.
        JSpinner lettersToDelete = count(criteria.getNumberOfLettersToDelete(), criteria.maxNumberOfLettersToDelete,
                n -> {
                    criteria.setNumberOfLettersToDelete(n);
                    positions(deletionPositions, criteria.getDeletionPositions(), n, max);
                });
        positions(deletionPositions, criteria.getDeletionPositions(), criteria.getNumberOfLettersToDelete(), max);

        // generatePseudoWordStringADD sizes its letter pools from the addition positions, so
        // the list keeps at least the two entries the constructor gives it.
        lettersToAdd = count(criteria.getNumberOfLettersToAdd(), criteria.maxNumberOfLettersToAdd, n -> {
            criteria.setNumberOfLettersToAdd(n);
            // The list is resized to at least two entries: a count of 1 still sizes it to 2, while
            // a count of 3 sizes it to 3.
            criteria.setAdditionPositions(Math.max(2, n));
            // last is 0, so the only choices are Random, Front (value 0) and Back (value 1); no
            // numbered positions appear.
            positions(additionPositions, criteria.getAdditionPositions(), n, 0, "Front", "Back");
        });
        positions(additionPositions, criteria.getAdditionPositions(), criteria.getNumberOfLettersToAdd(), 0,
                "Front", "Back");

        JSpinner lettersToInsert = count(criteria.getNumberOfLettersToInsert(), criteria.maxNumberOfLettersToInsert,
                n -> {
                    criteria.setNumberOfLettersToInsert(n);
                    // Positions count the letter an insertion follows. A 5-letter word has gaps
                    // after letters 1 to 4, so the last choice is max - 1.
                    positions(insertionPositions, criteria.getInsertionPositions(), n, max - 1);
                });
        positions(insertionPositions, criteria.getInsertionPositions(), criteria.getNumberOfLettersToInsert(),
                max - 1);

        JPanel method = column(
                row(new JLabel("Creation method:"), creationMethod),
                titled("Substitution", new JLabel("Number of letters:"), lettersToChange,
                        new JLabel("Positions:"), substitutionPositions, vowelsWithVowels),
                titled("Transposition", new JLabel("Positions:"), transpositionPositions, adjacent),
                titled("Deletion", new JLabel("Number of letters:"), lettersToDelete,
                        new JLabel("Positions:"), deletionPositions),
                titled("Addition", new JLabel("Number of letters:"), lettersToAdd,
                        new JLabel("Positions:"), additionPositions),
                titled("Insertion", new JLabel("Number of letters:"), lettersToInsert,
                        new JLabel("After letter:"), insertionPositions));

        JComboBox<TypeOfAlphabet> typeOfAlphabet = new JComboBox<>(TypeOfAlphabet.values());
        typeOfAlphabet.setSelectedItem(criteria.getTypeOfSubstitutionAdditionInsertion());
        typeOfAlphabet.addActionListener(e -> criteria.setTypeOfSubstitutionAdditionInsertion(
                (TypeOfAlphabet) typeOfAlphabet.getSelectedItem()));
        vowels.setText(criteria.getVowels());
        // onChange fires on every keystroke, so Criteria follows the field's text exactly,
        // including partly typed states.
        onChange(vowels, () -> criteria.setVowels(vowels.getText()));
        consonants.setText(criteria.getConsonants());
        onChange(consonants, () -> criteria.setConsonants(consonants.getText()));
        JButton resetAlphabet = new JButton("Reset");
        // Resets Criteria first, then refills the fields. setText fires the document listeners,
        // which pass the field text back into Criteria, so Criteria ends holding the reset values.
        resetAlphabet.addActionListener(e -> {
            criteria.resetAlphabet();
            vowels.setText(criteria.getVowels());
            consonants.setText(criteria.getConsonants());
        });

        // The logographic generator copies the character database, so that script can be chosen
        // only while one is loaded.
        boolean charactersLoaded = criteria.getCharacterList() != null;
        // Logographic is ticked whenever Criteria is not set to alphabetic script, whatever the
        // script's loaded state.
        logographic.setSelected(!criteria.useAlphabeticScript());
        logographic.setEnabled(charactersLoaded);
        logographic.addActionListener(e -> criteria.useAlphabeticScript = !logographic.isSelected());
        // Read-only; line wrap lets the whole character list, held as one long string, stay
        // visible.
        characters.setEditable(false);
        characters.setLineWrap(true);
        if (charactersLoaded) {
            setCharacterList(criteria.getCharacterList());
        }
        JButton loadCharacters = new JButton("Load character database...");
        loadCharacters.addActionListener(e -> criteria.cmdLoadCharacterDatabaseFile(this));
        emptyCharacters.setEnabled(charactersLoaded);
        // With the database gone, the script falls back to alphabetic and every control tied to
        // the characters is cleared or disabled.
        emptyCharacters.addActionListener(e -> {
            criteria.emptyCharacterDatabase();
            criteria.useAlphabeticScript = true;
            logographic.setSelected(false);
            logographic.setEnabled(false);
            characters.setText("");
            characterFilename.setText("");
            emptyCharacters.setEnabled(false);
        });

        JPanel letters = column(
                titled("Letters for substitution, addition and insertion", typeOfAlphabet),
                titled("Alphabet", new JLabel("Vowels:"), vowels, new JLabel("Consonants:"), consonants,
                        resetAlphabet),
                titled("Script", logographic, loadCharacters, emptyCharacters, characterFilename),
                new JScrollPane(characters));

        // A non-null bigram list is taken as the sign that a word-frequency file is loaded; the
        // four checks and the Show and Clear buttons all follow it.
        boolean xgramsLoaded = criteria.getBigramList() != null;
        check(checkBigrams, criteria.checkBigrams, xgramsLoaded, b -> criteria.checkBigrams = b);
        check(checkBigramsPosSpecific, criteria.checkBigramsPosSpecific, xgramsLoaded,
                b -> criteria.checkBigramsPosSpecific = b);
        check(checkTrigrams, criteria.checkTrigrams, xgramsLoaded, b -> criteria.checkTrigrams = b);
        check(checkTrigramsPosSpecific, criteria.checkTrigramsPosSpecific, xgramsLoaded,
                b -> criteria.checkTrigramsPosSpecific = b);
        // Only token-frequency bounds get fields: a minimum and a maximum for bigrams and for
        // trigrams.
        bigramMin = bound(XgramType.BIGRAMS, criteria.MIN_FREQ);
        bigramMax = bound(XgramType.BIGRAMS, criteria.MAX_FREQ);
        trigramMin = bound(XgramType.TRIGRAMS, criteria.MIN_FREQ);
        trigramMax = bound(XgramType.TRIGRAMS, criteria.MAX_FREQ);
        JButton loadXgrams = new JButton("Load word-frequency file...");
        loadXgrams.addActionListener(e -> criteria.cmdLoadXgrams(this));
        JButton resetBounds = new JButton("Reset bounds");
        resetBounds.addActionListener(e -> {
            criteria.resetMinMaxXgrams();
            // Clearing a field fires its bound listener; the empty text fails to parse, so -1 (not
            // set) is written again for that bound.
            for (JTextField f : new JTextField[]{bigramMin, bigramMax, trigramMin, trigramMax}) {
                f.setText("");
            }
        });
        showXgrams.setEnabled(xgramsLoaded);
        // A new dialog is built on each click, so it shows the tables as they are at that moment.
        showXgrams.addActionListener(e -> new XgramsGUI(this, criteria).setVisible(true));
        clearXgrams.setEnabled(xgramsLoaded);
        // The flags are cleared along with the tables, so no check can stay on with no table to
        // check against.
        clearXgrams.addActionListener(e -> {
            criteria.clearXgramDatabases();
            for (JCheckBox b : xgramChecks) {
                b.setSelected(false);
                b.setEnabled(false);
            }
            criteria.checkBigrams = false;
            criteria.checkBigramsPosSpecific = false;
            criteria.checkTrigrams = false;
            criteria.checkTrigramsPosSpecific = false;
            showXgrams.setEnabled(false);
            clearXgrams.setEnabled(false);
        });

        JPanel xgrams = column(
                row(loadXgrams, showXgrams, clearXgrams),
                titled("Bigrams", checkBigrams, checkBigramsPosSpecific,
                        new JLabel("Token frequency min:"), bigramMin, new JLabel("max:"), bigramMax),
                titled("Trigrams", checkTrigrams, checkTrigramsPosSpecific,
                        new JLabel("Token frequency min:"), trigramMin, new JLabel("max:"), trigramMax),
                row(resetBounds));

        // Skipped when Criteria has no lexicon list yet, leaving the view empty.
        if (criteria.getLexiconNameList() != null) {
            setLexiconList(criteria.getLexiconNameList());
        }
        JButton loadLexicon = new JButton("Load lexicon...");
        loadLexicon.addActionListener(e -> criteria.cmdLoadLexicon(this));
        // Enabled only when the view already lists at least one lexicon.
        removeLexicon.setEnabled(lexicons.getModel().getSize() > 0);
        removeLexicon.addActionListener(e -> {
            String name = lexicons.getSelectedValue();
            // With nothing selected, a click does nothing.
            if (name != null) {
                criteria.removeLexicon(name);
                setLexiconList(criteria.getLexiconNameList());
                // Re-checked after each removal, so removing the last lexicon disables the button.
                removeLexicon.setEnabled(!criteria.getLexiconNameList().isEmpty());
            }
        });
        JCheckBox checkLexicons = check("Reject nonwords found in the lexicons", criteria.checkLexicons,
                b -> criteria.checkLexicons = b);

        JPanel lexiconTab = column(row(loadLexicon, removeLexicon, checkLexicons), new JScrollPane(lexicons));

        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("Method", method);
        tabs.addTab("Letters", letters);
        tabs.addTab("Xgrams", xgrams);
        tabs.addTab("Lexicons", lexiconTab);
        setContentPane(tabs);
        // Closing disposes the dialog; AppGUI builds a new one each time Criteria... is pressed,
        // reading Criteria afresh.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Clamps the value into 1..max, and max to at least 1, so SpinnerNumberModel gets a value
     * inside its range. For example, value 7 with max 5 shows 5, and value 0 with max 0 shows 1 in
     * a range of 1..1. Criteria keeps its own value until the spinner changes.
     */
    private static JSpinner count(int value, int max, IntConsumer set) {
        JSpinner spinner = new JSpinner(new SpinnerNumberModel(Math.max(1, Math.min(value, max)), 1,
                Math.max(1, max), 1));
        // All model arguments are int, so the spinner's value is an Integer.
        spinner.addChangeListener(e -> set.accept((Integer) spinner.getValue()));
        return spinner;
    }

    /**
     * Shows a combo box for each of the first count entries of list: Random, then the named
     * positions (values 0, 1, ...), then the numbered positions 1 to last.
     */
    private void positions(JPanel panel, List<Integer> list, int count, int last, String... named) {
        // names and values are parallel: combo index i stands for values.get(i).
        List<String> names = new ArrayList<>();
        List<Integer> values = new ArrayList<>();
        names.add("Random");
        values.add(criteria.RANDOM_POSITION);
        // Named choices take values from 0 and numbered ones from 1. indexOf returns the first
        // match, so a name and a number with the same value would show the name; addition passes
        // last = 0, so the two never overlap there.
        for (int v = 0; v < named.length; v++) {
            names.add(named[v]);
            values.add(v);
        }
        for (int v = 1; v <= last; v++) {
            names.add(Integer.toString(v));
            values.add(v);
        }
        // Dropping the old boxes also drops their listeners, so a shrinking count leaves no box
        // that still writes into the list.
        panel.removeAll();
        // list must hold at least count entries, or list.get throws IndexOutOfBoundsException.
        for (int p = 0; p < count; p++) {
            final int entry = p;
            JComboBox<String> box = new JComboBox<>(names.toArray(new String[0]));
            // A stored value with no matching choice, such as 7 when last is 5, gives index -1 and
            // is shown as Random. The list still holds 7 until the user picks a position.
            box.setSelectedIndex(Math.max(0, values.indexOf(list.get(entry))));
            // Writes into the list object Criteria returned, so the change is live at once.
            box.addActionListener(e -> list.set(entry, values.get(box.getSelectedIndex())));
            panel.add(box);
        }
        // Needed because boxes are swapped after the panel may already be on screen.
        panel.revalidate();
        panel.repaint();
    }

    private static JCheckBox check(String text, boolean selected, Consumer<Boolean> set) {
        return check(new JCheckBox(text), selected, true, set);
    }

    private static JCheckBox check(JCheckBox box, boolean selected, boolean enabled, Consumer<Boolean> set) {
        box.setSelected(selected);
        box.setEnabled(enabled);
        box.addActionListener(e -> set.accept(box.isSelected()));
        return box;
    }

    /**
     * A token frequency bound; an empty field, or one that is not a number, is -1, not set.
     */
    private JTextField bound(XgramType type, int minOrMax) {
        // Criteria reports an unset bound as -1, which is shown as an empty field.
        double v = criteria.getXgramsMinMax(type, criteria.TOKEN_FREQ, minOrMax);
        JTextField field = new JTextField(v == -1 ? "" : Double.toString(v), 6);
        onChange(field, () -> {
            double value;
            try {
                // Trimming lets " 12 " parse as 12.0; text such as "abc" becomes -1.
                value = Double.parseDouble(field.getText().trim());
            } catch (NumberFormatException e) {
                value = -1;
            }
            criteria.setXgramsMinMax(type, criteria.TOKEN_FREQ, minOrMax, value);
        });
        return field;
    }

    /**
     * Any insertion, removal or attribute change runs r, so the target sees every edit.
     */
    private static void onChange(JTextField field, Runnable r) {
        field.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                r.run();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                r.run();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                r.run();
            }
        });
    }

    private static JPanel row(Component... components) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (Component c : components) {
            panel.add(c);
        }
        return panel;
    }

    private static JPanel titled(String title, Component... components) {
        JPanel panel = row(components);
        panel.setBorder(BorderFactory.createTitledBorder(title));
        return panel;
    }

    private static JPanel column(Component... components) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        for (Component c : components) {
            panel.add(c);
        }
        // The glue takes up spare height, keeping the sections at the top of a tall tab.
        panel.add(Box.createVerticalGlue());
        return panel;
    }

    public void setWaitCursor() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void setNormalCursor() {
        setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Brings the xgram controls to the same enabled state the constructor gives when xgrams are
     * already loaded.
     */
    public void enableShowXgrams() {
        showXgrams.setEnabled(true);
        clearXgrams.setEnabled(true);
        for (JCheckBox b : xgramChecks) {
            b.setEnabled(true);
        }
    }

    /**
     * Joins the characters in list order into one string. It also enables Logographic and Empty,
     * because a database is now present.
     */
    public void setCharacterList(List<Character> l) {
        StringBuilder b = new StringBuilder();
        for (Character c : l) {
            b.append(c);
        }
        characters.setText(b.toString());
        logographic.setEnabled(true);
        emptyCharacters.setEnabled(true);
    }

    public void setCharacterFilename(String name) {
        characterFilename.setText(name);
    }

    /**
     * Only replaces the shown names; enabling Remove is left to enableRemoveLexicon.
     */
    public void setLexiconList(List<String> l) {
        lexicons.setListData(l.toArray(new String[0]));
    }

    public void enableRemoveLexicon() {
        removeLexicon.setEnabled(true);
    }
}
