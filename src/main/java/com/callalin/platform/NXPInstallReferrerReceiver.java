/*
 * Receives a broadcast with a "referrer" extra, logs it, and forwards the same intent to each
 * receiver class named in the meta-data of the component the intent targets. dispatchEvent looks
 * that component up through the PackageManager and treats each meta-data value as a class name. It
 * creates each class by reflection and calls its onReceive with the original context and intent. A
 * failure for one class is logged, and the loop moves on to the next.
 */
package com.callalin.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.callalin.core.toylog.ToyLog;

public class NXPInstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String referrer = intent.getStringExtra("referrer");

        ToyLog.dd("isOrderedBroadCast:" + isOrderedBroadcast() + ", resultCode:" + getResultCode() + ", resultData:" + getResultData());
        ToyLog.dd("onReceive Context:" + context + " intent:" + intent);
        ToyLog.dd("referrer:" + referrer);

        dispatchEvent(context, intent);
    }

    // 매니페스트 meta-data 에 지정된 receiver 클래스들에 intent 를 전달
    private void dispatchEvent(Context context, Intent intent) {

        if (intent == null) {
            ToyLog.d("intent is null in dispatchEvent");
            return;
        }

        PackageManager packageManager = context.getPackageManager();
        try {
            ToyLog.dd("componentName:" + intent.getComponent());

            // If the target component is not registered, NameNotFoundException is caught below and
            // nothing is forwarded.
            ActivityInfo receiverInfo = packageManager.getReceiverInfo(intent.getComponent(), PackageManager.GET_META_DATA);
            Bundle receiverMetaEntries = receiverInfo.metaData;
            if (receiverMetaEntries == null) {
                return;
            }

            for (String metaKey : receiverMetaEntries.keySet()) {
                String metaValue = receiverMetaEntries.getString(metaKey);
                ToyLog.dd("meta key:" + metaKey + " , meta value:" + metaValue);

                try {
                    // Each value must name a BroadcastReceiver subclass with a public no-arg
                    // constructor. A missing class or failed instantiation is logged as not found.
                    // A non-receiver class fails the cast and is caught by the general handler.
                    Class<?> customReceiverClass = Class.forName(metaValue);
                    BroadcastReceiver customReceiver = (BroadcastReceiver) customReceiverClass.newInstance();
                    if (customReceiver != null) {
                        customReceiver.onReceive(context, intent);
                    }
                } catch (ReflectiveOperationException e1) {
                    ToyLog.dd("BroadcastReceiver class not found. name:" + metaValue);
                } catch (Exception e1) {
                    ToyLog.dd("BroadcastReceiver failed. name:" + metaValue + " error:" + e1);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            ToyLog.dd("Package name not found. error:" + e.toString());
        }
    }
}
