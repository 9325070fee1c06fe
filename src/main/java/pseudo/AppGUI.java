/*
 * Builds the main window: a source-word list and a nonword list in equal halves, a column of
 * command buttons and option check boxes, and a status label. The buttons call App commands. The
 * check boxes write their state straight into App or Pseudo fields, which the next generation
 * reads. Each list setter swaps the stored reference and queues a snapshot of it for display.
 * setNowGenerating switches the Generate buttons and Stop against each other, so only one side is
 * enabled at a time.
 */
package pseudo;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The main window: the source list and the nonword list side by side, the commands and options,
 * and a status line. App calls its list, cursor and status methods from its worker threads; the
 * lists are kept here and only their display is handed to the Swing thread.
 */
public class AppGUI extends JFrame {

    private final App app;
    /**
     * getSourceList hands out this same object, so edits made through it reach generation and
     * calcMaxSourceStringLength, but the view changes only on the next setSourceList.
     */
    private List<String> sourceList = new ArrayList<>();
    private List<String> pseudoWordList = new ArrayList<>();

    /**
     * Package-private, so code in the same package, such as AppTest, can click the buttons and
     * read the views.
     */
    final JList<String> sourceView = new JList<>();
    final JList<String> pseudoWordView = new JList<>();
    final JLabel status = new JLabel(" ");
    final JButton generateButton = new JButton("Generate");
    final JButton generateAllButton = new JButton("Generate all");
    final JButton stopButton = new JButton("Stop");

    public AppGUI(App app) {
        super("Pseudo");
        this.app = app;

        // Zero rows with one column stacks every command vertically, adding rows as needed.
        JPanel commands = new JPanel(new GridLayout(0, 1, 4, 4));
        commands.add(button(new JButton("Load source..."), e -> app.cmdLoadSource(this)));
        commands.add(button(new JButton("Exclude from source..."), e -> app.cmdExcludeFromSource(this)));
        commands.add(button(new JButton("Criteria..."),
                e -> new CriteriaGUI(this, app.getCriteria()).setVisible(true)));
        commands.add(button(generateButton, e -> app.cmdGenerate(this)));
        commands.add(button(generateAllButton, e -> app.cmdGenerateAll(this)));
        // Stop only raises the flag on the thread App keeps in gGenerateThread; the run ends when
        // a generator loop next polls it.
        commands.add(button(stopButton, e -> app.gGenerateThread.stopGenerating = true));
        commands.add(button(new JButton("Save nonwords..."), e -> app.cmdSaveFile(this)));

        // Each check box starts from the current value of its setting and writes the new value
        // back on every click, so the setting takes effect on the next generation.
        JCheckBox lowerCase = new JCheckBox("Convert to lower case", app.gConvertToLowerCase);
        commands.add(button(lowerCase, e -> app.gConvertToLowerCase = lowerCase.isSelected()));
        JCheckBox clear = new JCheckBox("Clear nonword list when generating",
                Pseudo.gClearNonWordListWhenGeneratingNonwords);
        commands.add(button(clear, e -> Pseudo.gClearNonWordListWhenGeneratingNonwords = clear.isSelected()));
        JCheckBox show = new JCheckBox("Show <word> when no nonword is found", Pseudo.gShowUnableToFindPseudoword);
        commands.add(button(show, e -> Pseudo.gShowUnableToFindPseudoword = show.isSelected()));
        // Stop starts disabled because nothing is running yet; setNowGenerating(true) turns it on.
        stopButton.setEnabled(false);

        JPanel lists = new JPanel(new GridLayout(1, 2, 4, 4));
        lists.add(titled("Source words", sourceView));
        lists.add(titled("Nonwords", pseudoWordView));

        JMenu help = new JMenu("Help");
        JMenuItem check = new JMenuItem("Check for new version...");
        check.addActionListener(e -> app.checkForNewVersionPseudo(false));
        help.add(check);
        JMenuBar bar = new JMenuBar();
        bar.add(help);
        setJMenuBar(bar);

        JPanel content = new JPanel(new BorderLayout(4, 4));
        content.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        content.add(lists, BorderLayout.CENTER);
        content.add(commands, BorderLayout.EAST);
        content.add(status, BorderLayout.SOUTH);
        setContentPane(content);
        // EXIT_ON_CLOSE ends the JVM, which also stops any worker thread still loading or
        // generating.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setSize(800, 500);
        setLocationRelativeTo(null);
    }

    /**
     * Returns the same button after attaching the listener, so a button can be built, wired and
     * added in one expression.
     */
    private static AbstractButton button(AbstractButton b, ActionListener l) {
        b.addActionListener(l);
        return b;
    }

    private static JScrollPane titled(String title, JList<String> view) {
        JScrollPane pane = new JScrollPane(view);
        pane.setBorder(BorderFactory.createTitledBorder(title));
        return pane;
    }

    /**
     * The array is copied on the calling thread, so the event thread shows a snapshot, and later
     * edits the worker makes to l do not alter what is being painted.
     */
    private static void show(JList<String> view, List<String> l) {
        String[] data = l.toArray(new String[0]);
        SwingUtilities.invokeLater(() -> view.setListData(data));
    }

    /**
     * The live list: exclusion removes words from it.
     */
    public List<String> getSourceList() {
        return sourceList;
    }

    /**
     * Keeps the caller's list itself, not a copy, so the caller must not expect to keep a separate
     * list.
     */
    public void setSourceList(List<String> l) {
        sourceList = l;
        show(sourceView, l);
    }

    /**
     * Rebuilds the longest-word length from scratch: App resets it, then folds in each word; for
     * the words cat and tree it ends at 4.
     */
    public void calcMaxSourceStringLength() {
        app.resetMaxSourceStringLength();
        for (String word : sourceList) {
            app.setMaxSourceStringLength(word);
        }
    }

    public List<String> getPseudoWordList() {
        return pseudoWordList;
    }

    public void setPseudoWordList(List<String> l) {
        pseudoWordList = l;
        show(pseudoWordView, l);
    }

    /**
     * true disables both Generate buttons and enables Stop; false does the reverse.
     */
    public void setNowGenerating(boolean generating) {
        generateButton.setEnabled(!generating);
        generateAllButton.setEnabled(!generating);
        stopButton.setEnabled(generating);
    }

    public void setWaitCursor() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void setNormalCursor() {
        setCursor(Cursor.getDefaultCursor());
    }

    /**
     * For example, (3, 10) shows "3 of 10".
     */
    public void setGeneratingStatus(int n, int max) {
        status.setText(n + " of " + max);
    }
}
