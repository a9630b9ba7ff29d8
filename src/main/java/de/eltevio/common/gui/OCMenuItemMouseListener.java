package de.eltevio.common.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JLabel;

/**
 * Zeigt die Description/Hilfe zum Menueeintrag an, wenn die Maus darueber ist, und leert sie, wenn die Maus ihn
 * verlaesst. <br/>
 * Die StatusBar muss via Konstruktor uebergeben werden.
 */
public class OCMenuItemMouseListener extends MouseAdapter
{
    private final JLabel moStatusBar;

    public OCMenuItemMouseListener(JLabel poLabel)
    {
        moStatusBar = poLabel;
    }

    /**
     * The source must be an AbstractButton. An action without a LongDescription shows the text
     * "null". A single space keeps the label's height when it is cleared.
     */
    public void mouseEntered(MouseEvent e)
    {
        AbstractButton loItem = (AbstractButton) e.getSource();
        Action loAction = loItem.getAction();
        if (loAction != null)
        {
            moStatusBar.setText(String.valueOf(loAction.getValue("LongDescription")));
        }
        else
        {
            moStatusBar.setText(" ");
        }
        super.mouseEntered(e);
    }

    public void mouseExited(MouseEvent e)
    {
        moStatusBar.setText(" ");
        super.mouseExited(e);
    }
}
