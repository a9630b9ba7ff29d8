/*
 * Shows a DjtTimeLine in a window: six date fields and a units-per-day field list its times, and a
 * drawn bar above shows them to scale. The inspector registers as a change listener, so each
 * change refills the fields and repaints the bar. The earliest, current and latest fields are
 * editable, and their date listeners write edits back to the time line. Dragging the mouse on the
 * bar converts the pointer position to a time unit and sets it as the current time.
 */
package com.dlsc.djt.gantt;

import com.dlsc.djt.DjtBorder;
import com.dlsc.djt.DjtDateField;
import com.dlsc.djt.DjtDateListener;
import com.dlsc.djt.DjtFrame;
import com.dlsc.djt.DjtSystem;
import com.dlsc.djt.DjtTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DjtTimeLineInspector
  extends DjtFrame
  implements ChangeListener
{
  /**
   * Added in the same order as the labels in getLabelPanel, so each label lines up with its field
   * row by index.
   */
  private DjtDateField startField, earliestField, currentField, firstField, lastField, latestField;
  private DjtTextField tupdField;
  private DjtTimeLine tl;
  private JPanel visual;
  private JButton okButton;


  public DjtTimeLineInspector(DjtTimeLine tl)
  {
    super(DjtSystem.getString("TIME_LINE_INSPECTOR"));

    JPanel p=new JPanel();
    p.setLayout(new BorderLayout(5, 5));
    p.setBorder(new DjtBorder());
    p.add("West", getLabelPanel());
    p.add("Center", getDateFieldPanel());

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add("Center", p);
    getContentPane().add("North",  visual=getVisualPanel());

    // Must come after getDateFieldPanel and getVisualPanel have created the fields, because
    // updateFields writes into them.
    setTimeLine(tl);

    JPanel p2=new JPanel();
    p2.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
    p2.setBorder(new DjtBorder());
    p2.add(okButton=new JButton(DjtSystem.getString("CLOSE")));

    // The button only hides the frame, so it can be shown again with the same time line.
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        setVisible(false);
      }
    }
    );

    getContentPane().add("South", p2);

    setSize(280, 310);
  }

  public JButton getOKButton()
  {
    return okButton;
  }

  public void setTimeLine(DjtTimeLine tl)
  {
    this.tl=tl;
    // tl must not be null: addChangeListener is called before the null check in updateFields.
    tl.addChangeListener(this);
    updateFields();
  }

  public DjtTimeLine getTimeLine()
  {
    return tl;
  }

  public void stateChanged(ChangeEvent e)
  {
    updateFields();
    // The bar reads its units from the time line on every paint, so a repaint is enough to bring
    // it up to date.
    visual.repaint();
  }

  private void updateFields()
  {
    if(tl!=null)
    {
      startField    .setCalendar(tl.getStartTime(),        false);
      earliestField .setCalendar(tl.getEarliestTime(),     false);
      currentField  .setCalendar(tl.getCurrentTime(),      false);
      firstField    .setCalendar(tl.getFirstTime(),        false);
      lastField     .setCalendar(tl.getLastTime(),         false);
      latestField   .setCalendar(tl.getLatestTime(),       false);
      tupdField     .setText(Long.valueOf(tl.getTimeUnitsPerDay()).toString());
    }
  }

  private JPanel getLabelPanel()
  {
    JPanel labelPanel=new JPanel();
    // Seven rows, matching the seven field rows built in getDateFieldPanel.
    labelPanel.setLayout(new GridLayout(7, 1, 5, 5));

    labelPanel.add(new JLabel("Start time:",        JLabel.RIGHT));
    labelPanel.add(new JLabel("Earliest time:",     JLabel.RIGHT));
    labelPanel.add(new JLabel("Current time:",      JLabel.RIGHT));
    labelPanel.add(new JLabel("First time:",        JLabel.RIGHT));
    labelPanel.add(new JLabel("Last time:",         JLabel.RIGHT));
    labelPanel.add(new JLabel("Latest time:",       JLabel.RIGHT));
    labelPanel.add(new JLabel("Time units per day:",JLabel.RIGHT));

    return labelPanel;
  }

  private JPanel getDateFieldPanel()
  {
    // Only a default locale whose language is German switches the date fields off the US format.
    boolean usFormat=true;
    if(Locale.getDefault().getLanguage().equals("de"))
    {
      usFormat=false;
    }

    JPanel dateFieldPanel=new JPanel();
    dateFieldPanel.setLayout(new GridLayout(7, 1, 5, 5));

    dateFieldPanel.add(startField    =new DjtDateField(Calendar.getInstance(), true, 63L, usFormat));
    dateFieldPanel.add(earliestField =new DjtDateField(Calendar.getInstance(), true, 63L, usFormat));
    dateFieldPanel.add(currentField  =new DjtDateField(Calendar.getInstance(), true, 63L, usFormat));
    dateFieldPanel.add(firstField    =new DjtDateField(Calendar.getInstance(), true, 63L, usFormat));
    dateFieldPanel.add(lastField     =new DjtDateField(Calendar.getInstance(), true, 63L, usFormat));
    dateFieldPanel.add(latestField   =new DjtDateField(Calendar.getInstance(), true, 63L, usFormat));
    dateFieldPanel.add(tupdField     =new DjtTextField(5));

    // Start, first, last and units per day are display only. Earliest, current and latest stay
    // editable.
    startField.setEditable(false);
    firstField.setEditable(false);
    lastField.setEditable(false);
    tupdField.setEditable(false);

    JPanel p=new JPanel();
    p.setLayout(new BorderLayout(5, 5));
    p.add("West", dateFieldPanel);

    startField.addDateListener(new DjtDateListener()
    {
      public void dateChanged(Calendar cal)
      {
        getTimeLine().setStartTime(cal);
      }
    });

    currentField.addDateListener(new DjtDateListener()
    {
      public void dateChanged(Calendar cal)
      {
        getTimeLine().setCurrentTime(cal);
      }
    });

    earliestField.addDateListener(new DjtDateListener()
    {
      public void dateChanged(Calendar cal)
      {
        getTimeLine().setEarliestTime(cal);
      }
    });

    latestField.addDateListener(new DjtDateListener()
    {
      public void dateChanged(Calendar cal)
      {
        getTimeLine().setLatestTime(cal);
      }
    });

    return p;
  }

  private JPanel getVisualPanel()
  {
    return new Visual();
  }

  class Visual
    extends JPanel
  {
    /**
     * Pixels per time unit, set on each paint and reused by the drag handler to turn a pointer
     * position back into a unit.
     */
    double ppu;

    public Visual()
    {
      super();
      setBorder(new DjtBorder());
      // event mask includes mouse and mouse motion events
      enableEvents(506L);
      setDoubleBuffered(true);
    }

    public void paintComponent(Graphics g)
    {
      super.paintComponent(g);

      // This local copy hides the outer field of the same name. Painting needs a time line to be
      // set.
      DjtTimeLine tl=DjtTimeLineInspector.this.getTimeLine();

      int w=getWidth();
      int h=getHeight();
      int y=h/2;

      g.setColor(Color.black);

      long delta=tl.getLatestTimeUnit()-tl.getStartTimeUnit();

      // The bar spans w-20 pixels with a 10-pixel margin on each side. For w=220, start unit 0 and
      // latest unit 100, ppu is 2.0.
      ppu=(w-20.0)/delta;

      // draw complete time line bar
      g.setColor(Color.white);
      g.fillRect(10, y-20, w-20, 40);
      g.setColor(Color.black);
      g.drawRect(10, y-20, w-20, 40);

      // draw valid time line bar
      int x1=(int)(ppu*(tl.getFirstTimeUnit()-tl.getStartTimeUnit()))+10;
      int x2=(int)(ppu*(tl.getLastTimeUnit()-tl.getStartTimeUnit()))+10;

      g.setColor(DjtSystem.getHighlight());
      g.fillRect(x1, y-20, x2-x1, 40);

      g.setColor(Color.black);
      g.drawRect(x1, y-20, x2-x1, 40);

      int x3=(int)(ppu*(tl.getEarliestTimeUnit()-tl.getStartTimeUnit()))+10;

      // draw activation bar

      g.setColor(Color.black);
      // A two-pixel-thick line runs from the left edge to the earliest unit and ends in a
      // two-pixel vertical tick at x3.
      g.drawLine(10, y,    x3, y);
      g.drawLine(10, y+1,  x3, y+1);
      g.drawLine(x3, y-5,  x3, y+6);
      g.drawLine(x3+1, y-5,x3+1, y+6);

      int x4=(int)(ppu*(tl.getCurrentTimeUnit()-tl.getStartTimeUnit()))+10;

      g.setColor(Color.red);
      // The 4×4 dot's top-left corner sits at the current unit's position, so the dot lies just
      // right of and below that point.
      g.fillOval(x4, y, 4, 4);
    }

    public Dimension getPreferredSize()
    {
      // Height 60 fits the 40-pixel bar, which is drawn 20 pixels above and below the vertical
      // middle.
      return new Dimension(100, 60);
    }

    public void processMouseMotionEvent(MouseEvent e)
    {
      super.processMouseMotionEvent(e);
      if(e.getID()==MouseEvent.MOUSE_DRAGGED)
      {
        // Inverts the paint mapping; the unit offset is added back onto the start
        // unit.
        int x=e.getX()-10;
        // With ppu 2.0 and a pointer at x=70, the offset is 60 and the current time becomes
        // start+30. The cast truncates toward zero.
        long tu=DjtTimeLineInspector.this.tl.getStartTimeUnit()+(long)(x/ppu);
        DjtTimeLineInspector.this.tl.setCurrentTime(tu);
      }
    }
  }
}
