package com.ElneZa.MemberSuite.bean;

import java.util.ArrayList;

/**
 * One section of the speaker list: its label (a letter, or "#") and its speakers.
 */
public class SpeakerSectionModel {

    private String sectionLabel;
    private ArrayList<EventSpeakers> itemArrayList;

    /**
     * Keeps the given list, not a copy, so later changes to that list show in this section.
     */
    public SpeakerSectionModel(String sectionLabel, ArrayList<EventSpeakers> itemArrayList) {
        this.sectionLabel = sectionLabel;
        this.itemArrayList = itemArrayList;
    }

    public String getSectionLabel() {
        return sectionLabel;
    }

    public ArrayList<EventSpeakers> getItemArrayList() {
        return itemArrayList;
    }
}
