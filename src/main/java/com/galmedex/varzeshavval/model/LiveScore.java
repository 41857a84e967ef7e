/*
 * Holds one match row for a live-score list: its stage (name, id, image), two teams kept as
 * right/left pairs of name, image and score, a match status and a start time. All twelve fields
 * are Strings that start null. Every field but id has a getter and a setter; id has only a setter.
 * Nothing ties the pairs together, so a caller filling a row must set both sides itself.
 */
package com.galmedex.varzeshavval.model;

public class LiveScore {

    private String id;
    private String stagename;
    private String stageId;
    private String stageImg;
    private String teamnameright;
    private String teamnameleft;
    private String teamrightimg;
    private String teamleftimg;
    /**
     * Scores are text, e.g. "2"; compared as strings, "10" sorts before "9", so a winner test must
     * parse both to numbers.
     */
    private String scoreright;
    private String scoreleft;
    private String matchstatus;
    /**
     * Kept exactly as supplied; no time format is parsed or checked here.
     */
    private String starttime;

    public void setId(String id) {
        this.id = id;
    }

    public String getStagename() {
        return stagename;
    }

    public void setStagename(String stagename) {
        this.stagename = stagename;
    }

    public String getStageId() {
        return stageId;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    public String getStageImg() {
        return stageImg;
    }

    public void setStageImg(String stageImg) {
        this.stageImg = stageImg;
    }

    public String getTeamnameright() {
        return teamnameright;
    }

    public void setTeamnameright(String teamnameright) {
        this.teamnameright = teamnameright;
    }

    public String getTeamnameleft() {
        return teamnameleft;
    }

    public void setTeamnameleft(String teamnameleft) {
        this.teamnameleft = teamnameleft;
    }

    public String getTeamrightimg() {
        return teamrightimg;
    }

    public void setTeamrightimg(String teamrightimg) {
        this.teamrightimg = teamrightimg;
    }

    public String getTeamleftimg() {
        return teamleftimg;
    }

    public void setTeamleftimg(String teamleftimg) {
        this.teamleftimg = teamleftimg;
    }

    public String getScoreright() {
        return scoreright;
    }

    public void setScoreright(String scoreright) {
        this.scoreright = scoreright;
    }

    public String getScoreleft() {
        return scoreleft;
    }

    public void setScoreleft(String scoreleft) {
        this.scoreleft = scoreleft;
    }

    public String getMatchstatus() {
        return matchstatus;
    }

    public void setMatchstatus(String matchstatus) {
        this.matchstatus = matchstatus;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }
}
