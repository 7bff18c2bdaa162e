package com.ElneZa.MemberSuite.bean;

/**
 * A connect group, the type of GroupMemberListFragment's group list. The screen shows the members
 * of the group it was opened for and reads nothing of a group from this list.
 */
public class FeedGroupInfo {
}
