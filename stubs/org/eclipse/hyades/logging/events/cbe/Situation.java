/*
 * STAND-IN for the Common Base Event model (org.eclipse.hyades.logging.events.cbe), which no
 * registry serves: a small working model with only the members that this project calls.
 */
package org.eclipse.hyades.logging.events.cbe;

public class Situation {

    private String categoryName;
    private OtherSituation situationType;

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setSituationType(OtherSituation situationType) {
        this.situationType = situationType;
    }

    public OtherSituation getSituationType() {
        return situationType;
    }
}
