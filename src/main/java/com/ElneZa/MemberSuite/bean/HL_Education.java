package com.ElneZa.MemberSuite.bean;

/**
 * One entry of the education section of a Higher Logic member profile: the school, the
 * degree and field of study, and the year of the degree (0 when not given).
 */
public class HL_Education {

    /**
     * Text fields start empty, never null, so a missing school, degree or field reads as empty
     * text.
     */
    private String SchoolName = "";
    private String Degree = "";
    private String FieldOfStudy = "";
    /**
     * An int starts at 0, so "no year" is 0 and must be tested as 0, not as null.
     */
    private int DegreeYear;

    public String getSchoolName() {
        return SchoolName;
    }

    public void setSchoolName(String SchoolName) {
        this.SchoolName = SchoolName;
    }

    public String getDegree() {
        return Degree;
    }

    public void setDegree(String Degree) {
        this.Degree = Degree;
    }

    public String getFieldOfStudy() {
        return FieldOfStudy;
    }

    public void setFieldOfStudy(String FieldOfStudy) {
        this.FieldOfStudy = FieldOfStudy;
    }

    public int getDegreeYear() {
        return DegreeYear;
    }

    public void setDegreeYear(int DegreeYear) {
        this.DegreeYear = DegreeYear;
    }
}
