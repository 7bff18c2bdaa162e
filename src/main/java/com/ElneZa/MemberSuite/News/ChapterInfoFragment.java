package com.ElneZa.MemberSuite.News;

import com.ElneZa.MemberSuite.OrganizationMoreActivity;

/**
 * A chapter's info pages, opened from the chapter's news feed with newInstance(CHAPTER_CODE): the
 * More list whose items name the chapter code as their MODULE, each opening its page or text.
 */
public class ChapterInfoFragment extends OrganizationMoreActivity {
}
