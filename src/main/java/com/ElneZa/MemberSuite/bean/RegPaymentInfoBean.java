package com.ElneZa.MemberSuite.bean;

/**
 * Payment record with private fields and plain accessors that do no validation.
 */
public class RegPaymentInfoBean {

	private String APIType;
	private String API_TRAN_ID;
	private String API_STATUS;
	private String PAYMENT_TYPE;
	/**
	 * The lowercase status field is separate from API_STATUS; each has its own accessors, and
	 * setting one does not change the other.
	 */
	private String status;
	private String MEETING;
	private String ID;
	private String API_ACCOUNT_NO;
    /**
     * The card value is stored exactly as given, with no masking or formatting in this class.
     */
    private String CARD_NUM;


	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * @return the aPIType
	 */
	public String getAPIType() {
		return APIType;
	}
	/**
	 * @param aPIType the aPIType to set
	 */
	public void setAPIType(String aPIType) {
		// The setter assigns the field directly, so passing null clears it.
		APIType = aPIType;
	}
	/**
	 * @return the aPI_TRAN_ID
	 */
	public String getAPI_TRAN_ID() {
		return API_TRAN_ID;
	}
	/**
	 * @param aPI_TRAN_ID the aPI_TRAN_ID to set
	 */
	public void setAPI_TRAN_ID(String aPI_TRAN_ID) {
		API_TRAN_ID = aPI_TRAN_ID;
	}
	/**
	 * @return the aPI_STATUS
	 */
	public String getAPI_STATUS() {
		return API_STATUS;
	}
	/**
	 * @param aPI_STATUS the aPI_STATUS to set
	 */
	public void setAPI_STATUS(String aPI_STATUS) {
		API_STATUS = aPI_STATUS;
	}
	/**
	 * @return the pAYMENT_TYPE
	 */
	public String getPAYMENT_TYPE() {
		return PAYMENT_TYPE;
	}
	/**
	 * @param pAYMENT_TYPE the pAYMENT_TYPE to set
	 */
	public void setPAYMENT_TYPE(String pAYMENT_TYPE) {
		PAYMENT_TYPE = pAYMENT_TYPE;
	}

	/**
	 * @return the mEETING
	 */
	public String getMEETING() {
		return MEETING;
	}
	/**
	 * @param mEETING the mEETING to set
	 */
	public void setMEETING(String mEETING) {
		MEETING = mEETING;
	}
	/**
	 * @param iD the iD to set
	 */
	public void setID(String iD) {
		ID = iD;
	}
	/**
	 * @return the iD
	 */
	public String getID() {
		return ID;
	}
	/**
	 * @param aPI_ACCOUNT_NO the aPI_ACCOUNT_NO to set
	 */
	public void setAPI_ACCOUNT_NO(String aPI_ACCOUNT_NO) {
		API_ACCOUNT_NO = aPI_ACCOUNT_NO;
	}
	/**
	 * @return the aPI_ACCOUNT_NO
	 */
	public String getAPI_ACCOUNT_NO() {
		return API_ACCOUNT_NO;
	}
    /**
     * @param cARD_NUM the cARD_NUM to set
     */
    public void setCARD_NUM(String cARD_NUM) {
        CARD_NUM = cARD_NUM;
    }
    /**
     * @return the cARD_NUM
     */
    public String getCARD_NUM() {
        return CARD_NUM;
    }

}
