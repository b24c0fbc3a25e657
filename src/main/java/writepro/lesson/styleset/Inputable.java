package writepro.lesson.styleset;

/**
 * User input-taking JComponents implement this interface to make it easier to retrieve
 * input by User.
 */
public interface Inputable {

    /**
     * Name under which this component's input is read back.
     */
    public String getVarName();

    public String getVarValue();

    public void setVarValue(String varValue);
}
