/*
 * Holds one lesson's fixed data (number, title, page count, XML file name) together with the
 * learner's state for it: answers keyed by variable name and a set of printable entries. Pages,
 * the index and the guideline text are fetched from LessonBuilder using the XML file name. As a
 * DocumentListener, every edit event marks the lesson modified. getVarGender turns a stored gender
 * answer into a gendered word.
 */
package writepro.lesson.builder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class Lesson implements DocumentListener {

    private int lessonNumber;
    private String title;
    private int numberOfPages;
    private String xmlFileName;
    /**
     * Learner answers by variable name. Guideline text is also stored here under "Guidelines of
     * Lesson N". FileManager saves and restores this map as a whole.
     */
    private Map<String, String> globalVarValues;
    /**
     * Since PrintEntryHelper equality uses only the key, adding an entry whose key is already
     * present leaves the older entry in place.
     */
    private Set<PrintEntryHelper> printableKeys;
    private List<IndexEntryHelper> indexEntries;
    private boolean modified = false;

    public Lesson(int number, String title, int numberOfPages, String XMLFileName) {
        this.lessonNumber = number;
        this.title = title;
        this.numberOfPages = numberOfPages;
        this.xmlFileName = XMLFileName;
        this.globalVarValues = new HashMap<String, String>();
        this.printableKeys = new HashSet<PrintEntryHelper>();
        // The index is loaded in the constructor, so xmlFileName must already be assigned. Titles
        // are then shortened in place on the returned entries.
        indexEntries = LessonBuilder.getLessonIndex(this.xmlFileName);
        shortenIndexEntries();
    }

    public LessonPage getPage(int pageNumber) {
        LessonPage page = null;
        // Page numbers start at 1; zero or a negative number returns null without calling the
        // builder.
        if (pageNumber > 0) {
            page = LessonBuilder.getPageFromLesson(pageNumber, this);
        }
        return page;
    }

    public String getXMLFileName() {
        return xmlFileName;
    }

    public void setXMLFileName(String XMLFileName) {
        this.xmlFileName = XMLFileName;
    }

    public Map<String, String> getGlobalVarValues() {
        return globalVarValues;
    }

    public void setGlobalVarValues(Map<String, String> globalVarValues) {
        this.globalVarValues = globalVarValues;
    }

    /**
     * Both collections are replaced with new empty ones rather than cleared, so a map or set
     * handed out earlier keeps its old contents.
     */
    public void resetLesson() {
        globalVarValues = new HashMap<String, String>();
        printableKeys = new HashSet<PrintEntryHelper>();
    }

    public int getLessonNumber() {
        return lessonNumber;
    }

    public void setLessonNumber(int lessonNumber) {
        this.lessonNumber = lessonNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNumberOfPages() {
        return numberOfPages;
    }

    @Override
    public String toString() {
        return title;
    }

    public boolean isModified() {
        return modified;

    }

    public void setModified(boolean modified) {
        this.modified = modified;

    }

    /**
     * All three callbacks only set modified to true; only setModified(false) clears it.
     */
    public void insertUpdate(DocumentEvent e) {

        setModified(true);
    }

    public void removeUpdate(DocumentEvent e) {

        setModified(true);
    }

    public void changedUpdate(DocumentEvent e) {
        setModified(true);
    }

    /**
     * Returns null when varName or type is null or empty, or when type matches none of the nine
     * words. A stored value of "male" in any case selects the male word; any other value,
     * including none, selects the female one. For example, value "Male", type "objective" and
     * capitalizedString "TRUE" give "Him".
     */
    public String getVarGender(String varName, String type, String capitalizedString) {

        if (varName == null || varName.equalsIgnoreCase("") || type == null || type.equalsIgnoreCase("")) {
            return null;
        }

        String varNameGender = globalVarValues.get(varName);
        boolean capitalized = false;

        // Only "true", in any case, capitalizes; null or any other text gives lower case.
        if (capitalizedString != null && capitalizedString.equalsIgnoreCase("true")) {
            capitalized = true;
        }

        String pronoun = null;

        if (varNameGender != null && varNameGender.equalsIgnoreCase("male")) {
            if (type.equalsIgnoreCase("subjective")) {
                pronoun = capitalized ? "He" : "he";
            } else if (type.equalsIgnoreCase("objective")) {
                pronoun = capitalized ? "Him" : "him";
            } else if (type.equalsIgnoreCase("weakpossessive")) {
                pronoun = capitalized ? "His" : "his";
            } else if (type.equalsIgnoreCase("strongpossessive")) {
                pronoun = capitalized ? "His" : "his";
            } else if (type.equalsIgnoreCase("spouse")) {
                pronoun = capitalized ? "Husband" : "husband";
            } else if (type.equalsIgnoreCase("parent")) {
                pronoun = capitalized ? "Father" : "father";
            } else if (type.equalsIgnoreCase("widow")) {
                pronoun = capitalized ? "Widower" : "widower";
            } else if (type.equalsIgnoreCase("god")) {
                pronoun = capitalized ? "God" : "god";
            } else if (type.equalsIgnoreCase("hero")) {
                pronoun = capitalized ? "Hero" : "hero";
            }

        } else {

            if (type.equalsIgnoreCase("subjective")) {
                pronoun = capitalized ? "She" : "she";
            } else if (type.equalsIgnoreCase("objective")) {
                pronoun = capitalized ? "Her" : "her";
            } else if (type.equalsIgnoreCase("weakpossessive")) {
                pronoun = capitalized ? "Her" : "her";
            } else if (type.equalsIgnoreCase("strongpossessive")) {
                pronoun = capitalized ? "Hers" : "hers";
            } else if (type.equalsIgnoreCase("spouse")) {
                pronoun = capitalized ? "Wife" : "wife";
            } else if (type.equalsIgnoreCase("parent")) {
                pronoun = capitalized ? "Mother" : "mother";
            } else if (type.equalsIgnoreCase("widow")) {
                pronoun = capitalized ? "Widow" : "widow";
            } else if (type.equalsIgnoreCase("god")) {
                pronoun = capitalized ? "Goddess" : "goddess";
            } else if (type.equalsIgnoreCase("hero")) {
                pronoun = capitalized ? "Heroine" : "heroine";
            }
        }

        return pronoun;
    }

    /**
     * Copies the guideline text from the XML into the answers map and lists it as printable, with
     * the same string as key and title; lesson 3 uses "Guidelines of Lesson 3". If there is no
     * guideline text, nothing changes.
     */
    public void setRuleList() {
        String rules = LessonBuilder.getGuidelineList(xmlFileName);
        // Put the list into globalVarValues if it exists
        if (rules != null) {
            globalVarValues.put("Guidelines of Lesson " + lessonNumber, rules);
            addPrintable("Guidelines of Lesson " + lessonNumber, "Guidelines of Lesson " + lessonNumber);
        }
    }

    public void addPrintable(String key, String title) {
        // Each entry records the lesson number current at the time it is added, which lets
        // getThisLessonPrintables filter by lesson later.
        printableKeys.add(new PrintEntryHelper(key, title, getLessonNumber()));
    }

    public Set<PrintEntryHelper> getPrintables() {
        return printableKeys;
    }

    /**
     * Returns a new set holding only entries whose recorded lesson number equals this lesson's;
     * the stored set itself is left unchanged.
     */
    public Set<PrintEntryHelper> getThisLessonPrintables() {
        Set<PrintEntryHelper> thisLessonPrintables = new HashSet<PrintEntryHelper>();
        for (PrintEntryHelper printable : printableKeys) {
            if (printable.getLessonNumber() == getLessonNumber()) {
                thisLessonPrintables.add(printable);
            }
        }
        return thisLessonPrintables;
    }

    public void setPrintables(Set<PrintEntryHelper> printableKeys) {
        this.printableKeys = printableKeys;
    }

    public List<IndexEntryHelper> getIndexEntries() {
        return indexEntries;
    }

    /**
     * Titles longer than 35 characters are cut to their first 35 plus "...", so a 40-character
     * title becomes 38 characters; shorter titles stay as they are.
     */
    public void shortenIndexEntries() {

        for (IndexEntryHelper indexEntry : indexEntries) {
            try {

                if (indexEntry.getTitle().length() > 35) {
                    indexEntry.setTitle(indexEntry.getTitle().substring(0, 35) + "...");
                }
            } catch (IndexOutOfBoundsException ex) {

                continue;
            }

        }
    }
}
