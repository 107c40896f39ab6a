// Stand-in for the Getui push SDK's PushManager (not served). No push server is here: a transmitted
// ("pass-through") message is played in by deliverTransmitMessage, which hands it to the registered
// GTIntentService subclass's onReceiveMessageData, with the application context, as the SDK does.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;

import com.igexin.sdk.message.GTTransmitMessage;

public final class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Context context;
    private Class<? extends GTIntentService> intentService;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> pushService) {
        this.context = context.getApplicationContext();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        this.context = context.getApplicationContext();
        intentService = service;
    }

    /**
     * Delivers a transmitted message with this payload, on the calling thread, to a new instance of
     * the registered intent service. False when no intent service is registered.
     */
    public static boolean deliverTransmitMessage(byte[] payload) {
        if (INSTANCE.intentService == null) return false;
        GTIntentService service;
        try {
            service = INSTANCE.intentService.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        service.onReceiveMessageData(INSTANCE.context, new GTTransmitMessage(payload));
        return true;
    }
}
