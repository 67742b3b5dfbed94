/*
 * Started service that loads CRM cost and revenue data for one project and reports the result over
 * EventBus. The type, access token and project id come from the start intent's extras. Each reply
 * or failure posts a LoadCRMEvent and then stops the service.
 */
package services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import eventbus.LoadCRMEvent;

import org.greenrobot.eventbus.EventBus;

import pojo.ProjectCRMFinantial;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoadDataFromCRMService extends Service {

    Integer type=null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reset on each start because the field is shared by all starts of this service instance.
        type = null;

        // getInt yields 0 for a missing key, so only 1 or 2 are forwarded and anything else sends
        // null.
        if (intent.getExtras().getInt("type") == 1) {
            type = 1;
        }
        else if (intent.getExtras().getInt("type")== 2) {
            type = 2;
        }
        // Final copy, so the callback reports the type of its own request even if a later start
        // reassigns the field.
        final Integer requestType = type;

        RestClient.getClient().getCRMCostRevenue(intent.getExtras().getString("accessToken"), intent.getExtras().getString("ProjectId"),requestType).enqueue(new Callback<ProjectCRMFinantial>() {
            @Override
            public void onResponse(Call<ProjectCRMFinantial> call, Response<ProjectCRMFinantial> response) {
                LoadCRMEvent event = new LoadCRMEvent();
                event.setDataLoadedFromCRM(response.isSuccessful() && response.body() != null);
                // A null type is reported as -1; the body may be null even when an event is
                // posted.
                event.setType(requestType!=null?requestType:-1);
                event.setProjectCRMFinantial(response.body());

                //Post the event
                EventBus.getDefault().post(event);
                LoadDataFromCRMService.this.stopSelf();
            }

            @Override
            public void onFailure(Call<ProjectCRMFinantial> call, Throwable t) {
                // Failure events carry no type and no payload.
                LoadCRMEvent event = new LoadCRMEvent();
                event.setDataLoadedFromCRM(false);
                //Post the event
                EventBus.getDefault().post(event);
                LoadDataFromCRMService.this.stopSelf();
            }
        });
        // Not restarted after the process is killed.
        return START_NOT_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
