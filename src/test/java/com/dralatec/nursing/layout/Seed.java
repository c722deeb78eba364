package com.dralatec.nursing.layout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.mapapi.SDKInitializer;
import com.dralatec.nursing.Backend;
import com.dralatec.nursing.api.NursingApi;
import com.dralatec.nursing.model.HireInfo;
import com.dralatec.nursing.model.JobInfoForm;
import com.dralatec.nursing.model.ResumeInfoForm;
import com.dralatec.nursing.model.WorkInfo;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** What a test starts from: entries published on the stand-in, the device's fix and the address its geocoder gives. */
public final class Seed {
    private static final Gson GSON = new Gson();

    /** Publishes a resume with the query NursingApi builds for PublishResumeController: name/value pairs, "work" as JSON. */
    public static void resume(Backend backend, String token, String... params) throws Exception {
        Map<String, String> query = new LinkedHashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            query.put(params[i], params[i + 1]);
        }
        post(backend, token, new NursingApi().publishResume(query));
    }

    /** Publishes a job (the HireInfo as JSON) with the query NursingApi builds for PublishJobController. */
    public static void job(Backend backend, String token, String hire) throws Exception {
        post(backend, token, new NursingApi().publishJob(Collections.singletonMap("hire", hire)));
    }

    private static void post(Backend backend, String token, String url) throws Exception {
        assertEquals(200, backend.call("POST", url.substring("http://api.nursing.example".length()), token, null).getInt("code"));
    }

    /** Signs up, then publishes a resume and a job. */
    public static void publish(Backend backend, String phone, String name, int level, int age, boolean room,
            int patient, String address, double x, double y) throws Exception {
        String token = backend.signUp(phone, "secret");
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
        resume(backend, token, "nickname", name, "birthday", "" + resume.getBirthday(), "interview", "I am " + name,
                "work", GSON.toJson(work));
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
        job(backend, token, GSON.toJson(hire));
    }

    /** Ann: level 1, 30, live-in, patient 0, 150 m from (116.4, 39.9); Bea: 3, 50, not live-in, 2, 8.5 km. */
    public static void annAndBea(Backend backend) throws Exception {
        publish(backend, "13800000001", "Ann", 1, 30, true, 0, "Near St", 116.401, 39.901);
        publish(backend, "13800000002", "Bea", 3, 50, false, 2, "Far Rd", 116.5, 39.9);
    }

    /** The device's last known fix. */
    public static void fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** What the device's geocoder answers for any point: this address, or none when null. */
    public static void address(String line) {
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, line);
        shadowOf(SDKInitializer.getGeocoder()).setFromLocation(
                line == null ? Collections.<Address>emptyList() : Collections.singletonList(address));
    }
}
