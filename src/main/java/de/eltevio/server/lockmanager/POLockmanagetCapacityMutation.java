package de.eltevio.server.lockmanager;

import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * A transportation container for capacity changes
 * 
 *
 */
public class POLockmanagetCapacityMutation extends POLockmanagerMutationmessage {

	private static final long serialVersionUID = -6463908823050856365L;

	/**
	 * mapping resource ID to Set&lt;Capacity&gt;
	 */
	private Map<Long, Set<Long>> moMapping = null;

	/**
	 * Standard consturctor
	 * 
	 * @param poMapping
	 *            the mapping to set
	 */
	public POLockmanagetCapacityMutation(short psMessageTye, Map<Long, Set<Long>> poMapping, long plClientID) {
		super(POLockmanager.OBJECT_TYPE_CAPACITY, new Date(), psMessageTye, plClientID, "");
		// The map is stored as given, not copied, so later changes by the caller show up in the
		// message.
		this.moMapping = poMapping;
	}

	/**
	 * Mapping of Res ID to Set of Capacity IDs
	 * 
	 * @return the mapping
	 */
	public Map<Long, Set<Long>> getMapping() {
		return moMapping;
	}
}
