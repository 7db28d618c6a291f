/*
 * Looks up the Google Play services advertising ID on a background thread and delivers it to a
 * GetUIDListener. getDeviceUID stores the listener and starts the task; doInBackground returns the
 * ID or, after a caught failure, keeps the exception message and returns null; onPostExecute then
 * calls onError or onSuccess on the main thread.
 */
package com.soltador.dupx.validator;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.soltador.common.util.Logger;

import java.io.IOException;

public class GetDeviceUID extends AsyncTask<Void,Void,String> {

    private Context context;
    private String message;
    private GetUIDListener uidListener;

    public GetDeviceUID(Context context) {
        this.context = context;
    }

    /**
     * An AsyncTask runs only once per instance, so calling this twice on one object throws
     * IllegalStateException; use a new GetDeviceUID for each lookup.
     */
    public void getDeviceUID(GetUIDListener uidListener) {
        this.uidListener = uidListener;
        execute();
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            AdvertisingIdClient.Info idInfo =
                    AdvertisingIdClient.getAdvertisingIdInfo(context);
            return idInfo.getId();
        } catch (NullPointerException e) {
            Logger.print(e);
            message = e.getMessage();
        } catch (IllegalStateException e) {
            Logger.print(e);
            message = e.getMessage();
        } catch (GooglePlayServicesRepairableException e) {
            Logger.print(e);
            message = e.getMessage();
        } catch (IOException e) {
            Logger.print(e);
            message = e.getMessage();
        } catch (GooglePlayServicesNotAvailableException e) {
            Logger.print(e);
            message = e.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        if(uidListener!=null){
            // An empty ID counts as failure too, and then onError gets a null message because no
            // exception was caught.
            if(TextUtils.isEmpty(s)){
                uidListener.onError(message);
            }else {
                uidListener.onSuccess(s);
            }
        }
    }

    public interface GetUIDListener{
        void onSuccess(String uid);
        void onError(String errorMessage);
    }
}
