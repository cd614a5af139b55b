/*
 * Runs a Bn payment as two sequential server calls: BuyModel.getOrder fetches an order id, which
 * is stored in the shared BnSdkData pay info, and bill then posts the order to the pay endpoint
 * together with that id and the logged-in username. Every path ends in exactly one listener.finish
 * call.
 */
package com.jaltano.sdk.bnpay;

import com.jaltano.sdk.bnpay.model.BuyModel;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.model.BaseModel;
import com.jaltano.sdk.network.HttpCallBack;

import java.util.HashMap;

/**
 * 兵鸟支付：把订单交给兵鸟计费，已支付返回32，未支付或失败返回33
 */
public class BnPaySDK extends BaseModel {
    private static final BnPaySDK instance = new BnPaySDK();

    public interface OnPayResultListener {
        void finish(int status, String msg);
    }

    public static BnPaySDK getInstance() {
        return instance;
    }

    /**
     * 先向服务器取本单的订单号，存为当前支付的订单号，再用它计费；取单失败返回33
     */
    public void pay(final HashMap<String, String> order, final OnPayResultListener listener) {
        new BuyModel().getOrder(order, new BuyModel.OrderResult() {
            @Override
            public void finish(String orderId, int status, String msg) {
                // Any status other than 1 from the order request, including -1 for a network or
                // parse failure, ends the payment here without billing.
                if (status != 1) {
                    listener.finish(33, msg);
                    return;
                }
                // Kept in shared state rather than passed along, so bill reads it back from
                // BnSdkData.
                BnSdkData.getInstance().getPayInfoEntity().orderId = orderId;
                bill(order, listener);
            }
        });
    }

    private void bill(HashMap<String, String> order, final OnPayResultListener listener) {
        // Copied so that the username, order_id and the common fields added by post never end up
        // in the caller's map.
        HashMap<String, Object> params = new HashMap<String, Object>(order);
        params.put("username", BnSdkData.getInstance().getChannelLoginEntity().username);
        params.put("order_id", BnSdkData.getInstance().getPayInfoEntity().orderId);
        post("/pay/bn_pay", params, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object response, int status, String msg) {
                // Only status 1 counts as paid; for example a status of 0 reaches the listener as
                // 33.
                listener.finish(status == 1 ? 32 : 33, msg);
            }

            @Override
            public void onError(Object response, int status, String msg) {
                super.onError(response, status, msg);
                listener.finish(33, msg);
            }
        });
    }
}
