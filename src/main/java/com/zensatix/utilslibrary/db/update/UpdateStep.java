/*
 * Reads one updateStep element: its versionFrom and versionTo attributes, each null when absent,
 * and one UpdateDb for every updateDb element found below it, in document order.
 */
package com.zensatix.utilslibrary.db.update;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * An updateStep element: from which versions (comma list) to which version, and the statements
 * per database (updateDb elements).
 */
public class UpdateStep {

    private String versionFrom;
    private String versionTo;
    private List<UpdateDb> updateDbs = new ArrayList<UpdateDb>();

    public UpdateStep(Element e) {
        versionFrom = e.hasAttribute("versionFrom") ? e.getAttribute("versionFrom") : null;
        versionTo = e.hasAttribute("versionTo") ? e.getAttribute("versionTo") : null;
        // Descendants at any depth count, so an updateDb nested deeper inside the step is still
        // included.
        NodeList dbs = e.getElementsByTagName("updateDb");
        for (int i = 0; i < dbs.getLength(); i++) {
            updateDbs.add(new UpdateDb((Element) dbs.item(i)));
        }
    }

    public String getVersionFrom() {
        return versionFrom;
    }

    public String getVersionTo() {
        return versionTo;
    }

    public List<UpdateDb> getUpdateDbs() {
        return updateDbs;
    }
}
