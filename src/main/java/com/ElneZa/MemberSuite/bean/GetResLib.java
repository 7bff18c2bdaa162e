/*
 * Public-field holder for one resource-library entry with no methods; the six text fields above
 * RESOURCE_PATH start as empty strings, while the rest start null or false.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.File;
import java.util.Date;

public class GetResLib {
	public String THUMBNAIL="";
	public String TITLE="";
	public String DESCRIPTION="";
	public String RESOURCE_TIED_TO="";
	public String RESOURCE_TYPE="";
	public String RESOURCE_URL="";
	public File RESOURCE_PATH;
	public String LOCAL_FILE_PATH;
	public String RESOURCE_ID;
	public Date PUBLISH_DATE;
	public Date LAST_UPDATED;
	public boolean IS_LOCKED;
	public boolean ISNEW;
	public boolean DOWNLOADED;
	public boolean TO_DELETE;
	public String FILE_SIZE;
}
