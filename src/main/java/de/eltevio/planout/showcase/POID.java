/*
 * Builds name + " #POID:" + id, e.g. ("Build", 7) gives "Build #POID:7", used as Exchange subject.
 */
package de.eltevio.planout.showcase;

public class POID{
  private String POID = "";
  
  public POID(String name,Object id){
    POID = name+" #POID:"+id;    
  }
  
  public String getID(){
    return POID;
  }
  
  public void setID(String name, Object id){
    POID = name+" #POID:"+id;
  }
}
