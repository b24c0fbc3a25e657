/*
 * Main window of a lesson-based writing program. It builds the menus, toolbar and status bar,
 * shows one page of the current Lesson at a time in a grey scrolling frame, and routes the file,
 * navigation, zoom and "flab" editing actions. Every page change goes through drawPage, which
 * takes the page's components from the lesson, registers an undo manager per text pane and
 * replaces the frame's content; before a page is left, saveInputables copies each input's value
 * into the lesson's global value map, where the next page and the save tasks read it. The fields
 * currentLesson, currentLessonPage, currentPageNumber and currentKeyComponent (the text pane in
 * use) are shared by nearly every handler, so a lesson must be set before any page, zoom or flab
 * action runs. Loading and saving run as application-framework Tasks whose success handlers update
 * the file and clear the lesson's modified flag.
 */
package writepro;

import io.github.geniot.jortho.SpellChecker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.application.Task;
import org.jdesktop.application.TaskMonitor;

import writepro.io.BrowserControl;
import writepro.io.FileManager;
import writepro.lesson.builder.GUILessonBuilder;
import writepro.lesson.builder.IndexEntryHelper;
import writepro.lesson.builder.Lesson;
import writepro.lesson.builder.LessonPage;
import writepro.lesson.builder.PrintEntryHelper;
import writepro.lesson.styleset.FontResizable;
import writepro.lesson.styleset.Inputable;
import writepro.lesson.styleset.PageTextArea;

/**
 * The rawtypes suppression covers the raw JComboBox and DefaultComboBoxModel used for the lesson
 * and index combos, which hold Lesson and IndexEntryHelper objects.
 */
@SuppressWarnings({ "serial", "rawtypes" })
public class WriteProView extends FrameView {

	// Source of the lesson catalogue, font type and size, default directory and resume location;
	// its values are written to the properties file on exit.
	private AppContext ctx;
	// Null until a file is chosen or loaded; while null, save() falls through to saveAs() and
	// autoSave() does nothing.
	private File file = null;
	// Maps each text pane of the shown page, plus a zoomed copy while one exists, to its own
	// UndoManager. The undo, redo and updateButtons code looks up currentKeyComponent here, so
	// that pane must have an entry whenever those run.
	private HashMap<Component, UndoManager> undoManagerLocator = new HashMap<Component, UndoManager>();
	// The text pane that last gained focus, or the last pane registered by
	// assignUndoManagersForComponents; selectAll, zoom and all flab actions use it to find the
	// PageTextArea they act on.
	private Component currentKeyComponent;
	private Lesson currentLesson;
	// Page whose components are on screen; drawPage(true) shows it again instead of asking the
	// lesson for a new page.
	private LessonPage currentLessonPage;
	// One-based page index within currentLesson; openNewLesson resets it to 1 whenever the lesson
	// changes.
	private int currentPageNumber = 1;
	// True while a single text area is shown enlarged; the zoom button flips it.
	public boolean zoomState = false;
	// The enlarged copy shown while zoomed; its value is written back into the lesson and the
	// original area on zoom-out.
	private PageTextArea zoomedInTextArea;
	// The original PageTextArea on the page that the zoomed copy was made from.
	private PageTextArea zoomedOutTextArea;
	private FlabEditorStateHelper flabEditorStateHelper;
	// Highest lesson number reached; only grows, limits which lessons the lesson combo offers and
	// is passed to each save task.
	private int lastVisitedLessonNumber = 1;

	// Order matters: widgets are created first, then the flab controls and undo/redo are disabled
	// because no page or edit exists yet, then listeners, timers and the frame are set up.
	public WriteProView(SingleFrameApplication app, AppContext ctx) {
		super(app);

		this.ctx = ctx;

		initComponents();
		flabEditorStateHelper = new FlabEditorStateHelper(this);
		// The disabled setter touches only widgets, unlike the not-flab and selected setters,
		// which read the focused text area, so it can run before any page is drawn.
		set_DISABLED_FLAB_State();
		undoMenuItem.setEnabled(false);
		redoMenuItem.setEnabled(false);

		// Set the Undo menu item event listener
		undoMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				try {
					// Undoes on the manager of the pane last in use; a CannotUndoException is
					// printed and the menu items are refreshed either way.
					undoManagerLocator.get(currentKeyComponent).undo();
				} catch (CannotUndoException cre) {
					cre.printStackTrace();
				}
				updateButtons();
			}
		});

		// Replaces the placeholder "Lesson N" strings set in initComponents with Lesson objects;
		// with lastVisitedLessonNumber at 1 only lessons keyed 1 or lower are listed.
		lessonCombo
				.setModel(new DefaultComboBoxModel(getAvailableLessons().values().toArray()));
		// Set the Redo menu item event listener
		redoMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				try {
					// Same lookup as undo: redo acts on the manager of currentKeyComponent and the
					// items are refreshed afterwards.
					undoManagerLocator.get(currentKeyComponent).redo();
				} catch (CannotRedoException cre) {
					cre.printStackTrace();
				}
				updateButtons();
			}
		});
		
		
		
		// status bar initialization - message timeout, idle icon and busy
		// animation, etc
		ResourceMap resourceMap = getResourceMap();
		// Timeout in milliseconds read from the resource map; the timer clears the status message
		// once it expires.
		int messageTimeout = resourceMap.getInteger("StatusBar.messageTimeout");
		messageTimer = new Timer(messageTimeout, new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				statusMessageLabel.setText("");
			}
		});
		// One-shot, so each message is cleared once; the "message" handler restarts it so a newer
		// message gets the full timeout.
		messageTimer.setRepeats(false);
		int busyAnimationRate = resourceMap
				.getInteger("StatusBar.busyAnimationRate");
		// The array has 15 slots, so resources StatusBar.busyIcons[0] through [14] are read.
		for (int i = 0; i < busyIcons.length; i++) {
			busyIcons[i] = resourceMap.getIcon("StatusBar.busyIcons[" + i + "]");
		}
		busyIconTimer = new Timer(busyAnimationRate, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Steps through the frames and wraps: after index 14 comes (14 + 1) % 15 = 0.
				busyIconIndex = (busyIconIndex + 1) % busyIcons.length;
				statusAnimationLabel.setIcon(busyIcons[busyIconIndex]);
			}
		});
		idleIcon = resourceMap.getIcon("StatusBar.idleIcon");
		statusAnimationLabel.setIcon(idleIcon);
		progressBar.setVisible(false);

		// connecting action tasks to status bar via TaskMonitor
		TaskMonitor taskMonitor = new TaskMonitor(
				getApplication().getContext());
		// Maps task property changes onto the status bar: "started" starts the animation and an
		// indeterminate bar, "progress" switches the bar to a fixed value, "done" restores the
		// idle icon and hides the bar, and "message" shows text until the timer clears it.
		taskMonitor.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				String propertyName = evt.getPropertyName();
				if ("started".equals(propertyName)) {
					// The animation is restarted only when not already running, so a second task
					// starting does not reset the frame sequence.
					if (!busyIconTimer.isRunning()) {
						statusAnimationLabel.setIcon(busyIcons[0]);
						busyIconIndex = 0;
						busyIconTimer.start();
					}
					progressBar.setVisible(true);
					progressBar.setIndeterminate(true);
				} else if ("done".equals(propertyName)) {
					busyIconTimer.stop();
					statusAnimationLabel.setIcon(idleIcon);
					progressBar.setVisible(false);
					progressBar.setValue(0);
				} else if ("message".equals(propertyName)) {
					String text = (String) (evt.getNewValue());
					// A null message clears the label rather than showing "null".
					statusMessageLabel.setText((text == null) ? "" : text);
					messageTimer.restart();
				} else if ("progress".equals(propertyName)) {
					// Progress values are shown on the bar's default 0 to 100 range, so 40 fills
					// two fifths of it.
					int value = (Integer) (evt.getNewValue());
					progressBar.setVisible(true);
					progressBar.setIndeterminate(false);
					progressBar.setValue(value);
				}
			}
		});

		JFrame frame = getFrame();
		// The icon path is relative to the working directory the program was started from.
		frame.setIconImage(Toolkit.getDefaultToolkit().getImage(
				"./WritePro Icon.png"));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// ConfirmExit runs when the framework asks to exit and writes settings and work before
		// leaving.
		getApplication().addExitListener(new ConfirmExit());
		// Minimum and preferred size are both 880 by 660, so the window opens at that size and
		// can't be shrunk below it.
		frame.setMinimumSize(new Dimension(880, 660));
		frame.setPreferredSize(new Dimension(880, 660));
	}

	public int getCurrentPageNumber() {
		return currentPageNumber;
	}

	// Zero and negative numbers are ignored; the upper bound against the lesson's page count is
	// not checked here.
	public void setCurrentPageNumber(int currentPageNumber) {
		if (currentPageNumber > 0) {
			this.currentPageNumber = currentPageNumber;
		}
	}

	// Rebuilds the visible page. With useCachedComponents true, it reuses currentLessonPage and
	// its existing components instead of fetching a fresh page from the lesson. Zooming out relies
	// on this so the original text area, already updated with the zoomed value, is shown again. It
	// does nothing until a lesson is set.
	public void drawPage(boolean useCachedComponents) {

		if (currentLesson == null)
			return;
		// The old page panel is detached before mainPanel is reassigned to the new one below.
		getFrame().remove(mainPanel);

		if (!useCachedComponents) {
			// With false the lesson builds the page for currentPageNumber anew, replacing the
			// cached page.
			currentLessonPage = currentLesson.getPage(currentPageNumber);
		}

		// mainPanel now refers to this page's panel, which the next drawPage call removes.
		mainPanel = GUILessonBuilder
				.generatePanelFromComponents(currentLessonPage.getComponents());
		// Runs on every draw because the undo map is replaced each time and must hold the panes of
		// the page now shown.
		assignUndoManagersForComponents(currentLessonPage.getComponents());

		// Three columns: fixed 10% grey gutters on each side and a centre column that grows and
		// fills with the white page.
		JPanel panel = new ScrollablePanel(new MigLayout("fill",
				"[10%!][grow,shrink,fill][10%!]", "[grow, fill]"));
		JPanel leftPanel = new JPanel();
		JPanel rightPanel = new JPanel();
		

		leftPanel.setBackground(new Color(153, 153, 153));
		rightPanel.setBackground(new Color(153, 153, 153));
		panel.setBackground(new Color(153, 153, 153));
		mainPanel.setBackground(Color.white);
		mainPanel.setBorder(new ShadowBorder(Color.GRAY));

		JScrollPane scroll = new JScrollPane(panel);

		panel.add(leftPanel);
		panel.add(mainPanel);
		panel.add(rightPanel);
		
		// Stays off until a text pane gains focus; the focus listener turns it on.
		zoomTextAreaToolBarButton.setEnabled(false);
		
		updatePageNumberPanel();
		// The scroll pane becomes the frame's content, so the page scrolls as a whole.
		setComponent(scroll);
		getFrame().validate();

		final JViewport port = scroll.getViewport();

		// Scrolling to the top is deferred until after the layout started by validate, so the new
		// page opens at its top instead of at the old page's scroll position.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				port.setViewPosition(new Point(0, 0));
			}
		});

		getFrame().setVisible(true);
	}

	// Replaces the whole undo map for the page being shown, which drops the managers of the
	// previous page and of any zoomed copy. Each PageTextArea gets its own manager, keyed by its
	// text pane. A pane that the previous map already held, as on a cached page drawn again after
	// zooming out, keeps the listeners it has and gets only a new manager.
	public void assignUndoManagersForComponents(List<Component> components) {
		/*
		 * Clear Undo Manager Hashmap
		 */
		HashMap<Component, UndoManager> previousUndoManagers = undoManagerLocator;
		// A fresh map means managers for panes no longer shown are dropped with the old map.
		undoManagerLocator = new HashMap<Component, UndoManager>();

		for (Component component : components) {

			/*
			 * Add(register) undo manger for each PageTextArea
			 */
			if (component instanceof PageTextArea) {
				// After the loop currentKeyComponent is the last text pane on the page, so
				// updateButtons has an entry to look up even before any pane gains focus.
				currentKeyComponent = ((PageTextArea) component).getTextPane();
				UndoManager undoManager = new UndoManager();
				undoManagerLocator.put(currentKeyComponent, undoManager);
				// A pane already in the old map has its listeners from an earlier draw; skipping
				// registration keeps each edit from being recorded twice.
				if (previousUndoManagers.containsKey(currentKeyComponent)) {
					continue;
				}
				/*
				 * Register Undo Manager
				 */
				((PageTextArea) component).getTextPane().getDocument()
						.addUndoableEditListener(new UndoableEditListener() {
							@Override
							public void undoableEditHappened(
									UndoableEditEvent e) {
								// The edit goes to the manager looked up by currentKeyComponent at
								// the moment of the edit, which the focus listener below keeps
								// pointed at the pane being typed in.
								undoManagerLocator.get(currentKeyComponent)
										.addEdit(e.getEdit());
								updateButtons();
							}
						});

				/*
				 * Register a focus listener
				 */
				((PageTextArea) component).getTextPane().addFocusListener(
						new FocusListener() {

							@Override
							public void focusGained(FocusEvent e) {
								// Focus makes this pane current, syncs undo and redo with its
								// manager, enables zoom and marks the pane with a blue border.
								currentKeyComponent = e
										.getComponent();
								undoMenuItem
										.setEnabled(undoManagerLocator
												.get(currentKeyComponent)
												.canUndo());
								redoMenuItem
										.setEnabled(undoManagerLocator
												.get(currentKeyComponent)
												.canRedo());

								zoomTextAreaToolBarButton.setEnabled(true);

								((JTextPane) currentKeyComponent)
										.setBorder(BorderFactory
												.createLineBorder(new Color(
														102, 102, 255)));

								// Only the disabled state moves on when focus arrives, so focusing
								// a pane does not reset a selected or hidden flab state.
								if (flabEditorStateHelper.getCurrentState() == FlabEditorStateHelper.FLAB_DISABLED_STATE)
									flabEditorStateHelper
											.changeState(FlabEditorStateHelper.INIT_FLAB_EDITING_OPERATION);
							}

							@Override
							public void focusLost(FocusEvent e) {
								// Clears the highlight from the pane still held as current and
								// disables zoom until another pane gains focus.
								zoomTextAreaToolBarButton.setEnabled(false);
								
								((JTextPane) currentKeyComponent)
										.setBorder(null);
							}
						});

			}

		}
	}

	// Filters the catalogue to keys up to lastVisitedLessonNumber: with lessons 1 to 10 and
	// lastVisitedLessonNumber 3 the result holds lessons 1, 2 and 3. The map is new on each call
	// and is empty if no key qualifies.
	private Map<Integer, Lesson> getAvailableLessons() {
		Map<Integer, Lesson> availableLessons = new HashMap<Integer, Lesson>();
		Map<Integer, Lesson> allAvailableLessons = ctx.getAvailableLessons();
		Set<Integer> lessonKeys = ctx.getAvailableLessons().keySet();

		for (Integer key : lessonKeys) {
			if (key <= lastVisitedLessonNumber) {
				availableLessons.put(key, allAvailableLessons.get(key));
			}
		}

		return availableLessons;
	}

	public File getFile() {
		return file;
	}

	// For a non-null file the title becomes "name - application id", and the path and its parent
	// directory are stored as resume location and default directory. The bound "file" property
	// fires even when the file is null.
	public void setFile(File file) {
		File oldValue = this.file;
		this.file = file;
		String appId = getResourceMap().getString("Application.id");
		if (file != null) {
			getFrame().setTitle(file.getName() + " - " + appId);
			ctx.setResumeFileLocation(file.getPath());
			ctx.setDefaultPath(file.getParent());
		}
		firePropertyChange("file", oldValue, this.file);
	}

	// Current work is auto-saved before the start dialog opens, since choices made there can
	// replace the open lesson.
	@Action
	public void open() {
		autoSave();
		WriteProApp.getApplication().show(
				new StartDialogBox(WriteProApp.getApplication().getMainFrame(),
						this));
	}

	// Auto-saves, opens the chooser in the stored default directory when it exists, and returns a
	// load task for the chosen file or null on cancel; the framework runs the returned task.
	@Action
	public Task openSavedWork() {
		autoSave();
		JFileChooser fc = createFileChooser("openFileChooser");
		String defaultPath = ctx.getDefaultPath();

		if ((defaultPath != null) && (!defaultPath.isEmpty())) {
			File defaultDir = new File(defaultPath);
			if ((defaultDir != null) && (defaultDir.isDirectory())) {
				fc.setCurrentDirectory(defaultDir);
			}
		}

		int option = fc.showOpenDialog(getFrame());
		Task task = null;
		if (JFileChooser.APPROVE_OPTION == option) {
			task = new LoadFileTask(WriteProView.this, fc.getSelectedFile());
		}
		return task;
	}

	// Not bound to a menu action; the caller runs the returned task. It returns a load task for
	// the recorded resume file and otherwise throws FileNotFoundException with a message meant for
	// the user, so it never returns null.
	public Task resumeWhereILeft() throws FileNotFoundException {
		String resumeFileLocation = ctx.getResumeFileLocation();
		Task task = null;
		if ((resumeFileLocation != null) && (!resumeFileLocation.isEmpty())) {
			File resumeFile = new File(resumeFileLocation);
			if (resumeFile.exists()) {
				task = new LoadFileTask(WriteProView.this, resumeFile);
			} else {
				throw new FileNotFoundException(
						"File "
								+ resumeFileLocation
								+ " doesn't exist. "
								+ "Please try opening saved work or starting from scratch.");
			}
		} else {
			throw new FileNotFoundException(
					"Cannot find a previous record to resume. "
							+ "Please try opening saved work or starting from scratch.");
		}

		return task;
	}

	// Starts at the lesson keyed 1 and returns false when there is none. The lesson is reset, its
	// rules set, the file recorded, combo index 0 chosen without triggering a lesson switch, page
	// 1 drawn, and then auto-saved so a given file exists at once.
	public boolean startFromScratch(File file) {
		Lesson lessonOne = ctx.getAvailableLessons().get(1);
		if (lessonOne != null) {
			setCurrentLesson(lessonOne);
			currentLesson.setRuleList();
			setFile(file);
			setLessonComboSelectionQuietly(0);
			drawPage(false);
			autoSave();
			return true;
		} else {
			return false;
		}
	}

	// Load task bound to this view; on success the file becomes the view's file and the lesson
	// counts as unmodified, on failure the user sees an error dialog.
	private class LoadFileTask extends FileManager.LoadTextFileTask {
		LoadFileTask(WriteProView view, File file) {
			super(WriteProView.this.getApplication(), view, file);
		}

		// Loading draws the page, so it runs on the event thread: drawing from the task's own
		// thread can deadlock with the event thread.
		protected @Override String doInBackground() throws Exception {
			final Exception[] failure = new Exception[1];
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// A file that fails part way has already reset the open lesson, so the work open
					// before is put back; else the next save writes the emptied lesson over it.
					Lesson lesson = currentLesson;
					int pageNumber = currentPageNumber;
					Map<String, String> values = lesson == null ? null : lesson.getGlobalVarValues();
					Set<PrintEntryHelper> printables = lesson == null ? null : lesson.getPrintables();
					try {
						LoadFileTask.super.doInBackground();
					} catch (Exception ex) {
						// The exception is kept and rethrown on the task's own thread below, so
						// the framework reports it through failed().
						failure[0] = ex;
						if (lesson != null) {
							setCurrentLesson(lesson);
							lesson.setGlobalVarValues(values);
							lesson.setPrintables(printables);
							lesson.setRuleList();
							currentPageNumber = pageNumber;
							// The combo position is chosen as lesson number minus one without
							// firing the combo listener, which would otherwise switch lessons and
							// auto-save again.
							setLessonComboSelectionQuietly(lesson.getLessonNumber() - 1);
							drawPage(false);
						}
					}
				}
			});
			if (failure[0] != null) {
				throw failure[0];
			}
			return null;
		}

		/**
		 * The file is passed through setFile to update the title, resume location and default
		 * directory; the modified flag is cleared so a freshly loaded lesson does not trigger
		 * auto-saves.
		 */
		protected @Override void succeeded(String fileContents) {
			setFile(getFile());
			WriteProView.this.getCurrentLesson().setModified(false);
		}

		/**
		 * Logs the failure with the file name and shows an error dialog whose text comes from the
		 * resource map.
		 */
		protected @Override void failed(Throwable e) {
			logger.log(Level.WARNING, "couldn't load " + getFile(), e);
			String msg = getResourceMap().getString("loadFailedMessage",
					getFile());
			String title = getResourceMap().getString("loadFailedTitle");
			int type = JOptionPane.ERROR_MESSAGE;
			JOptionPane.showMessageDialog(getFrame(), msg, title, type);
		}
	}

	// Page inputs are stored into the lesson first so the task writes current values. With no file
	// this becomes saveAs, which returns null if the user cancels.
	@Action
	public Task save() {
		saveInputables();
		if (file == null) {
			return saveAs();
		} else {
			return new SaveFileTask(getFile());
		}
	}

	// With a file set, save() always returns a task, which runs in the background through
	// execute().
	public void autoSave() {
		if (file != null) {
			save().execute();
		}
	}

	// Stores page inputs, opens the chooser in the default directory and returns a save task for
	// the chosen file, or null on cancel.
	@Action
	public Task saveAs() {
		saveInputables();
		JFileChooser fc = createFileChooser("saveAsFileChooser");
		String defaultPath = ctx.getDefaultPath();

		if ((defaultPath != null) && (!defaultPath.equalsIgnoreCase(""))) {
			File defaultDir = new File(defaultPath);
			if ((defaultDir != null) && (defaultDir.isDirectory())) {
				fc.setCurrentDirectory(defaultDir);
			}
		}

		int option = fc.showSaveDialog(getFrame());
		Task task = null;

		if (JFileChooser.APPROVE_OPTION == option) {
			File selectedFile = fc.getSelectedFile();
			// The suffix is case-sensitive: "draft" becomes "draft.wp", while "draft.wp" is kept
			// as is.
			if (!selectedFile.getName().endsWith(".wp")) {
				selectedFile = new File(selectedFile.getPath() + ".wp");
			}
			task = new SaveFileTask(selectedFile);
		}

		return task;
	}

	// Save task for the current lesson; success records the file and clears the modified flag,
	// failure shows an error dialog.
	private class SaveFileTask extends FileManager.SaveTextFileTask {

		SaveFileTask(File file) {
			// The page number and last-visited lesson number are passed as int values when the
			// task is created, so the saved position is the one shown at that moment.
			super(WriteProView.this.getApplication(), WriteProView.this.currentLesson,  WriteProView.this.currentPageNumber,
					WriteProView.this.lastVisitedLessonNumber, file, "");
		}

		/**
		 * Records the saved file so title and resume location follow it, then marks the lesson
		 * unmodified.
		 */
		protected @Override void succeeded(Void ignored) {
			setFile(getFile());
			currentLesson.setModified(false);
		}

		protected @Override void failed(Throwable e) {
			logger.log(Level.WARNING, "couldn't save " + getFile(), e);
			String msg = getResourceMap().getString("saveFailedMessage",
					getFile());
			String title = getResourceMap().getString("saveFailedTitle");
			int type = JOptionPane.ERROR_MESSAGE;
			JOptionPane
					.showMessageDialog(
							getFrame(),
							"The file could not be saved. Make sure you have permissions to save in this location.",
							"Error saving file", type);
		}
	}

	// Page inputs are stored into the lesson before the print dialog is shown.
	@Action
	public void print() {
		JFrame mainFrame = WriteProApp.getApplication().getMainFrame();
		JDialog printDialog = new PrintDialog(mainFrame, getCurrentLesson(),
				true);
		printDialog.setLocationRelativeTo(mainFrame);
		saveInputables();
		WriteProApp.getApplication().show(printDialog);
	}

	// Same as print but the export dialog also receives this view; inputs are stored before it is
	// shown.
	@Action
	public void export() {
		JFrame mainFrame = WriteProApp.getApplication().getMainFrame();
		JDialog exportDialog = new ExportDialog(this, getCurrentLesson(),
				true);
		exportDialog.setLocationRelativeTo(mainFrame);
		saveInputables();
		WriteProApp.getApplication().show(exportDialog);
	}

	@Action
	public void showAboutBox() {
		// Created once and reused on later calls.
		if (aboutBox == null) {
			JFrame mainFrame = WriteProApp.getApplication().getMainFrame();
			aboutBox = new WriteProAboutBox(mainFrame);
			aboutBox.setLocationRelativeTo(mainFrame);
		}
		WriteProApp.getApplication().show(aboutBox);
	}

	// The title comes from the resource key "<name>.dialogTitle", e.g.
	// "saveAsFileChooser.dialogTitle", and the filter shows only .wp files.
	private JFileChooser createFileChooser(String name) {
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle(getResourceMap().getString(name + ".dialogTitle"));
		String textFilesDesc = getResourceMap().getString(
				"wpFileExtensionDescription");

		fc.setFileFilter(new TextFileFilter(textFilesDesc));

		return fc;
	}

	private static class TextFileFilter extends FileFilter {
		private final String description;

		TextFileFilter(String description) {
			this.description = description;
		}

		@Override
		public boolean accept(File f) {
			// Directories are accepted so the user can move through folders.
			if (f.isDirectory()) {
				return true;
			}
			String fileName = f.getName();
			// The extension is what follows the last dot, compared ignoring case: "a.wp" and
			// "a.WP" pass, while ".wp" (dot at index 0), "a." (nothing after the dot) and
			// "a.wp.bak" do not.
			int i = fileName.lastIndexOf('.');
			if (i > 0 && i < fileName.length() - 1) {
				String fileExt = fileName.substring(i + 1);
				if ("wp".equalsIgnoreCase(fileExt)) {
					return true;
				}
			}
			return false;
		}

		@Override
		public String getDescription() {
			return description;
		}
	}

	// Never blocks exit. Settings are written first, then the work is saved if a lesson is open
	// and has a file, on this thread, so the file is written before the program ends.
	private class ConfirmExit implements Application.ExitListener {
		@Action
		public boolean canExit(EventObject e) {
			WriteProView.this.ctx.saveValuesToPropertiesFile();
			if (WriteProView.this.currentLesson != null && WriteProView.this.file != null) {
				// run() executes the save task directly, not in the background.
				save().run();
			}

			return true;
		}

		public void willExit(EventObject e) {
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		mainPanel = new javax.swing.JPanel();
		menuBar = new javax.swing.JMenuBar();
		javax.swing.JMenu fileMenu = new javax.swing.JMenu();
		javax.swing.JMenuItem openMenuItem = new javax.swing.JMenuItem();
		openWorkMenuItem = new javax.swing.JMenuItem();
		saveMenuItem = new javax.swing.JMenuItem();
		saveAsMenuItem = new javax.swing.JMenuItem();
		javax.swing.JSeparator fileMenuSeparator = new javax.swing.JSeparator();
		exportMenuItem = new javax.swing.JMenuItem();
		printMenuItem = new javax.swing.JMenuItem();
		fileMenuSeparator2 = new javax.swing.JPopupMenu.Separator();
		javax.swing.JMenuItem exitMenuItem = new javax.swing.JMenuItem();
		javax.swing.JMenu editMenu = new javax.swing.JMenu();
		undoMenuItem = new javax.swing.JMenuItem();
		redoMenuItem = new javax.swing.JMenuItem();
		editMenuSeparator1 = new javax.swing.JPopupMenu.Separator();
		javax.swing.JMenuItem cutMenuItem = new javax.swing.JMenuItem();
		javax.swing.JMenuItem copyMenuItem = new javax.swing.JMenuItem();
		javax.swing.JMenuItem pasteMenuItem = new javax.swing.JMenuItem();
		deleteMenuItem = new javax.swing.JMenuItem();
		editMenuSeparator2 = new javax.swing.JPopupMenu.Separator();
		selectAllMenuItem = new javax.swing.JMenuItem();
		editMenuSeparator3 = new javax.swing.JPopupMenu.Separator();
		selectFlabMenuItem = new javax.swing.JMenuItem();
		unselectFlabMenuItem = new javax.swing.JMenuItem();
		hideOrShowFlabMenuItem = new javax.swing.JMenuItem();
		deleteFlabMenuItem = new javax.swing.JMenuItem();
		navigateMenu = new javax.swing.JMenu();
		nextPageMenuItem = new javax.swing.JMenuItem();
		previousPageMenuItem = new javax.swing.JMenuItem();
		javax.swing.JMenu helpMenu = new javax.swing.JMenu();
		contentsMenuItem = new javax.swing.JMenuItem();
		onlineHelpMenuItem = new javax.swing.JMenuItem();
		javax.swing.JMenuItem aboutMenuItem = new javax.swing.JMenuItem();
		toolBar = new javax.swing.JToolBar();
		openToolBarButton = new javax.swing.JButton();
		saveToolBarButton = new javax.swing.JButton();
		exportToolBarButton = new javax.swing.JButton();
		printToolBarButton = new javax.swing.JButton();
		cutToolBarButton = new javax.swing.JButton();
		copyToolBarButton = new javax.swing.JButton();
		pasteToolBarButton = new javax.swing.JButton();
		jSeparator1 = new javax.swing.JToolBar.Separator();
		indexComboBox = new javax.swing.JComboBox();
		previousPageToolBarButton = new javax.swing.JButton();
		nextPageToolBarButton = new javax.swing.JButton();
		jSeparator2 = new javax.swing.JToolBar.Separator();
		smallerTextToolBarButton = new javax.swing.JButton();
		largerTextToolBarButton = new javax.swing.JButton();
		zoomTextAreaToolBarButton = new javax.swing.JButton();
		jSeparator3 = new javax.swing.JToolBar.Separator();
		helpToolBarButton = new javax.swing.JButton();
		selectFlabToolBarButton = new javax.swing.JButton();
		unselectAllFlabToolBarButton = new javax.swing.JButton();
		hideOrShowFlabToggleToolBarButton = new javax.swing.JButton();
		deleteFlabToolBarButton = new javax.swing.JButton();
		statusPanel = new javax.swing.JPanel();
		javax.swing.JSeparator statusPanelSeparator = new javax.swing.JSeparator();
		statusMessageLabel = new javax.swing.JLabel();
		statusAnimationLabel = new javax.swing.JLabel();
		progressBar = new javax.swing.JProgressBar();
		pageNumberLabelsPanel = new javax.swing.JPanel();
		pageNumberLabel1 = new javax.swing.JLabel();
		pageNumberLabel2 = new javax.swing.JLabel();
		pageNumberLabel3 = new javax.swing.JLabel();
		pageNumberLabel4 = new javax.swing.JLabel();
		lessonComboLabel = new javax.swing.JLabel();
		lessonCombo = new javax.swing.JComboBox();

		mainPanel.setAutoscrolls(true);
		mainPanel.setName("mainPanel"); // NOI18N

		// Placeholder layout for the empty startup panel; drawPage replaces this panel with the
		// page's own.
		org.jdesktop.layout.GroupLayout mainPanelLayout = new org.jdesktop.layout.GroupLayout(
				mainPanel);
		mainPanel.setLayout(mainPanelLayout);
		mainPanelLayout
				.setHorizontalGroup(mainPanelLayout.createParallelGroup(
						org.jdesktop.layout.GroupLayout.LEADING).add(0, 852,
						Short.MAX_VALUE));
		mainPanelLayout.setVerticalGroup(mainPanelLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(0, 327,
				Short.MAX_VALUE));

		org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application
				.getInstance(writepro.WriteProApp.class).getContext()
				.getResourceMap(WriteProView.class);
		// Injection fills text, icons and other properties from the resource map by component
		// name, so each setName must happen before the injectComponents call for its container.
		resourceMap.injectComponents(mainPanel);

		menuBar.setName("menuBar"); // NOI18N

		fileMenu.setName("fileMenu"); // NOI18N

		// Binds menu items and buttons to this view's @Action methods by name; "quit", "cut",
		// "copy", "paste" and "delete" resolve to the framework's own application actions.
		org.jdesktop.application.ApplicationActionMap actionMap = org.jdesktop.application.Application
				.getInstance(writepro.WriteProApp.class).getContext()
				.getActionMap(WriteProView.class, this);
		openMenuItem.setAction(actionMap.get("open")); // NOI18N
		openMenuItem.setName("openMenuItem"); // NOI18N
		fileMenu.add(openMenuItem);

		openWorkMenuItem.setAction(actionMap.get("openSavedWork")); // NOI18N
		openWorkMenuItem.setName("openWorkMenuItem"); // NOI18N
		fileMenu.add(openWorkMenuItem);

		saveMenuItem.setAction(actionMap.get("save")); // NOI18N
		saveMenuItem.setName("saveMenuItem"); // NOI18N
		fileMenu.add(saveMenuItem);

		saveAsMenuItem.setAction(actionMap.get("saveAs")); // NOI18N
		saveAsMenuItem.setName("saveAsMenuItem"); // NOI18N
		fileMenu.add(saveAsMenuItem);

		fileMenuSeparator.setName("fileMenuSeparator"); // NOI18N
		fileMenu.add(fileMenuSeparator);

		exportMenuItem.setAction(actionMap.get("export")); // NOI18N
		exportMenuItem.setName("exportMenuItem"); // NOI18N
		fileMenu.add(exportMenuItem);

		printMenuItem.setAction(actionMap.get("print")); // NOI18N
		printMenuItem.setName("printMenuItem"); // NOI18N
		fileMenu.add(printMenuItem);

		fileMenuSeparator2.setName("fileMenuSeparator2"); // NOI18N
		fileMenu.add(fileMenuSeparator2);

		exitMenuItem.setAction(actionMap.get("quit")); // NOI18N
		exitMenuItem.setName("exitMenuItem"); // NOI18N
		fileMenu.add(exitMenuItem);

		menuBar.add(fileMenu);

		editMenu.setName("editMenu"); // NOI18N

		// Undo and redo have no action; the listeners added in the constructor handle them and
		// their text comes from resource injection.
		undoMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(
				java.awt.event.KeyEvent.VK_Z, java.awt.event.InputEvent.CTRL_MASK));
		undoMenuItem.setName("undoMenuItem"); // NOI18N
		editMenu.add(undoMenuItem);

		redoMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(
				java.awt.event.KeyEvent.VK_Y, java.awt.event.InputEvent.CTRL_MASK));
		redoMenuItem.setName("redoMenuItem"); // NOI18N
		editMenu.add(redoMenuItem);

		editMenuSeparator1.setName("editMenuSeparator1"); // NOI18N
		editMenu.add(editMenuSeparator1);

		cutMenuItem.setAction(actionMap.get("cut")); // NOI18N
		cutMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(
				java.awt.event.KeyEvent.VK_X, java.awt.event.InputEvent.CTRL_MASK));
		cutMenuItem.setName("cutMenuItem"); // NOI18N
		editMenu.add(cutMenuItem);

		copyMenuItem.setAction(actionMap.get("copy")); // NOI18N
		copyMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(
				java.awt.event.KeyEvent.VK_C, java.awt.event.InputEvent.CTRL_MASK));
		copyMenuItem.setName("copyMenuItem"); // NOI18N
		editMenu.add(copyMenuItem);

		pasteMenuItem.setAction(actionMap.get("paste")); // NOI18N
		pasteMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(
				java.awt.event.KeyEvent.VK_V, java.awt.event.InputEvent.CTRL_MASK));
		pasteMenuItem.setName("pasteMenuItem"); // NOI18N
		editMenu.add(pasteMenuItem);

		deleteMenuItem.setAction(actionMap.get("delete")); // NOI18N
		deleteMenuItem.setName("deleteMenuItem"); // NOI18N
		deleteMenuItem
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						deleteMenuItemActionPerformed(evt);
					}
				});
		editMenu.add(deleteMenuItem);

		editMenuSeparator2.setName("editMenuSeparator2"); // NOI18N
		editMenu.add(editMenuSeparator2);

		selectAllMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(
				java.awt.event.KeyEvent.VK_A, java.awt.event.InputEvent.CTRL_MASK));
		selectAllMenuItem.setName("selectAllMenuItem"); // NOI18N
		// Its text is set directly here, and its listener selects the text of the focused pane.
		selectAllMenuItem.setText("Select All");
		selectAllMenuItem
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						selectAllMenuItemActionPerformed(evt);
					}
				});
		editMenu.add(selectAllMenuItem);

		editMenuSeparator3.setName("editMenuSeparator3"); // NOI18N
		editMenu.add(editMenuSeparator3);

		selectFlabMenuItem.setAction(actionMap.get("selectFlab")); // NOI18N
		selectFlabMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(
				java.awt.event.KeyEvent.VK_F, java.awt.event.InputEvent.CTRL_MASK));
		selectFlabMenuItem.setName("selectFlabMenuItem"); // NOI18N
		editMenu.add(selectFlabMenuItem);

		unselectFlabMenuItem.setAction(actionMap.get("unselectAllFlab")); // NOI18N
		unselectFlabMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(
				java.awt.event.KeyEvent.VK_U, java.awt.event.InputEvent.CTRL_MASK));
		unselectFlabMenuItem.setName("unselectFlabMenuItem"); // NOI18N
		editMenu.add(unselectFlabMenuItem);

		hideOrShowFlabMenuItem.setAction(actionMap
				.get("hideOrShowFlabToggle")); // NOI18N
		hideOrShowFlabMenuItem.setAccelerator(javax.swing.KeyStroke
				.getKeyStroke(java.awt.event.KeyEvent.VK_I,
						java.awt.event.InputEvent.CTRL_MASK));
		hideOrShowFlabMenuItem.setName("hideOrShowFlabMenuItem"); // NOI18N
		editMenu.add(hideOrShowFlabMenuItem);

		deleteFlabMenuItem.setAction(actionMap.get("deleteFlab")); // NOI18N
		// Ctrl+Shift+D, leaving Ctrl+D free.
		deleteFlabMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(
				java.awt.event.KeyEvent.VK_D, java.awt.event.InputEvent.SHIFT_MASK
						| java.awt.event.InputEvent.CTRL_MASK));
		deleteFlabMenuItem.setName("deleteFlabMenuItem"); // NOI18N
		editMenu.add(deleteFlabMenuItem);

		menuBar.add(editMenu);

		navigateMenu.setName("navigateMenu"); // NOI18N

		nextPageMenuItem.setAction(actionMap.get("nextPage")); // NOI18N
		nextPageMenuItem.setName("nextPageMenuItem"); // NOI18N
		navigateMenu.add(nextPageMenuItem);

		previousPageMenuItem.setAction(actionMap.get("previousPage")); // NOI18N
		previousPageMenuItem.setName("previousPageMenuItem"); // NOI18N
		navigateMenu.add(previousPageMenuItem);

		menuBar.add(navigateMenu);

		helpMenu.setName("helpMenu"); // NOI18N

		contentsMenuItem.setAction(actionMap.get("openHelpDoc")); // NOI18N
		contentsMenuItem.setName("contentsMenuItem"); // NOI18N
		helpMenu.add(contentsMenuItem);

		onlineHelpMenuItem.setName("onlineHelpMenuItem"); // NOI18N
		onlineHelpMenuItem
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						openWriteProWebSite(evt);
					}
				});
		helpMenu.add(onlineHelpMenuItem);

		aboutMenuItem.setAction(actionMap.get("showAboutBox")); // NOI18N
		aboutMenuItem.setName("aboutMenuItem"); // NOI18N
		helpMenu.add(aboutMenuItem);

		menuBar.add(helpMenu);

		resourceMap.injectComponents(menuBar);

		toolBar.setFloatable(false);
		toolBar.setRollover(true);
		toolBar.setName("toolBar"); // NOI18N

		openToolBarButton.setAction(actionMap.get("openSavedWork")); // NOI18N
		openToolBarButton.setFocusable(false);
		openToolBarButton
				.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		openToolBarButton.setName("openToolBarButton"); // NOI18N
		openToolBarButton
				.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		toolBar.add(openToolBarButton);

		saveToolBarButton.setAction(actionMap.get("save")); // NOI18N
		saveToolBarButton.setFocusable(false);
		saveToolBarButton
				.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		saveToolBarButton.setName("saveToolBarButton"); // NOI18N
		saveToolBarButton
				.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		toolBar.add(saveToolBarButton);

		exportToolBarButton.setAction(actionMap.get("export")); // NOI18N
		exportToolBarButton.setFocusable(false);
		exportToolBarButton
				.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		exportToolBarButton.setName("exportToolBarButton"); // NOI18N
		exportToolBarButton
				.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		toolBar.add(exportToolBarButton);

		printToolBarButton.setAction(actionMap.get("print")); // NOI18N
		printToolBarButton.setFocusable(false);
		printToolBarButton
				.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		printToolBarButton.setName("printToolBarButton"); // NOI18N
		printToolBarButton
				.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		toolBar.add(printToolBarButton);

		cutToolBarButton.setAction(actionMap.get("cut")); // NOI18N
		cutToolBarButton.setFocusable(false);
		cutToolBarButton
				.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		cutToolBarButton.setName("cutToolBarButton"); // NOI18N
		cutToolBarButton
				.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		cutToolBarButton
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						cutToolBarButtonActionPerformed(evt);
					}
				});
		toolBar.add(cutToolBarButton);

		copyToolBarButton.setAction(actionMap.get("copy")); // NOI18N
		copyToolBarButton.setFocusable(false);
		copyToolBarButton
				.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		copyToolBarButton.setName("copyToolBarButton"); // NOI18N
		copyToolBarButton
				.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		toolBar.add(copyToolBarButton);

		pasteToolBarButton.setAction(actionMap.get("paste")); // NOI18N
		pasteToolBarButton.setFocusable(false);
		pasteToolBarButton
				.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		pasteToolBarButton.setName("pasteToolBarButton"); // NOI18N
		pasteToolBarButton
				.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		toolBar.add(pasteToolBarButton);

		jSeparator1.setName("jSeparator1"); // NOI18N
		toolBar.add(jSeparator1);

		// Picking an entry runs selectIndexEntryOnComboBox, which jumps to that entry's page; at
		// most 20 rows are shown before the list scrolls.
		indexComboBox.setMaximumRowCount(20);
		indexComboBox.setAction(actionMap
				.get("selectIndexEntryOnComboBox")); // NOI18N
		indexComboBox.setMaximumSize(new java.awt.Dimension(200, 30));
		indexComboBox.setMinimumSize(new java.awt.Dimension(50, 18));
		indexComboBox.setName("indexComboBox"); // NOI18N
		toolBar.add(indexComboBox);

		previousPageToolBarButton.setAction(actionMap.get("previousPage")); // NOI18N
		previousPageToolBarButton.setFocusable(false);
		previousPageToolBarButton
				.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		previousPageToolBarButton.setName("previousPageToolBarButton"); // NOI18N
		previousPageToolBarButton
				.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		toolBar.add(previousPageToolBarButton);

		nextPageToolBarButton.setAction(actionMap.get("nextPage")); // NOI18N
		nextPageToolBarButton.setFocusable(false);
		nextPageToolBarButton
				.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		nextPageToolBarButton.setName("nextPageToolBarButton"); // NOI18N
		nextPageToolBarButton
				.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		toolBar.add(nextPageToolBarButton);

		jSeparator2.setName("jSeparator2"); // NOI18N
		toolBar.add(jSeparator2);

		// The smaller and larger buttons have no action; their listeners change the font size by
		// 4.
		smallerTextToolBarButton.setFocusable(false);
		smallerTextToolBarButton
				.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		smallerTextToolBarButton.setName("smallerTextToolBarButton"); // NOI18N
		smallerTextToolBarButton
				.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		smallerTextToolBarButton
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						smallerTextToolBarButtonActionPerformed(evt);
					}
				});
		toolBar.add(smallerTextToolBarButton);

		largerTextToolBarButton.setFocusable(false);
		largerTextToolBarButton
				.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		largerTextToolBarButton.setName("largerTextToolBarButton"); // NOI18N
		largerTextToolBarButton
				.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		largerTextToolBarButton
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						largerTextToolBarButtonActionPerformed(evt);
					}
				});
		toolBar.add(largerTextToolBarButton);

		// Starts with the zoom-in icon and tooltip; the zoom handler swaps both on each toggle.
		zoomTextAreaToolBarButton.setIcon(new javax.swing.ImageIcon(
				getClass().getResource("/writepro/resources/Zoom In.png"))); // NOI18N
		zoomTextAreaToolBarButton.setToolTipText(resourceMap.getString(
				"zoomTextAreaToolBarButton.toolTipTextZoomIn", new Object[] {})); // NOI18N
		zoomTextAreaToolBarButton.setFocusable(false);
		zoomTextAreaToolBarButton
				.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		zoomTextAreaToolBarButton.setName("zoomTextAreaToolBarButton"); // NOI18N
		zoomTextAreaToolBarButton
				.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		zoomTextAreaToolBarButton
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						zoomTextAreaToolBarButtonActionPerformed(evt);
					}
				});
		toolBar.add(zoomTextAreaToolBarButton);

		jSeparator3.setName("jSeparator3"); // NOI18N
		toolBar.add(jSeparator3);

		helpToolBarButton.setAction(actionMap.get("openHelpDoc")); // NOI18N
		helpToolBarButton.setFocusable(false);
		helpToolBarButton
				.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		helpToolBarButton.setName("helpToolBarButton"); // NOI18N
		helpToolBarButton
				.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		helpToolBarButton
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						helpToolBarButtonActionPerformed(evt);
					}
				});
		toolBar.add(helpToolBarButton);

		selectFlabToolBarButton.setAction(actionMap.get("selectFlab")); // NOI18N
		selectFlabToolBarButton.setBorder(javax.swing.BorderFactory
				.createTitledBorder(""));
		selectFlabToolBarButton.setFocusable(false);
		selectFlabToolBarButton
				.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		selectFlabToolBarButton.setMargin(new java.awt.Insets(2, 7, 2, 7));
		selectFlabToolBarButton.setName("selectFlabToolBarButton"); // NOI18N
		selectFlabToolBarButton
				.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		toolBar.add(selectFlabToolBarButton);

		unselectAllFlabToolBarButton
				.setAction(actionMap.get("unselectAllFlab")); // NOI18N
		unselectAllFlabToolBarButton.setBorder(javax.swing.BorderFactory
				.createTitledBorder(""));
		unselectAllFlabToolBarButton.setFocusable(false);
		unselectAllFlabToolBarButton
				.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		unselectAllFlabToolBarButton
				.setMargin(new java.awt.Insets(2, 7, 2, 7));
		unselectAllFlabToolBarButton.setName("unselectAllFlabToolBarButton"); // NOI18N
		unselectAllFlabToolBarButton
				.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		toolBar.add(unselectAllFlabToolBarButton);

		hideOrShowFlabToggleToolBarButton.setAction(actionMap
				.get("hideOrShowFlabToggle")); // NOI18N
		hideOrShowFlabToggleToolBarButton.setBorder(javax.swing.BorderFactory
				.createTitledBorder(null, "", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
						javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font(
								"Tahoma", java.awt.Font.PLAIN, 11), resourceMap
								.getColor("hideOrShowFlabToggleToolBarButton.border.titleColor"))); // NOI18N
		hideOrShowFlabToggleToolBarButton.setFocusable(false);
		hideOrShowFlabToggleToolBarButton
				.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		hideOrShowFlabToggleToolBarButton.setMargin(new java.awt.Insets(2, 7,
				2, 7));
		hideOrShowFlabToggleToolBarButton
				.setName("hideOrShowFlabToggleToolBarButton"); // NOI18N
		hideOrShowFlabToggleToolBarButton
				.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		toolBar.add(hideOrShowFlabToggleToolBarButton);

		deleteFlabToolBarButton.setAction(actionMap.get("deleteFlab")); // NOI18N
		deleteFlabToolBarButton.setBorder(javax.swing.BorderFactory
				.createTitledBorder(""));
		deleteFlabToolBarButton.setFocusable(false);
		deleteFlabToolBarButton
				.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		deleteFlabToolBarButton.setMargin(new java.awt.Insets(2, 7, 2, 7));
		deleteFlabToolBarButton.setName("deleteFlabToolBarButton"); // NOI18N
		deleteFlabToolBarButton
				.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		toolBar.add(deleteFlabToolBarButton);

		resourceMap.injectComponents(toolBar);

		statusPanel.setName("statusPanel"); // NOI18N

		statusMessageLabel.setName("statusMessageLabel"); // NOI18N

		statusAnimationLabel
				.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		statusAnimationLabel.setName("statusAnimationLabel"); // NOI18N

		progressBar.setName("progressBar"); // NOI18N

		pageNumberLabelsPanel.setName("pageNumberLabelsPanel"); // NOI18N
		// Hidden until the first drawPage calls updatePageNumberPanel.
		pageNumberLabelsPanel.setVisible(false);

		// Labels 1, 3 and 4 take the font stored for pageNumberLabel2; label 2 shows the current
		// page number and label 4 the lesson's page count.
		pageNumberLabel1.setFont(resourceMap
				.getFont("pageNumberLabel2.font")); // NOI18N
		pageNumberLabel1.setFocusable(false);
		pageNumberLabel1.setIconTextGap(2);
		pageNumberLabel1.setName("pageNumberLabel1"); // NOI18N

		pageNumberLabel2.setFocusable(false);
		pageNumberLabel2.setIconTextGap(2);
		pageNumberLabel2.setName("pageNumberLabel2"); // NOI18N

		pageNumberLabel3.setFont(resourceMap
				.getFont("pageNumberLabel2.font")); // NOI18N
		pageNumberLabel3.setFocusable(false);
		pageNumberLabel3.setIconTextGap(2);
		pageNumberLabel3.setName("pageNumberLabel3"); // NOI18N

		pageNumberLabel4.setFont(resourceMap
				.getFont("pageNumberLabel2.font")); // NOI18N
		pageNumberLabel4.setFocusable(false);
		pageNumberLabel4.setIconTextGap(2);
		pageNumberLabel4.setName("pageNumberLabel4"); // NOI18N

		lessonComboLabel.setName("lessonComboLabel"); // NOI18N

		// Placeholder entries; the constructor replaces this model with Lesson objects.
		lessonCombo
				.setModel(new javax.swing.DefaultComboBoxModel(new String[] {
						"Lesson 1", "Lesson 2", "Lesson 3", "Lesson 4",
						"Lesson 5", "Lesson 6", "Lesson 7", "Lesson 8",
						"Lesson 9", "Lesson 10" }));
		lessonCombo.setName("lessonCombo"); // NOI18N
		// Every user selection switches lessons; setLessonComboSelectionQuietly detaches this
		// listener for selections made by the code.
		lessonCombo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				selectLessonOnComboBox(evt);
			}
		});

		org.jdesktop.layout.GroupLayout pageNumberLabelsPanelLayout = new org.jdesktop.layout.GroupLayout(
				pageNumberLabelsPanel);
		pageNumberLabelsPanel.setLayout(pageNumberLabelsPanelLayout);
		pageNumberLabelsPanelLayout
				.setHorizontalGroup(pageNumberLabelsPanelLayout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(pageNumberLabelsPanelLayout
								.createSequentialGroup()
								.addContainerGap()
								.add(lessonComboLabel)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.UNRELATED)
								.add(lessonCombo,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.add(18, 18, 18)
								.add(pageNumberLabel1)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED)
								.add(pageNumberLabel2)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED)
								.add(pageNumberLabel3)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED)
								.add(pageNumberLabel4)
								.addContainerGap(187, Short.MAX_VALUE)));
		pageNumberLabelsPanelLayout
				.setVerticalGroup(pageNumberLabelsPanelLayout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(pageNumberLabelsPanelLayout
								.createSequentialGroup()
								.add(pageNumberLabelsPanelLayout
										.createParallelGroup(
												org.jdesktop.layout.GroupLayout.BASELINE)
										.add(lessonComboLabel)
										.add(lessonCombo,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 30,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.add(pageNumberLabel1)
										.add(pageNumberLabel2)
										.add(pageNumberLabel3)
										.add(pageNumberLabel4))
								.addContainerGap(
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));

		org.jdesktop.layout.GroupLayout statusPanelLayout = new org.jdesktop.layout.GroupLayout(
				statusPanel);
		statusPanel.setLayout(statusPanelLayout);
		statusPanelLayout
				.setHorizontalGroup(statusPanelLayout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(statusPanelSeparator,
								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
								852,
								Short.MAX_VALUE)
						.add(statusPanelLayout
								.createSequentialGroup()
								.addContainerGap()
								.add(statusMessageLabel)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.UNRELATED)
								.add(pageNumberLabelsPanel,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED,
										232, Short.MAX_VALUE)
								.add(progressBar,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED)
								.add(statusAnimationLabel).addContainerGap()));
		statusPanelLayout
				.setVerticalGroup(statusPanelLayout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(statusPanelLayout
								.createSequentialGroup()
								.add(statusPanelSeparator,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										2,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.UNRELATED)
								.add(statusPanelLayout
										.createParallelGroup(
												org.jdesktop.layout.GroupLayout.LEADING)
										.add(org.jdesktop.layout.GroupLayout.TRAILING,
												statusPanelLayout
														.createSequentialGroup()
														.add(
																statusPanelLayout
																		.createParallelGroup(
																				org.jdesktop.layout.GroupLayout.BASELINE)
																		.add(statusMessageLabel)
																		.add(statusAnimationLabel)
																		.add(progressBar,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																				org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
														.add(11, 11, 11))
										.add(pageNumberLabelsPanel,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 31,
												Short.MAX_VALUE))));

		resourceMap.injectComponents(statusPanel);

		// Installs the built widgets into the framework's frame view.
		setComponent(mainPanel);
		setMenuBar(menuBar);
		setStatusBar(statusPanel);
		setToolBar(toolBar);
	}

	public Lesson getCurrentLesson() {
		return currentLesson;
	}

	// Setting a lesson always resets it through openNewLesson; callers that carry values over
	// reapply them after this call.
	public void setCurrentLesson(Lesson currentLesson) {
		this.currentLesson = currentLesson;
		openNewLesson();
	}

	// Resets the lesson's content, clears its modified flag, returns to page 1, shows the page
	// count and rebuilds the index combo from the lesson's index entries.
	private void openNewLesson() {
		currentLesson.resetLesson();
		currentLesson.setModified(false);
		currentPageNumber = 1;
		pageNumberLabel4
				.setText(Integer.toString(currentLesson.getNumberOfPages()));
		indexComboBox.setModel(new DefaultComboBoxModel(currentLesson
				.getIndexEntries().toArray()));
	}

	private void updatePageNumberPanel() {

		// Shows the current page number and makes the page-number panel and lesson combo visible.
		pageNumberLabel2.setText(Integer.toString(currentPageNumber));
		pageNumberLabelsPanel.setVisible(true);

		lessonCombo.setVisible(true);
		lessonComboLabel.setVisible(true);
	}
	
	private void cutToolBarButtonActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void helpToolBarButtonActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void deleteMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
	}

	// Selects all text in the page area whose pane is currentKeyComponent; if no page area
	// matches, nothing is selected.
	private void selectAllMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
		List<Inputable> components = currentLessonPage.getInputableComponents();
		for (Inputable component : components) {
			if (component instanceof PageTextArea
					&& currentKeyComponent == ((PageTextArea) component)
					.getTextPane()) {
				PageTextArea textArea = (PageTextArea) component;
				textArea.getTextPane().selectAll();
			}
		}
	}

	private void smallerTextToolBarButtonActionPerformed(
			java.awt.event.ActionEvent evt) {
		// Font size moves by 4 points, e.g. 16 becomes 12; inputs are stored into the lesson
		// before the fonts of the shown page change.
		ctx.setFontSize(ctx.getFontSize() - 4);
		saveInputables();
		updateComponentsFonts();
	}

	private void largerTextToolBarButtonActionPerformed(
			java.awt.event.ActionEvent evt) {
		ctx.setFontSize(ctx.getFontSize() + 4);
		saveInputables();
		updateComponentsFonts();
	}

	// Only the shown page's components that implement FontResizable get the current font type and
	// size.
	private void updateComponentsFonts() {
		List<Component> components = currentLessonPage.getComponents();

		for (Component component : components) {
			if (component instanceof FontResizable) {
				((FontResizable) component).updateFont(ctx.getFontType(),
						ctx.getFontSize());
			}
		}
	}

	// Copies each input's variable value into the lesson's global map under its name, overwriting
	// any earlier value; if two inputs share a name, the later one in the list wins.
	private void saveInputables() {
		List<Inputable> pageInputableComponents = currentLessonPage
				.getInputableComponents();

		for (Inputable inputableElement : pageInputableComponents) {
			currentLesson.getGlobalVarValues().put(
					inputableElement.getVarName(),
					inputableElement.getVarValue());
		}
	}
	
	private void zoomTextAreaToolBarButtonActionPerformed(
			java.awt.event.ActionEvent evt) {
		// Each click flips the mode: true builds the enlarged copy, false writes its value back
		// and redraws the cached page.
		zoomState = !zoomState;
		if (zoomState) {
			// Single-column panel with a minimum of 700 by 600, holding only the enlarged copy.
			JPanel zoomModeMainPanel = new JPanel(new MigLayout(
					"wrap 1, w 100%!", "", "[]10:15:30"));
			zoomModeMainPanel.setMinimumSize(new Dimension(700, 600));
			List<Inputable> components = currentLessonPage
					.getInputableComponents();
			// Finds the page area whose pane is current; the zoom button is enabled only after a
			// pane gains focus, so a match is expected.
			for (Inputable component : components) {
				if (component instanceof PageTextArea
						&& currentKeyComponent == ((PageTextArea) component)
						.getTextPane()) {
					zoomedOutTextArea = (PageTextArea) component;
				}
			}

			// The copy starts from the original's value and variable name.
			zoomedInTextArea = new PageTextArea(
					zoomedOutTextArea.getVarValue(), "20",
					zoomedOutTextArea.getVarName(), true);

			// The lesson is registered as a document listener on the copy, so edits made while
			// zoomed reach the lesson.
			zoomedInTextArea.getTextPane().getDocument()
					.addDocumentListener(currentLesson);
			zoomedInTextArea.setBorder(null);
			// The copy becomes current and its fresh manager is added to the existing map, leaving
			// the page panes' managers in place until drawPage replaces the map.
			currentKeyComponent = zoomedInTextArea.getTextPane();
			UndoManager undoManager = new UndoManager();
			undoManagerLocator.put(currentKeyComponent, undoManager);
			/*
			 * Register Undo Manager
			 */
			zoomedInTextArea.getTextPane().getDocument()
					.addUndoableEditListener(new UndoableEditListener() {
						@Override
						public void undoableEditHappened(UndoableEditEvent e) {
							undoManagerLocator.get(currentKeyComponent)
									.addEdit(e.getEdit());
							updateButtons();
						}
					});

			/*
			 * Register a focus listener
			 */
			zoomedInTextArea.getTextPane().addFocusListener(
					new FocusListener() {

						// Unlike the page panes' listener, this one changes no border and no flab
						// state.
						@Override
						public void focusGained(FocusEvent e) {
							currentKeyComponent = e
									.getComponent();
							undoMenuItem
									.setEnabled(undoManagerLocator
											.get(currentKeyComponent)
											.canUndo());
							redoMenuItem
									.setEnabled(undoManagerLocator
											.get(currentKeyComponent)
											.canRedo());

							zoomTextAreaToolBarButton.setEnabled(true);
						}

						@Override
						public void focusLost(FocusEvent e) {
						}
					});

			// Navigation, both combos and font buttons are disabled so the page cannot change
			// while the copy's value is still pending write-back.
			previousPageToolBarButton.setEnabled(false);
			nextPageToolBarButton.setEnabled(false);
			previousPageMenuItem.setEnabled(false);
			nextPageMenuItem.setEnabled(false);
			indexComboBox.setEnabled(false);
			lessonCombo.setEnabled(false);

			smallerTextToolBarButton.setEnabled(false);
			largerTextToolBarButton.setEnabled(false);

			zoomTextAreaToolBarButton.setIcon(new javax.swing.ImageIcon(
					getClass()
							.getResource("/writepro/resources/Zoom Out.png")));

			org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application
					.getInstance(writepro.WriteProApp.class).getContext()
					.getResourceMap(WriteProView.class);
			zoomTextAreaToolBarButton.setToolTipText(resourceMap.getString(
					"zoomTextAreaToolBarButton.toolTipTextZoomOut",
					new Object[] {})); // NOI18N

			zoomModeMainPanel.add(zoomedInTextArea,
					"w 88%!, gaptop 30:40:50, gapleft 50");

			JPanel panel = new ScrollablePanel(new MigLayout("fill",
					"[10%!][grow,shrink,fill][10%!]", "[grow, fill]"));
			JPanel leftPanel = new JPanel();
			JPanel rightPanel = new JPanel();

			leftPanel.setBackground(new Color(0, 102, 153));
			rightPanel.setBackground(new Color(0, 102, 153));
			panel.setBackground(new Color(0, 102, 153));
			zoomModeMainPanel.setBackground(Color.white);

			JScrollPane zoomModeScroll = new JScrollPane(panel);

			panel.add(leftPanel);
			panel.add(zoomModeMainPanel);
			panel.add(rightPanel);

			// The page components are not rebuilt; they stay in currentLessonPage for the zoom-out
			// redraw.
			setComponent(zoomModeScroll);

			getFrame().validate();

			getFrame().setVisible(true);
			// Focus goes straight to the copy so typing starts there and its focus listener syncs
			// undo and redo.
			currentKeyComponent.requestFocus();
			currentKeyComponent.requestFocusInWindow();

		} else {

			// The copy's value is stored in the global map and in the original area, so the cached
			// page drawn below shows the edited text.
			currentLesson.getGlobalVarValues().put(
					zoomedInTextArea.getVarName(),
					zoomedInTextArea.getVarValue());
			zoomedOutTextArea.setVarValue(zoomedInTextArea.getVarValue());
			zoomedInTextArea.invalidate();

			previousPageToolBarButton.setEnabled(true);
			nextPageToolBarButton.setEnabled(true);
			previousPageMenuItem.setEnabled(true);
			nextPageMenuItem.setEnabled(true);
			indexComboBox.setEnabled(true);
			lessonCombo.setEnabled(true);

			smallerTextToolBarButton.setEnabled(true);
			largerTextToolBarButton.setEnabled(true);
			zoomTextAreaToolBarButton.setIcon(new javax.swing.ImageIcon(
					getClass().getResource("/writepro/resources/Zoom In.png")));
			org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application
					.getInstance(writepro.WriteProApp.class).getContext()
					.getResourceMap(WriteProView.class);
			zoomTextAreaToolBarButton.setToolTipText(resourceMap.getString(
					"zoomTextAreaToolBarButton.toolTipTextZoomIn",
					new Object[] {})); // NOI18N
			// Reuses currentLessonPage; the new undo map drops the copy's manager.
			drawPage(true);
		}
	}

	// Listeners are removed, the index selected and the listeners added back, so no lesson switch
	// or auto-save runs. Indexes are zero-based: lesson 3 is at index 2.
	public void setLessonComboSelectionQuietly(int index) {
		ActionListener[] listeners = lessonCombo.getActionListeners();

		for (ActionListener listener : listeners) {
			lessonCombo.removeActionListener(listener);
		}
		
		lessonCombo.setSelectedIndex(index);
		
		for (ActionListener listener : listeners) {
			lessonCombo.addActionListener(listener);
		}
		
	}

	// Clears flab marks and auto-saves, keeps the old lesson's global values and printables,
	// switches to the chosen lesson (which resets it to page 1), restores those values and rules,
	// and draws the first page.
	private void selectLessonOnComboBox(java.awt.event.ActionEvent evt) {
		unselectAllFlab();
		autoSave();
		Map<String, String> currentLessonGlobalValues = currentLesson
				.getGlobalVarValues();
		Set<PrintEntryHelper> currentLessonPrintableKeys = currentLesson
				.getPrintables();

		setCurrentLesson((Lesson) lessonCombo.getSelectedItem());
		currentLesson.setGlobalVarValues(currentLessonGlobalValues);
		currentLesson.setPrintables(currentLessonPrintableKeys);
		currentLesson.setRuleList();
		drawPage(false);
	}

	private void openWriteProWebSite(java.awt.event.ActionEvent evt) {
		BrowserControl.displayURL("http://www.lessonsite.example");

	}

	// Enables undo and redo according to the manager of the current pane.
	public void updateButtons() {
		undoMenuItem.setEnabled(undoManagerLocator.get(currentKeyComponent)
				.canUndo());
		redoMenuItem.setEnabled(undoManagerLocator.get(currentKeyComponent)
				.canRedo());
	}

	public AppContext getAppContext() {
		return ctx;
	}

	public void setAppContext(AppContext ctx) {
		this.ctx = ctx;
	}

	// Nothing happens on page 1. The number is decreased first, but saveInputables still reads the
	// page object being left, so its inputs are stored; e.g. leaving page 3 stores page 3's values
	// and then draws page 2.
	@Action
	public void previousPage() {
		if (currentPageNumber > 1) {
			currentPageNumber--;
			saveInputables();
			// The file is written only when the lesson reports changes.
			if(isModified()) {
				autoSave();
			}
			drawPage(false);
		}
	}

	@Action
	public void nextPage() {
		// Flab marks on the focused area are cleared before leaving the page.
		unselectAllFlab();
		if (currentPageNumber < currentLesson.getNumberOfPages()) {
			currentPageNumber++;
			saveInputables();
			if(isModified()) {
				autoSave();
			}
			drawPage(false);
		} else if (ctx.getAvailableLessons().containsKey(
				currentLesson.getLessonNumber() + 1)) {
			int option = JOptionPane.showConfirmDialog(
					getFrame(),
					"You have reached the end of lesson "
							+ currentLesson.getLessonNumber()
							+ ". Whould you like to continue with Lesson "
							+ (currentLesson.getLessonNumber() + 1) + "?",
					"End of Lesson", JOptionPane.YES_NO_OPTION);
			if (option == JOptionPane.YES_OPTION) {
				goToNextLesson();
			}
		}
	}

	// Moves to lesson number plus one, with the same carry-over of global values and printables as
	// a combo selection. Lesson 2 leads to lesson 3. The page's entries are stored and the work
	// auto-saved first, before the lesson is replaced.
	public void goToNextLesson() {
		saveInputables();
		autoSave();
		Map<String, String> currentLessonGlobalValues = currentLesson
				.getGlobalVarValues();
		Set<PrintEntryHelper> currentLessonPrintableKeys = currentLesson
				.getPrintables();
		// The number used here is read from the old lesson, before setCurrentLesson replaces
		// currentLesson.
		setCurrentLesson(ctx.getAvailableLessons().get(
				currentLesson.getLessonNumber() + 1));
		currentLesson.setGlobalVarValues(currentLessonGlobalValues);
		currentLesson.setPrintables(currentLessonPrintableKeys);
		currentLesson.setRuleList();
		// Raising the last-visited number rebuilds the combo model first, so the index chosen next
		// exists in the list.
		setLastVisitedLessonNumber(currentLesson.getLessonNumber());
		setLessonComboSelectionQuietly(currentLesson.getLessonNumber() - 1);
		drawPage(false);
	}
	
	public void setLastVisitedLessonNumber(int lessonNumber) {
		// Only raises the number; a lower or equal value leaves both the number and the combo
		// model unchanged.
		if(lessonNumber > lastVisitedLessonNumber) {
			lastVisitedLessonNumber = lessonNumber;
			lessonCombo.setModel(new DefaultComboBoxModel(getAvailableLessons().values().toArray()));
		}
	}
	
	// No range check is made here; callers pass index-entry pages. Inputs are stored from the page
	// object still on screen before the new page is drawn.
	public void goToPage(int pageNumber) {
		unselectAllFlab();
		currentPageNumber = pageNumber;
		saveInputables();
		if(isModified()) {
			autoSave();
		}
		drawPage(false);
	}

	private boolean isModified() {
		if (currentLesson.isModified()) {
			return true;
		}
		return false;
	}
	
	@Action
	public void selectFlab() {
		// Acts only when a page area is focused and some text in it is selected.
		PageTextArea textArea = getPageTextAreaOnFocus();

		if (textArea != null) {
			if (textArea.getTextPane().getSelectedText() != null) {
				textArea.selectFlab();
				flabEditorStateHelper.changeState(FlabEditorStateHelper.SELECT_FLAB_OPERATION);
			}
		}
	}

	@Action
	public void hideOrShowFlabToggle() {
		// Toggles between the selected and hidden states; in any other state nothing happens.
		PageTextArea textArea = getPageTextAreaOnFocus();
		if (textArea != null) {
			if (flabEditorStateHelper.getCurrentState() == FlabEditorStateHelper.SELECTED_FLAB_STATE) {
				textArea.hideFlab();
				flabEditorStateHelper
						.changeState(FlabEditorStateHelper.HIDE_OR_SHOW_OPERATION);
			} else if (flabEditorStateHelper.getCurrentState() == FlabEditorStateHelper.HIDDEN_FLAB_STATE) {
				textArea.showFlab();
				flabEditorStateHelper
						.changeState(FlabEditorStateHelper.HIDE_OR_SHOW_OPERATION);
			}
		}
	}

	@Action
	public void unselectAllFlab() {
		PageTextArea textArea = getPageTextAreaOnFocus();
		if (textArea != null) {
			// Hidden flab is shown again first, so unselecting leaves the text visible.
			if (flabEditorStateHelper.getCurrentState() == FlabEditorStateHelper.HIDDEN_FLAB_STATE) {
				getPageTextAreaOnFocus().showFlab();
			}
			textArea.unSelectAllFlab();
			flabEditorStateHelper.changeState(FlabEditorStateHelper.UNSELECT_ALL_FLAB_OPERATION);
		}
	}

	@Action
	public void deleteFlab() {

		// Removes flab from the focused area and tells the state helper, which decides the next
		// state.
		PageTextArea textArea = getPageTextAreaOnFocus();
		if (textArea != null) {
			textArea.removeFlab();
			flabEditorStateHelper.changeState(FlabEditorStateHelper.DELETE_FLAB_OPERATION);
		}
	}
	
	// Returns the page area whose pane is currentKeyComponent, or null when there is no page or no
	// match, e.g. while the zoomed copy is current.
	public PageTextArea getPageTextAreaOnFocus() {
		PageTextArea textArea = null;
		if (currentLessonPage != null) {
			List<Inputable> components = currentLessonPage
					.getInputableComponents();

			for (Inputable component : components) {
				if (component instanceof PageTextArea
						&& currentKeyComponent == ((PageTextArea) component)
								.getTextPane()) {
					textArea = (PageTextArea) component;
				}
			}
		}
		return textArea;
	}
	
	public void set_NOT_FLAB_State() {
		// Detaches the JOrtho spell checker from the focused pane; only selecting is enabled in
		// this state.
		SpellChecker.unregister(getPageTextAreaOnFocus().getTextPane());
		selectFlabMenuItem.setEnabled(true);
		selectFlabToolBarButton.setEnabled(true);

		unselectFlabMenuItem.setEnabled(false);
		unselectAllFlabToolBarButton.setEnabled(false);

		hideOrShowFlabMenuItem.setEnabled(false);
		hideOrShowFlabToggleToolBarButton.setEnabled(false);

		deleteFlabMenuItem.setEnabled(false);
		deleteFlabToolBarButton.setEnabled(false);
	}

	public void set_SELECTED_FLAB_State() {
		// Detaches the spell checker and enables every flab control, with the toggle labelled
		// "Hide Flab".
		SpellChecker.unregister(getPageTextAreaOnFocus().getTextPane());

		selectFlabMenuItem.setEnabled(true);
		selectFlabToolBarButton.setEnabled(true);

		unselectFlabMenuItem.setEnabled(true);
		unselectAllFlabToolBarButton.setEnabled(true);

		hideOrShowFlabToggleToolBarButton.setEnabled(true);
		hideOrShowFlabToggleToolBarButton.setText("Hide Flab");

		hideOrShowFlabMenuItem.setEnabled(true);
		hideOrShowFlabMenuItem.setText("Hide Flab");

		deleteFlabMenuItem.setEnabled(true);
		deleteFlabToolBarButton.setEnabled(true);
	}

	public void set_HIDDEN_FLAB_State() {
		// Select and unselect are off, the toggle reads "Show Flab", and delete stays enabled.
		selectFlabMenuItem.setEnabled(false);
		selectFlabToolBarButton.setEnabled(false);

		unselectFlabMenuItem.setEnabled(false);
		unselectAllFlabToolBarButton.setEnabled(false);

		hideOrShowFlabToggleToolBarButton.setEnabled(true);
		hideOrShowFlabToggleToolBarButton.setText("Show Flab");

		hideOrShowFlabMenuItem.setEnabled(true);
		hideOrShowFlabMenuItem.setText("Show Flab");

		deleteFlabMenuItem.setEnabled(true);
		deleteFlabToolBarButton.setEnabled(true);
	}

	public void set_DISABLED_FLAB_State() {
		// Every flab control is turned off.
		selectFlabMenuItem.setEnabled(false);
		selectFlabToolBarButton.setEnabled(false);

		unselectFlabMenuItem.setEnabled(false);
		unselectAllFlabToolBarButton.setEnabled(false);

		hideOrShowFlabToggleToolBarButton.setEnabled(false);
		hideOrShowFlabMenuItem.setEnabled(false);

		deleteFlabMenuItem.setEnabled(false);
		deleteFlabToolBarButton.setEnabled(false);
	}
	
	@Action
	public void selectIndexEntryOnComboBox() {
		// Each combo item is an IndexEntryHelper from the lesson's index entries, set in
		// openNewLesson; its page number is passed to goToPage.
		goToPage(((IndexEntryHelper)indexComboBox.getSelectedItem()).getPageNumber());
	}

	@Action
	public Task openHelpDoc() {
		// The framework runs the returned task in the background.
		return new OpenHelpDocTask(getApplication());
	}


	private class OpenHelpDocTask extends org.jdesktop.application.Task<Object, Void> {
		OpenHelpDocTask(org.jdesktop.application.Application app) {
			super(app);
		}
		@Override protected Object doInBackground() {
			try {
				// The manual path is relative to the working directory. A missing file shows an
				// error dialog, a platform without Desktop support prints a message, and any
				// exception is printed.
				File pdfFile = new File("doc/TheNewWriteProUserManual.pdf");
				if (pdfFile.exists()) {
					if (Desktop.isDesktopSupported()) {
						Desktop.getDesktop().open(pdfFile);
					} else {
						System.out.println("Awt Desktop is not supported!");
					}
				} else {
					JOptionPane.showMessageDialog(getFrame(), "Cannot find help file", "Help File Error", JOptionPane.ERROR_MESSAGE);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return null;
		}
		@Override protected void succeeded(Object result) {
		}
	}


	private javax.swing.JMenuItem contentsMenuItem;
	private javax.swing.JButton copyToolBarButton;
	private javax.swing.JButton cutToolBarButton;
	private javax.swing.JMenuItem deleteFlabMenuItem;
	private javax.swing.JButton deleteFlabToolBarButton;
	private javax.swing.JMenuItem deleteMenuItem;
	private javax.swing.JPopupMenu.Separator editMenuSeparator1;
	private javax.swing.JPopupMenu.Separator editMenuSeparator2;
	private javax.swing.JPopupMenu.Separator editMenuSeparator3;
	private javax.swing.JMenuItem exportMenuItem;
	private javax.swing.JPopupMenu.Separator fileMenuSeparator2;
	private javax.swing.JButton helpToolBarButton;
	private javax.swing.JMenuItem hideOrShowFlabMenuItem;
	private javax.swing.JButton hideOrShowFlabToggleToolBarButton;
	private javax.swing.JComboBox indexComboBox;
	private javax.swing.JToolBar.Separator jSeparator1;
	private javax.swing.JToolBar.Separator jSeparator2;
	private javax.swing.JToolBar.Separator jSeparator3;
	private javax.swing.JButton largerTextToolBarButton;
	private javax.swing.JComboBox lessonCombo;
	private javax.swing.JLabel lessonComboLabel;
	private javax.swing.JPanel mainPanel;
	private javax.swing.JMenuBar menuBar;
	private javax.swing.JMenu navigateMenu;
	private javax.swing.JMenuItem nextPageMenuItem;
	private javax.swing.JButton nextPageToolBarButton;
	private javax.swing.JMenuItem onlineHelpMenuItem;
	private javax.swing.JButton openToolBarButton;
	private javax.swing.JMenuItem openWorkMenuItem;
	private javax.swing.JLabel pageNumberLabel1;
	private javax.swing.JLabel pageNumberLabel2;
	private javax.swing.JLabel pageNumberLabel3;
	private javax.swing.JLabel pageNumberLabel4;
	private javax.swing.JPanel pageNumberLabelsPanel;
	private javax.swing.JButton pasteToolBarButton;
	private javax.swing.JMenuItem previousPageMenuItem;
	private javax.swing.JButton previousPageToolBarButton;
	private javax.swing.JMenuItem printMenuItem;
	private javax.swing.JButton printToolBarButton;
	private javax.swing.JProgressBar progressBar;
	private javax.swing.JMenuItem redoMenuItem;
	private javax.swing.JMenuItem saveAsMenuItem;
	private javax.swing.JMenuItem saveMenuItem;
	private javax.swing.JButton saveToolBarButton;
	private javax.swing.JButton exportToolBarButton;
	private javax.swing.JMenuItem selectAllMenuItem;
	private javax.swing.JMenuItem selectFlabMenuItem;
	private javax.swing.JButton selectFlabToolBarButton;
	private javax.swing.JButton smallerTextToolBarButton;
	private javax.swing.JLabel statusAnimationLabel;
	private javax.swing.JLabel statusMessageLabel;
	private javax.swing.JPanel statusPanel;
	private javax.swing.JToolBar toolBar;
	private javax.swing.JMenuItem undoMenuItem;
	private javax.swing.JButton unselectAllFlabToolBarButton;
	private javax.swing.JMenuItem unselectFlabMenuItem;
	private javax.swing.JButton zoomTextAreaToolBarButton;

	private final Timer messageTimer;
	private final Timer busyIconTimer;
	private final Icon idleIcon;
	// Fifteen animation frames, matching the resource keys read in the constructor.
	private final Icon[] busyIcons = new Icon[15];
	private int busyIconIndex = 0;

	// Built on first use by showAboutBox and reused.
	private JDialog aboutBox;
	// Used by the load and save failure handlers.
	private static final Logger logger = Logger.getLogger(WriteProView.class
			.getName());
}
