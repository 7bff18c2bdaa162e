package com.ElneZa.MemberSuite.Adapter;

import com.ElneZa.MemberSuite.bean.JobFeatureEmployees;

/**
 * The job board's strip of featured employers (JobBoardFragment binds it itself); a tap on an
 * employer goes to an ItemClickListener.
 */
public class FeaturedEmployeesAdapter {

    /**
     * Hears a tap on a featured employer.
     */
    public interface ItemClickListener {
        /**
         * Gets the employer entry that was tapped.
         */
        void onItemClick(JobFeatureEmployees jobFeatureEmployees);
    }
}
