/*
 * Runs a single App or Criteria method on its own thread, chosen by function. LOAD_SOURCE_FILE,
 * SAVE_FILE, LOAD_EXCLUDE_FILE, GENERATE and GENERATE_ALL need setPseudoPointers.
 * LOAD_FILE_XGRAMS, LOAD_CHAR_DATABASE and LOAD_LEXICON need setCriteriaPointers. SAVE_FILE_XGRAM
 * needs setCriteriaPointerXgrams and setType. The load and save cases also use the file.
 */
package pseudo;

import java.io.File;

/**
 * Runs file I/O and generation off the Swing thread. Its caller sets the pointers, the function
 * and, where it needs them, the file and the xgram type, then starts it.
 */
public class MyThread extends Thread {

    /**
     * Each constant is handled by exactly one case in run.
     */
    enum Type {
        LOAD_SOURCE_FILE, SAVE_FILE, LOAD_EXCLUDE_FILE, GENERATE, GENERATE_ALL, LOAD_FILE_XGRAMS,
        SAVE_FILE_XGRAM, LOAD_CHAR_DATABASE, LOAD_LEXICON
    }

    /** Set by Stop; every generator loop polls it. */
    volatile boolean stopGenerating = false;

    /**
     * Set before start; Thread.start makes these writes visible to run.
     */
    private App app;
    private AppGUI appGUI;
    private Criteria criteria;
    private CriteriaGUI criteriaGUI;
    private XgramsGUI xgramsGUI;
    private Type function;
    private File file;
    private XgramType type;

    public void setPseudoPointers(App app, AppGUI appGUI) {
        this.app = app;
        this.appGUI = appGUI;
    }

    public void setCriteriaPointers(Criteria criteria, CriteriaGUI criteriaGUI) {
        this.criteria = criteria;
        this.criteriaGUI = criteriaGUI;
    }

    /**
     * Sets criteria as setCriteriaPointers does, so whichever of the two is called last decides
     * which Criteria run uses.
     */
    public void setCriteriaPointerXgrams(Criteria criteria, XgramsGUI xgramsGUI) {
        this.criteria = criteria;
        this.xgramsGUI = xgramsGUI;
    }

    public void setFunction(Type function) {
        this.function = function;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setType(XgramType type) {
        this.type = type;
    }

    @Override
    public void run() {
        // function must be set before start: a switch on a null enum throws NullPointerException.
        switch (function) {
            case LOAD_SOURCE_FILE:
                app.loadSourceFile(appGUI, file);
                break;
            case SAVE_FILE:
                app.saveFile(appGUI, file);
                break;
            case LOAD_EXCLUDE_FILE:
                app.loadExcludeFile(appGUI, file);
                break;
            case GENERATE:
                app.generate(appGUI);
                break;
            case GENERATE_ALL:
                app.generateAllPossiblePseudoWords(appGUI);
                break;
            case LOAD_FILE_XGRAMS:
                criteria.loadFileForXgrams(criteriaGUI, file);
                break;
            case SAVE_FILE_XGRAM:
                criteria.saveXgramFile(xgramsGUI, file, type);
                break;
            case LOAD_CHAR_DATABASE:
                criteria.loadFileForCharacterDB(criteriaGUI, file);
                break;
            case LOAD_LEXICON:
                criteria.loadFileForWords(criteriaGUI, file);
                break;
            default:
                break;
        }
    }
}
