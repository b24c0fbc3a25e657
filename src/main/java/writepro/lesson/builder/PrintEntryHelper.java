/*
 * A serializable entry that names an answer key to print, its display title and the lesson it
 * belongs to. Its identity is the key alone.
 */
package writepro.lesson.builder;

import java.io.Serializable;

public class PrintEntryHelper implements Serializable {

    private String key;
    private String title;
    private int lessonNumber;

    public PrintEntryHelper(String key, String title, int lessonNumber) {
        this.key = key;
        this.title = title;
        this.lessonNumber = lessonNumber;
    }

    public String getKey() {
        return this.key;
    }

    public String getTitle() {
        return this.title;
    }

    public int getLessonNumber() {
        return this.lessonNumber;
    }

    @Override
    public String toString() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PrintEntryHelper) {
            return this.key.equals(((PrintEntryHelper) o).getKey());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
