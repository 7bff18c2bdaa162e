/*
 * Public-field settings record for one organization, serializable with a fixed version of 1. Most
 * strings start empty, Org_ID and UserId start at 0 and isDefault starts true. Font sizes default
 * to 16 for tablets and 14 otherwise.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

public class OrganizationInfo implements Serializable
{

	private static final long serialVersionUID = 1L;

	public Integer Org_ID = 0 ; 
	public String Org_Name = "" , Org_Prefix = "" , Org_Logo = "" , Org_Address = "" , Org_Phone = "" , Org_Fax = "" , Org_Website = "" , WebService_Url = "" , User_Reg_Url = "" , Login_Help_Url = "" , Org_Email = "" , Org_Description = "" , Event_Reg_Url = "" , Cancellation_Policy = "" , User_Join_Url = "" , User_Renew_Url = "";
	public Boolean isDefault = true;
	public Integer UserId = 0;
    public int TABLET_FONT_SIZE = 16;
    public int FONT_SIZE = 14;
    public String GoogleSenderProjectID="";
    
    /**
     * These start null, not empty like the strings above.
     */
    public String ADMIN_IDS;
    public String GROUP1;
    public String GROUP2;
    public String GROUP3;

    public boolean NEWS_ALLOW_LIKE, NEWS_ALLOW_SHARE, NEWS_ALLOW_COMMENT, NEWS_ALLOW_BOOKMARK;
    public String ANDROID_ACKNOLEDGEMENT;
}
