/*
 * Loads the saved settings once, when the object is built, from a properties file in the home
 * folder, and falls back to a default for each missing key. The setters change the values only in
 * memory until saveValuesToPropertiesFile writes all four back. The lesson map is built on first
 * request and then cached for the object's lifetime.
 */
package writepro;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import writepro.lesson.builder.Lesson;
import writepro.lesson.builder.LessonBuilder;

/**
 * The lessons found in the lessons folder and the settings kept from one start to the next
 * (default folder, last work file, text size and type), stored in a properties file in the
 * user's home folder.
 */
public class AppContext {

    /**
     * user.home is read when the object is created, so changing that property later does not move
     * the file.
     */
    private final File propertiesFile = new File(System.getProperty("user.home"), ".writepro.properties");
    /**
     * Null until getAvailableLessons first runs; after that the same map is returned, so lesson
     * files added later are not picked up.
     */
    private Map<Integer, Lesson> availableLessons;
    private String defaultPath;
    private String resumeFileLocation;
    private int fontSize;
    private String fontType;

    public AppContext() {
        Properties properties = new Properties();
        if (propertiesFile.exists()) {
            try (InputStream in = new FileInputStream(propertiesFile)) {
                properties.load(in);
            } catch (IOException ex) {
                // A read failure is only logged; the properties stay empty and every setting takes
                // its default below.
                Logger.getLogger(AppContext.class.getName()).log(Level.WARNING, "couldn't read " + propertiesFile, ex);
            }
        }
        defaultPath = properties.getProperty("defaultPath", System.getProperty("user.home"));
        resumeFileLocation = properties.getProperty("resumeFileLocation", "");
        // parseInt throws NumberFormatException when the stored fontSize is not an integer, for
        // example "16.5", and construction then fails.
        fontSize = Integer.parseInt(properties.getProperty("fontSize", "16"));
        fontType = properties.getProperty("fontType", "Tahoma");
    }

    /**
     * The lessons by number, read once from the .xml files in the lessons folder.
     */
    public Map<Integer, Lesson> getAvailableLessons() {
        if (availableLessons == null) {
            // The lessons folder is relative to the working directory; list returns null when it
            // is missing or unreadable, which is replaced by an empty array so LessonBuilder never
            // gets null.
            String[] fileNames = new File("lessons").list((dir, name) -> name.endsWith(".xml"));
            availableLessons = LessonBuilder.getAvailableLessons(fileNames != null ? fileNames : new String[0]);
        }
        return availableLessons;
    }

    public void saveValuesToPropertiesFile() {
        Properties properties = new Properties();
        // Properties.setProperty rejects null values, so each field must be non-null here; the
        // constructor's defaults ensure that unless a setter was given null.
        properties.setProperty("defaultPath", defaultPath);
        properties.setProperty("resumeFileLocation", resumeFileLocation);
        properties.setProperty("fontSize", Integer.toString(fontSize));
        properties.setProperty("fontType", fontType);
        // The whole file is overwritten each time; a write failure is logged and the in-memory
        // values stay as set.
        try (OutputStream out = new FileOutputStream(propertiesFile)) {
            properties.store(out, "WritePro settings");
        } catch (IOException ex) {
            Logger.getLogger(AppContext.class.getName()).log(Level.WARNING, "couldn't write " + propertiesFile, ex);
        }
    }

    public String getDefaultPath() {
        return defaultPath;
    }

    public void setDefaultPath(String defaultPath) {
        this.defaultPath = defaultPath;
    }

    public String getResumeFileLocation() {
        return resumeFileLocation;
    }

    public void setResumeFileLocation(String resumeFileLocation) {
        this.resumeFileLocation = resumeFileLocation;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getFontType() {
        return fontType;
    }
}
