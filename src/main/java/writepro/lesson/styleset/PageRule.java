/*
 * Builds a paragraph with a bold green "Guideline <no>: " prefix followed by the content in plain
 * style.
 */
package writepro.lesson.styleset;

import java.awt.Color;

public class PageRule extends PageParagraph implements FontResizable {

    Color colorPrefix = new Color(0, 102, 0);

    public PageRule(String content, String no) {
        super("");
        append("Guideline " + no + ": ", colorPrefix, TextStyle.bold);
        append(content, null, TextStyle.plain);
    }
}
