/*
 * Mutable form for a nurse's resume: name, birthday, image, interview text and a nested WorkInfo,
 * all readable and settable.
 */
package com.dralatec.nursing.model;

public class ResumeInfoForm {
    private String nickname;
    /**
     * A long value, like the birthday in UserInfo.
     */
    private long birthday;
    private String img;
    private String interview;
    /**
     * Starts as an empty WorkInfo whose publish flag is unset, so getWork() is non-null until
     * setWork(null) is called.
     */
    private WorkInfo work = new WorkInfo();

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getInterview() {
        return interview;
    }

    public void setInterview(String interview) {
        this.interview = interview;
    }

    public WorkInfo getWork() {
        return work;
    }

    public void setWork(WorkInfo work) {
        this.work = work;
    }
}
