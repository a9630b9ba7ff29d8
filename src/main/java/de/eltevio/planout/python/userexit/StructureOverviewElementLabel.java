/*
 * Builds labels for structure overview elements. The constructor, run for the static INSTANCE,
 * executes createLabelFunction() and keeps any labelFunction the script returns. createLabel uses
 * that function when it is set; otherwise it binds element and runs createLabel() on each call. It
 * returns "" when there is no licence or no interpreter. CUSTOM_FUNCTION builds a label in Java
 * alone, without the interpreter.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.dataObject.POStructureOverviewElement;
import de.eltevio.planout.python.POUserExitPermanent;

import java.util.function.Function;

import org.apache.commons.lang.StringUtils;

public class StructureOverviewElementLabel extends POUserExitPermanent {
    // Bibliotheksnutzer können einen alternativen label generator hinterlegen
    // Wird dieser gefunden, wird über das Python Skript kein label erzeugt, sondern die Funktion
    // (hier Lambda) mit übergebener Hierarchie und ggf ProjectName verwendet
    public static final Function<POStructureOverviewElement, String> CUSTOM_FUNCTION = element -> {

        POStructureOverviewElement parent = element.getParent();
        POStructureOverviewElement project = element.getProject();
        String label = "";

        // The project part is added only when the parent is a different object from the project,
        // compared by reference, so the project must then be non-null. Example: project X with ID
        // 7, parent P with ID P1 and element E give "7 - -X - P-P1 - E".
        if (parent != project) {
            String projectIdNo = project.getIDNo();
            if (StringUtils.isNotEmpty(projectIdNo)) {
                label += projectIdNo + " - ";
            }
            label = label + "-" + project.getName();
        }
        // The element name is appended only in this block, so an element without a parent gets at
        // most the project part. With parent and project both null the label is "".
        if (parent != null) {
            label = label + " - " + parent.getName();

            String parentIdNo = parent.getIDNo();
            if (StringUtils.isNotEmpty(parentIdNo)) {
                label = label + "-" + parentIdNo;
            }
            label += " - " + element.getName();
        }
        return label;
    };

    public static StructureOverviewElementLabel INSTANCE = new StructureOverviewElementLabel();
    private Function<POStructureOverviewElement, String> labelFunction;

    public StructureOverviewElementLabel() {
        super();
        if (moInterpreter != null) {
            try {
                moInterpreter.exec("createLabelFunction()");
                // A function returned by the script replaces the per-call createLabel() path. If
                // the script sets none, or this step throws, labelFunction stays null.
                labelFunction = moInterpreter.get("labelFunction", Function.class);
                System.out.println(1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public String createLabel(POStructureOverviewElement element) {
        if (checkLicence()) {
            if (moInterpreter != null) {
                if (labelFunction != null) {
                    return labelFunction.apply(element);
                } else {
                    moInterpreter.set("element", element);
                    moInterpreter.exec("createLabel()");

                    return moInterpreter.get("label", String.class);
                }
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

}
