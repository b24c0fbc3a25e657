package writepro.lesson.builder;

/**
 * One entry of a lesson's index: its title, shown in the index combo, and the page it leads to.
 */
public class IndexEntryHelper {

    private String title;
    private int pageNumber;

    public IndexEntryHelper(String title, int pageNumber) {
        this.title = title;
        this.pageNumber = pageNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    @Override
    public String toString() {
        return title;
    }
}
