package com.ElneZa.MemberSuite.Connect;

import com.ElneZa.MemberSuite.Events.RequestListFragment;

/**
 * The connection requests list the older connect home opened over its messages: the requests the
 * user received, with accept and ignore, and the ones he sent. The connect syncs rebind it through
 * Rebind, which it shows as RequestListFragment does.
 */
public class Requests extends RequestListFragment {
}
