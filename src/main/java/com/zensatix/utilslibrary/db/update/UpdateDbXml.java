/*
 * Holds the upgrade plan parsed from the update XML: each updateStep element becomes an UpdateStep
 * and each createVersion element a CreateVersion, in document order, each built from its own
 * element. getElementsByTagName searches the whole tree, so nesting depth does not matter. Both
 * lists are non-null after construction unless replaced through the setters.
 */
package com.zensatix.utilslibrary.db.update;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpdateDbXml {

	private List<UpdateStep> updateSteps;
	private List<CreateVersion> createVersions;

	public UpdateDbXml(Document d) {
		NodeList updateStepNodes = d.getElementsByTagName("updateStep");
		this.updateSteps = new ArrayList<UpdateStep>();
		for (int i = 0; i < updateStepNodes.getLength(); i++) {
			// Items of a tag-name NodeList are always elements, so this cast holds.
			Element stepE = (Element) updateStepNodes.item(i);
			UpdateStep usp = new UpdateStep(stepE);
			this.updateSteps.add(usp);
		}
		NodeList createVersionNodes = d.getElementsByTagName("createVersion");
		this.createVersions = new ArrayList<CreateVersion>();
		for (int i = 0; i < createVersionNodes.getLength(); i++) {
			Element creatVersionE = (Element) createVersionNodes.item(i);
			CreateVersion cv = new CreateVersion(creatVersionE);
			this.createVersions.add(cv);
		}
	}

	public List<UpdateStep> getUpdateSteps() {
		return updateSteps;
	}

	public void setUpdateSteps(List<UpdateStep> updateSteps) {
		this.updateSteps = updateSteps;
	}

	public List<CreateVersion> getCreateVersions() {
		return createVersions;
	}

	public void setCreateVersions(List<CreateVersion> createVersions) {
		this.createVersions = createVersions;
	}

}
