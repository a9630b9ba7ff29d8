/*
 * Serves a project's processes as JSON for a web Gantt chart: the requested project's subprocesses
 * are loaded through JPOInterface, ordered by sort number and mapped to JiGanttTask rows linked by
 * parent id, then three fixed rows are appended and the list is written out.
 */
package de.eltevio.server.webgantt;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.util.DateUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JiGanttServlet extends HttpServlet {
    /**
     * Created once and shared by all requests.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // A missing or non-numeric id makes Long.parseLong fail, ending the request with a
        // RuntimeException before any output.
        String projectId = req.getParameter("projectid");
        System.out.println("Empfangenes Projekt: " + projectId);

        List<JiGanttTask> tasks = new ArrayList<>();

        try {
            // Hole Projekt und deren Teilprozesse
            JPOGanttProject project = JPOInterface.getInstance().getProject(Long.parseLong(projectId));
            Vector<JPOInterfaceProcess> subTasks = project.getSubProcessesRecursive();
            // Rows appear in ascending sort number regardless of nesting depth.
            subTasks.sort(Comparator.comparingInt(JPOGanttProcess::getSortNumber));
            for(Object o : subTasks) {
                // Entries that are not JPOGanttProcess instances produce no row.
                if(o instanceof JPOGanttProcess process) {
                    // Top-level processes get parent 0; others carry their parent's id so the
                    // client can nest them.
                    tasks.add(new JiGanttTask(
                            (int)process.getID(),process.getName(),
                            DateUtils.formatDate(process.getStartDate()),
                            DateUtils.formatDate(process.getEndDate()),
                            "ggroup", "", 1, (process.getParent()!=null? (int)process.getParent().getID(): 0), 1, "", ""
                    ));
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }


        // These fixed rows use ids 1 to 3 and follow the project's rows.
        tasks.add(new JiGanttTask(
                1, "Projektstart "+projectId, "2025-05-01", "2025-05-03", "ggroup", "", 1, 0, 1, "", ""
        ));

        // Beispiel-Task
        tasks.add(new JiGanttTask(
                2, "Planung", "2025-05-02", "2025-05-05", "gantTask", "Team A", 0, 1, 1, "1", ""
        ));
        tasks.add(new JiGanttTask(
                3, "Implementierung", "2025-05-06", "2025-05-10", "gantTask", "Team B", 0, 1, 1, "2", ""
        ));


        resp.setContentType("application/json");
        // Jackson writes the list as a JSON array, one object per task.
        mapper.writeValue(resp.getWriter(), tasks);
    }
}
