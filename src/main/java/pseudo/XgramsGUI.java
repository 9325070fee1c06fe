/*
 * For each XgramType, Criteria writes its table into an in-memory stream. The text is shown
 * read-only in a tab, and that tab's Save button passes the same type to cmdSaveXgrams. All tabs
 * are filled once, at construction, so they do not follow later changes to Criteria.
 */
package pseudo;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * Shows the monogram, bigram and trigram tables of a Criteria, a tab each, as the text that
 * Criteria writes to a file, with a Save button on each tab.
 */
public class XgramsGUI extends JDialog {

    final JTabbedPane tabs = new JTabbedPane();

    public XgramsGUI(Dialog owner, Criteria criteria) {
        super(owner, "Xgrams", true);
        for (XgramType type : XgramType.values()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // UTF-8 is used here and again when decoding, so characters outside ASCII, such as
            // logographic ones, come back unchanged.
            PrintStream stream = new PrintStream(out, true, StandardCharsets.UTF_8);
            switch (type) {
                case MONOGRAMS:
                    criteria.writeMonograms(this, stream);
                    break;
                case BIGRAMS:
                    criteria.writeBigrams(this, stream);
                    break;
                case TRIGRAMS:
                    criteria.writeTrigrams(this, stream);
                    break;
                default:
                    break;
            }
            // The area shows 25 rows by 40 columns before scrolling.
            JTextArea text = new JTextArea(out.toString(StandardCharsets.UTF_8), 25, 40);
            text.setEditable(false);
            // Monospaced text keeps the tab-separated columns closer to aligned.
            text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
            JButton save = new JButton("Save...");
            // The lambda captures this loop's type, so each tab saves its own table.
            save.addActionListener(e -> criteria.cmdSaveXgrams(this, type));
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(save);
            JPanel tab = new JPanel(new BorderLayout());
            tab.add(new JScrollPane(text), BorderLayout.CENTER);
            tab.add(buttons, BorderLayout.SOUTH);
            // Capitalises the constant name; BIGRAMS becomes "Bigrams".
            tabs.addTab(type.toString().charAt(0) + type.toString().substring(1).toLowerCase(), tab);
        }
        setContentPane(tabs);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
    }
}
