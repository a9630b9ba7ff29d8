/*
 * Builds a small HTML browser panel: a toolbar with home, back, forward and refresh buttons and an
 * address field above a read-only JEditorPane, with a status label below. Clicked links, the
 * address field, the toolbar actions and setFile all lead into setURL, which records history,
 * updates the title and address text, shows a wait cursor and queues the load on the event thread.
 * Back and forward history live in two Vectors that goBack and goForward move entries between. The
 * controls must exist before any setURL or setHomeURL call, since both use the actions and the
 * text field.
 */
package com.dlsc.djt.util;

import com.dlsc.djt.DjtBorder;
import com.dlsc.djt.DjtComponent;
import com.dlsc.djt.DjtFrame;
import com.dlsc.djt.DjtFrameBorder;
import com.dlsc.djt.DjtIconList;
import com.dlsc.djt.DjtSystem;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

/**
* Panel to display a HTML text (can be a URL or a file).
*/
public class DjtHTMLPanel extends DjtComponent implements HyperlinkListener, ActionListener {

  /**
   * Read-only pane that renders the page; this panel is its hyperlink listener unless disableLinks
   * has removed it.
   */
  private JEditorPane html;
  private URL         homeURL;
  /**
   * Most recent non-null URL passed to setURL; refresh reloads it.
   */
  private URL         lastURL;
  private JLabel      statusLabel;
  /**
   * Each constructor sets at most one of internalFrame and frame; setURL writes the page URL into
   * that container's title.
   */
  private JInternalFrame internalFrame;
  private JFrame      frame;

  /**
   * Visited URLs in order, the last being the current page; setURL appends only URLs not already
   * present, so that path adds each URL once.
   */
  private Vector    backVector;
  /**
   * Pages left by goBack, newest last, consumed by goForward.
   */
  private Vector    forwardVector;
  private JPanel   controls;
  private Action   homeAction;
  private Action   backAction;
  private Action   forwardAction;
  private Action   refreshAction;
  private JTextField	textField;
  private JToolBar	bar;

  /**
   * Constructor of the HTML panel will a starting URL and a reference to a JInternalFrame container.
   */
  public DjtHTMLPanel(URL url,JInternalFrame f) {
    // setupPanel runs before the container is stored, so a starting URL loaded here does not set
    // that frame's title.
    setupPanel(url);
    internalFrame = f;
  }

  /**
   * Constructor of the HTML panel will a starting URL and a reference to a JFrame container.
   */
  public DjtHTMLPanel(URL url,JFrame f) {
    setupPanel(url);
    frame = f;
  }

  /**
   * Constructor of the HTML panel will a starting URL.
   */
  public DjtHTMLPanel(URL url) {
    setupPanel(url);
  }

  /**
   * Constructor of the HTML panel.
   */
  public DjtHTMLPanel() {
    setupPanel(null);
  }

  /**
   * Makes the control panel (back,forward,home,...) invisible.
  */
  public void hideControls() {
    controls.setVisible(false);
  }

  /**
   * Makes the status line invisible.
  */
  public void hideStatusLine() {
    statusLabel.setVisible(false);
  }

  /**
   * Disables all urls (makes page non-active).
  */
  public void disableLinks() {
    html.removeHyperlinkListener(this);
  }

  /**
   * Enables all urls (makes page active).
   */
  public void enableLinks() {
    html.addHyperlinkListener(this);
  }
  /**
   * Constructs the content of the this panel.
   */
  private  void setupPanel(URL url) {
    backVector    = new Vector();
    forwardVector = new Vector();

    setBorder(new DjtFrameBorder(8));
    setLayout(new BorderLayout());

    html = new JEditorPane();
    html.setEditable(false);
    html.addHyperlinkListener(this);
    JScrollPane scroller = new JScrollPane();
    scroller.setBorder(new DjtBorder());
    JViewport vp = scroller.getViewport();
    vp.add(html);
    // BACKINGSTORE mode keeps an offscreen copy of the view so scrolling can copy pixels instead
    // of repainting the whole page.
    vp.setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);
    add("Center", scroller);

    // The controls are built before setURL and setHomeURL below, because both use the actions and
    // the address field created there.
    add("North",controls = createControls());

    statusLabel = new JLabel(DjtSystem.getString("OK"));
    statusLabel.setBorder(new DjtBorder());
    add("South",statusLabel);

    // A null starting URL leaves the pane empty.
    if (url!=null)
       setURL(url);

    try {
      // The home URL is set here in every case, so the home action starts enabled; a failure to
      // build it is shown in a dialog rather than thrown.
      homeURL = new URL("http://www.sample-site.example");
      setHomeURL(homeURL);
    }catch (Exception ex) { 
      JOptionPane.showMessageDialog(this,ex);
    }
  }

  /**
   * Sets the home url.
   */
  public void setHomeURL(URL url) {
    homeURL = url;
    // Passing null disables the home button, so home is not offered without a target.
    if (url!=null)
      homeAction.setEnabled(true);
    else
      homeAction.setEnabled(false);
  }

  /**
   * Gets the home url.
   */
  public URL getHomeURL() {
    return homeURL;
  }

  /**
   * Sets url.
   */
  public void setURL(URL url) {
    setURL(url,true);
  }

  /**
   * Sets url.
   */
  public void setURL(URL url,boolean updateBackVector) {
      // A null URL is ignored entirely: no history, title or load change.
      if (url != null) {
	    lastURL = url;

	    // Back and forward navigation pass false so moving through history does not record the
	    // page again.
	    if(updateBackVector)
  	      if (!backVector.contains(url)) {
	        backVector.addElement(url);
            backAction.setEnabled(true);
	      }

        if (internalFrame!=null)
          internalFrame.setTitle(url.toString());
        else if (frame!=null)
          frame.setTitle(url.toString());

        textField.setText(url.toString());

        // The current cursor is saved so PanelThread can put it back after loading.
        Cursor c = html.getCursor();
        Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        html.setCursor(waitCursor);

        // The load runs later on the event dispatch thread, so the wait cursor and the title
        // change can appear first.
        SwingUtilities.invokeLater(new PanelThread(url, c));
      }
    }

  /**
   * Sets file.
   */
  public void setFile(File file) {
    try {
      // The URL uses the file protocol with host localhost, port 8080 and the file's absolute
      // path.
      setURL(new URL("file","localhost",8080,file.getAbsolutePath()));
    } catch(MalformedURLException ex) {
      ex.printStackTrace();
    }
  }

  public void hyperlinkUpdate(HyperlinkEvent e) {
	// Only activated links (clicks) navigate; entering or leaving a link does nothing.
	if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      setURL(e.getURL());
    }
  }

  /**
   * Loads the page, then reschedules itself with a null url to restore the cursor.
   */
  class PanelThread implements Runnable {
    URL    url;
    Cursor cursor;

    PanelThread(URL u, Cursor c) {
      url = u;
      cursor = c;
    }
    /**
     * Runs twice: first with the URL to load, then, queued again with url set to null, to restore
     * the saved cursor and repaint the viewport.
     */
    public void run() {
      try {
        if (url == null) {
          html.setCursor(cursor);
          Container parent = html.getParent();
          parent.repaint();
        }
        else {
          // The old document is kept so a failed setPage can put it back and the previous page
          // stays visible.
          Document doc = html.getDocument();
          try {
            html.setPage(url);
          } catch (IOException ioe) {
            ioe.printStackTrace();
            html.setDocument(doc);
            Toolkit.getDefaultToolkit().beep();
          } finally {
            // Clearing url before queuing again makes the second run take the restore branch; the
            // finally block brings the cursor back whether or not loading failed.
            url = null;
            SwingUtilities.invokeLater(this);
          }
        }
      } catch (Exception e) {}
    }
  }

  /**
  * Gets the toolbar of this panel.
  */
  public JToolBar getToolBar() {
  	return bar;
  }

  /**
  * Gets the address/url textfield of this panel.
  */
  public JTextField getTextField() {
  	return textField;
  }

  /**
   * Constructs the control panel (back,forward,home,...).
   */
  private JPanel createControls() {
	bar = new JToolBar();
    bar.setMargin(new Insets(5,5,5,5));

    JButton homeButton = bar.add(homeAction = new HomeAction());
    JButton backButton = bar.add(backAction = new BackAction());
    JButton forwardButton = bar.add(forwardAction = new ForwardAction());
    JButton refreshButton = bar.add(refreshAction = new RefreshAction());

    // Labels are cleared so the toolbar buttons show only their icons.
    homeButton.setText("");
    backButton.setText("");
    forwardButton.setText("");
    refreshButton.setText("");

    // location
    textField = new JTextField(30);

    refreshButton.setToolTipText(DjtSystem.getString("HTML_REFRESH"));
    backButton.setToolTipText(DjtSystem.getString("HTML_BACK"));
    forwardButton.setToolTipText(DjtSystem.getString("HTML_FORWARD"));

    // listen for actions to occur
    homeButton.addActionListener(this);
    // These buttons also call this panel's actionPerformed, but it only acts on the address field;
    // the buttons do their work through their Action objects.
    refreshButton.addActionListener(this);
    backButton.addActionListener(this);
    forwardButton.addActionListener(this);
    // Pressing Enter in the address field fires an event whose action command is the typed text.
    textField.addActionListener(this);

    JPanel tmp =new JPanel();
    tmp.setBorder(new DjtBorder());
    tmp.setLayout(new BorderLayout());
    tmp.add("Center",textField);

    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    panel.add("Center",bar);
    panel.add("South",tmp);

    return panel;
  }

  class HomeAction extends AbstractAction {
    public HomeAction() {
      super(DjtSystem.getString("HTML_HOME"),DjtIconList.getIcon(26));
    }
    public void actionPerformed(ActionEvent e) {
      goHome();
    }
  }

  class ForwardAction extends AbstractAction {
    public ForwardAction() {
      super(DjtSystem.getString("HTML_FORWARD"),DjtIconList.getIcon(24));
    }
    public void actionPerformed(ActionEvent e) {
      goForward();
    }
  }

  class BackAction extends AbstractAction {
    public BackAction() {
      super(DjtSystem.getString("HTML_BACK"),DjtIconList.getIcon(23));
    }
    public void actionPerformed(ActionEvent e) {
      goBack();
    }
  }

  class RefreshAction extends AbstractAction {
    public RefreshAction() {
      super(DjtSystem.getString("HTML_REFRESH"),DjtIconList.getIcon(25));
    }
    public void actionPerformed(ActionEvent e) {
      goAgain();
    }
  }

  public void actionPerformed(ActionEvent e) {
    // process the action
    if (e.getSource() == textField)
   	  try {
	    // Text that is not a valid URL throws, and the exception is shown in a dialog instead of
	    // navigating.
	    URL url = new URL(e.getActionCommand());
        setURL(url);
      }catch (Exception ex) { 
        JOptionPane.showMessageDialog(this,ex);
      }
  }

  private void goHome() {
    setURL(homeURL);
  }

  private void goBack() {
    // The current page is the last entry, so going back needs at least two; e.g. back list [A, B]
    // loads A and moves B to the forward list, leaving back [A] and forward [B].
    int s = backVector.size();
    if (s>1) {
      URL prev = (URL) backVector.elementAt(s-2);
      setURL(prev,false);

      URL current = (URL) backVector.elementAt(s-1);
      forwardVector.addElement(current);
      // removeElement drops the first entry equal to the current URL.
      backVector.removeElement(current);
      forwardAction.setEnabled(true);
    } else {
      // With one or no entries there is nowhere to go, so the button is disabled and a beep
      // sounds.
      backAction.setEnabled(false);
      Toolkit.getDefaultToolkit().beep();
    }
  }

  private void goAgain() {
    // Reloads lastURL; before any page has been set it is null and setURL does nothing.
    setURL(lastURL);
  }

  private void goForward() {
    int s = forwardVector.size();
    if (s>0) {
       // Takes the most recently left page; continuing the example, forward [B] loads B and back
       // becomes [A, B].
       URL url = (URL) forwardVector.elementAt(s-1);
       forwardVector.removeElement(url);
       backVector.addElement(url);
       setURL(url,false);
       backAction.setEnabled(true);
    } else {
      forwardAction.setEnabled(false);
      Toolkit.getDefaultToolkit().beep();
    }
  }

  /**
   * Sets the status text in the status line.
   */
  public void setStatus(String txt) {
    statusLabel.setText(txt);
  }

   /** test me */
  public static void main(String[] args) {
      DjtFrame f = new DjtFrame("HTML");
      f.setSize(500,600);
      f.center();

      try {
          // The first command-line argument, if present, is the starting URL; otherwise a fixed
          // default address is used.
          if (args.length>0)
            f.getContentPane().add(new DjtHTMLPanel(new URL(args[0])));
          else
            f.getContentPane().add(new DjtHTMLPanel(new URL("http://www.sample-site.example")));

          f.show();
      }catch (Exception ex) { 
        JOptionPane.showMessageDialog(f,ex);
      }
  }

}
