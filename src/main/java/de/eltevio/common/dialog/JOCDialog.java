/*
 * Base dialog offering lenient shared date formats, a show that corrects height for the real title
 * bar, centering on screen or parent, and an integer check for text fields.
 */
package de.eltevio.common.dialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.text.DateFormat;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;

public class JOCDialog extends JDialog {

  protected static final DateFormat DATEFORMAT = DateFormat.getDateInstance();
  protected static final DateFormat SHORTDATEGER = DateFormat.getDateInstance(DateFormat.SHORT);
  
  static {
    DATEFORMAT.setLenient(true);
    SHORTDATEGER.setLenient(true);
  }
  
  public void show() {
    int lTop1 = 18;
    int lTop2;
   
    // The size is saved before pack so the caller's chosen size survives; pack makes the dialog
    // displayable so its real insets are known.
    Dimension d = (Dimension) getSize().clone();
    pack();
    lTop2 = getInsets().top;
    // Height grows by how much the real top inset exceeds 18; for example, an inset of 30 adds 12
    // pixels, while the width stays unchanged.
    setSize((int) d.getWidth(), (int) d.getHeight() + (lTop2 - lTop1));
    super.show();
  }
  
  public JOCDialog(Frame owner, boolean bool) {
    super(owner, bool);
  }


  public JOCDialog(JFrame owner) {
    this(owner, true);
  }

  public JOCDialog() {
    super();
  }

  public JOCDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
  }

  public JOCDialog(Frame frame) {
    super(frame);
  }

  public JOCDialog(Dialog dlg, String title, boolean modal) {
    super(dlg, title, modal);
  }

  public JOCDialog(Dialog dlg, boolean modal) {
    super(dlg, modal);
  }

  protected void moveCenter()
  {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    Dimension frameSize = getSize();

    // Clamping to the screen size keeps the computed position from going negative.
    if (frameSize.height > screenSize.height)
    {
      frameSize.height = screenSize.height;
    }

    if (frameSize.width > screenSize.width)
    {
      frameSize.width = screenSize.width;
    }

    setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
  }
  
  public void moveCenterOnParent() {
    if (getParent() != null) {
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

      Dimension loParentSize = getParent().getSize();

      int liParentX = getParent().getX();
      int liParentY = getParent().getY();

      // Centers on the parent; a 545 by 650 dialog on an 800 by 600 parent at (100,100) lands at
      // (228,75).
      int liNewX = liParentX + (int) loParentSize.getWidth() / 2 - getWidth() / 2;
      int liNewY = liParentY + (int) loParentSize.getHeight() / 2 - getHeight() / 2;

      if (liNewX < 0)
      {
        liNewX = 0;
      }

      if (liNewY < 0)
      {
        liNewY = 0;
      }

      // The right and bottom checks run after the left and top ones, so a dialog larger than the
      // screen can end at a negative coordinate.
      if (liNewX + getWidth() > screenSize.getWidth())
      {
        liNewX = (int) screenSize.getWidth() - getWidth();
      }

      if (liNewY + getHeight() > screenSize.getHeight())
      {
        liNewY = (int) screenSize.getHeight() - getHeight();
      }

      setLocation(liNewX, liNewY);
    }
  }
  
  protected boolean isIntValue(JTextField field) {
    boolean ok= true;
    String str = field.getText();
    try {
      // Empty text or values outside the int range fail the parse and give false.
      Integer.parseInt(str);
    } catch(NumberFormatException ex) {
      ok=false;
    }
    if (ok) {
      return true;
    }
    return false;
  }
}
