/*
 * Describes one burden entry that pairs an ID with a burden amount and a resource ID, all as long
 * values.
 */
package de.eltevio.planout.common.dataObject;

public interface IPOScheduleBurdonElement
{
    public long getID();
    
    public long getBurdon();
    
    public long getResID();
    
    public void setID(long id);
    
    public void setBurdon(long burdon);
    
    public void setResID(long resID);
    
}
