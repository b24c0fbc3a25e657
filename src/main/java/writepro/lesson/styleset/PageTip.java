package writepro.lesson.styleset;

import java.awt.Color;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import writepro.WriteProApp;
import writepro.WriteProView;

/**
 * A PageTip component to be used in lesson pages.
 * A PageTip is not editable and its content is set when the component is added to a page.
 */
public class PageTip extends PageParagraph implements FontResizable {

    /**
     * Field initializers run before the constructor body, so the icon lookup below can use this
     * map.
     */
    private ResourceMap resourceMap = Application.getInstance(WriteProApp.class).getContext().getResourceMap(WriteProView.class);
    Color colorPrefix = new Color(102, 102, 255);

    public PageTip() {
        this("");
    }

    /**
     * Builds the tip as the hand icon, then a bold "Tip: " prefix, then the plain content.
     */
    public PageTip(String content) {
        super("");
        insertIcon(resourceMap.getIcon("hand.icon"));
        append("Tip: ", colorPrefix, TextStyle.bold);
        append(content, null, TextStyle.plain);
        // Turned read-only only after all parts have been inserted.
        this.setEditable(false);
    }
}
