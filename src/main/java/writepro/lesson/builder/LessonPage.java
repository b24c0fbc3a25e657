/*
 * Holds one page's display components in the order they were added, plus a separate list of input
 * components. Nothing here links the two lists.
 */
package writepro.lesson.builder;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import writepro.lesson.styleset.Inputable;

public class LessonPage {

    private List<Component> components;
    private List<Inputable> inputableComponents;

    public LessonPage() {

        components = new ArrayList<Component>();
        inputableComponents = new ArrayList<Inputable>();
    }

    public void addComponent(Component c) {

        components.add(c);
    }

    public void addInputableComponent(Inputable inputComponent) {

        inputableComponents.add(inputComponent);
    }

    public List<Inputable> getInputableComponents() {

        return inputableComponents;
    }

    public List<Component> getComponents() {

        return components;
    }

    /**
     * Replaces the list outright; later addComponent calls append to the new list. The getters
     * return the live lists.
     */
    public void setComponents(List<Component> components) {

        this.components = components;
    }
}
