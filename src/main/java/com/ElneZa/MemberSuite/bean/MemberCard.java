package com.ElneZa.MemberSuite.bean;

/**
 * A membership card of the profile screen's card list. The cards are shown by
 * MembershipCardsActivity from the user's DISPLAY_MBRCARD flags; the list holds none.
 */
public class MemberCard {
}
