package com.ElneZa.MemberSuite.bean;

import java.util.ArrayList;

/**
 * One section of the exhibitor list: its label (a letter, a category or "#", as the list is
 * sorted) and its exhibitors.
 */
public class ExhibitorSectionModel {

    private String sectionLabel;
    /**
     * The list passed in, kept without a copy; null if null was given.
     */
    private ArrayList<ExhibitorsList> exhibitorsList;

    /**
     * The label groups its exhibitors only as the caller sorted them; nothing here checks that
     * they match it.
     */
    public ExhibitorSectionModel(String sectionLabel, ArrayList<ExhibitorsList> exhibitorsList) {
        this.sectionLabel = sectionLabel;
        this.exhibitorsList = exhibitorsList;
    }

    public String getSectionLabel() {
        return sectionLabel;
    }

    public ArrayList<ExhibitorsList> getExhibitorsList() {
        return exhibitorsList;
    }
}
