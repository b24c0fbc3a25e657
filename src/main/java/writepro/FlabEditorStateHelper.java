/*
 * Tracks which of four editing modes the FLAB editor is in and, on each accepted transition, tells
 * the WriteProView to switch its display to match. Callers feed operation codes to changeState,
 * and a code the current state does not accept is ignored without touching the view. Only
 * setInitialState returns to the disabled state, so the usual sequence is setInitialState, then
 * INIT_FLAB_EDITING_OPERATION, then select, hide and delete operations.
 */
package writepro;

public class FlabEditorStateHelper {

    /**
     * States use 0 to 3 and operations use 10 to 14, so the two sets never share a value.
     */
    public static final int FLAB_DISABLED_STATE = 0;
    public static final int NO_FLAB_STATE = 1;
    public static final int SELECTED_FLAB_STATE = 2;
    public static final int HIDDEN_FLAB_STATE = 3;
    public static final int SELECT_FLAB_OPERATION = 10;
    public static final int HIDE_OR_SHOW_OPERATION = 11;
    public static final int DELETE_FLAB_OPERATION = 12;
    public static final int UNSELECT_ALL_FLAB_OPERATION = 13;
    public static final int INIT_FLAB_EDITING_OPERATION = 14;
    /**
     * Starts disabled, but the view is not told about it until setInitialState is called.
     */
    private int currentState = FLAB_DISABLED_STATE;
    private WriteProView view;

    public FlabEditorStateHelper(WriteProView view) {
        this.view = view;
    }

    /**
     * Example: from NO_FLAB_STATE, SELECT_FLAB_OPERATION moves to SELECTED_FLAB_STATE and calls
     * view.set_SELECTED_FLAB_State, while HIDE_OR_SHOW_OPERATION in that same state is dropped.
     */
    public void changeState(int operation) {
        switch (currentState) {
            case FLAB_DISABLED_STATE:
                if (operation == INIT_FLAB_EDITING_OPERATION) {
                    currentState = NO_FLAB_STATE;
                    view.set_NOT_FLAB_State();
                }
                break;

            case NO_FLAB_STATE:
                if (operation == SELECT_FLAB_OPERATION) {
                    currentState = SELECTED_FLAB_STATE;
                    view.set_SELECTED_FLAB_State();
                }
                break;

            case SELECTED_FLAB_STATE:
                switch (operation) {
                    case HIDE_OR_SHOW_OPERATION:
                        currentState = HIDDEN_FLAB_STATE;
                        view.set_HIDDEN_FLAB_State();
                        break;
                    // Reselecting keeps the state but still calls the view again.
                    case SELECT_FLAB_OPERATION:
                        currentState = SELECTED_FLAB_STATE;
                        view.set_SELECTED_FLAB_State();
                        break;
                    case DELETE_FLAB_OPERATION:
                        currentState = NO_FLAB_STATE;
                        view.set_NOT_FLAB_State();
                        break;
                    case UNSELECT_ALL_FLAB_OPERATION:
                        currentState = NO_FLAB_STATE;
                        view.set_NOT_FLAB_State();
                        break;
                }
                break;

            case HIDDEN_FLAB_STATE:
                // Here HIDE_OR_SHOW_OPERATION toggles back to selected, and SELECT_FLAB_OPERATION
                // is not handled, so it is ignored.
                switch (operation) {
                    case HIDE_OR_SHOW_OPERATION:
                        currentState = SELECTED_FLAB_STATE;
                        view.set_SELECTED_FLAB_State();
                        break;
                    case DELETE_FLAB_OPERATION:
                        currentState = NO_FLAB_STATE;
                        view.set_NOT_FLAB_State();
                        break;
                    case UNSELECT_ALL_FLAB_OPERATION:
                        currentState = NO_FLAB_STATE;
                        view.set_NOT_FLAB_State();
                        break;
                }
                break;
        }
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setInitialState() {
        currentState = FLAB_DISABLED_STATE;
        view.set_DISABLED_FLAB_State();
    }
}
