/*
 * Reads lesson XML files from the "lessons" directory with JDOM and turns them into Swing page
 * components, page counts, index entries, lesson records and a plain guideline listing. Each of
 * the five loading methods is static and synchronized, calls getInstance so the shared SAXBuilder
 * exists, and then parses its file afresh into the shared doc and root fields. getPageFromLesson
 * walks the child elements of one page and maps each tag name, ignoring case, to a page component.
 * It reads and writes the lesson's global variable map as it goes, so values stored on earlier
 * pages can fill text on later ones. The two processNestedContent overloads expand inline
 * highlight, italic, variable, genderPronoun and br tags, one into a styled paragraph and the
 * other into plain text.
 */
package writepro.lesson.builder;

import io.github.geniot.jortho.SpellChecker;

import java.awt.Color;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Text;
import org.jdom.input.SAXBuilder;

import writepro.lesson.styleset.Inputable;
import writepro.lesson.styleset.PageBullets;
import writepro.lesson.styleset.PageComboBox;
import writepro.lesson.styleset.PageEnumeration;
import writepro.lesson.styleset.PageNotice;
import writepro.lesson.styleset.PageParagraph;
import writepro.lesson.styleset.PageParagraph.TextStyle;
import writepro.lesson.styleset.PageQuestion;
import writepro.lesson.styleset.PageQuote;
import writepro.lesson.styleset.PageRule;
import writepro.lesson.styleset.PageSelectionList;
import writepro.lesson.styleset.PageSpacing;
import writepro.lesson.styleset.PageTextArea;
import writepro.lesson.styleset.PageTextField;
import writepro.lesson.styleset.PageTip;
import writepro.lesson.styleset.PageTitle;
import writepro.lesson.styleset.PageWarning;

/**
 * Holds all of its state in static fields, and callers use only its static methods; the single
 * instance exists so that the private constructor, which sets up the parser, runs once.
 */
public class LessonBuilder {

	/**
	 * Created lazily by getInstance on the first call of any loading method.
	 */
	private static LessonBuilder instance;
	/**
	 * Shared parser built by the constructor; every loading method calls getInstance before using
	 * it, because it is null until then.
	 */
	private static SAXBuilder builder;
	/**
	 * Overwritten by every loading call together with root, so the pair only describes the file of
	 * the call in progress; the class-level lock on the synchronized methods keeps two loads from
	 * interleaving.
	 */
	private static Document doc;
	private static Element root;

	/**
	 * Private so that only getInstance creates the object; its one job is to create and configure
	 * the shared builder.
	 */
	private LessonBuilder() {
		builder = new SAXBuilder();
		// Do not resolve external entities from lesson files
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	}
	
	/**
	 * Not synchronized itself; the calls from the loading methods already hold the class lock,
	 * because those methods are static synchronized.
	 */
	public static LessonBuilder getInstance() {
		
		if (instance == null) {
			instance = new LessonBuilder();
		}
		return instance;
		
	}
	
	/**
	 * Builds the page with the 1-based number pageNumber from the lesson's file and returns it, or
	 * returns null if anything throws, including a missing file, bad XML or a page number out of
	 * range. Pages are counted over every child element of the root, the same way getSizeOfLesson
	 * counts them. Building the page also stores values in lesson.getGlobalVarValues() and adds
	 * printable entries, so the same page should not be assumed to be free of side effects.
	 */
	public synchronized static LessonPage getPageFromLesson(int pageNumber, Lesson lesson) {
		
		getInstance();
		LessonPage page = new LessonPage();
		
		try {
			
			// The path is relative to the working directory, made of "lessons//" followed by the
			// lesson's file name.
			doc = builder.build(new FileInputStream("lessons//" + lesson.getXMLFileName()));
			root = doc.getRootElement(); // Lesson
		
			List <Element> xmlPages = root.getChildren(); // Pages
			// Page 1 maps to index 0; a page number of 0 or one above the child count throws, and
			// the catch-all handler below turns that into a null result.
			Element xmlPage = xmlPages.get(pageNumber - 1); // Current page
			
			List<Element> xmlPageElements = xmlPage.getChildren();
			for (Element xmlPageElement : xmlPageElements) {
				
				// The raw content list keeps Text and Element nodes in document order, including
				// whitespace-only text between tags, and the branches below read it in different
				// ways.
				List elementContent = xmlPageElement.getContent();
				String textContent = "";

				// The last text node of the tag
			    for (Object o : elementContent) {
			       if (o instanceof Text) {
			    	   textContent = ((Text) o).getText();
			       }
			    }
				
				String name = xmlPageElement.getName();

				if (name.equalsIgnoreCase("brand")) {
					// A standalone brand tag becomes a title with the trademark sign U+2122
					// appended.
					PageTitle title = new PageTitle(textContent + "\u2122");
					page.addComponent(title);
				}
				else if (name.equalsIgnoreCase("title")) {

					// Brand label
					textContent = "";
				    // Rebuilds the text from every text node plus inline brand and br tags; for
				    // example, Learn <brand>X</brand><br/>now gives "Learn X™", a newline, then
				    // "now". Any other inline element is dropped.
				    for (Object o : elementContent) {
				       if (o instanceof Text) {
				    	   textContent += ((Text) o).getText();
				       }
				       else if (o instanceof Element) {
				    	   if (((Element)o).getName().equalsIgnoreCase("brand")) {
				    		   textContent += ((Element)o).getText() + "\u2122";
				    	   } else if (((Element)o).getName().equalsIgnoreCase("br")) {
				    		   textContent += "\n";
				    	   }
				       }
				    }
				    PageTitle title = new PageTitle(textContent);
					page.addComponent(title);
					
				}
				else if (name.equalsIgnoreCase("paragraph")) {
					
					String align = xmlPageElement.getAttributeValue("align");
					// The align attribute is passed through as read and may be null when the tag
					// has none.
					PageParagraph paragraph = new PageParagraph("", align, false);
					processNestedContent(elementContent, paragraph, lesson, null);
					page.addComponent(paragraph);
					
				} else if (name.equalsIgnoreCase("textarea")) {
					
					String idTextAreaTag = xmlPageElement.getAttributeValue("id");
					String textAreaTitle = xmlPageElement.getAttributeValue("title");
					String print = xmlPageElement.getAttributeValue("print");
					// Check if the variable has ever been set before
					String textAreaVarSavedValue = lesson.getGlobalVarValues().get(idTextAreaTag);
					boolean editable = true;
					// On the first visit no value is saved under the id, so the default text is
					// built from the body, and each inline variable tag is replaced by the value
					// stored under its own id.
					if (textAreaVarSavedValue == null) { 
												
						textContent = "";
					    for (Object o : elementContent) {
					       if (o instanceof Text) {
					    	   textContent += ((Text) o).getText();
					       } else if (o instanceof Element) {
					    	   if (((Element)o).getName().equalsIgnoreCase("variable")) {
					    		   String idVariable = ((Element)o).getAttributeValue("id");
					    		   String varSavedValue = lesson.getGlobalVarValues().get(idVariable);
					    		   textContent += varSavedValue;
					    	   } else if (((Element)o).getName().equalsIgnoreCase("br")) {
					    		   textContent += "\n";
					    	   }
					       }
					    }					    		
					    // Storing the default means later visits take the else branch and show
					    // whatever the lesson holds under this id at that time.
					    lesson.getGlobalVarValues().put(idTextAreaTag, textContent);
					    // also add the text area entry to the printable entries (unless the print attribute is set to false)
					    if (print == null || (print != null && !print.equalsIgnoreCase("false"))) {
						    // The printable label falls back to the id when the title is missing
						    // or empty.
						    if (textAreaTitle != null && !textAreaTitle.isEmpty()) {
						    	lesson.addPrintable(idTextAreaTag, textAreaTitle);
						    } else {
						    	lesson.addPrintable(idTextAreaTag, idTextAreaTag);
						    }
					    }
					} else {
						// The saved value takes the place of the XML body. single-edit="true"
						// locks the area only on these later visits, so the first visit is always
						// editable.
						textContent = textAreaVarSavedValue;
						String singleEdit = xmlPageElement.getAttributeValue("single-edit");
						if (singleEdit != null && singleEdit.equalsIgnoreCase("true")) {
							editable = false;
						}
					}
					PageTextArea textArea = new PageTextArea(textContent, xmlPageElement.getAttributeValue("rows"), idTextAreaTag, editable);
					// The lesson is registered as a document listener, so it is notified of every
					// edit made in the text pane.
					textArea.getTextPane().getDocument().addDocumentListener(lesson);
					page.addComponent(textArea);
					// Added both as a visible component and as an inputable one, so the page can
					// reach its value later.
					page.addInputableComponent(textArea);
					// Attaches the jortho spell checker to the text pane of this area.
					SpellChecker.register(textArea.getTextPane());

				} else if (name.equalsIgnoreCase("rule")) {
					// The rule shows the last text node of the tag; its number attribute may be
					// null.
					PageRule rule = new PageRule(textContent, xmlPageElement.getAttributeValue("number"));
					page.addComponent(rule);
				} else if (name.equalsIgnoreCase("warning")) {
					PageWarning warning = new PageWarning(textContent);
					page.addComponent(warning);
				} else if (name.equalsIgnoreCase("quote")) {
					PageQuote quote = new PageQuote();
					// Quote text is drawn in a dark blue, RGB (0, 0, 80), while the other
					// nested-content callers pass null as the color.
					processNestedContent(elementContent, quote, lesson, new Color(0, 0, 80));
					page.addComponent(quote);
				} else if (name.equalsIgnoreCase("question")) {
					PageQuestion question = new PageQuestion(textContent);
					page.addComponent(question);
				} else if (name.equalsIgnoreCase("notice")) {
					PageNotice notice = new PageNotice(textContent);
					page.addComponent(notice);
				} else if (name.equalsIgnoreCase("tip")) {
					PageTip tip = new PageTip();
					processNestedContent(elementContent, tip, lesson, null);
					page.addComponent(tip);
				} else if (name.equalsIgnoreCase("textfield")) {
					
					// Check if the variable has ever been set before
					String idTextFieldTag = xmlPageElement.getAttributeValue("id");
					String textFieldVarSavedValue = lesson.getGlobalVarValues().get(idTextFieldTag);
					boolean editable = true;
					// Unlike the text area, an empty saved value also counts as unset here, so an
					// emptied field takes its default (the last text node) again. The default is
					// not expanded for variables.
					if (textFieldVarSavedValue == null || textFieldVarSavedValue.equalsIgnoreCase("")) { 					
						lesson.getGlobalVarValues().put(idTextFieldTag, textContent);
					} else {
						textContent = textFieldVarSavedValue;
						String singleEdit = xmlPageElement.getAttributeValue("single-edit");
						if (singleEdit != null && singleEdit.equalsIgnoreCase("true")) {
							editable = false;
						}
					}
					
					PageTextField field = new PageTextField(textContent,
							xmlPageElement.getAttributeValue("columns"),
							idTextFieldTag,
							xmlPageElement.getAttributeValue("title"),
							editable);
					field.getField().getDocument().addDocumentListener(lesson);
					page.addComponent(field);
					page.addInputableComponent(field);

				} else if (name.equalsIgnoreCase("bullets")) {
					
					// Every child element becomes one paragraph whatever its tag name, and its own
					// content is expanded with processNestedContent.
					List<Element> xmlPageBullets = xmlPageElement.getChildren();
					List<PageParagraph> bullets = new ArrayList<PageParagraph>();
					for (Element xmlBullet : xmlPageBullets) {					
						List xmlBulletContent = xmlBullet.getContent();					
						PageParagraph textBulletContent = new PageParagraph("");
						processNestedContent(xmlBulletContent, textBulletContent, lesson, null);
						bullets.add(textBulletContent);
					}	
					PageBullets pageBullets = new PageBullets(bullets);
					page.addComponent(pageBullets);
					
				} else if (name.equalsIgnoreCase("enum")) {
					
					List<Element> xmlPageEnum = xmlPageElement.getChildren();
					List<PageParagraph> enumeration = new ArrayList<PageParagraph>();
					for (Element xmlBullet : xmlPageEnum) {					
						List xmlEnumContent = xmlBullet.getContent();					
						PageParagraph textEnumContent = new PageParagraph("");
						processNestedContent(xmlEnumContent, textEnumContent, lesson, null);
						enumeration.add(textEnumContent);
					}	
					PageEnumeration pageEnumeration = new PageEnumeration(enumeration);
					page.addComponent(pageEnumeration);
				} else if (name.equalsIgnoreCase("space")) {
					
					// A missing or non-numeric lines attribute throws NumberFormatException, which
					// the catch-all handler turns into a null page.
					int lines = Integer.valueOf(xmlPageElement.getAttributeValue("lines"));
					page.addComponent(new PageSpacing(lines));

				} else if (name.equalsIgnoreCase("combobox") || name.equalsIgnoreCase("selectionlist")) {
					
					// Get all the options' text of a selection list / combo box

					List<Element> options = xmlPageElement.getChildren("option");
					String idVariable = xmlPageElement.getAttributeValue("id");
					String singleEdit = xmlPageElement.getAttributeValue("single-edit");

					String idVarSavedValue = lesson.getGlobalVarValues().get(idVariable);
					boolean editable = true;
					// The control is locked only when a non-empty value is already saved and
					// single-edit is "true".
					if (idVarSavedValue != null && !idVarSavedValue.isEmpty() && singleEdit != null && singleEdit.equalsIgnoreCase("true")) {
						editable = false;
					}
					
					List<String> optionStrings = new ArrayList<String>();
					List<PageSelectionList.OptionEntryHelper> optionEntries = new ArrayList<PageSelectionList.OptionEntryHelper>();
					
					for (Element option : options) {
						
						List optionContent = option.getContent();
						String title = option.getAttributeValue("title");
						// Stays null until the first text or variable piece, so an option with
						// neither is skipped entirely.
						String optionText = null;
						// Only text and variable tags inside an option are read
						for (Object o : optionContent) {
					       if (o instanceof Text) {
					    	   // Pieces are joined with one space, and text keeps its own
					    	   // whitespace; for example, text "Mr" followed by a variable holding
					    	   // "Smith" gives "Mr Smith".
					    	   optionText = (optionText != null ? optionText + " " : "") + ((Text) o).getText();
					       } else if (o instanceof Element) {
					    	   if (((Element)o).getName().equalsIgnoreCase("variable")) {
					    		   String idVarComp = ((Element)o).getAttributeValue("id");
					    		   String varSavedValue = lesson.getGlobalVarValues().get(idVarComp);
					    		   optionText = (optionText != null ? optionText + " " : "") + varSavedValue;
					    	   }
					       }
					    }
						if (optionText != null) {
							optionStrings.add(optionText);
							// A selection list entry shows the title attribute when present and
							// falls back to the option text; the combo box receives only the
							// option strings.
							optionEntries.add(new PageSelectionList.OptionEntryHelper(title != null ? title : optionText, optionText));
						}
					}
					
					// One of the two branches always runs because the outer test accepts only
					// these two names, and the Inputable cast needs both classes to implement that
					// interface.
					JPanel component = null;
					if (name.equalsIgnoreCase("combobox")) {
						component = new PageComboBox(
								idVariable,
								xmlPageElement.getAttributeValue("title"),
								optionStrings,
								idVarSavedValue, editable);
					} else if (name.equalsIgnoreCase("selectionlist")) {
						component = new PageSelectionList(
								idVariable,
								xmlPageElement.getAttributeValue("title"),
								optionEntries,
								idVarSavedValue, editable);
					}
					page.addComponent(component);
					page.addInputableComponent((Inputable)component);
					
				} else if (name.equalsIgnoreCase("printitem")) {
										
					// A printitem adds nothing to the page; it only computes a variable value and
					// may register it for printing.
					String idVariable = xmlPageElement.getAttributeValue("id");
					String title = xmlPageElement.getAttributeValue("title");
					if (idVariable != null && !idVariable.isEmpty()) {
						// Add the printable if this is the first occurrence of the variable
						boolean exist = lesson.getGlobalVarValues().get(idVariable) != null;
						// Uses the plain-text overload, so highlight and italic add their text
						// with no styling.
						lesson.getGlobalVarValues().put(idVariable, processNestedContent(elementContent, lesson).toString());
						if (!exist) {
							// also add this entry to the printable entries
							if (title != null && !title.isEmpty()) {
								lesson.addPrintable(idVariable, title);
							} else {
						    	lesson.addPrintable(idVariable, idVariable);
						    }						    
						}
					}
				}
			}
			
			return page;
							
		} catch (JDOMException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}

	/**
	 * Appends the content to the paragraph in document order. Top-level text and variables use the
	 * plain style, text inside highlight becomes bold and text inside italic becomes italic, all
	 * in the given color. Inside highlight and italic only text, variable, genderPronoun and br
	 * are read, so any deeper nesting is ignored.
	 */
	private static void processNestedContent(List content, PageParagraph paragraph, Lesson lesson, Color color) {

	    for (Object o : content) {
	    	
	       if (o instanceof Text) {
	           // Each run is appended with the caller's color, which is null for most callers.
	           paragraph.append(((Text) o).getText(), color, TextStyle.plain);
	       } else if (o instanceof Element) {
	           if (((Element) o).getName().equalsIgnoreCase("highlight")) {
	        	   List highlightTagContent = ((Element) o).getContent();
	        	   for (Object obj : highlightTagContent) {
	     	    	   
	     		       if (obj instanceof Text) {
	     		    	   String text = ((Text) obj).getText();
	     		    	   paragraph.append(text, color, TextStyle.bold);
	     		       } else if (obj instanceof Element) {

	     		          if (((Element)obj).getName().equalsIgnoreCase("variable")) {
	     		    		  String idVariable = ((Element)obj).getAttributeValue("id");
	     		    		  String varSavedValue = lesson.getGlobalVarValues().get(idVariable);
	     		    		  paragraph.append(varSavedValue, color, TextStyle.bold);
	     		    	  } else if (((Element)obj).getName().equalsIgnoreCase("genderPronoun")) {
	     		    		  String varName = ((Element)obj).getAttributeValue("id");
	     		    		  String typeVariable = ((Element)obj).getAttributeValue("type");
	     		    		  String capitalized = ((Element)obj).getAttributeValue("capitalized");
	 		    		      // The lesson resolves the pronoun from the variable id, the type
	 		    		      // attribute and the capitalized attribute; a null result adds
	 		    		      // nothing.
	 		    		      String pronoun = lesson.getVarGender(varName, typeVariable, capitalized);
	 		    		      if (pronoun != null) {
	 		    		    	  paragraph.append(pronoun, color, TextStyle.bold);
	 		    		      }
	     		    	  } else if (((Element)obj).getName().equalsIgnoreCase("br")) {
	     		    		   // A line break appended inside highlight uses the plain style and a
	     		    		   // null color.
	     		    		   paragraph.append("\n", null, TextStyle.plain);
	     		    	  }
	     		      }
	        	   }
	           
	           } else if (((Element) o).getName().equalsIgnoreCase("italic")) {
	        	   List highlightTagContent = ((Element) o).getContent();
	        	   for (Object obj : highlightTagContent) {
	     	    	   
	     		       if (obj instanceof Text) {
	     		    	   String text = ((Text) obj).getText();
	     		    	   paragraph.append(text, color, TextStyle.italic);
	     		       } else if (obj instanceof Element) {

	     		          if (((Element)obj).getName().equalsIgnoreCase("variable")) {
	     		    		  String idVariable = ((Element)obj).getAttributeValue("id");
	     		    		  String varSavedValue = lesson.getGlobalVarValues().get(idVariable);
	     		    		  paragraph.append(varSavedValue, color, TextStyle.italic);
	     		    	  } else if (((Element)obj).getName().equalsIgnoreCase("genderPronoun")) {
	     		    		  String varName = ((Element)obj).getAttributeValue("id");
	     		    		  String typeVariable = ((Element)obj).getAttributeValue("type");
	     		    		  String capitalized = ((Element)obj).getAttributeValue("capitalized");
	 		    		      String pronoun = lesson.getVarGender(varName, typeVariable, capitalized);
	 		    		      if (pronoun != null) {
	 		    		    	  paragraph.append(pronoun, color, TextStyle.italic);
	 		    		      }
	     		    	  } else if (((Element)obj).getName().equalsIgnoreCase("br")) {
	     		    		   // Unlike in highlight, a line break inside italic keeps the italic
	     		    		   // style.
	     		    		   paragraph.append("\n", null, TextStyle.italic);
	     		    	  }
	     		      }
	        	   }
	           } else if (((Element)o).getName().equalsIgnoreCase("variable")) {
	        	   String idVariable = ((Element)o).getAttributeValue("id");
	        	   String varSavedValue = lesson.getGlobalVarValues().get(idVariable);
	        	   paragraph.append(varSavedValue, color, TextStyle.plain);
	           } else if (((Element)o).getName().equalsIgnoreCase("genderPronoun")) {
	        	   String varName = ((Element)o).getAttributeValue("id");
	        	   String typeVariable = ((Element)o).getAttributeValue("type");
	        	   String capitalized = ((Element)o).getAttributeValue("capitalized");
	    		   String pronoun = lesson.getVarGender(varName, typeVariable, capitalized);
	    		   if (pronoun != null) {
	    			   paragraph.append(pronoun, color, TextStyle.plain);
	    		   }
	        	   
	           } else if (((Element)o).getName().equalsIgnoreCase("br")) {
	        	   paragraph.append("\n", null, TextStyle.plain);
	           } 
	       }
	    }   
		
	}
	
	/**
	 * Plain-text twin of the styled overload: it walks the same tags in the same order but appends
	 * only the characters. For example, Hi <highlight><variable id="n"/></highlight><br/> gives
	 * "Hi ", then the value stored under n, then a newline.
	 */
	private static StringBuilder processNestedContent(List content, Lesson lesson) {

		// "highlight" and "italic" tags are processed as normal text
		StringBuilder sb = new StringBuilder();		
	    for (Object o : content) {    	
	       if (o instanceof Text) {
	           sb.append(((Text) o).getText());
	       } else if (o instanceof Element) {
	           if (((Element) o).getName().equalsIgnoreCase("highlight")) {
	        	   List highlightTagContent = ((Element) o).getContent();
	        	   for (Object obj : highlightTagContent) {
	     	    	   
	     		       if (obj instanceof Text) {
	     		    	   String text = ((Text) obj).getText();
	     		    	   sb.append(text);
	     		       } else if (obj instanceof Element) {
	     		    	   
	     		          if (((Element)obj).getName().equalsIgnoreCase("variable")) {
	     		    		  String idVariable = ((Element)obj).getAttributeValue("id");
	     		    		  String varSavedValue = lesson.getGlobalVarValues().get(idVariable);
	     		    		  sb.append(varSavedValue);
	     		    	  } else if (((Element)obj).getName().equalsIgnoreCase("genderPronoun")) {
	     		    		  String varName = ((Element)obj).getAttributeValue("id");
	     		    		  String typeVariable = ((Element)obj).getAttributeValue("type");
	     		    		  String capitalized = ((Element)obj).getAttributeValue("capitalized");
	 		    		      String pronoun = lesson.getVarGender(varName, typeVariable, capitalized);
	 		    		      if (pronoun != null) {
	 		    		    	  sb.append(pronoun);
	 		    		      }
	     		    	  } else if (((Element)obj).getName().equalsIgnoreCase("br")) {
	     		    		   sb.append("\n");
	     		    	  }
	     		      }
	        	   }
	        	   	        	   
	           } else if (((Element) o).getName().equalsIgnoreCase("italic")) {
	        	   List highlightTagContent = ((Element) o).getContent();
	        	   for (Object obj : highlightTagContent) {
	     	    	   
	     		       if (obj instanceof Text) {
	     		    	   String text = ((Text) obj).getText();
	     		    	   sb.append(text);
	     		       } else if (obj instanceof Element) {
	     		    	   
	     		          if (((Element)obj).getName().equalsIgnoreCase("variable")) {
	     		    		  String idVariable = ((Element)obj).getAttributeValue("id");
	     		    		  String varSavedValue = lesson.getGlobalVarValues().get(idVariable);
	     		    		  sb.append(varSavedValue);
	     		    	  } else if (((Element)obj).getName().equalsIgnoreCase("genderPronoun")) {
	     		    		  String varName = ((Element)obj).getAttributeValue("id");
	     		    		  String typeVariable = ((Element)obj).getAttributeValue("type");
	     		    		  String capitalized = ((Element)obj).getAttributeValue("capitalized");
	 		    		      String pronoun = lesson.getVarGender(varName, typeVariable, capitalized);
	 		    		      if (pronoun != null) {
	 		    		    	  sb.append(pronoun);
	 		    		      }
	     		    	  } else if (((Element)obj).getName().equalsIgnoreCase("br")) {
	     		    		   sb.append("\n");
	     		    	  }
	     		      }
	        	   }
	           } else if (((Element)o).getName().equalsIgnoreCase("variable")) {
        	   String idVariable = ((Element)o).getAttributeValue("id");
        	   String varSavedValue = lesson.getGlobalVarValues().get(idVariable);     		    		  
        	   sb.append(varSavedValue);
	           } else if (((Element)o).getName().equalsIgnoreCase("genderPronoun")) {
	        	   String varName = ((Element)o).getAttributeValue("id");
	        	   String typeVariable = ((Element)o).getAttributeValue("type");
	        	   String capitalized = ((Element)o).getAttributeValue("capitalized");
	    		   String pronoun = lesson.getVarGender(varName, typeVariable, capitalized);
	    		   if (pronoun != null) {
	    			   sb.append(pronoun);
	    		   }
	        	   
	           } else if (((Element)o).getName().equalsIgnoreCase("br")) {
	        	   sb.append("\n");
	           } 
	       }
	    }   
	    // Returned as a StringBuilder; the printitem caller converts it with toString.
	    return sb;		
	}
	
	/**
	 * Returns the number of pages given a lesson file name
	 */
	public synchronized static int getSizeOfLesson(String xmlFileName) {
		
		getInstance();
		
		try {
			
			doc = builder.build(new FileInputStream("lessons//" + xmlFileName));
			root = doc.getRootElement(); // Lesson		
			// Counts every child element of the root, not only page elements, which matches the
			// indexing in getPageFromLesson.
			List <Element> xmlPages = root.getChildren(); // Pages
			
			return xmlPages.size();
							
		} catch (JDOMException e) {
			e.printStackTrace();
			// -1 marks any failure, including a missing file or bad XML.
			return -1;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}		
	}
	
	/**
	 * Lists index entries, each paired with a 1-based page number: one entry for each non-empty
	 * page index attribute and one for each rule with text on that page. Returns null if the file
	 * cannot be opened or parsed, and returns the entries gathered so far if a later step throws.
	 * The counter i counts only page elements, while getPageFromLesson counts every child of the
	 * root, so the numbers agree only when the root holds nothing but pages.
	 */
	public static synchronized List<IndexEntryHelper> getLessonIndex(String xmlFileName) {
		
		getInstance();
		
		List<IndexEntryHelper> indexEntries = null;		
		
		try {
			
			doc = builder.build(new FileInputStream("lessons//" + xmlFileName));
			root = doc.getRootElement(); // Lesson		
			List <Element> xmlPages = root.getChildren("page"); // Pages
			
			indexEntries = new ArrayList<IndexEntryHelper>();
			int i = 1;
			for (Element page : xmlPages) {
				
				String indexAttribute = page.getAttributeValue("index");				
				if (indexAttribute != null && !indexAttribute.equalsIgnoreCase("")) {
					// Capitalize the first letter of the index main item
					indexAttribute = indexAttribute.substring(0, 1).toUpperCase() + 
							indexAttribute.substring(1, indexAttribute.length()).toLowerCase();
					indexEntries.add(new IndexEntryHelper(indexAttribute, i));
				}
				
				List <Element> rulesCurrentPage = page.getChildren("rule");
				for (Element rule : rulesCurrentPage) {										
					String ruleNumber = rule.getAttributeValue("number");
					if (ruleNumber == null) {
						ruleNumber = "";
					}
					String ruleContent = rule.getText();
					if (ruleContent != null && !ruleContent.equalsIgnoreCase("")) {
						// For example, number "3" with text "Use Active Voice" gives "Guideline 3:
						// use active voice"; a missing number gives "Guideline : " followed by the
						// text.
						indexEntries.add(new IndexEntryHelper("Guideline " + ruleNumber + ": " + ruleContent.toLowerCase(), i));
					}
				}
									
				// Advances once per page element, whether or not that page added any entries.
				i++;
				
			}							
				
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		
		return indexEntries;		
	}
	
	/**
	 * Returns the available lessons, keyed by lesson number.
	 */
	public static synchronized Map<Integer, Lesson> getAvailableLessons(String [] fileNames) {
				
		getInstance();
		
		// Keyed by the number attribute, so a later file with the same number replaces the earlier
		// one.
		Map<Integer, Lesson> lessons = new HashMap<Integer, Lesson>();
		
		// Each file is parsed on its own, and a failure skips only that file.
		for (String fileName : fileNames) {
			
			try {
				doc = builder.build(new FileInputStream("lessons//" + fileName));
				
				root = doc.getRootElement();
				// Only files whose root element is named lesson, ignoring case, are accepted;
				// other roots are skipped without a message.
				if (root != null && root.getName().equalsIgnoreCase("lesson")) {
					try {
						// The page count covers every child element of the root, the same way
						// getSizeOfLesson counts pages.
						int numberOfPages = root.getChildren().size();
						// A missing or non-numeric number attribute throws NumberFormatException,
						// caught just below, and the file is skipped.
						int number = Integer.parseInt(root.getAttributeValue("number"));
						String title = root.getAttributeValue("title");
						Lesson lesson = new Lesson(number, title, numberOfPages, fileName);
						lessons.put(number, lesson);
					} catch (NumberFormatException ex) {
						ex.printStackTrace();
					}
				}
				
			} catch (JDOMException e) {
				e.printStackTrace();
				System.out.println("ERROR: " + e.getMessage());
				// Only parse errors show a modal warning dialog naming the file; missing files and
				// other failures are only printed.
				JOptionPane.showMessageDialog(null, "Invalid lesson file: " + fileName, "Invalid lesson valid", JOptionPane.WARNING_MESSAGE);
							
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return lessons;
		
	}
	
	/**
	 * Returns one line per rule, in page order then document order, each formatted as the number,
	 * ") ", the rule's text and a newline. For example, rules 1 "Be brief" and 2 "Be clear" give
	 * "1) Be brief", a newline, "2) Be clear" and a newline. Returns null when the file has no
	 * rules or fails to open or parse before the first rule.
	 */
	public static synchronized String getGuidelineList(String fileName) {
		
		String rulesString = null;
		getInstance();
		
		try {			
			
			doc = builder.build(new FileInputStream("lessons//" + fileName));		
			root = doc.getRootElement();		
			List <Element> pages = root.getChildren("page");		
			for (Element page : pages) {
								
				List <Element> rulesCurrentPage = page.getChildren("rule");
				for (Element rule : rulesCurrentPage) {
					
					// Initialised lazily so that a file with no rules still returns null rather
					// than an empty string.
					if (rulesString == null) {
						rulesString = "";
					}
					rulesString = rulesString.concat(rule.getAttributeValue("number") + ") ");
					rulesString = rulesString.concat(rule.getText() + "\n");
					
				}
			}								
						
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return rulesString;
		
	}
	
}
