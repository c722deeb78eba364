/*
 * Entity that carries separate user, work and hire sections beside the inherited AbstractEntity
 * fields. Each section is null until set, unlike the pre-filled hire in JobInfoForm.
 */
package com.dralatec.nursing.model;

public class UserInfoEntity extends AbstractEntity{
    private UserInfo user;
    private WorkInfo work;
    private HireInfo hire;

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public WorkInfo getWork() {
        return work;
    }

    public void setWork(WorkInfo work) {
        this.work = work;
    }

    public HireInfo getHire() {
        return hire;
    }

    public void setHire(HireInfo hire) {
        this.hire = hire;
    }
}
