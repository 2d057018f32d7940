/*
 * Holds one orientation reading: its event time, azimuth, pitch and roll angles, and an
 * application-state string. getValueToString flattens these into one comma-separated line.
 */
package com.callalin.nexonanalyticssdk.feature.sensorevent;

public class NxOrientationSensorEventVo {
    private long eventTime;     /** 이벤트 발생 시간 **/
    private float azimuth;      /** Z축 **/
    private float pitch;        /** X축 **/
    private float roll;         /** Y축 **/
    /**
     * Of the five fields, only appstate can be null; the numeric fields stay 0 until set.
     */
    private String appstate; //applicationState

    public NxOrientationSensorEventVo() {

    }
    /**
     * Joins the fields in a fixed order: time, azimuth, pitch, roll, state. For example,
     * 1000,0.5,-1.2,3.0,fg; a null appstate appends the text null.
     */
    public String getValueToString(){
        StringBuilder sb = new StringBuilder();
        sb.append(eventTime).append(',');
        sb.append(azimuth).append(',');
        sb.append(pitch).append(',');
        sb.append(roll).append(',');
        sb.append(appstate);
        return sb.toString();
    }
    public String getAppstate() {
        return appstate;
    }

    public float getAzimuth() {
        return azimuth;
    }

    public long getEventTime() {
        return eventTime;
    }

    public float getPitch() {
        return pitch;
    }

    public float getRoll() {
        return roll;
    }

    public void setAppstate(String appstate) {
        this.appstate = appstate;
    }

    public void setAzimuth(float azimuth) {
        this.azimuth = azimuth;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public void setRoll(float roll) {
        this.roll = roll;
    }
}
