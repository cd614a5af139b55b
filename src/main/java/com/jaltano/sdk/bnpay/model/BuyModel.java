/*
 * Wraps two pay endpoints that both answer with a JSON object and differ only in which field is
 * read: /pay/switch yields pay_type and /pay/order yields order_id. Both go through request, which
 * copies the order map, posts it and passes the field's text on with the server status and
 * message.
 */
package com.jaltano.sdk.bnpay.model;

import com.google.gson.JsonObject;
import com.jaltano.sdk.model.BaseModel;
import com.jaltano.sdk.network.HttpCallBack;

import java.util.HashMap;

/**
 * 支付方式开关与渠道订单
 */
public class BuyModel extends BaseModel {

    public interface SwitchPayResult {
        void finish(String payType, int status, String msg);
    }

    public interface OrderResult {
        void finish(String orderId, int status, String msg);
    }

    public void switchPay(HashMap<String, String> order, final SwitchPayResult result) {
        // OrderResult is reused because its signature fits; here its first argument is the pay
        // type, not an order id.
        request("/pay/switch", order, "pay_type", new OrderResult() {
            @Override
            public void finish(String payType, int status, String msg) {
                result.finish(payType, status, msg);
            }
        });
    }

    public void getOrder(HashMap<String, String> order, OrderResult result) {
        request("/pay/order", order, "order_id", result);
    }

    private void request(String path, HashMap<String, String> order, final String key, final OrderResult result) {
        post(path, new HashMap<String, Object>(order), new HttpCallBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response, int status, String msg) {
                // A missing key or null data gives an empty string, so callers must check status,
                // not the value, to tell success.
                String value = response != null && response.has(key) ? response.get(key).getAsString() : "";
                result.finish(value, status, msg);
            }

            @Override
            public void onError(JsonObject response, int status, String msg) {
                super.onError(response, status, msg);
                // On failure the value is always empty, and BnHttpHelper reports status -1.
                result.finish("", status, msg);
            }
        });
    }
}
