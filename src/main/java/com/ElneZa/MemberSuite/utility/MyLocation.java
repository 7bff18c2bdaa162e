package com.ElneZa.MemberSuite.utility;

/**
 * The current-location helper of the jobs filter. JobsFilter only holds a field of this type and
 * calls no member of it, so the class has none.
 */
public class MyLocation {
}
