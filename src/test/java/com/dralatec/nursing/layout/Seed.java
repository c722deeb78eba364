package com.dralatec.nursing.layout;

import com.dralatec.nursing.Backend;
import com.dralatec.nursing.model.HireInfo;
import com.dralatec.nursing.model.JobInfoForm;
import com.dralatec.nursing.model.ResumeInfoForm;
import com.dralatec.nursing.model.WorkInfo;
import com.google.gson.Gson;

import java.net.URLEncoder;

/** Publishes on the stand-in with the queries the app's publish forms send. */
public final class Seed {
    /** Signs up, then publishes a resume and a job as PublishResumeController and PublishJobController do. */
    public static void publish(Backend backend, String phone, String name, int level, int age, boolean room,
            int patient, String address, double x, double y) throws Exception {
        String token = backend.signUp(phone, "secret");
        Gson gson = new Gson();
        ResumeInfoForm resume = new ResumeInfoForm();
        resume.setBirthday(System.currentTimeMillis() - (age * 365L + age / 4 + 30) * 86400000L);
        WorkInfo work = resume.getWork();
        work.setLevel(level);
        work.setWorkTime(2);
        work.setRoom(room);
        work.setPrice(age + "0");
        work.setAddress(address);
        work.setXheight(x);
        work.setYheight(y);
        backend.call("POST", "/a/u/worker?nickname=" + name + "&birthday=" + resume.getBirthday()
                + "&interview=" + enc("I am " + name) + "&work=" + enc(gson.toJson(work)), token, null);
        JobInfoForm job = new JobInfoForm();
        HireInfo hire = job.getHire();
        hire.setAlias(name + " family");
        hire.setAddress(address);
        hire.setXheight(x);
        hire.setYheight(y);
        hire.setPatient(patient);
        hire.setRoom(room);
        hire.setPrice("2" + age);
        hire.setDateFrom(1893499200000L);
        hire.setDateTo(1893499200000L + 9 * 86400000L);
        hire.setTimeFrom("08:00");
        hire.setTimeTo("18:00");
        hire.setRemark("care for " + name);
        backend.call("POST", "/a/u/hire?hire=" + enc(gson.toJson(job.getHire())), token, null);
    }

    /** Ann: level 1, 30, live-in, patient 0, 150 m from (116.4, 39.9); Bea: 3, 50, not live-in, 2, 8.5 km. */
    public static void annAndBea(Backend backend) throws Exception {
        publish(backend, "13800000001", "Ann", 1, 30, true, 0, "Near St", 116.401, 39.901);
        publish(backend, "13800000002", "Bea", 3, 50, false, 2, "Far Rd", 116.5, 39.9);
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }
}
