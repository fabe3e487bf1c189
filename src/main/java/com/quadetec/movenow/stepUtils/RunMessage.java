/*
 * Holds one run as five text values: day, time, distance, speed and calories. RunDBDao writes
 * these through the getters into the run table's columns and builds new instances from the rows it
 * reads; every field is a String, so no value is parsed or checked here.
 */
package com.quadetec.movenow.stepUtils;

public class RunMessage {
    private String runday;
    private String runtime;
    private String rundistance;
    private String runspeed;
    private String runkcal;

    /**
     * Arguments are stored in the given order with no checks, so null values pass through
     * unchanged.
     */
    public RunMessage(String runday, String runtime, String rundistance, String runspeed, String runkcal) {
        this.runday = runday;
        this.runtime = runtime;
        this.rundistance = rundistance;
        this.runspeed = runspeed;
        this.runkcal = runkcal;
    }

    public String getRunday() {
        return runday;
    }

    public void setRunday(String runday) {
        this.runday = runday;
    }

    public String getRuntime() {
        return runtime;
    }

    public void setRuntime(String runtime) {
        this.runtime = runtime;
    }

    public String getRundistance() {
        return rundistance;
    }

    public void setRundistance(String rundistance) {
        this.rundistance = rundistance;
    }

    public String getRunspeed() {
        return runspeed;
    }

    public void setRunspeed(String runspeed) {
        this.runspeed = runspeed;
    }

    public String getRunkcal() {
        return runkcal;
    }

    public void setRunkcal(String runkcal) {
        this.runkcal = runkcal;
    }
}
