package com.ElneZa.MemberSuite.bean;

/**
 * One banner ad (GetImagesSub): the picture for phones and for tablets, the link it opens (a web
 * address or an event code), how the flipper shows it (IMAGE_TYPE, TABLET_IMAGE_TYPE: rnd, rot or
 * fix), whether it is shown at all, on the member locator, and inside an event (OVERRIDEN).
 */
public class GetSponsorshipData {

    public String IMAGE_ID = "";
    public String IMAGE_PATH = "";
    public String IMAGE_TABLET_PATH = "";
    public String IMAGE_LINK = "";
    /**
     * rnd, rot or fix for phones; TABLET_IMAGE_TYPE holds the same choice for tablets.
     */
    public String IMAGE_TYPE = "";
    public String TABLET_IMAGE_TYPE = "";
    /**
     * All flags start false, so an ad is shown nowhere unless they are set.
     */
    public boolean IMAGE_ENABLED;
    public boolean LOCATOR_ENABLED;
    /**
     * Says whether the ad is shown inside an event.
     */
    public boolean OVERRIDEN;
}
