/*
 * Holds one conference session as filled through its setters: id, title, description, time slot,
 * date, start and end times, and a long time value. Only the title and the time slot can be read
 * back.
 */
package com.weldemex.indialabexpo_pharmapro.pojo;

/**
 * A conference session from the local table ANALYTICA_CONFERENCE.
 */
public class ConferencePojo {

    private int id;
    private String title;
    private String titleDesc;
    private String timeSlot;
    /**
     * Date, start and end are separate strings, so a session runs on scheduleDate from
     * scheduleTime to scheduleTimeEnd.
     */
    private String scheduleDate;
    private String scheduleTime;
    private String scheduleTimeEnd;
    private long scheduleTimeLong;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleDesc(String titleDesc) {
        this.titleDesc = titleDesc;
    }

    public String getTimeSlot() {
        return timeSlot;
    }

    public void setTimeSlot(String timeSlot) {
        this.timeSlot = timeSlot;
    }

    public void setScheduleDate(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public void setScheduleTimeEnd(String scheduleTimeEnd) {
        this.scheduleTimeEnd = scheduleTimeEnd;
    }

    public void setScheduleTimeLong(long scheduleTimeLong) {
        this.scheduleTimeLong = scheduleTimeLong;
    }
}
