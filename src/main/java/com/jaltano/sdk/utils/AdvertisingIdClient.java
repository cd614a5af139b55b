/*
 * Reads the advertising id by binding to the Google Play services advertising id service and
 * making one raw Binder call. The bound IBinder is passed through a one-slot queue from the
 * connection callback to the waiting caller. The Parcels are recycled and the service is unbound
 * on every path, including failures.
 */
package com.jaltano.sdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 通过Google Play服务的广告标识服务取得广告id；设备上没有该服务时抛出异常。
 * 须在子线程调用。
 */
public class AdvertisingIdClient {

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // Capacity 1 is enough, since only the first binder is needed.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // offer does not block; a second connection callback is simply dropped because the
                // slot is full.
                if (service != null) binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // When binding fails nothing was bound, so the method throws before the try that unbinds.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("advertising id service not available");
        }
        try {
            // Connection callbacks arrive on the main thread, so a call made on the main thread
            // blocks that callback and always ends in the 10-second timeout.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) throw new IOException("advertising id service timeout");
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(1, data, reply, 0);
                // Rethrows any exception reported by the service before the reply is read as the
                // id string.
                reply.readException();
                return new AdInfo(reply.readString());
            } finally {
                reply.recycle();
                data.recycle();
            }
        } finally {
            // Unbinds even when the call threw, so the connection is never left bound.
            context.unbindService(connection);
        }
    }

    public static final class AdInfo {
        private final String id;

        AdInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
