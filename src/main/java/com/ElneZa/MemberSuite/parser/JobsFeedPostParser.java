package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.JobsModel;

/**
 * Jobs as the GetJobBoard reply brings them, read from the reply for a search, which the job board
 * does not store.
 */
public class JobsFeedPostParser extends ItemListParser<JobsModel> {

    /**
     * Each item of the reply is read as a JobsModel.
     */
    public JobsFeedPostParser(String response) {
        super(response, JobsModel.class);
    }
}
