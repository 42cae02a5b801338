package com.zensatix.utilslibrary.db.update;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * A createVersion element of updateXml.xml: the comma list of versions it serves and its createDb
 * elements, in document order.
 */
public class CreateVersion {

    private String version;
    private List<CreateDb> createDbs = new ArrayList<CreateDb>();

    public CreateVersion(Element e) {
        // null when the attribute is absent. Otherwise it may hold several versions separated by
        // commas.
        version = e.hasAttribute("version") ? e.getAttribute("version") : null;
        // Every descendant createDb, in document order. The list is empty when there are none.
        NodeList dbs = e.getElementsByTagName("createDb");
        for (int i = 0; i < dbs.getLength(); i++) {
            createDbs.add(new CreateDb((Element) dbs.item(i)));
        }
    }

    public String getVersion() {
        return version;
    }

    public List<CreateDb> getCreateDbs() {
        return createDbs;
    }
}
