package com.weldemex.indialabexpo_pharmapro.pojo;

/**
 * Success body of a meeting request; no field of it is read.
 */
public class MeetingRequestPojo {
}
