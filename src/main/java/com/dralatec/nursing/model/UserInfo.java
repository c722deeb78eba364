/*
 * Mutable profile record. img, interview, academic and phone have only getters, while the other
 * fields can also be set.
 */
package com.dralatec.nursing.model;

public class UserInfo {
    private String nickname;
    /**
     * A long value, like the birthday in ResumeInfoForm.
     */
    private long birthday;
    /**
     * photo and img are separate fields, and only photo has a setter.
     */
    private String photo;
    private String img;
    private String interview;
    private String location;
    private String sex;
    private String academic;
    private String phone;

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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getImg() {
        return img;
    }

    public String getInterview() {
        return interview;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAcademic() {
        return academic;
    }

    public String getPhone() {
        return phone;
    }
}
