package de.eltevio.common.gui;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JToolBar;

/**
 * Dieser Separator ist dazu gedacht ein JSeparator in einer Toolbar darzustellen.
 * 
 */
public class OCToolbarSeparator extends JToolBar.Separator
{

    /********************************************************************************************
     * Methode zum Rendern des Separators.
     ********************************************************************************************
     */
    public void paint(Graphics g)
    {
        g.setColor(Color.gray);
        
        
        g.drawLine(1, 0, 1,  (int)getSeparatorSize().getHeight());
    }
}
