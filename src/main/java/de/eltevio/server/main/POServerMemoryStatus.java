/*
 * Serializable holder for three int memory figures, set through the constructor or the setters and
 * read back by the getters; no units are applied and no values are checked or converted.
 */
package de.eltevio.server.main;

import java.io.Serializable;

public class POServerMemoryStatus implements Serializable
{
    private static final long serialVersionUID = -3028900773567019170L;
    
    private int               maxMemory;
    private int               currentMemory;
    private int               absolutMemory;
    
    public POServerMemoryStatus(int maxMemory, int currentMemory, int absolutMemory)
    {
        this.maxMemory = maxMemory;
        this.currentMemory = currentMemory;
        this.absolutMemory = absolutMemory;
    }
    
    /**
     * The AbsolutMax getter and setter work on the absolutMemory field.
     */
    public int getAbsolutMax()
    {
        return this.absolutMemory;
    }
    
    public void setAbsolutMax(int pi)
    {
        this.absolutMemory = pi;
    }
    
    public int getMaxMemory()
    {
        return this.maxMemory;
    }
    
    public void setMaxMemory(int pi)
    {
        this.maxMemory = pi;
    }
    
    public int getCurrMemory()
    {
        return this.currentMemory;
    }
    
    public void setCurrMemory(int pi)
    {
        this.currentMemory = pi;
    }
    
}
