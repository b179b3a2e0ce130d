/*
 * Runs a countdown on the IntentService worker thread. It subtracts the changeDate extra from
 * serverTime, with each defaulting to 0, then sleeps one second at a time and logs what remains.
 * With 5000 and 2000 it loops three times, logging 2000, 1000 and 0; a difference of zero or less
 * skips the loop.
 */
package com.priritec.app.services.backgroundServices;

import android.app.IntentService;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public class ExamStarterBackgroundService extends IntentService {

    private String status = null;

    public ExamStarterBackgroundService() {
        super("ExamStarterBackgroundService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Long durationInMillis = intent.getLongExtra("serverTime", 0);
        Long examStartDate = intent.getLongExtra("changeDate", 0);

        Log.d("serverTime", "" + durationInMillis);
        Log.d("changeDate", "" + examStartDate);

        durationInMillis = durationInMillis - examStartDate;

        while(durationInMillis > 0){

            SystemClock.sleep(1000);
            durationInMillis -= 1000;

            Log.d("time now", "" + durationInMillis);

        }

    }

}
