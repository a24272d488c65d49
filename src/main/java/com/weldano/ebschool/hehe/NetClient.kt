/*
 * Recognizes a receipt image with two uploads of the same file. The first upload classifies the
 * receipt, and the second sends it to the recognition endpoint chosen by that type. The answer is
 * then reduced to a map with the keys price, date and name, which is passed to the callback. The
 * local var type is written inside flatMap and read later in the subscriber, so the classify step
 * must finish before the result is parsed. Failures, unsupported types and unreadable answers show
 * a Toast instead of calling the callback.
 */
package com.weldano.ebschool.hehe

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.alibaba.fastjson.JSONObject
import io.reactivex.rxjava3.core.Observable
import java.util.HashMap

class NetClient {
    /**
     * resultInterface is called at most once, and only with a non-empty map. A supported type
     * whose item_list holds none of the expected keys ends with neither a callback nor a Toast.
     */
    fun receipt(context:Context,filePath: String?, resultInterface: (Any) -> Unit) {
        // 分类接口返回的票据类型，后续识别与解析共用
        var type = ""
        Observable.create<String>{
                // Each emitter sends exactly one value and never calls onComplete, so the chain
                // delivers one result per call.
                var result = HeheApi.upload("https://api.textin.com/robot/v1.0/api/general_receipt_classify", filePath)
                it.onNext(result)
        }.compose(SchedulerTransformer())
            .flatMap { t ->
                val classifyJson = JSONObject.parseObject(t)
                // Only a code of 200 leads to the second upload. Any other answer is passed down
                // unchanged, and the subscriber then takes its not-recognized branch.
                if (classifyJson != null && classifyJson.getIntValue("code") == 200) {
                    val classifyResult = classifyJson.getString("result")
                    val jsonObject = JSONObject.parseObject(classifyResult)
                    // The type is stored here, before the subscriber runs, so the when below can
                    // branch on the same value.
                    type = jsonObject.getString("type")
                    return@flatMap Observable.create<String>{
                        // Both VAT invoice types go to one endpoint and share one parsing branch
                        // below.
                        if(type.equals("vat_electronic_invoice")||type.equals("vat_common_invoice")){
                            //增值发票
                            var result = HeheApi.upload("https://api.textin.com/robot/v1.0/api/vat_invoice", filePath)
                            it.onNext(result)
                        }else if(type.equals("train_ticket")){
                            //火车票
                            var result = HeheApi.upload("https://api.textin.com/robot/v1.0/api/train_ticket", filePath)
                            it.onNext(result)
                        }else if(type.equals("shop_receipt")){
                            //小票
                            var result = HeheApi.upload("https://api.textin.com/robot/v1.0/api/receipt", filePath)
                            it.onNext(result)
                        }else{

                            // For an unknown type the classify answer is forwarded as it is. Its
                            // code is 200, so the subscriber reaches the else branch of when and
                            // shows the unsupported-receipt Toast.
                            it.onNext(t)
                        }
                    }.compose(SchedulerTransformer())
                } else {
                    return@flatMap Observable.just(t)
                }
            }
            .subscribe({
                if (it != null&&it!="") {
                    val jsonObject = JSONObject.parseObject(it)
                    val result = jsonObject.getString("result")
                    val parseObject = JSONObject.parseObject(result)
                    val map = HashMap<String, String>()
                    if (jsonObject != null && jsonObject.getIntValue("code") == 200) {
                        Log.e("ceshi---type=", type)
                        // Each branch maps its own field keys onto the same three map keys, so
                        // callers see one format for every type.
                        when (type) {
                            "train_ticket" -> {
                                val item_list = parseObject.getJSONArray("item_list")
                                for (o in item_list) {//循环按照指定格式获取数据
                                    val obj = JSONObject.parseObject(o.toString())
                                    if (obj.getString("key").equals("price")) {
                                        map.put("price", obj.getString("value"))
                                    }
                                    if (obj.getString("key").equals("departure_date")) {
                                        map.put("date", obj.getString("value"))
                                    }
                                    // The train number and the class are joined into name in
                                    // item_list order. For example, "G1234" followed by "二等座"
                                    // gives "G1234二等座".
                                    if (obj.getString("key").equals("train_number") || obj.getString("key").equals("class")) {
                                        if (map.containsKey("name")) {
                                            map.put("name", map.get("name") + obj.getString("value"))
                                        } else {
                                            map.put("name", obj.getString("value"))
                                        }
                                    }
                                }
                            }
                            "vat_electronic_invoice","vat_common_invoice" -> {
                                val item_list = parseObject.getJSONArray("item_list")
                                for (o in item_list) {//循环按照指定格式获取数据
                                    val obj = JSONObject.parseObject(o.toString())
                                    // For VAT invoices, the total becomes price, the issue date
                                    // becomes date and the seller name becomes name.
                                    if (obj.getString("key").equals("vat_invoice_total")) {
                                        map.put("price", obj.getString("value"))
                                    }
                                    if (obj.getString("key").equals("vat_invoice_issue_date")) {
                                        map.put("date", obj.getString("value"))
                                    }
                                    if (obj.getString("key").equals("vat_invoice_seller_name")) {
                                        map.put("name", obj.getString("value"))
                                    }
                                }
                            }
                            "shop_receipt" -> {
                                val item_list = parseObject.getJSONArray("item_list")
                                for (o in item_list) {//循环按照指定格式获取数据
                                    val obj = JSONObject.parseObject(o.toString())
                                    // For shop receipts, money becomes price and shop becomes
                                    // name. If a key repeats, the last value wins.
                                    if (obj.getString("key").equals("money")) {
                                        map.put("price", obj.getString("value"))
                                    }
                                    if (obj.getString("key").equals("date")) {
                                        map.put("date", obj.getString("value"))
                                    }
                                    if (obj.getString("key").equals("shop")) {
                                        map.put("name", obj.getString("value"))
                                    }
                                }
                            }
                            else -> {
                                Toast.makeText(context, "暂不支持该票据，请选择其他票据", Toast.LENGTH_SHORT).show()
                            }
                        }
                        if (!map.isEmpty()) resultInterface(map)
                    } else  {
                        Toast.makeText(context, "票据不能识别，请选择正确票据", Toast.LENGTH_SHORT).show()
                    }
                } else  {
                    Toast.makeText(context, "票据不能识别，请选择正确票据", Toast.LENGTH_SHORT).show()
                }
            }, {
                // A failed upload (no network, an error answer) or an unreadable answer.
                Toast.makeText(context, "票据不能识别，请选择正确票据", Toast.LENGTH_SHORT).show()
            })
    }
}
