package de.eltevio.server.cbmanager;

import de.eltevio.common.util.ArrayToString;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicBar2;
import de.eltevio.server.POAbstractServerDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Reads characteristic bars for tasks that have no parent task.
 */
@Repository
public class POCBManagerDAO extends POAbstractServerDAO implements IPOCBManagerDAO {

    /**
     * Map with CB-ID to ProjectID is returned. Key is CB-Id, value is ProjectId
     *
     * @return Map with CB-ID to TaskId
     */
    @Override
    @Transactional
    public Map<Long, Long> getAllCBIdsForProjects() {
        Map<Long, Long> loRet = new HashMap<>();
        // The inner JOIN and the PARENT_FK IS NULL filter together keep only rows whose task exists
        // and is top-level.
        List<?> loResult = this.moEntityManager.createNativeQuery("SELECT T_TASK.TASK_ID, T_CB_TASK.CB_FK FROM T_CB_TASK INNER JOIN T_TASK ON (T_CB_TASK.TASK_FK = T_TASK.TASK_ID) WHERE T_TASK.PARENT_FK IS NULL")
                .getResultList();
        // Umbau von SQL-Object in Mapping
        for (int i = 0; i < loResult.size(); i++){
            Object[] loDat = (Object[]) loResult.get(i);
            long llTaskID = ((Number) loDat[0]).longValue();
            long llCBID = ((Number) loDat[1]).longValue();
            // Keyed by CB id, so if one bar is linked to two tasks, only the task of the last row
            // read is kept.
            loRet.put(llCBID, llTaskID);
    }
        return loRet;
    }

    /**
     * Whole characteristic bars for projects are returned. Key is TaskID, value CB-Object.
     *
     * @return Map ProjektID -> associated CB.
     */
    @Override
    @Transactional
    public Map<Long, PO2CharacteristicBar2> getAllCbsForProjects() {
        Map<Long, Long> loMapping = this.getAllCBIdsForProjects();
        Map<Long, PO2CharacteristicBar2> loReturn = new HashMap<>();
        // With an empty mapping no query runs at all, so the IN list is never empty.
        if (loMapping.size() > 0)
        {
            List<Long> allCbs = new ArrayList<>(loMapping.keySet());
            List<List<Long>> batches = new ArrayList<>();
            // Splits the ids into chunks of at most 500 so each IN list stays bounded; for
            // example, 1201 ids give chunks of 500, 500 and 201.
            for (int i = 0; i < allCbs.size(); i+=500)
            {
                int nextInc = Math.min(allCbs.size() - i, 500);
                // subList is a view of allCbs, which must not change while the batches are in use.
                List<Long> batch = allCbs.subList(i, i + nextInc);
                batches.add(batch);
            }
            // The ids are joined straight into the JPQL text as "(a,b,c)", so they need to be
            // numeric ids. The fetch join can return one bar more than once, which the map below
            // collapses.
            List<PO2CharacteristicBar2> collect = batches.stream().
                    map(it->moEntityManager.createQuery("select cb from "+PO2CharacteristicBar2.class.getSimpleName()+" as cb left join fetch cb.attributes where cb.ID in " + ArrayToString.get(it.toArray(), "(", ")", ",", ""), PO2CharacteristicBar2.class).getResultList())
                    .flatMap(Collection::stream)
                    .collect(Collectors.toList());
            // Turns the CB id back into its task id, so the result is keyed by task id.
            collect.forEach(oneCb->loReturn.put(loMapping.get(oneCb.getID()), oneCb));
        }
        return loReturn;
    }
}
