package com.ElneZa.MemberSuite.bean;

/**
 * A letter section of an attendee list. The attendee and group member lists are shown unsectioned
 * (AttendeesAdapter is given null for its sections), so no section carries anything yet.
 */
public class AttendeeSectionModel {
}
