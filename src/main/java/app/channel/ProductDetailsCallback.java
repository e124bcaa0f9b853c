/*
 * Turns the SDK's product price result into a ProductResponseBean and sends it as JSON to
 * helper.onSqSDKRequestGoogleSkuDetail. Each map value is parsed as a JSON object, and its
 * productId, price, currencyCode and priceMicros become a ProductDescribeBean. That bean is
 * appended to the shared AggregationSdk.products list; the map keys are ignored. The list is then
 * set on the response and serialized with JsonUtil.gson.
 */
package app.channel;

import android.util.Log;

import com.lansaren.polymerizationsdk.bean.ProductDescribeBean;
import com.lansaren.polymerizationsdk.bean.ProductResponseBean;
import com.lanrato.riversdk.core.callback.SDKCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.JsonUtil;
import app.util.Logger;

public class ProductDetailsCallback extends SDKCallback {
    public final AggregationSdk aggSdk;
    public final ProductResponseBean response;

    public ProductDetailsCallback(AggregationSdk aggSdk, ProductResponseBean response) {
        this.aggSdk = aggSdk;
        this.response = response;
    }

    @Override
    public void onResult(int resultCode, Map<String, String> result) {
        if (1 == resultCode) {
            Log.d("AggregationSDKApi", "onResult: 价格数据：" + result);

            for (Map.Entry<String, String> entry : result.entrySet()) {
                String value = entry.getValue();
                // A value that isn't valid JSON is skipped with a stack trace while the rest still
                // go in. optString gives "" for absent fields, so {"productId":"a"} yields a bean
                // with empty price fields.
                try {
                    JSONObject jsonObject = new JSONObject(value);
                    String productId = jsonObject.optString("productId");
                    String price = jsonObject.optString("price");
                    String priceCurrencyCode = jsonObject.optString("currencyCode");
                    String priceAmountMicroAsStr = jsonObject.optString("priceMicros");

                    ProductDescribeBean bean = new ProductDescribeBean();
                    bean.setPrice(price);
                    bean.setPriceMicros(priceAmountMicroAsStr);
                    bean.setCurrencyCode(priceCurrencyCode);
                    bean.setProductId(productId);
                    aggSdk.products.add(bean);
                    Logger.logDebug("AggregationSDKApi", "获取数据：" + "productId = " + productId + ",price = " + price);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The whole shared list goes in, including any beans already in it before this call.
            response.setProductDetails(aggSdk.products);
            String json = JsonUtil.gson.toJson(response);
            // Success sends code 0 with the JSON, or "" if serialization returned null.
            aggSdk.helper.onSqSDKRequestGoogleSkuDetail(0, json == null ? "" : json);

        } else {
            // Any status other than 1 sends code 1 with a fixed failure text.
            aggSdk.helper.onSqSDKRequestGoogleSkuDetail(1, "获取数据失败");
        }
    }
}
