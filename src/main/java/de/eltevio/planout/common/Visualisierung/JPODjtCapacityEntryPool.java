/*
 * Hands out capacity entries taken from two queues of up to 100 prepared objects, one for each
 * entry type, filled by the Creator objects started in the constructor. Each getter blocks until
 * an entry is available and reinitialises it with init. If the wait is interrupted, a fresh entry
 * is built and initialised directly.
 */
package de.eltevio.planout.common.Visualisierung;

import java.util.Calendar;
import java.util.concurrent.LinkedBlockingQueue;

public class JPODjtCapacityEntryPool {

	private LinkedBlockingQueue<JPODjtCapacityEntry> capacityEntries = new LinkedBlockingQueue<> (100);
	private LinkedBlockingQueue<JPODjtCapacityEntryAbsolute> capacityEntriesAbsolut = new LinkedBlockingQueue<> (100);
	
	private Creator<JPODjtCapacityEntry> capacityEntriesCreator = new Creator<> (JPODjtCapacityEntry.class, capacityEntries);
	private Creator<JPODjtCapacityEntryAbsolute> capacityEntriesCreatorAbsolute = new Creator<> (JPODjtCapacityEntryAbsolute.class, capacityEntriesAbsolut);
	
	public JPODjtCapacityEntryPool()
    {
		capacityEntriesCreator.start();
		capacityEntriesCreatorAbsolute.start();
    }
	
	public JPODjtCapacityEntry getCapacityEntry (JPOInterfaceResource poRes, Calendar startTime, Calendar endTime, float capacity, float restDemand) {
		try {
			// take blocks until the creator has put an entry into the queue.
			JPODjtCapacityEntry ent = capacityEntries.take();
			ent.init(poRes, startTime, endTime, capacity, restDemand);
			return ent;
		} catch (InterruptedException e) {
			JPODjtCapacityEntry ent = new JPODjtCapacityEntry ();
			ent.init(poRes, startTime, endTime, capacity, restDemand);
			return ent;
		}		
	}

	public JPODjtCapacityEntry getCapacityEntryAbsolut(JPOInterfaceResource jpoInterfaceResource,
			Calendar aStart, Calendar aEnd, float lnVal, int nCapacity, long l,
			int liRestCapacity) {
		try {
			JPODjtCapacityEntryAbsolute ent = capacityEntriesAbsolut.take();
			ent.init(jpoInterfaceResource, aStart, aEnd, lnVal, nCapacity, l, liRestCapacity);
			return ent;
		} catch (InterruptedException e) {
			JPODjtCapacityEntryAbsolute ent = new JPODjtCapacityEntryAbsolute ();
			ent.init(jpoInterfaceResource, aStart, aEnd, lnVal, nCapacity, l, liRestCapacity);
			return ent;
		}		
	}

}
