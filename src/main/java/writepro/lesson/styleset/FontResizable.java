package writepro.lesson.styleset;

/**
 * Objects implementing this interface should be able to resize its content's font
 * according to the font size preference.
 */
public interface FontResizable {
    /**
     * Called when user changes font size preference.
     */
    public void updateFont(String fontType, int fontSize);
}
